/*
 * Loads the cleanup settings from PreferenceData into two check boxes and five size fields, and
 * writes them back when Save is tapped. It then turns the cleanup alarm on or off to match the
 * saved flag. SIZE_FIELDS and SIZE_KEYS are read together by index, so field i always shows and
 * saves key i. Every onCreate also schedules the daily summary alarm, whatever the settings are.
 */
package com.vs2.hikeshare;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.vs2.hikeshare.object.PreferenceData;
import com.vs2.hikeshare.receivers.MainAlaramManager;

/**
 * The start screen: the cleanup settings. Opening it schedules the daily summary.
 */
public class HostActivity extends Activity {

    /**
     * SIZE_FIELDS and SIZE_KEYS are parallel arrays: they must keep the same length and order, or
     * a field would load from and save to another type's limit.
     */
    private static final int[] SIZE_FIELDS = {R.id.all_size, R.id.image_size, R.id.audio_size,
            R.id.video_size, R.id.voice_notes_size};
    private static final String[] SIZE_KEYS = {PreferenceData.KEY_ALL_CLEAN_SIZE,
            PreferenceData.KEY_IMAGE_CLEAN_SIZE, PreferenceData.KEY_AUDIO_CLEAN_SIZE,
            PreferenceData.KEY_VIDEO_CLEAN_SIZE, PreferenceData.KEY_VOICE_NOTES_CLEAN_SIZE};

    private CheckBox mAdvancedCleanup, mAutoDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host);

        mAdvancedCleanup = findViewById(R.id.advanced_cleanup);
        mAutoDelete = findViewById(R.id.auto_delete);
        mAdvancedCleanup.setChecked(PreferenceData.getBoolPref(PreferenceData.KEY_ADVANCED_CLEAN_ENABLED, this));
        mAutoDelete.setChecked(PreferenceData.getBoolPref(PreferenceData.KEY_ADVANCED_AUTO_DELETE, this));
        for (int i = 0; i < SIZE_FIELDS.length; i++) {
            // A stored limit of 0 or below shows as an empty field, which saveSettings turns back
            // into 0; a stored 250 shows as "250".
            int size = PreferenceData.getIntPref(SIZE_KEYS[i], this);
            ((EditText) findViewById(SIZE_FIELDS[i])).setText(size > 0 ? "" + size : "");
        }

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSettings();
            }
        });

        // This runs on every creation of the screen, not only the first, so the daily summary is
        // scheduled each time the screen opens.
        MainAlaramManager.setDailyNotificationAlaram(this);
    }

    /**
     * An empty limit saves 0, which turns that check off.
     */
    private void saveSettings() {
        boolean cleanupOn = mAdvancedCleanup.isChecked();
        PreferenceData.setBoolPref(PreferenceData.KEY_ADVANCED_CLEAN_ENABLED, this, cleanupOn);
        PreferenceData.setBoolPref(PreferenceData.KEY_ADVANCED_AUTO_DELETE, this, mAutoDelete.isChecked());
        for (int i = 0; i < SIZE_FIELDS.length; i++) {
            String size = ((EditText) findViewById(SIZE_FIELDS[i])).getText().toString().trim();
            // The text is trimmed before parsing, so " 10 " saves 10 and a blank field saves 0.
            PreferenceData.setIntPref(SIZE_KEYS[i], this, size.length() > 0 ? Integer.parseInt(size) : 0);
        }

        // The limits are stored before the alarm is scheduled or cancelled. A checked box
        // schedules the cleanup alarm and an unchecked one cancels it.
        if (cleanupOn)
            MainAlaramManager.setAdvanceAlaram(this);
        else
            MainAlaramManager.cancelAdvanceAlaram(this);
    }
}
