/*
 * Drives the settings screens under Robolectric and checks the effects of each tap: the value
 * saved to the "settings" preferences, a single local update broadcast, and the snapshot of
 * settings sent to a connected node. setUp clears the node list and registers a receiver that
 * collects broadcasts. The colour tests also run the full round trip: the ambient screen starts
 * ColorPickActivity, the test drives the picker, and the picker's result is handed back to the
 * ambient screen. The helpers at the end read rows, build expected tints, check broadcasts, and
 * decode the bytes of a sent message into a Bundle.
 */
package com.priteren.blazefree.interactive.watchface.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.wearable.view.WearableListView;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.priteren.blazefree.interactive.watchface.R;
import com.priteren.blazefree.interactive.watchface.colorpicker.ColorPickActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * The update broadcast action; the ambient screen uses this action with "2" appended, as both
     * the filter in setUp and the ambient test expect.
     */
    private static final String UPDATE = "com.example.digitalswag.watchface.AnalogWatchFaceService";

    /**
     * Filled by the receiver registered in setUp. JUnit makes a new instance for each test, so
     * each test starts with an empty list.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    private SharedPreferences settings;

    @Before
    public void setUp() {
        // connectedNodes is static, so without this call a node connected in an earlier test would
        // still receive messages.
        Wearable.disconnectAll();
        Context app = RuntimeEnvironment.getApplication();
        // The tests seed and check values in this file, so it must be the file the screens read
        // and write.
        settings = app.getSharedPreferences("settings", Context.MODE_PRIVATE);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter(UPDATE);
        filter.addAction(UPDATE + "2");
        // LocalBroadcastManager delivers through the main looper, so the tests idle that looper
        // before they check the broadcasts list.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    @Test
    public void textureTapSavesBroadcastsAndSendsSnapshot() throws Exception {
        // Seeds two values so the snapshot shows that stored values are sent instead of defaults.
        settings.edit().putInt("clockhandswitcher", 2).putInt("Top_Complication", 7).apply();
        Node watch = Wearable.connectNode("n1", "Watch");
        BackgroundTextureActivity activity = Robolectric.buildActivity(BackgroundTextureActivity.class).setup().get();
        WearableListView list = activity.findViewById(R.id.wearable_list_view);
        assertEquals(16, list.getAdapter().getItemCount());
        // The list is expected to open scrolled, so row 0 has no laid-out holder while row 1 is
        // visible.
        assertNull(list.findViewHolderForLayoutPosition(0));
        assertEquals("Check Texture", rowName(list, 1));

        list.findViewHolderForLayoutPosition(3).itemView.performClick();
        // Runs the work the tap posted to the main looper, including delivery of the broadcast.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, settings.getInt("Background_switcher", -1));
        assertTrue(activity.isFinishing());
        assertUpdateBroadcast(UPDATE);
        Bundle sent = receive(watch, "/message_path1");
        // Keys never seeded here must arrive with the screen's defaults, for example 8 for
        // Right_Complication_Wear and 0 for Distance_Switcher_Wear.
        assertEquals(14, sent.size());
        assertEquals(3, sent.getInt("Background_texture_Wear"));
        assertEquals(2, sent.getInt("Clock_Hand_Switcher_Wear"));
        assertEquals(7, sent.getInt("Top_Complication_Wear"));
        assertEquals(8, sent.getInt("Right_Complication_Wear"));
        assertEquals(1, sent.getInt("Hourly_Sound_Switcher_Wear"));
        assertEquals(0, sent.getInt("Distance_Switcher_Wear"));
    }

    @Test
    public void textureListOpensOnSavedRow() {
        settings.edit().putInt("Background_switcher", 15).apply();
        BackgroundTextureActivity activity = Robolectric.buildActivity(BackgroundTextureActivity.class).setup().get();
        WearableListView list = activity.findViewById(R.id.wearable_list_view);
        assertNull(list.findViewHolderForLayoutPosition(0));
        // With row 15 saved, the list must open scrolled to that row instead of showing the top.
        assertEquals("Metal Mesh Texture", rowName(list, 15));
    }

    @Test
    public void clockHandsTapSavesBroadcastsAndSendsSnapshot() throws Exception {
        Node watch = Wearable.connectNode("n1", "Watch");
        ClockHandsActivity activity = Robolectric.buildActivity(ClockHandsActivity.class).setup().get();
        WearableListView list = activity.findViewById(R.id.wearable_list_view);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Clock Hands 1", rowName(list, 0));
        assertEquals("Clock Hands 3", rowName(list, 2));

        list.findViewHolderForLayoutPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, settings.getInt("clockhandswitcher", -1));
        assertTrue(activity.isFinishing());
        assertUpdateBroadcast(UPDATE);
        Bundle sent = receive(watch, "/message_path1");
        assertEquals(14, sent.size());
        assertEquals(2, sent.getInt("Clock_Hand_Switcher_Wear"));
        // Nothing was saved for the texture, so this checks the default value sent in the
        // snapshot.
        assertEquals(1, sent.getInt("Background_texture_Wear"));
        assertEquals(5, sent.getInt("Left_Complication_Wear"));
    }

    @Test
    public void ambientPickSavesBroadcastsSendsAndTints() throws Exception {
        // Seeds only RED1, so the ambient message must carry the stored red value together with
        // the defaults GREEN1 6 and BLUE1 1.
        settings.edit().putInt("RED1", 9).apply();
        Node watch = Wearable.connectNode("n1", "Watch");
        ColorAmbientSelectionActivity activity = Robolectric.buildActivity(ColorAmbientSelectionActivity.class).setup().get();
        ImageButton button = activity.findViewById(R.id.color_image);
        // With no ambient colour saved, the button must be tinted with the default ambient colour.
        assertEquals(tint(Color.rgb(47, 208, 121)), button.getColorFilter());

        activity.findViewById(R.id.color_layout).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Starting the picker must also queue the right_in and right_out slide transition.
        assertEquals(R.anim.right_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.right_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
        assertTrue(AnimationUtils.loadAnimation(activity, R.anim.right_out) instanceof TranslateAnimation);
        // Building the picker from the captured intent passes the old colour extra, so its preview
        // starts at the ambient colour.
        ColorPickActivity picker = Robolectric.buildActivity(ColorPickActivity.class, pick).setup().get();
        assertEquals(Color.rgb(47, 208, 121), previewColor(picker));
        ((SeekBar) picker.findViewById(R.id.red_bar)).setProgress(200);
        ((SeekBar) picker.findViewById(R.id.blue_bar)).setProgress(10);
        // Green was not moved and keeps 208 from the old colour, so red 200 and blue 10 give
        // rgb(200, 208, 10).
        assertEquals(Color.rgb(200, 208, 10), previewColor(picker));
        picker.findViewById(R.id.pick_button).performClick();
        ShadowActivity pickerShadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, pickerShadow.getResultCode());
        assertEquals(Color.rgb(200, 208, 10), ColorPickActivity.getPickedColor(pickerShadow.getResultIntent()));

        // Robolectric does not route results between activities on its own; receiveResult hands
        // the picker's result code and intent to the ambient screen.
        shadowOf(activity).receiveResult(pick, pickerShadow.getResultCode(), pickerShadow.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // The picked colour is stored as three separate channel keys.
        assertEquals(200, settings.getInt("RED1_ambient", -1));
        assertEquals(208, settings.getInt("GREEN1_ambient", -1));
        assertEquals(10, settings.getInt("BLUE1_ambient", -1));
        assertUpdateBroadcast(UPDATE + "2");
        assertEquals(tint(Color.rgb(200, 208, 10)), button.getColorFilter());
        Bundle sent = receive(watch, "/message_path");
        // Seven entries: the three ambient channels, the three plain channels, and colr1.
        assertEquals(7, sent.size());
        assertEquals(200, sent.getInt("RED1_ambient"));
        assertEquals(208, sent.getInt("GREEN1_ambient"));
        assertEquals(10, sent.getInt("BLUE1_ambient"));
        assertEquals(9, sent.getInt("RED1"));
        assertEquals(6, sent.getInt("GREEN1"));
        assertEquals(1, sent.getInt("BLUE1"));
        // Must equal this exact value.
        assertEquals(0x13FF00, sent.getInt("colr1"));
    }

    @Test
    public void savedAmbientColourTintsButtonAndOpensPickerFromIt() {
        settings.edit().putInt("RED1_ambient", 10).putInt("GREEN1_ambient", 20).putInt("BLUE1_ambient", 30).apply();
        ColorAmbientSelectionActivity activity = Robolectric.buildActivity(ColorAmbientSelectionActivity.class).setup().get();
        ImageButton button = activity.findViewById(R.id.color_image);
        assertEquals(tint(Color.rgb(10, 20, 30)), button.getColorFilter());

        // Tapping the button itself, and not only the surrounding layout, must open the picker.
        button.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ColorPickActivity.class.getName(), started.intent.getComponent().getClassName());
        ColorPickActivity picker = Robolectric.buildActivity(ColorPickActivity.class, started.intent).setup().get();
        assertEquals(Color.rgb(10, 20, 30), previewColor(picker));
    }

    @Test
    public void cancelledPickChangesNothing() throws Exception {
        Node watch = Wearable.connectNode("n1", "Watch");
        ColorAmbientSelectionActivity activity = Robolectric.buildActivity(ColorAmbientSelectionActivity.class).setup().get();
        activity.findViewById(R.id.color_layout).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        ColorPickActivity picker = Robolectric.buildActivity(ColorPickActivity.class, pick).setup().get();
        ((SeekBar) picker.findViewById(R.id.red_bar)).setProgress(200);
        // No result was set before Back, so the Activity default, RESULT_CANCELED, is returned.
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());

        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // A cancelled pick must save, broadcast, retint and send nothing.
        assertFalse(settings.contains("RED1_ambient"));
        assertTrue(broadcasts.isEmpty());
        assertEquals(tint(Color.rgb(47, 208, 121)), ((ImageButton) activity.findViewById(R.id.color_image)).getColorFilter());
        // A short poll is enough here, because any message from a send thread would make the test
        // fail.
        assertNull(watch.inbox.poll(200, TimeUnit.MILLISECONDS));
    }

    private static String rowName(WearableListView list, int position) {
        // Returns the holder only for a row that is laid out, so a null means the row is off
        // screen and fails the assertion with the message below.
        WearableListView.ViewHolder row = (WearableListView.ViewHolder) list.findViewHolderForLayoutPosition(position);
        assertNotNull("row " + position + " is not on screen", row);
        return ((TextView) row.itemView.findViewById(R.id.name)).getText().toString();
    }

    private static PorterDuffColorFilter tint(int color) {
        // The expected filter is compared with assertEquals, so the screen must tint with SRC_IN
        // and exactly this colour.
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    private static int previewColor(ColorPickActivity picker) {
        // setBackgroundColor gives the preview a ColorDrawable, so its colour can be read back
        // from the background.
        return ((ColorDrawable) picker.findViewById(R.id.color_preview).getBackground()).getColor();
    }

    private void assertUpdateBroadcast(String action) {
        // Exactly one broadcast is allowed, and it must carry the action and the UpdateActivator
        // extra set to "True".
        assertEquals(1, broadcasts.size());
        assertEquals(action, broadcasts.get(0).getAction());
        assertEquals("True", broadcasts.get(0).getStringExtra("UpdateActivator"));
    }

    /** Waits for the screen's send thread to deliver one message to the node, and decodes its DataMap. */
    private static Bundle receive(Node node, String path) throws InterruptedException {
        Node.Message message = node.inbox.poll(5, TimeUnit.SECONDS);
        assertNotNull("nothing sent to " + node.getDisplayName(), message);
        assertEquals(path, message.path);
        Parcel parcel = Parcel.obtain();
        // The message data is a marshalled Parcel holding one Bundle.
        parcel.unmarshall(message.data, 0, message.data.length);
        // unmarshall leaves the read position at the end of the data, so it must be reset to 0
        // before readBundle.
        parcel.setDataPosition(0);
        Bundle entries = parcel.readBundle();
        // The Bundle has already been read out, so the parcel can go back to its pool.
        parcel.recycle();
        return entries;
    }
}
