package com.vs2.hikeshare;

import android.app.AlarmManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the alarms scheduled in Robolectric's AlarmManager, and media files. */
public class TestHost {

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The scheduled alarm whose intent carries this alarmType, or null. */
    public static ScheduledAlarm alarm(int alarmType) {
        AlarmManager am = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("alarmType", -1) == alarmType)
                return alarm;
        }
        return null;
    }

    /** A file of this many bytes in dir, last modified this many days ago. */
    public static File media(String dir, String name, int bytes, int daysAgo) throws IOException {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes);
        }
        file.setLastModified(System.currentTimeMillis() - daysAgo * 86400000L);
        return file;
    }
}
