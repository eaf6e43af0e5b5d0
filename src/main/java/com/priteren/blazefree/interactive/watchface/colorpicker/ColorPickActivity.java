/*
 * Shows a colour picker screen in which three seek bars set the red, green and blue channels, a
 * preview view shows their mix after every change, and a button returns that mix. Callers build
 * the launch intent with IntentBuilder, which carries the starting colour, and read the answer
 * with getPickedColor. onCreate loads the bars from the starting colour before it attaches the
 * listeners.
 */
package com.priteren.blazefree.interactive.watchface.colorpicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.priteren.blazefree.interactive.watchface.R;

/**
 * Lets the user pick a colour with red, green and blue bars, starting from the old colour. The
 * button returns the picked colour with RESULT_OK; Back returns RESULT_CANCELED.
 */
public class ColorPickActivity extends Activity {
    /**
     * Extra keys are private, so callers must go through IntentBuilder and getPickedColor to write
     * and read them.
     */
    private static final String EXTRA_OLD_COLOR = "old_color";
    private static final String EXTRA_PICKED_COLOR = "picked_color";
    View Color_Preview;
    SeekBar Red_Bar;
    SeekBar Green_Bar;
    SeekBar Blue_Bar;

    public static class IntentBuilder {
        /**
         * Stays 0 if oldColor is never called, so the bars then start at 0, 0, 0.
         */
        private int oldColor;

        public IntentBuilder oldColor(int color) {
            oldColor = color;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, ColorPickActivity.class).putExtra(EXTRA_OLD_COLOR, oldColor);
        }
    }

    public static int getPickedColor(Intent data) {
        // Yields 0 when the extra is absent.
        return data.getIntExtra(EXTRA_PICKED_COLOR, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_pick_activity);
        Color_Preview = findViewById(R.id.color_preview);
        Red_Bar = findViewById(R.id.red_bar);
        Green_Bar = findViewById(R.id.green_bar);
        Blue_Bar = findViewById(R.id.blue_bar);
        // Only the RGB channels reach the bars, so any alpha in the old colour is lost, and
        // pickedColor always returns an opaque colour.
        final int oldColor = getIntent().getIntExtra(EXTRA_OLD_COLOR, Color.BLACK);
        Red_Bar.setProgress(Color.red(oldColor));
        Green_Bar.setProgress(Color.green(oldColor));
        Blue_Bar.setProgress(Color.blue(oldColor));
        // The listeners are attached only after the setProgress calls above, so those calls fire
        // nothing and the preview must be set here.
        Color_Preview.setBackgroundColor(pickedColor());
        SeekBar.OnSeekBarChangeListener showPicked = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // One listener serves all three bars and ignores which bar moved, because it
                // rebuilds the colour from all three.
                Color_Preview.setBackgroundColor(pickedColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        Red_Bar.setOnSeekBarChangeListener(showPicked);
        Green_Bar.setOnSeekBarChangeListener(showPicked);
        Blue_Bar.setOnSeekBarChangeListener(showPicked);
        findViewById(R.id.pick_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_PICKED_COLOR, pickedColor()));
                finish();
            }
        });
    }

    /**
     * For example, bars at 200, 208 and 10 give Color.rgb(200, 208, 10), which is 0xFFC8D00A with
     * full alpha.
     */
    private int pickedColor() {
        return Color.rgb(Red_Bar.getProgress(), Green_Bar.getProgress(), Blue_Bar.getProgress());
    }
}
