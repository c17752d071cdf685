/*
 * Handles the alarms set by MainAlaramManager and picks one of two background jobs from the
 * alarmType extra. Type 1 scans received media through HikeAppFile on an AsyncTask and stores the
 * lists in public static fields. Back on the main thread it filters the files dated today and
 * posts a summary notification when their total size is above zero. Any other type, including a
 * missing extra, enforces the size limits kept in preferences, either by deleting the oldest files
 * or by only warning. Both paths call goAsync first and finish the PendingResult when done, and
 * every notification shares one id.
 */
package com.vs2.hikeshare.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.vs2.hikeshare.HostActivity;
import com.vs2.hikeshare.R;
import com.vs2.hikeshare.object.HeaderItems;
import com.vs2.hikeshare.object.HikeAppFile;
import com.vs2.hikeshare.object.PreferenceData;
import com.vs2.hikeshare.utilities.Logcat;

import java.util.ArrayList;

public class AlaramReceiver extends BroadcastReceiver {

    /**
     * Fixed id, so each new notification from this receiver replaces the one still showing instead
     * of stacking.
     */
    private int mNotificationId = 666106;
    public final static String mNotification = "notification";
    /**
     * Stays 0 unless the intent carries alarmType, so a broadcast without it takes the cleanup
     * path.
     */
    private int mAlarmType = 0;
    /**
     * Kept between onReceive and the background job so the job can end the broadcast. Each path
     * calls finish once.
     */
    private PendingResult mPendingResult;
    Context mContext;
    /**
     * Filled by the type 1 job in the background and read back in calculateInfo. Being static,
     * they keep the last scan after the receiver returns.
     */
    public static ArrayList<HikeAppFile> imageFiles, videoFiles, audioFiles, voiceFiles;
    private final int displayMode = HikeAppFile.RECEIVED;
    /**
     * Reset to empty lists on each scan. calculateInfo replaces one only when its source list is
     * non-empty, so an empty source leaves the matching today list empty.
     */
    public static ArrayList<HikeAppFile> todayImageFiles, todayVideoFiles, todayAudioFiles, todayVoiceFiles;

    public AlaramReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        Log.e("AlaramReceiver", "onReceive");
        // Read only when present; any value other than 1 leads to the cleanup job.
        if (intent.hasExtra(
                "alarmType")) {
            Log.e("Alaram type", "" + intent.getIntExtra("alarmType", 10) );
            mAlarmType = intent.getIntExtra("alarmType", 10);
        }
        Logcat.e( "AdvanceDeleteReceiver" , "Reciever called!");

