/*
 * Fires the cleanup and daily summary alarms in Robolectric and checks which media files survive
 * and which notification is posted. Each run schedules its alarm through MainAlaramManager and
 * finds it by alarmType (0 for cleanup, 1 for the daily summary). It sends the alarm's
 * PendingIntent and lets the main looper deliver it. It then waits for AsyncTask's serial executor
 * and idles the looper again, so work posted back runs before the assertions. settings writes the
 * cleanup preferences with limits in Mb, and media files go under HIKE_DIRECTORY, which is emptied
 * before each test.
 */
package com.vs2.hikeshare.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.vs2.hikeshare.HostActivity;
import com.vs2.hikeshare.object.HikeAppFile;
import com.vs2.hikeshare.object.PreferenceData;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.vs2.hikeshare.TestHost.alarm;
import static com.vs2.hikeshare.TestHost.context;
import static com.vs2.hikeshare.TestHost.media;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarms MainAlaramManager schedules, fired from Robolectric's AlarmManager. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {

    /**
     * Sizes are built from KB, and the expected Mb texts divide by 1024 KB.
     */
    private static final int KB = 1024;

    @Before
    public void emptyHikeFolder() {
        FileUtils.deleteQuietly(new File(HikeAppFile.HIKE_DIRECTORY));
    }

    /**
     * Always enables cleanup. A limit of 0 leaves that check off, as HostActivity saves for an
     * empty field; a limit of 1 acts as 1024 KB in the tests below.
     */
    private static void settings(boolean autoDelete, int all, int image, int audio, int video, int voice) {
        Context c = context();
        PreferenceData.setBoolPref(PreferenceData.KEY_ADVANCED_CLEAN_ENABLED, c, true);
        PreferenceData.setBoolPref(PreferenceData.KEY_ADVANCED_AUTO_DELETE, c, autoDelete);
        PreferenceData.setIntPref(PreferenceData.KEY_ALL_CLEAN_SIZE, c, all);
        PreferenceData.setIntPref(PreferenceData.KEY_IMAGE_CLEAN_SIZE, c, image);
        PreferenceData.setIntPref(PreferenceData.KEY_AUDIO_CLEAN_SIZE, c, audio);
        PreferenceData.setIntPref(PreferenceData.KEY_VIDEO_CLEAN_SIZE, c, video);
        PreferenceData.setIntPref(PreferenceData.KEY_VOICE_NOTES_CLEAN_SIZE, c, voice);
    }

    private static void fireCleanup() throws Exception {
        // A cleanup loop that never ends is ended here by emptying the folders, and fails its test.
        Timer watchdog = new Timer(true);
        // The timer is a daemon, so it cannot keep the JVM alive, and it is cancelled at the end
        // once the cleanup has finished in time.
        watchdog.schedule(new TimerTask() {
            @Override
            public void run() {
                FileUtils.deleteQuietly(new File(HikeAppFile.HIKE_DIRECTORY));
            }
        }, 20000);
        MainAlaramManager.setAdvanceAlaram(context());
        // While AsyncTask's serial executor is held, the main thread may only hand the cleanup on.
        CountDownLatch held = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        try {
            // The alarm is sent while the executor is held, so the cleanup can only be queued. The
            // assertNull fails if the cleanup instead ran and posted its notification on the main
            // thread.
            alarm(0).operation.send();
            ShadowLooper.idleMainLooper();
            assertNull(posted());
        } finally {
            // The latch is released in finally, so a failed assertion does not leave the shared
            // executor blocked for later tests.
            held.countDown();
        }
        awaitSerialExecutor();
        watchdog.cancel();
    }

    /** Waits for what AsyncTask's serial executor holds, then runs what it posted. */
    private static void awaitSerialExecutor() throws Exception {
        // The serial executor runs tasks one at a time in order, so this task counts down only
        // after everything queued before it has finished. The 30 s timeout bounds the wait.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
        // Runs what the background work posted to the main thread, such as the notification.
        ShadowLooper.idleMainLooper();
    }

    /** The one notification posted, or null. */
    private static Notification posted() {
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // More than one notification fails the test, so each scenario must end in a single
        // notification.
        assertTrue(all.size() <= 1);
        return all.isEmpty() ? null : all.get(0);
    }

    private static String title(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static void fireDailySummary() throws Exception {
        MainAlaramManager.setDailyNotificationAlaram(context());
        alarm(1).operation.send();
        // Delivers the broadcast before waiting for the scan it starts.
        ShadowLooper.idleMainLooper();
        // The summary scans on AsyncTask's serial executor.
        awaitSerialExecutor();
    }

    @Test
    public void dailySummaryCountsTodaysReceivedFiles() throws Exception {
        media(HikeAppFile.IMAGE_PATH, "a.jpg", 512 * KB, 0);
        media(HikeAppFile.IMAGE_PATH, "b.png", 512 * KB, 0);
        media(HikeAppFile.IMAGE_PATH, "old.jpg", 4096 * KB, 3);
        media(HikeAppFile.VIDEO_PATH, "c.mp4", 1024 * KB, 0);
        media(HikeAppFile.AUDIO_PATH, "d.mp3", 512 * KB, 0);

        fireDailySummary();

        Notification n = posted();
        // Today's files total 512 + 512 + 1024 + 512 KB = 2560 KB = 2.5 Mb, so the audio file
        // counts in the total even though the text names only images and videos. old.jpg, three
        // days old, counts nowhere.
        assertEquals("2.5 Mb recieved today!", title(n));
        assertEquals("Images(2),\nVideos(1)", text(n));
    }

    @Test
    public void dailySummaryPostsNothingWhenNothingArrivedToday() throws Exception {
        media(HikeAppFile.IMAGE_PATH, "old.jpg", 512 * KB, 2);

        fireDailySummary();

        // With no file modified today, nothing is posted at all.
        assertNull(posted());
    }

    @Test
    public void autoDeleteWithTotalLimitDeletesOldestInTurnUntilUnderIt() throws Exception {
        // The total limit is 1 Mb, against 4 × 512 KB = 2 Mb on disk.
        settings(true, 1, 0, 0, 0, 0);
        File video = media(HikeAppFile.VIDEO_PATH, "v.mp4", 512 * KB, 1);
        File audio = media(HikeAppFile.AUDIO_PATH_SENT, "a.mp3", 512 * KB, 3);
        File oldImage = media(HikeAppFile.IMAGE_PATH, "i1.jpg", 512 * KB, 9);
        File image = media(HikeAppFile.IMAGE_PATH_SENT, "i2.jpg", 512 * KB, 8);

        fireCleanup();

        // The video and the audio are deleted, not the two older images, so deletion takes turns
        // by type rather than by age across all files. Freeing 1024 KB leaves exactly 1 Mb, after
        // which nothing more is deleted, and 1024 KB reports as 1.0 Mb.
        assertFalse(video.exists());
        assertFalse(audio.exists());
        assertTrue(oldImage.exists() && image.exists());
        Notification n = posted();
        assertEquals("Advanced cleanup executed", title(n));
        assertEquals("1.0 Mb cleaned by auto delete schedule", text(n));
    }

    @Test
    public void autoDeleteWithPerTypeLimitsTrimsEachType() throws Exception {
        // The image and voice note limits are 1 Mb and the rest are off. Each of those two types
        // holds 1400 KB, so its oldest 700 KB file goes and the type drops to 700 KB. The 3000 KB
        // video has no limit and stays.
        settings(true, 0, 1, 0, 0, 1);
        File oldImage = media(HikeAppFile.IMAGE_PATH, "old.jpg", 700 * KB, 5);
        File image = media(HikeAppFile.IMAGE_PATH_SENT, "new.jpg", 700 * KB, 1);
        File oldVoice = media(HikeAppFile.VOICE_NOTE_PATH_SENT, "old.aac", 700 * KB, 4);
        File voice = media(HikeAppFile.VOICE_NOTE_PATH, "new.aac", 700 * KB, 2);
        File video = media(HikeAppFile.VIDEO_PATH, "v.mp4", 3000 * KB, 9);

        fireCleanup();

        assertFalse(oldImage.exists());
        assertFalse(oldVoice.exists());
        assertTrue(image.exists() && voice.exists() && video.exists());
        // 1400 KB / 1024 = 1.3671875 Mb freed, shown to two places as 1.37.
        assertEquals("1.37 Mb cleaned by auto delete schedule", text(posted()));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void autoDeleteInACommaDecimalLocaleReportsAThousandMbOrMore() throws Exception {
        // The old video is 1000 MiB + 700 KiB. Deleting it leaves the new 700 KB under the 1 Mb
        // video limit and frees 1000 + 700/1024 = 1000.68359 Mb.
        settings(true, 0, 0, 0, 1, 0);
        File oldVideo = media(HikeAppFile.VIDEO_PATH, "old.mp4", 1000 * KB * KB + 700 * KB, 5);
        File video = media(HikeAppFile.VIDEO_PATH, "new.mp4", 700 * KB, 1);

        fireCleanup();

        assertFalse(oldVideo.exists());
        assertTrue(video.exists());
        // Even under a German locale, the figure keeps a dot for decimals and has no grouping
        // separator.
        assertEquals("1000.68 Mb cleaned by auto delete schedule", text(posted()));
    }

    @Test
    public void withoutAutoDeleteTypesOverTheirLimitsAreNamedAndKept() throws Exception {
        // Auto delete is off; the image, audio and video limits are 1 Mb, and voice notes are off.
        settings(false, 0, 1, 1, 1, 0);
        File image = media(HikeAppFile.IMAGE_PATH, "i.jpg", 2048 * KB, 1);
        media(HikeAppFile.AUDIO_PATH, "a.mp3", 512 * KB, 1);
        File video = media(HikeAppFile.VIDEO_PATH_SENT, "v.mp4", 2048 * KB, 1);
        File voice = media(HikeAppFile.VOICE_NOTE_PATH, "n.aac", 4096 * KB, 1);

        fireCleanup();

        assertTrue(image.exists() && video.exists() && voice.exists());
        Notification n = posted();
        assertEquals("Media Folder Cleaner", title(n));
        // Images (2048 KB) and videos (2048 KB, sent) are over their limits and named in that
        // order. Audio (512 KB) is under its limit. Voice notes at 4096 KB are not named because
        // their limit is 0. Nothing is deleted.
        assertEquals("Images,Videos media is over the size limit you set", text(n));
    }

    @Test
    public void withoutAutoDeleteOverTotalLimitWarnsAndTapOpensHostActivity() throws Exception {
        settings(false, 1, 0, 0, 0, 0);
        File image = media(HikeAppFile.IMAGE_PATH, "i.jpg", 2048 * KB, 1);

        fireCleanup();

        assertTrue(image.exists());
        Notification n = posted();
        assertEquals("Media Folder Cleaner", title(n));
        // With only the total limit set, the text names no type.
        assertEquals("media is over the size limit you set", text(n));
        // The notification cancels itself when tapped, and its content intent, once sent, starts
        // HostActivity.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        n.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HostActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void bootSchedulesCleanupOnlyWhenItIsOn() {
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // Fresh preferences have cleanup off, so boot schedules no cleanup alarm. After the flag
        // is set, the same broadcast schedules alarm 0.
        assertNull(alarm(0));

        PreferenceData.setBoolPref(PreferenceData.KEY_ADVANCED_CLEAN_ENABLED, context(), true);
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertNotNull(alarm(0));
    }
}
