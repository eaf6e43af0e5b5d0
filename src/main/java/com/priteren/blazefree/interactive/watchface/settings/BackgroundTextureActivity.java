/*
 * Lets the user pick one of sixteen background textures from a scrolling list, stores the chosen
 * index in the "settings" preferences and sends it out. onCreate fills the list and scrolls to the
 * saved index. A tap in onClick records the row position, closes the screen, saves the index and
 * calls sendSettings. sendSettings rereads every other watch-face setting from the same
 * preferences, sends a local broadcast so in-process listeners refresh, and packs all values into
 * a DataMap. SendThread then sends that DataMap as a message on "/message_path1" to each connected
 * node, off the main thread.
 */
package com.priteren.blazefree.interactive.watchface.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.wearable.view.WearableListView;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.priteren.blazefree.interactive.watchface.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class BackgroundTextureActivity extends Activity implements WearableListView.ClickListener {

    /**
     * These hold the values read from the shared "settings" preferences in sendSettings() just
     * before sending. Background_texture is the exception: it keeps the value chosen in onClick.
     */
    int Background_texture, Hourly_sound_switch, Weather_Unit, Weather_Provider, Hourly_vibration_switch, Touch_sound_switch, Touch_vibration_switch, Screen_Time, Clock_Hand_Switcher, Distance_Switcher;
    /**
     * Complication slot values, reloaded from preferences on each sendSettings call; the defaults
     * used there are 2, 8, 1 and 5 for bottom, right, top and left.
     */
    int Bottom_Complication, Right_Complication, Top_Complication, Left_Complication;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bg_texture_activity);
        final WearableListView listView= findViewById(R.id.wearable_list_view);
        // Rows are added in a fixed order, and a row's position is the number saved as
        // "Background_switcher", so "None" is 0 and "Metal Mesh Texture" is 15; inserting or
        // reordering rows changes what the stored numbers mean.
        viewItemList.add(new ListViewItem(R.drawable.disable_icon, "None"));
        viewItemList.add(new ListViewItem(R.drawable.disable_icon, "Check Texture"));
        viewItemList.add(new ListViewItem(R.drawable.disable_icon, "Metal Texture"));
        viewItemList.add(new ListViewItem(R.drawable.disable_icon, "Wooden Texture"));
        viewItemList.add(new ListViewItem(R.drawable.disable_icon, "Gears Texture"));
        viewItemList.add(new ListViewItem(R.drawable.disable_icon, "Leather Texture"));
        viewItemList.add(new ListViewItem(R.drawable.disable_icon, "Jean Texture"));
        viewItemList.add(new ListViewItem(R.drawable.disable_icon, "Carbon Texture"));
        viewItemList.add(new ListViewItem(R.drawable.disable_icon, "Royal Texture"));
        viewItemList.add(new ListViewItem(R.drawable.disable_icon, "World Map Texture"));
        viewItemList.add(new ListViewItem(R.drawable.disable_icon, "Circuit Texture"));
        viewItemList.add(new ListViewItem(R.drawable.disable_icon, "Pixel Texture"));
        viewItemList.add(new ListViewItem(R.drawable.disable_icon, "Rugged Texture"));
        viewItemList.add(new ListViewItem(R.drawable.disable_icon, "Grill Texture"));
        viewItemList.add(new ListViewItem(R.drawable.disable_icon, "Paper Texture"));
        viewItemList.add(new ListViewItem(R.drawable.disable_icon, "Metal Mesh Texture"));
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        // With no saved value the default is 1, so the list opens on "Check Texture" rather than
        // "None".
        Background_texture = settings.getInt("Background_switcher", 1);
        // The saved index doubles as the list position to show first, which works only because row
        // order matches index order.
        listView.scrollToPosition ( Background_texture);
        listView.setAdapter(new ListViewAdapter(this, viewItemList));
        // Registering this activity as the click listener routes row taps to onClick and taps
        // above the list to onTopEmptyRegionClick.
        listView.setClickListener(this);
    }

    @Override
    public void onClick(WearableListView.ViewHolder v) {

        // Each case copies the row position into the field; position 7, for example, stores 7 for
        // "Carbon Texture". A position outside 0 to 15 matches no case and leaves the field at its
        // earlier value, which is then saved again.
        switch (v.getLayoutPosition()){
            case 0:
                Background_texture = 0;
                // finish() only asks for the activity to close; the method keeps running, so the
                // save and send below still happen.
                finish();
                break;
            case 1:
                Background_texture = 1;
                finish();
                break;
            case 2:
                Background_texture = 2;
                finish();
                break;
            case 3:
                Background_texture = 3;
                finish();
                break;
            case 4:
                Background_texture = 4;
                finish();
                break;
            case 5:
                Background_texture = 5;
                finish();
                break;
            case 6:
                Background_texture = 6;
                finish();
                break;
            case 7:
                Background_texture = 7;
                finish();
                break;
            case 8:
                Background_texture = 8;
                finish();
                break;
            case 9:
                Background_texture = 9;
                finish();
                break;
            case 10:
                Background_texture = 10;
                finish();
                break;
            case 11:
                Background_texture = 11;
                finish();
                break;
            case 12:
                Background_texture = 12;
                finish();
                break;
            case 13:
                Background_texture = 13;
                finish();
                break;
            case 14:
                Background_texture = 14;
                finish();
                break;
            case 15:
                Background_texture = 15;
                finish();
                break;

        }
        // apply() updates the in-memory preferences at once and writes to disk later, so the reads
        // in sendSettings() already see the new index.
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("Background_switcher", Background_texture);
        editor.apply();
        // sendSettings runs on every tap, even when the chosen texture is the one already stored.
        sendSettings();

    }
    /**
     * Message path for the settings DataMap; the receiving side listens by path, and the color
     * screen uses "/message_path" instead.
     */
    String datapath1 = "/message_path1";
    private void sendSettings() {


        DataMap dataMap = new DataMap();

        // Every value except the texture is reread here, so the message carries the current stored
        // state of every setting, not only the one changed on this screen.
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        Bottom_Complication = settings.getInt("Bottom_Complication", 2);
        Right_Complication = settings.getInt("Right_Complication", 8);
        Top_Complication = settings.getInt("Top_Complication", 1);
        Left_Complication = settings.getInt("Left_Complication", 5);

        Clock_Hand_Switcher = settings.getInt("clockhandswitcher", 0);

        Weather_Unit = settings.getInt("TempSwitch", 0);
        Weather_Provider = settings.getInt("weatherprovider", 0);
        Hourly_sound_switch = settings.getInt("hourly_sound_switch", 1);
        Hourly_vibration_switch = settings.getInt("hourly_vibration_switch", 1);
        Touch_sound_switch = settings.getInt("touch_sound_switch", 1);
        Touch_vibration_switch = settings.getInt("touch_vibration_switch", 1);
        Screen_Time = settings.getInt("Screentime_switcher", 0);
        Distance_Switcher = settings.getInt("distanceswitcher", 0);
        // LocalBroadcastManager delivers only inside this app process, to receivers registered for
        // exactly this action string; the "UpdateActivator" extra is the flag they get.
        Intent i = new Intent("com.example.digitalswag.watchface.AnalogWatchFaceService");
        i.putExtra("UpdateActivator", "True");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        dataMap.putInt("Bottom_Complication_Wear", Bottom_Complication);
        dataMap.putInt("Right_Complication_Wear", Right_Complication);
        dataMap.putInt("Left_Complication_Wear", Left_Complication);
        dataMap.putInt("Top_Complication_Wear", Top_Complication);

        // The texture comes from the field set in onClick rather than from preferences; after the
        // apply in onClick both hold the same number.
        dataMap.putInt("Background_texture_Wear", Background_texture);

        dataMap.putInt("Clock_Hand_Switcher_Wear", Clock_Hand_Switcher);

        dataMap.putInt("Weather_Unit_Switcher_Wear", Weather_Unit);
        dataMap.putInt("Weather_Provider_Switcher_Wear", Weather_Provider);
        dataMap.putInt("Hourly_Sound_Switcher_Wear", Hourly_sound_switch);
        dataMap.putInt("Hourly_Vibration_Switcher_Wear", Hourly_vibration_switch);
        dataMap.putInt("Touch_Sound_Switcher_Wear", Touch_sound_switch);
        dataMap.putInt("Touch_Vibration_Switcher_Wear", Touch_vibration_switch);
        dataMap.putInt("Screen_Time_Switcher_Wear", Screen_Time);
        dataMap.putInt("Distance_Switcher_Wear", Distance_Switcher);
        // The DataMap goes to a new thread because SendThread blocks on Play services tasks, which
        // must not happen on the main thread.
        new SendThread(datapath1,
                dataMap).start();
    }

    @Override
    public void onTopEmptyRegionClick() {

    }
    /**
     * Filled in onCreate; its order defines the index each row stands for.
     */
    private List<ListViewItem> viewItemList = new ArrayList<>();
    /**
     * Sends one DataMap to every node connected over the Wearable data layer; only the nodes
     * returned by getConnectedNodes at that moment are addressed.
     */
    class SendThread extends Thread {
        String path;
        /**
         * The initial empty DataMap is replaced by the constructor argument.
         */
        DataMap config = new DataMap();

        SendThread(String p, DataMap conf) {
            path = p;
            config = conf;
        }
        public void run() {
            // getConnectedNodes returns a Task; nothing is sent until Tasks.await below yields the
            // node list.
            Task<List<Node>> nodeListTask =
                    Wearable.getNodeClient(getApplicationContext()).getConnectedNodes();
            try {
                // Tasks.await blocks this thread until the task finishes and throws
                // ExecutionException if it failed, so a failed lookup skips all sends and only
                // logs.
                List<Node> nodes = Tasks.await(nodeListTask);
                for (Node node : nodes) {
                    // The inner catch covers each node on its own, so a failed send to one node is
                    // logged and the loop still tries the rest.
                    try {
                        Task<Integer> sendMessageTask =Wearable.getMessageClient(BackgroundTextureActivity.this).sendMessage
                                (node.getId() , path, config.toByteArray());
                        Tasks.await(sendMessageTask);
                        Log.v("ContentValues", "SendThread: message send to " + node.getDisplayName());
                    } catch (Exception exception) {
                        Log.e("ContentValues", "Task failed: " + exception);
                    }
                }
            } catch (ExecutionException exception) {
                Log.e("ContentValues", "Task failed: " + exception);
            }
            catch (InterruptedException exception) {
                // An interrupt during the node lookup ends the thread with only a log entry.
                Log.e("ContentValues", "Interrupt occurred: " + exception);
            }
        }
    }
}