        // Read before going async and captured by the Runnable below as an effectively final
        // local.
        boolean autoDeleteTurnedOn = PreferenceData.getBoolPref(PreferenceData.KEY_ADVANCED_AUTO_DELETE, mContext);
        // Both jobs scan and delete off the main thread and finish this broadcast when done.
        mPendingResult = goAsync();
        if(mAlarmType == 1) {
            getTodayInfo(context);
        }
        else
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    // AsyncTask.execute(Runnable) uses the shared serial executor, so this cleanup
                    // waits behind any other AsyncTask work queued in the process.
                    executeAdvancedCleanUp(autoDeleteTurnedOn);
                    mPendingResult.finish();
                }
            });
    }

    private void getTodayInfo(Context context) {
        new GettingTodayInfo().execute();
    }

    /**
     * Fetching runs in doInBackground, and summing and notifying run in onPostExecute on the main
     * thread, which then ends the broadcast.
     */
    private class GettingTodayInfo extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try
            {
                // Every list is set to empty first, so if a fetch throws, the later kinds keep
                // empty lists and calculateInfo can still call size() on the today lists.
                imageFiles = new ArrayList<HikeAppFile>();
                videoFiles = new ArrayList<HikeAppFile>();
                audioFiles = new ArrayList<HikeAppFile>();
                voiceFiles = new ArrayList<HikeAppFile>();
                todayImageFiles = new ArrayList<HikeAppFile>();
                todayVideoFiles = new ArrayList<HikeAppFile>();
                todayAudioFiles = new ArrayList<HikeAppFile>();
                todayVoiceFiles = new ArrayList<HikeAppFile>();
                imageFiles = HikeAppFile.getHikeImages( displayMode );
                videoFiles = HikeAppFile.getHikeVideos( displayMode );
                audioFiles = HikeAppFile.getHikeAudios( displayMode );
                voiceFiles = HikeAppFile.getVoiceNotes( displayMode );
            }
            catch (Exception e)
            {
                Logcat.e("doInBackground", "Exception: "+e.toString() );
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try
            {
                // Exceptions are logged here so that the finish call below still runs.
                calculateInfo();
            }
            catch (Exception e)
            {
                Logcat.e("onPostExecute", "Exception: "+e.toString() );
            }
            mPendingResult.finish();
            super.onPostExecute(result);
        }
    }

    /**
     * Narrows each kind to today's files and adds up their sizes. It notifies only when the sum is
     * positive, and the message counts images and videos only, although the size covers all four
     * kinds.
     */
    private void calculateInfo()
    {
        try
        {

            if(imageFiles != null && imageFiles.size() > 0)
                todayImageFiles = HeaderItems.filterTodayfiles( imageFiles );
            if(videoFiles != null && videoFiles.size() > 0)
                todayVideoFiles = HeaderItems.filterTodayfiles( videoFiles );
            if(audioFiles != null && audioFiles.size() > 0)
                todayAudioFiles = HeaderItems.filterTodayfiles( audioFiles );
            if(voiceFiles != null && voiceFiles.size() > 0)
                todayVoiceFiles = HeaderItems.filterTodayfiles( voiceFiles );

            // Float sum of getFileSize over the four today lists; e.g. two images of 1000 and 500
            // plus one voice note of 250 give 1750.
            float todaySize = 0f;
            if(todayImageFiles != null && todayImageFiles.size() > 0) {
                for (int i = 0; i < todayImageFiles.size(); i++) {
                    Logcat.e("", "size per Image: " + todayImageFiles.get(i).getSize() );
                    todaySize = todaySize + todayImageFiles.get(i).getFileSize();
                }
            }

            if(todayVideoFiles != null && todayVideoFiles.size() > 0) {
                for (int i = 0; i < todayVideoFiles.size(); i++) {
                    Logcat.e("", "size per Image: " + todayVideoFiles.get(i).getSize() );
                    todaySize = todaySize + todayVideoFiles.get(i).getFileSize();
                }
            }

            if(todayAudioFiles != null && todayAudioFiles.size() > 0) {
                for (int i = 0; i < todayAudioFiles.size(); i++) {
                    Logcat.e("", "size per Image: " + todayAudioFiles.get(i).getSize() );
                    todaySize = todaySize + todayAudioFiles.get(i).getFileSize();
                }
            }

            if(todayVoiceFiles != null && todayVoiceFiles.size() > 0) {
                for (int i = 0; i < todayVoiceFiles.size(); i++) {
                    Logcat.e("", "size per Image: " + todayVoiceFiles.get(i).getSize() );
                    todaySize = todaySize + todayVoiceFiles.get(i).getFileSize();
                }
            }

            Logcat.e("", "Image size: "+HikeAppFile.getArrayListFilesSize( todaySize ) );
            Logcat.e("", "Image file: "+todayImageFiles.size() );
            Logcat.e("", "Video file: "+todayVideoFiles.size() );
            Logcat.e("", "Audio file: "+todayAudioFiles.size() );
            Logcat.e("", "Voice file: "+todayVoiceFiles.size() );

            if( todaySize > 0 ) {
                // With 2 images and 1 video this reads Images(2), then a line break, then
                // Videos(1).
                String message = "Images("+todayImageFiles.size()+"),\nVideos("+todayVideoFiles.size()+")";
                showNotification(HikeAppFile.getArrayListFilesSize(todaySize) + " recieved today!", message, mContext);
            }

        } catch ( Exception e ) {
            Logcat.e("calculateInfo", "Exception: "+e.toString() );
        }
    }

    /**
     * An overall limit from KEY_ALL_CLEAN_SIZE is checked first; otherwise four per-type limits
     * are used. When auto delete is on, the oldest files are deleted until usage is within the
     * limit and the amount removed is reported. When it is off, a warning is only posted.
     */
    private void executeAdvancedCleanUp(boolean autoDeleteTurnedOn) {
        int allFilesSize = PreferenceData.getIntPref( PreferenceData.KEY_ALL_CLEAN_SIZE, mContext );
        // A positive overall limit takes precedence. The per-type limits apply only when it is 0
        // or less.
        if(allFilesSize > 0)
        {
            long deleteSize = 0l;
            boolean isDeletionDone = false;

            if(autoDeleteTurnedOn)
            {
                // Rotate through the media types, deleting the oldest file of each in turn
                int deleteType = 0;
                // All media are recounted on each pass, so the loop ends once the total is at or
                // below the limit. E.g. with a limit of 100 and a measured total of 130, it
                // deletes the oldest video, then the oldest audio, image and voice note in turn,
                // rechecking after each.
                while( HikeAppFile.getFilesSizeInMB(HikeAppFile.getAllHikeMedias()) > allFilesSize )
                {
                    if(deleteType == 0) {
                        deleteSize = deleteSize + HikeAppFile.deleteOldestFile(HikeAppFile.VIDEO_PATH);
                        deleteType = 1;
                    } else if(deleteType == 1) {
                        deleteSize = deleteSize + HikeAppFile.deleteOldestFile( HikeAppFile.AUDIO_PATH );
                        deleteType = 2;
                    } else if(deleteType == 2) {
                        deleteSize = deleteSize + HikeAppFile.deleteOldestFile( HikeAppFile.IMAGE_PATH );
                        deleteType = 3;
                    } else if(deleteType == 3) {
                        deleteSize = deleteSize + HikeAppFile.deleteOldestFile( HikeAppFile.VOICE_NOTE_PATH );
                        deleteType = 0;
                    }
                    // Set when at least one pass ran, so the notification appears only when
                    // something was deleted. deleteSize sums the values returned by
                    // deleteOldestFile.
                    isDeletionDone = true;
                }
                if(isDeletionDone) {
                    showNotification(mContext.getResources().getString(R.string.advanced_cleanup_executed),
                            HikeAppFile.setSizeToMb(deleteSize) + " Mb cleaned by auto delete schedule", mContext);
                }
            } else
            {
                // Auto delete off: the total is measured once and a single warning is posted, with
                // nothing deleted.
                if( HikeAppFile.getFilesSizeInMB(HikeAppFile.getAllHikeMedias()) > allFilesSize )
                {
                    showNotification( mContext.getResources().getString(R.string.app_name),
                            mContext.getResources().getString(R.string.notification_sizelimit_warning ), mContext );
                }
            }

        } else
        {
            // Each kind has its own limit, and 0 or less means no limit for that kind.
            int imageSize = PreferenceData.getIntPref( PreferenceData.KEY_IMAGE_CLEAN_SIZE, mContext );
            int audioSize = PreferenceData.getIntPref( PreferenceData.KEY_AUDIO_CLEAN_SIZE, mContext );
            int videoSize = PreferenceData.getIntPref( PreferenceData.KEY_VIDEO_CLEAN_SIZE, mContext );
            int voiceNoteSize = PreferenceData.getIntPref( PreferenceData.KEY_VOICE_NOTES_CLEAN_SIZE, mContext );

            long deleteSize = 0l;
            boolean isDeletionDone = false;

            if (autoDeleteTurnedOn)
            {
                // The kinds are trimmed one after another in image, audio, video, voice order.
                // Each loop deletes only from its own folder until that kind is at or below its
                // limit.
                if(imageSize > 0) {
                    while ( HikeAppFile.getFilesSizeInMB(HikeAppFile.getHikeImages(HikeAppFile.ALL)) > imageSize ) {
                        deleteSize = deleteSize + HikeAppFile.deleteOldestFile( HikeAppFile.IMAGE_PATH );
                        isDeletionDone = true;
                    }
                }
                if(audioSize > 0) {
                    while ( HikeAppFile.getFilesSizeInMB(HikeAppFile.getHikeAudios(HikeAppFile.ALL)) > audioSize ) {
                        deleteSize = deleteSize + HikeAppFile.deleteOldestFile( HikeAppFile.AUDIO_PATH );
                        isDeletionDone = true;
                    }
                }
                if(videoSize > 0) {
                    while ( HikeAppFile.getFilesSizeInMB(HikeAppFile.getHikeVideos(HikeAppFile.ALL)) > videoSize ) {
                        deleteSize = deleteSize + HikeAppFile.deleteOldestFile( HikeAppFile.VIDEO_PATH );
                        isDeletionDone = true;
                    }
                }
                if(voiceNoteSize > 0) {
                    while (HikeAppFile.getFilesSizeInMB(HikeAppFile.getVoiceNotes(HikeAppFile.ALL)) > voiceNoteSize) {
                        deleteSize = deleteSize + HikeAppFile.deleteOldestFile(HikeAppFile.VOICE_NOTE_PATH);
                        isDeletionDone = true;
                    }
                }
                // One notification covers all kinds, with deleteSize summed across them.
                if(isDeletionDone) {
                    showNotification(
                            mContext.getResources().getString(R.string.advanced_cleanup_executed),
                            HikeAppFile.setSizeToMb(deleteSize) + " Mb cleaned by auto delete schedule", mContext);
                }
            } else
            {
                // E.g. when images and videos are over their limits, this builds the images label,
                // a comma, the videos label and a trailing comma. The substring below removes that
                // last comma before the warning text is appended.
                String overLimitTypes = "";
                if(imageSize > 0) {
                    if (HikeAppFile.getFilesSizeInMB(HikeAppFile.getHikeImages(HikeAppFile.ALL)) > imageSize)
                        overLimitTypes = overLimitTypes + mContext.getResources().getString(R.string.images) + ",";
                }
                if(audioSize > 0) {
                    if (HikeAppFile.getFilesSizeInMB(HikeAppFile.getHikeAudios(HikeAppFile.ALL)) > audioSize)
                        overLimitTypes = overLimitTypes + mContext.getResources().getString(R.string.audios) + ",";
                }
                if(videoSize > 0) {
                    if (HikeAppFile.getFilesSizeInMB(HikeAppFile.getHikeVideos(HikeAppFile.ALL)) > videoSize)
                        overLimitTypes = overLimitTypes + mContext.getResources().getString(R.string.videos) + ",";
                }
                if(voiceNoteSize > 0) {
                    if (HikeAppFile.getFilesSizeInMB(HikeAppFile.getVoiceNotes(HikeAppFile.ALL)) > voiceNoteSize)
                        overLimitTypes = overLimitTypes + mContext.getResources().getString(R.string.voice_notes) + ",";
                }
                if(overLimitTypes.length() > 0) {
                    overLimitTypes = overLimitTypes.substring(0, overLimitTypes.length() - 1);
                    showNotification(mContext.getResources().getString(R.string.app_name),
                            overLimitTypes + " " + mContext.getResources().getString(R.string.notification_sizelimit_warning), mContext);
                }
            }
        }
    }

    /**
     * Builds a notification that opens HostActivity when tapped and posts it under the shared id,
     * replacing any earlier one.
     */
    public void showNotification ( String title, String message, Context context ) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );

        NotificationCompat.Builder builder = new NotificationCompat.Builder( context );

        builder.setContentTitle( title )
                .setContentText( "" + message )
                .setSmallIcon(R.drawable.ic_notification_hi);// required
        Intent hostIntent = new Intent( mContext, HostActivity.class );
        // Request code 0 with no flags, so a matching PendingIntent that already exists is reused
        // unchanged.
        PendingIntent pendIntent = PendingIntent.getActivity( context, 0, hostIntent, 0 );

        builder.setContentIntent(pendIntent);
        // Auto cancel removes the notification once it is tapped.
        builder.setAutoCancel(true);

        // Only the default sound is applied; vibration and lights stay unset.
        builder.setDefaults(Notification.DEFAULT_SOUND);

        notificationManager.notify( mNotificationId, builder.build() );
    }
}
