/*
 * Drives HostActivity in Robolectric and checks what the screen shows, what it stores in
 * PreferenceData and which alarms it leaves scheduled. Alarms are looked up by alarmType: 0 is the
 * cleanup alarm that Save schedules or cancels, and 1 is the daily summary that opening the screen
 * schedules. open builds a fully set-up activity, and fill types settings into it and taps Save.
 */
package com.vs2.hikeshare;

import android.widget.CheckBox;
import android.widget.EditText;

import com.vs2.hikeshare.object.PreferenceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.vs2.hikeshare.TestHost.alarm;
import static com.vs2.hikeshare.TestHost.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HostActivityTest {

    private HostActivity open() {
        return Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    /**
     * sizes must hold five strings in the order of fields. Auto delete is always checked, so
     * between calls only the cleanup flag and the limits vary.
     */
    private void fill(HostActivity activity, boolean cleanup, String... sizes) {
        ((CheckBox) activity.findViewById(R.id.advanced_cleanup)).setChecked(cleanup);
        ((CheckBox) activity.findViewById(R.id.auto_delete)).setChecked(true);
        int[] fields = {R.id.all_size, R.id.image_size, R.id.audio_size, R.id.video_size, R.id.voice_notes_size};
        for (int i = 0; i < fields.length; i++)
            ((EditText) activity.findViewById(fields[i])).setText(sizes[i]);
        activity.findViewById(R.id.save).performClick();
    }

    @Test
    public void startShowsSavedSettingsAndSchedulesDailySummary() {
        // Only these two keys are set. Advanced cleanup stays unset, so it opens unchecked and no
        // cleanup alarm exists; the daily summary alarm comes from onCreate alone.
        PreferenceData.setBoolPref(PreferenceData.KEY_ADVANCED_AUTO_DELETE, context(), true);
        PreferenceData.setIntPref(PreferenceData.KEY_VIDEO_CLEAN_SIZE, context(), 250);

        HostActivity activity = open();

        assertTrue(((CheckBox) activity.findViewById(R.id.auto_delete)).isChecked());
        assertFalse(((CheckBox) activity.findViewById(R.id.advanced_cleanup)).isChecked());
        assertEquals("250", ((EditText) activity.findViewById(R.id.video_size)).getText().toString());
        assertNotNull(alarm(1));
        assertNull(alarm(0));
    }

    @Test
    public void saveWithCleanupOnStoresLimitsEmptyAsZeroAndSchedulesCleanup() {
        // The empty first field checks that a blank limit is stored as 0 rather than skipped.
        fill(open(), true, "", "10", "20", "30", "5");

        assertTrue(PreferenceData.getBoolPref(PreferenceData.KEY_ADVANCED_CLEAN_ENABLED, context()));
        assertTrue(PreferenceData.getBoolPref(PreferenceData.KEY_ADVANCED_AUTO_DELETE, context()));
        assertEquals(0, PreferenceData.getIntPref(PreferenceData.KEY_ALL_CLEAN_SIZE, context()));
        assertEquals(10, PreferenceData.getIntPref(PreferenceData.KEY_IMAGE_CLEAN_SIZE, context()));
        assertEquals(20, PreferenceData.getIntPref(PreferenceData.KEY_AUDIO_CLEAN_SIZE, context()));
        assertEquals(30, PreferenceData.getIntPref(PreferenceData.KEY_VIDEO_CLEAN_SIZE, context()));
        assertEquals(5, PreferenceData.getIntPref(PreferenceData.KEY_VOICE_NOTES_CLEAN_SIZE, context()));
        assertNotNull(alarm(0));
    }

    @Test
    public void savingAgainKeepsTheFirstCleanupRun() throws Exception {
        HostActivity activity = open();
        fill(activity, true, "100", "", "", "", "");
        long firstRun = alarm(0).triggerAtTime;
        // The pause lets the clock move, so a trigger time worked out again from the current time
        // would differ from firstRun.
        Thread.sleep(5);

        fill(activity, true, "200", "", "", "", "");

        // A second save with cleanup still on must leave the first scheduled trigger time
        // unchanged, even though a limit changed.
        assertEquals(firstRun, alarm(0).triggerAtTime);
    }

    @Test
    public void saveWithCleanupOffCancelsCleanupAlarmAndOnSetsItAgain() {
        HostActivity activity = open();
        fill(activity, true, "100", "", "", "", "");
        assertNotNull(alarm(0));

        // Turning cleanup off removes alarm 0 but leaves the daily summary alarm 1 in place.
        fill(activity, false, "100", "", "", "", "");

        assertFalse(PreferenceData.getBoolPref(PreferenceData.KEY_ADVANCED_CLEAN_ENABLED, context()));
        assertNull(alarm(0));
        assertNotNull(alarm(1));

        // Turning cleanup on again must schedule alarm 0 anew after the cancel.
        fill(activity, true, "100", "", "", "", "");
        assertNotNull(alarm(0));
    }
}
