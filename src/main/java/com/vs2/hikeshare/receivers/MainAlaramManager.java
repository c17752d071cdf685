/*
 * Schedules and cancels the two daily repeating RTC_WAKEUP alarms that fire AlaramReceiver. The
 * cleanup alarm and the today-summary alarm differ by request code and by alarmType extra, 0 and
 * 1. Both set methods first look up the PendingIntent with FLAG_NO_CREATE and schedule only if it
 * is absent. Calling them repeatedly therefore doesn't move an already armed start time.
 */
package com.vs2.hikeshare.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.vs2.hikeshare.utilities.Logcat;

import java.util.Calendar;

public class MainAlaramManager {

    public static final int ADVANCE_REQUEST_CODE = 111888;
    public static final int DAILY_REQUEST_CODE = 111778;

    public static final int REQUEST_CODE = 111777;
    public static final int MINUTE = 60 * 1000;
    public static final int HOUR = 60 * 60 * 1000;
    public static final int HALF_HOUR = 30 * 60 * 1000;

    /**
     * Schedules the daily repeating Advance Cleanup alarm, starting in one hour
     */

    public static void setAdvanceAlaram(Context context) {

        boolean alarmUp = true;

        Calendar cal = Calendar.getInstance();
        // The first run is one hour from now, e.g. a call at 14:20 fires first at 15:20 and then
        // every INTERVAL_DAY after that. Since API 19 the platform may batch repeating alarms, so
        // the exact time can drift.
        cal.add(Calendar.HOUR_OF_DAY, 1);
        long startTime = cal.getTimeInMillis();

        Intent intent = new Intent(context, AlaramReceiver.class);
        intent.putExtra("alarmType", 0);
        // PendingIntent matching ignores extras and compares component plus request code, so this
        // finds only an alarm made with ADVANCE_REQUEST_CODE.
        alarmUp = (PendingIntent.getBroadcast(context, ADVANCE_REQUEST_CODE,
                intent,
                PendingIntent.FLAG_NO_CREATE) != null);

        if (alarmUp) {
            Logcat.e("DeleteAlaramManger", "Alarm already set");
        }
        else {
            PendingIntent sender = PendingIntent.getBroadcast(context, ADVANCE_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.setRepeating(AlarmManager.RTC_WAKEUP, startTime, AlarmManager.INTERVAL_DAY, sender);
        }


    }

    public static void setDailyNotificationAlaram(Context context) {
        boolean alarmUp = true;

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR_OF_DAY, 1);
        long startTime = cal.getTimeInMillis();

        Intent intent = new Intent(context, AlaramReceiver.class);
        intent.putExtra("alarmType", 1);
        // Same existence check, keyed on DAILY_REQUEST_CODE, so this alarm is tracked separately
        // from the cleanup one.
        alarmUp = (PendingIntent.getBroadcast(context, DAILY_REQUEST_CODE,
                intent,
                PendingIntent.FLAG_NO_CREATE) != null);

        if (alarmUp) {
            Logcat.e("DeleteAlaramManger", "Alarm already set");
        }
        else {
            PendingIntent sender = PendingIntent.getBroadcast(context, DAILY_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.setRepeating(AlarmManager.RTC_WAKEUP, startTime, AlarmManager.INTERVAL_DAY, sender);

        }
    }

    /**
     * Cancels the Advance Cleanup alarm
     */

    public static void cancelAdvanceAlaram(Context context) {
        // No extra is needed: the request code and component alone identify the pending alarm.
        Intent intent = new Intent(context, AlaramReceiver.class);

        // FLAG_UPDATE_CURRENT creates a PendingIntent if none exists, so cancelling works even
        // when no alarm was set.
        PendingIntent sender = PendingIntent.getBroadcast(context, ADVANCE_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
        // Cancelling the PendingIntent itself makes the next FLAG_NO_CREATE lookup in
        // setAdvanceAlaram return null, so that method can schedule the alarm again.
        sender.cancel();
    }

}
