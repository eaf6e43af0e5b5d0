/*
 * Shows the current ambient color on a tinted button and lets the user change it through
 * ColorPickActivity. Tapping either the layout or the button reads the stored ambient RGB, passes
 * it as the old color and starts the picker for a result. onActivityResult splits the picked color
 * into red, green and blue, sends an in-process broadcast, saves the three parts to the "settings"
 * preferences, calls sendSettings and retints the button. sendSettings pairs the new ambient parts
 * with the stored non-ambient color values, and SendThread sends them as a DataMap on
 * "/message_path" to each connected node.
 */
package com.priteren.blazefree.interactive.watchface.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.priteren.blazefree.interactive.watchface.R;
import com.priteren.blazefree.interactive.watchface.colorpicker.ColorPickActivity;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class ColorAmbientSelectionActivity extends Activity{
    ColorFilter colorfilter_rgb;
    /**
     * Request code used to match the picker's result in onActivityResult.
     */
    private static final int REQUEST_PICK_COLOR = 0;
    public static final String ColorMyPREFERENCES = "settings";
    SharedPreferences Color_preferences;
    View Color_Layout;
    ImageButton Color_Button;
    /**
     * Red, Green, blue and Colors hold the non-ambient color values reloaded from preferences in
     * sendSettings; the *_ambient fields hold the ambient color being edited.
     */
    int Colors;
    int Red;
    int Green;
    int blue;
    int Red_ambient;
    int Green_ambient;
    int blue_ambient;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_ambient_activity);
        Color_preferences = getSharedPreferences(ColorMyPREFERENCES, MODE_PRIVATE);
        Color_Layout  = findViewById(R.id.color_layout);
        Color_Button  = findViewById(R.id.color_image);
        Color_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ambient color is stored as three separate ints; the defaults 47, 208 and 121
                // give Color.rgb the opaque color 0xFF2FD079.
                Red_ambient = Color_preferences.getInt("RED1_ambient", 47);
                Green_ambient = Color_preferences.getInt("GREEN1_ambient", 208);
                blue_ambient = Color_preferences.getInt("BLUE1_ambient", 121);
                final int oldColor = Color.rgb(Red_ambient, Green_ambient, blue_ambient);
                Intent launchIntent = new ColorPickActivity.IntentBuilder()
                        .oldColor(oldColor)
                        .build(ColorAmbientSelectionActivity.this);
                // The picker's answer comes back through onActivityResult with this request code.
                startActivityForResult(launchIntent, REQUEST_PICK_COLOR);
                overridePendingTransition(R.anim.right_in, R.anim.right_out);


            }
        });
        // The button does the same as the layout click above, so a tap on either opens the picker
        // with the stored color.
        Color_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Red_ambient = Color_preferences.getInt("RED1_ambient", 47);
                Green_ambient = Color_preferences.getInt("GREEN1_ambient", 208);
                blue_ambient = Color_preferences.getInt("BLUE1_ambient", 121);
                final int oldColor = Color.rgb(Red_ambient, Green_ambient, blue_ambient);
                Intent launchIntent = new ColorPickActivity.IntentBuilder()
                        .oldColor(oldColor)
                        .build(ColorAmbientSelectionActivity.this);
                startActivityForResult(launchIntent, REQUEST_PICK_COLOR);
                overridePendingTransition(R.anim.right_in, R.anim.right_out);



            }
        });
        Red_ambient = Color_preferences.getInt("RED1_ambient", 47);
        Green_ambient = Color_preferences.getInt("GREEN1_ambient", 208);
        blue_ambient = Color_preferences.getInt("BLUE1_ambient", 121);
        // SRC_IN keeps the icon's shape and replaces its pixels with the stored ambient color, so
        // the button shows the current choice.
        colorfilter_rgb = new PorterDuffColorFilter(Color.rgb(Red_ambient, Green_ambient, blue_ambient), PorterDuff.Mode.SRC_IN);
        Color_Button.setColorFilter(colorfilter_rgb);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_CANCELED is accepted, so a result code other than RESULT_OK
        // still counts as a pick.
        if(requestCode == REQUEST_PICK_COLOR && resultCode != Activity.RESULT_CANCELED) {
            final int color = ColorPickActivity.getPickedColor(data);
            // Color.red, green and blue take bits 16-23, 8-15 and 0-7; for 0xFF2FD079 that gives
            // 47, 208 and 121, and alpha is dropped.
            Red_ambient = Color.red(color);
            Green_ambient= Color.green(color);
            blue_ambient = Color.blue(color);


            Colors = color;
            // LocalBroadcastManager.sendBroadcast queues delivery to the main thread, so
            // in-process receivers run after this method returns, by which time the apply below
            // has updated the in-memory preferences.
            Intent i = new Intent("com.example.digitalswag.watchface.AnalogWatchFaceService2");
            i.putExtra("UpdateActivator","True");
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
            SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("RED1_ambient", Red_ambient);
            editor.putInt("GREEN1_ambient", Green_ambient);
            editor.putInt("BLUE1_ambient", blue_ambient);
            editor.apply();
            // sendSettings takes the ambient parts from the fields just set, not from preferences.
            sendSettings();
            colorfilter_rgb = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);

            Color_Button.setColorFilter(colorfilter_rgb);

        }
    }
    /**
     * This screen sends on "/message_path", unlike the texture and clock-hand screens, so a
     * receiver can tell color updates apart by path.
     */
    String datapath = "/message_path";
    private void sendSettings() {
        DataMap dataMap = new DataMap();
        Red = Color_preferences.getInt("RED1", 251);
        Green = Color_preferences.getInt("GREEN1", 6);
        blue = Color_preferences.getInt("BLUE1", 1);
        // Colors is overwritten here with the stored "colr1" value, so the DataMap carries that
        // stored value rather than the color set in onActivityResult.
        Colors = Color_preferences.getInt("colr1", 0x13FF00);

        // The ambient values come from the fields set in onActivityResult; the others come from
        // preferences, with defaults 251, 6 and 1.
        dataMap.putInt("RED1_ambient", Red_ambient);
        dataMap.putInt("GREEN1_ambient", Green_ambient);
        dataMap.putInt("BLUE1_ambient", blue_ambient);
        dataMap.putInt("colr1", Colors);
        dataMap.putInt("RED1", Red);
        dataMap.putInt("GREEN1", Green);
        dataMap.putInt("BLUE1", blue);
        new SendThread( datapath,
                dataMap).start();
    }
    /**
     * Same delivery pattern as the other settings screens: await the connected nodes, then send
     * the DataMap bytes to each one in turn.
     */
    class SendThread extends Thread {
        String path;
        DataMap config = new DataMap();

        // Constructor for sending data objects to the data layer
        SendThread(String p, DataMap conf) {
            path = p;
            config = conf;
        }

        public void run() {
            Task<List<Node>> nodeListTask =
                    Wearable.getNodeClient(getApplicationContext()).getConnectedNodes();
            try {
                // Block on a task and get the result synchronously (because this is on a background
                // thread).
                List<Node> nodes = Tasks.await(nodeListTask);

                for (Node node : nodes) {
                    // sendMessage returns a pending Task; only the await in the try below learns
                    // whether it succeeded.
                    Task<Integer> sendMessageTask =
                            Wearable.getMessageClient(ColorAmbientSelectionActivity.this)
                                    .sendMessage(node.getId(), path, config.toByteArray());

                    // A failed or interrupted send to one node is logged here, and the loop goes
                    // on to the remaining nodes.
                    try {
                        // Block on a task and get the result synchronously (because this is on a background
                        // thread).
                        Tasks.await(sendMessageTask);


                            Log.v("ContentValues", "SendThread: message send to " + node.getDisplayName());

                    } catch (ExecutionException exception) {
                        Log.e("ContentValues", "Task failed: " + exception);
                    } catch (InterruptedException exception) {
                        Log.e("ContentValues", "Interrupt occurred: " + exception);
                    }

                }
            } catch (ExecutionException exception) {
                // A failed node lookup means no message is sent at all; only the log shows it.
                Log.e("ContentValues", "Task failed: " + exception);
            } catch (InterruptedException exception) {
                Log.e("ContentValues", "Interrupt occurred: " + exception);
            }
        }
    }

}
