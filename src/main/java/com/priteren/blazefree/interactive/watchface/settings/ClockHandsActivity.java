/*
 * Lets the user choose among three clock-hand styles, stores the chosen index as
 * "clockhandswitcher" in the "settings" preferences and publishes it. onCreate builds the
 * three-row list and scrolls to the saved index. onClick stores the tapped row's index, closes the
 * screen and calls sendSettings. sendSettings rereads every other setting from the same
 * preferences, broadcasts an in-process update signal and bundles all values into a DataMap, which
 * SendThread sends on "/message_path1" to each connected node.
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

public class ClockHandsActivity extends Activity implements WearableListView.ClickListener {
    /**
     * Clock_Hand_Switcher is set from preferences in onCreate and from the tapped row in onClick;
     * the other fields are filled only in sendSettings.
     */
    int Clock_Hand_Switcher, Hourly_sound_switch, Weather_Unit, Weather_Provider;
    int Bottom_Complication, Right_Complication, Top_Complication, Left_Complication;
    int Background_texture, Hourly_vibration_switch, Touch_sound_switch, Touch_vibration_switch, Screen_Time, Distance_Switcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clock_hands_activity);

        final WearableListView listView= findViewById(R.id.wearable_list_view);
        // Row order fixes the stored numbers: "Clock Hands 1" is 0, "Clock Hands 2" is 1 and
        // "Clock Hands 3" is 2.
        viewItemList.add(new ListViewItem(R.drawable.clock_hands_icon, "Clock Hands 1"));
        viewItemList.add(new ListViewItem(R.drawable.clock_hands_icon, "Clock Hands 2"));
        viewItemList.add(new ListViewItem(R.drawable.clock_hands_icon, "Clock Hands 3"));

        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        Clock_Hand_Switcher = settings.getInt("clockhandswitcher", 0);
        // The default of 0 opens the list on the first style when nothing has been saved.
        listView.scrollToPosition ( Clock_Hand_Switcher);
        listView.setAdapter(new ListViewAdapter(this, viewItemList));
        listView.setClickListener(this);
    }

    @Override
    public void onClick(WearableListView.ViewHolder v) {
        // A position other than 0, 1 or 2 matches no case and keeps the index loaded in onCreate,
        // so that value is saved and sent again.
        switch (v.getLayoutPosition()){
            case 0:
                Clock_Hand_Switcher = 0;
                // finish() does not return from onClick; the preferences write and sendSettings
                // below still run.
                finish();
                break;
            case 1:
                Clock_Hand_Switcher = 1;
                finish();
                break;
            case 2:
                Clock_Hand_Switcher = 2;
                finish();
                break;

        }
        // apply() makes the new value visible in memory immediately, so sendSettings() reads it
        // even before the disk write finishes.
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("clockhandswitcher", Clock_Hand_Switcher);
        editor.apply();
        sendSettings();

    }
    /**
     * Same path as the background texture screen, with the same set of keys, so the receiver can
     * handle both messages alike.
     */
    String datapath1 = "/message_path1";
    private void sendSettings() {


        DataMap dataMap = new DataMap();

        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        Bottom_Complication = settings.getInt("Bottom_Complication", 2);
        Right_Complication = settings.getInt("Right_Complication", 8);
        Top_Complication = settings.getInt("Top_Complication", 1);
        Left_Complication = settings.getInt("Left_Complication", 5);

        // The background default is 1 here, matching the default the texture screen reads, so both
        // screens send the same value when nothing is stored.
        Background_texture = settings.getInt("Background_switcher", 1);

        Weather_Unit = settings.getInt("TempSwitch", 0);
        Weather_Provider = settings.getInt("weatherprovider", 0);
        Hourly_sound_switch = settings.getInt("hourly_sound_switch", 1);
        Hourly_vibration_switch = settings.getInt("hourly_vibration_switch", 1);
        Touch_sound_switch = settings.getInt("touch_sound_switch", 1);
        Touch_vibration_switch = settings.getInt("touch_vibration_switch", 1);
        Screen_Time = settings.getInt("Screentime_switcher", 0);
        Distance_Switcher = settings.getInt("distanceswitcher", 0);
        // Only in-process receivers registered for exactly this action get it; the message to
        // other nodes is sent separately below.
        Intent i = new Intent("com.example.digitalswag.watchface.AnalogWatchFaceService");
        i.putExtra("UpdateActivator", "True");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        dataMap.putInt("Bottom_Complication_Wear", Bottom_Complication);
        dataMap.putInt("Right_Complication_Wear", Right_Complication);
        dataMap.putInt("Left_Complication_Wear", Left_Complication);
        dataMap.putInt("Top_Complication_Wear", Top_Complication);

        dataMap.putInt("Background_texture_Wear", Background_texture);

        // This one value comes from the field set in onClick, not from preferences.
        dataMap.putInt("Clock_Hand_Switcher_Wear", Clock_Hand_Switcher);

        dataMap.putInt("Weather_Unit_Switcher_Wear", Weather_Unit);
        dataMap.putInt("Weather_Provider_Switcher_Wear", Weather_Provider);
        dataMap.putInt("Hourly_Sound_Switcher_Wear", Hourly_sound_switch);
        dataMap.putInt("Hourly_Vibration_Switcher_Wear", Hourly_vibration_switch);
        dataMap.putInt("Touch_Sound_Switcher_Wear", Touch_sound_switch);
        dataMap.putInt("Touch_Vibration_Switcher_Wear", Touch_vibration_switch);
        dataMap.putInt("Screen_Time_Switcher_Wear", Screen_Time);
        dataMap.putInt("Distance_Switcher_Wear", Distance_Switcher);
        new SendThread(datapath1,
                dataMap).start();
    }

    @Override
    public void onTopEmptyRegionClick() {

    }
    private List<ListViewItem> viewItemList = new ArrayList<>();
    /**
     * Same sending logic as the texture screen: wait for the connected-node list, then send the
     * serialized DataMap to each node, logging any failure.
     */
    class SendThread extends Thread {
        String path;
        DataMap config = new DataMap();

        SendThread(String p, DataMap conf) {
            path = p;
            config = conf;
        }
        public void run() {
            Task<List<Node>> nodeListTask =
                    Wearable.getNodeClient(getApplicationContext()).getConnectedNodes();
            try {
                // Tasks.await blocks until the node lookup completes, which is why this runs on
                // its own thread; a failed lookup lands in the ExecutionException catch and
                // nothing is sent.
                List<Node> nodes = Tasks.await(nodeListTask);
                for (Node node : nodes) {
                    // Catching per node keeps one failed send from stopping the sends to the
                    // remaining nodes.
                    try {
                        Task<Integer> sendMessageTask =Wearable.getMessageClient(ClockHandsActivity.this).sendMessage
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
                Log.e("ContentValues", "Interrupt occurred: " + exception);
            }
        }
    }
}
