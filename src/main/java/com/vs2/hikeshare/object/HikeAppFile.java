/*
 * Lists, sizes, sorts and deletes media files kept in fixed folders under the external storage
 * root. Each instance wraps one absolute path, plus a selection flag and a header id. The static
 * list builders call getFilesFromDir, which filters a folder's entries by extension through
 * isDesiredFile. They add sent files before received ones, as chosen by a SENT, RECEIVED or ALL
 * selector. The size helpers read file lengths from disk on every call and cache nothing. The
 * delete helpers first build a list with those same builders, so their filtering also decides
 * which files get removed.
 */
package com.vs2.hikeshare.object;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

public class HikeAppFile {

    /**
     * Built once, when the class loads, from the external storage root; every other path constant
     * is derived from it by string concatenation.
     */
    public static final String HIKE_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Hike/";
    public static final String IMAGE_PATH = HIKE_DIRECTORY + "Media/hike Images";
    public static final String IMAGE_PATH_SENT = IMAGE_PATH + "/Sent";
    public static final String AUDIO_PATH = HIKE_DIRECTORY + "Media/hike Audios";
    public static final String AUDIO_PATH_SENT = AUDIO_PATH + "/Sent";
    public static final String VIDEO_PATH = HIKE_DIRECTORY + "Media/hike Videos";
    public static final String VIDEO_PATH_SENT = VIDEO_PATH + "/Sent";
    public static final String PROFILE_PIC_PATH = HIKE_DIRECTORY + "Media/hike Profile Images";
    public static final String VOICE_NOTE_PATH = HIKE_DIRECTORY + "Media/hike Voice Messages";
    public static final String VOICE_NOTE_PATH_SENT = VOICE_NOTE_PATH + "/sent";

    /**
     * Selectors for the list builders: SENT reads only a Sent subfolder, RECEIVED only the parent
     * folder, and ALL reads both.
     */
    public static final int SELECTED = 0, RECEIVED = 1, SENT = 2, ALL = 3;
    /**
     * Media kinds. IMAGE, AUDIO and VIDEO also choose the extension filter in isDesiredFile; the
     * other values match no file there.
     */
    public static final int IMAGE = 1, AUDIO = 2, VIDEO = 3, PROFILE_PICS = 4, DATABASE = 5, VOICE_NOTE = 6;
    /**
     * Absolute path of the wrapped file; every getter and size method works from this string.
     */
    private String mLocation;
    private boolean isSelected = false;
    private int mHeaderId;

    public static enum SortType {
        DATE_ASC,
        DATE_DESC;
    }

    public HikeAppFile(String loc) {
        this.mLocation = loc;
    }

    /**
     * Takes the text after the last '/'; with no slash, lastIndexOf gives -1 and the whole
     * location is returned.
     */
    public String getName() {

        return mLocation.substring(mLocation.lastIndexOf("/") + 1, mLocation.length());
    }

    public int getmHeaderId() {
        return mHeaderId;
    }

    public void setmHeaderId(int mHeaderId) {
        this.mHeaderId = mHeaderId;
    }

    /**
     * Returns the raw byte length as a float, or 0 when the file does not exist, so a missing file
     * and an empty one look the same.
     */
    public float getFileSize() {

        float fileSize = 0;

        File f = new File(mLocation);

        if (f.exists()) {
            fileSize = f.length();
        }

        return fileSize;
    }

    /**
     * Picks the unit with strict greater-than tests: 1536 bytes gives "1.5 Kb", while exactly
     * 1048576 bytes is not above 1024*1024 and gives "1024 Kb", possibly with a grouping
     * separator, since the default-locale DecimalFormat sets the separators.
     */
    public static String getArrayListFilesSize(float f_length) {

        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);

        return f_length > (1024 * 1024) ? df.format(f_length / (1024 * 1024)) + " Mb"
                : (f_length > 1024) ? df.format(f_length / 1024) + " Kb" :
                        df.format(f_length) + " B";

    }

    /**
     * Same unit choice as getArrayListFilesSize, but reads the length from disk and falls back to
     * "0 B" when the file is missing.
     */
    public String getSize() {
        String fileSize = "0 B";

        File f = new File(mLocation);
        if (f.exists()) {
            float f_length = f.length();

            DecimalFormat df = new DecimalFormat();
            df.setMaximumFractionDigits(2);

            fileSize = f_length > (1024 * 1024) ? df.format(f_length / (1024 * 1024)) + " Mb"
                    : (f_length > 1024) ? df.format(f_length / 1024) + " Kb" :
                            df.format(f_length) + " B";

        }

        return fileSize;
    }

    /**
     * Sent images come first in the result, then received ones. Any exception is logged and turns
     * into a null result, not an empty list.
     */
    public static ArrayList<HikeAppFile> getHikeImages(int selectDirectory) {

        ArrayList<HikeAppFile> allHikeImages = new ArrayList<HikeAppFile>();

        Log.e("image", "started");

        try {

            if (selectDirectory == SENT || selectDirectory == ALL) {
                // listFiles returns null when the folder is absent or unreadable, hence the null
                // check before iterating.
                File[] chileFileList = getFilesFromDir(IMAGE_PATH_SENT, IMAGE);

                if (chileFileList != null && chileFileList.length > 0) {

                    for (File file : chileFileList) {
                        HikeAppFile hs = new HikeAppFile(file.getAbsolutePath());
                        allHikeImages.add(hs);
                    }
                }
            }

            if (selectDirectory == RECEIVED || selectDirectory == ALL) {
                File[] chileFileList = getFilesFromDir(IMAGE_PATH, IMAGE);

                if (chileFileList != null && chileFileList.length > 0) {

                    for (File file : chileFileList) {
                        HikeAppFile hs = new HikeAppFile(file.getAbsolutePath());
                        allHikeImages.add(hs);
                    }
                }

            }

            Log.e("image", "Ends");

            return allHikeImages;
        } catch (Exception e) {
            Log.e("image", "Error " + e.toString());
        }
        return null;
    }

    /**
     * Sent audio is added first. An empty or absent received folder returns the list as collected
     * so far, and an exception returns null.
     */
    public static ArrayList<HikeAppFile> getHikeAudios(int selectDirectory) {

        ArrayList<HikeAppFile> allHikeAudios = new ArrayList<HikeAppFile>();

        try {

            if (selectDirectory == SENT || selectDirectory == ALL) {
                File[] chileFileList = getFilesFromDir(AUDIO_PATH_SENT, AUDIO);

                if (chileFileList != null && chileFileList.length > 0) {

                    for (File file : chileFileList) {
                        HikeAppFile hs = new HikeAppFile(file.getAbsolutePath());
                        allHikeAudios.add(hs);
                    }
                }
            }

            if (selectDirectory == RECEIVED || selectDirectory == ALL) {

                File[] chileFileList = getFilesFromDir(AUDIO_PATH, AUDIO);

                if (chileFileList != null && chileFileList.length > 0) {

                    for (File file : chileFileList) {
                        HikeAppFile hs = new HikeAppFile(file.getAbsolutePath());
                        allHikeAudios.add(hs);
                    }

                } else {
                    return allHikeAudios;
                }
            }

        } catch (Exception e) {
            return null;
        }

        return allHikeAudios;
    }

    /**
     * Same flow as getHikeAudios: sent videos first, then received, and null only when an
     * exception is thrown.
     */
    public static ArrayList<HikeAppFile> getHikeVideos(int selectDirectory) {

        ArrayList<HikeAppFile> allHikeVideos = new ArrayList<HikeAppFile>();

        try {

            if (selectDirectory == SENT || selectDirectory == ALL) {

                File[] chileFileList = getFilesFromDir(VIDEO_PATH_SENT, VIDEO);

                if (chileFileList != null && chileFileList.length > 0) {

                    for (File file : chileFileList) {
                        HikeAppFile hs = new HikeAppFile(file.getAbsolutePath());
                        allHikeVideos.add(hs);
                    }
                }
            }

            if (selectDirectory == RECEIVED || selectDirectory == ALL) {

                File[] chileFileList = getFilesFromDir(VIDEO_PATH, VIDEO);

                if (chileFileList != null && chileFileList.length > 0) {

                    for (File file : chileFileList) {
                        HikeAppFile hs = new HikeAppFile(file.getAbsolutePath());
                        allHikeVideos.add(hs);
                    }

                } else {
                    return allHikeVideos;
                }
            }
        } catch (Exception e) {

            return null;
        }

        return allHikeVideos;
    }

    /**
     * @return the profile pictures, or null when there are none
     */
    public static ArrayList<HikeAppFile> getHikeProfilePics() {

        ArrayList<HikeAppFile> allHikeProfilePics = new ArrayList<HikeAppFile>();

        try {
            // Profile pictures have no sent/received split and are filtered with the image
            // extension list.
            File[] chileFileList = getFilesFromDir(PROFILE_PIC_PATH, IMAGE);

            if (chileFileList != null && chileFileList.length > 0) {

                for (File file : chileFileList) {
                    HikeAppFile hs = new HikeAppFile(file.getAbsolutePath());
                    allHikeProfilePics.add(hs);
                }

            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }

        return allHikeProfilePics;
    }

    /**
     * Voice notes are filtered as AUDIO. On an exception the list is set to null and returned
     * through the shared return at the end.
     */
    public static ArrayList<HikeAppFile> getVoiceNotes(int selectDirectory) {

        ArrayList<HikeAppFile> allVoiceNotes = new ArrayList<HikeAppFile>();

        try {

            if (selectDirectory == SENT || selectDirectory == ALL) {
                File[] chileFileList = getFilesFromDir(VOICE_NOTE_PATH_SENT, AUDIO);

                if (chileFileList != null && chileFileList.length > 0) {

                    for (File file : chileFileList) {
                        HikeAppFile hs = new HikeAppFile(file.getAbsolutePath());
                        allVoiceNotes.add(hs);
                    }
                }
            }

            if (selectDirectory == RECEIVED || selectDirectory == ALL) {

                File[] chileFileList = getFilesFromDir(VOICE_NOTE_PATH, AUDIO);

                if (chileFileList != null && chileFileList.length > 0) {

                    for (File file : chileFileList) {
                        HikeAppFile hs = new HikeAppFile(file.getAbsolutePath());
                        allVoiceNotes.add(hs);
                    }

                } else {
                    return allVoiceNotes;
                }
            }
        } catch (Exception e) {
            allVoiceNotes = null;
        }

        return allVoiceNotes;
    }

    /**
     * Returns the folder's entries whose names pass the extension test for fileType, or null if
     * listFiles cannot read the folder.
     */
    private static File[] getFilesFromDir(String path, int fileType) {
        File mediaDir = new File(path);

        FilenameFilter mediaFileFilter = new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                // fileType is captured by the anonymous filter, which is allowed only because the
                // parameter is never reassigned.
                return isDesiredFile(filename, fileType);
            }
        };

        return mediaDir.listFiles(mediaFileFilter);
    }

    /**
     * Any type other than IMAGE, AUDIO or VIDEO falls through the switch and keeps false, so such
     * a filter accepts nothing.
     */
    private static boolean isDesiredFile(String filename, int type) {

        boolean isDesiredFile = false;

        switch (type) {

            case IMAGE:
                isDesiredFile = isImageFile(filename);
                break;

            case AUDIO:
                isDesiredFile = isAudioFile(filename);
                break;

            case VIDEO:
                isDesiredFile = isVideoFile(filename);
                break;
        }

        return isDesiredFile;
    }

    public static boolean isImageFile(String filenameString) {
        // Lowercasing with a fixed English locale makes "PHOTO.JPG" match ".jpg" whatever the
        // device locale is.
        String filename = filenameString.toLowerCase(Locale.ENGLISH);
        return (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg") || filename
                .endsWith(".gif") || filename.endsWith(".bmp") || filename.endsWith(".webp"));
    }

    public static boolean isAudioFile(String filenameString) {
        String filename = filenameString.toLowerCase(Locale.ENGLISH);

        // .mkv, .3gp and .ts also appear in isVideoFile, so which list such a file lands in
        // depends only on the folder being scanned.
        return (filename.endsWith(".aac") || filename.endsWith(".m4a") || filename.endsWith(".mp3")
                || filename.endsWith(".ogg") || filename.endsWith(".rtttl") || filename.endsWith(".rtx") || filename
                    .endsWith(".ota")
                || filename.endsWith(".imy") || filename.endsWith(".mkv") || filename.endsWith(".wav")
                || filename.endsWith(".mid") || filename.endsWith(".xmf") || filename.endsWith(".mxmf")
                || filename.endsWith(".flac")
                || filename.endsWith(".3gp") || filename.endsWith(".ts"));
    }

    public static boolean isVideoFile(String filenameString) {
        String filename = filenameString.toLowerCase(Locale.ENGLISH);
        return (filename.endsWith(".mp4") || filename.endsWith(".avi") || filename.endsWith(".3gp") ||
                filename.endsWith(".ts") || filename.endsWith(".webm") || filename.endsWith(".mkv") || filename
                    .endsWith(".flv"));
    }

    public static boolean isDatabaseFile(String filenameString) {
        String filename = filenameString.toLowerCase(Locale.ENGLISH);
        // Matches only the double extension, so "chat.db" is rejected while "chat.db.crypt" is
        // accepted.
        return (filename.endsWith(".db.crypt"));
    }

    /**
     * Combines images, audio and video from both sent and received folders, in that order. Profile
     * pictures and voice notes are not included.
     */
    public static ArrayList<HikeAppFile> getAllHikeMedias() {
        ArrayList<HikeAppFile> allHikeMedias = getHikeImages(ALL);

        ArrayList<HikeAppFile> audioArray = getHikeAudios(ALL);

        if (audioArray != null && audioArray.size() > 0) {

            for (int i = 0; i < audioArray.size(); i++) {

                allHikeMedias.add(audioArray.get(i));
            }
        }

        ArrayList<HikeAppFile> videoArray = getHikeVideos(ALL);

        if (videoArray != null && videoArray.size() > 0) {

            for (int i = 0; i < videoArray.size(); i++) {

                allHikeMedias.add(videoArray.get(i));
            }
        }

        return allHikeMedias;

    }

    public String getLocation() {
        return mLocation;
    }

    /**
     * Returns everything after the last '.' in the full path; with no dot the whole location comes
     * back.
     */
    public String getExtension() {
        return mLocation.substring(mLocation.lastIndexOf(".") + 1, mLocation.length());
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Unknown media types leave the list empty, so nothing is deleted and 0 is returned.
     */
    public static long deleteFiles(int mediaType) {
        long clearSize = 0;
        ArrayList<HikeAppFile> allHikeMedias = new ArrayList<HikeAppFile>();

        if (mediaType == IMAGE) {
            allHikeMedias = getHikeImages(ALL);
        } else if (mediaType == AUDIO) {
            allHikeMedias = getHikeAudios(ALL);
        } else if (mediaType == VIDEO) {
            allHikeMedias = getHikeVideos(ALL);
        } else if (mediaType == HikeAppFile.PROFILE_PICS) {
            allHikeMedias = getHikeProfilePics();
        } else if (mediaType == HikeAppFile.VOICE_NOTE) {
            allHikeMedias = getVoiceNotes(ALL);
        }

        if (allHikeMedias != null && allHikeMedias.size() > 0) {
            for (HikeAppFile f : allHikeMedias) {
                File file = new File(f.getLocation());

                if (file.exists()) {
                    // The length is read before the delete because a removed file reports 0, so
                    // the returned total would otherwise stay 0.
                    long fileSize = file.length();
                    clearSize = clearSize + fileSize;
                    file.delete();
                }
            }
        }
        return clearSize;
    }

    /**
     * Commons IO's cleanDirectory empties the folder but keeps the folder itself. It throws when
     * the path is missing, is not a directory, or some entry cannot be deleted, and each of those
     * cases maps to false.
     */
    public static boolean clearDir(String dirPath) {
        try {
            FileUtils.cleanDirectory(new File(dirPath));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean clearHikeDir() {
        try {
            FileUtils.cleanDirectory(new File(HIKE_DIRECTORY));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns megabytes rounded to two decimals. For example, 3145728 bytes gives 3.0, and 0 comes
     * back for a null or empty list, for files that are all missing, or on any exception.
     */
    public static double getFilesSizeInMB(ArrayList<HikeAppFile> fileList) {
        try {
            long fileSize = 0;
            if (fileList != null && fileList.size() > 0) {
                for (int i = 0; i < fileList.size(); i++) {
                    File file = new File(fileList.get(i).getLocation());
                    if (file.exists()) {
                        fileSize += file.length();
                    }
                }

                if (fileSize > 0) {

                    // The US symbols keep '.' as the decimal point, so Double.parseDouble can read
                    // the formatted text in any device locale.
                    DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

                    return Double.parseDouble(df.format(((float) fileSize) / (1024 * 1024)));
                } else {
                    return 0;
                }
            }

            return 0;
        } catch (Exception e) {
            return 0;
        }

    }

    /**
     * Always reports in Mb, even for small totals: 524288 bytes gives "0.5 Mb". "0 B" is returned
     * when nothing exists.
     */
    public static String getTotalFileSize(ArrayList<HikeAppFile> fileList) {
        String fileSize = "0 B";
        long sizeArrayFile = 0;

        if (fileList != null && fileList.size() > 0) {

            for (int i = 0; i < fileList.size(); i++) {

                File file = new File(fileList.get(i).getLocation());
                if (file.exists()) {
                    sizeArrayFile += file.length();
                }
            }

            if (sizeArrayFile > 0) {
                DecimalFormat df = new DecimalFormat();
                df.setMaximumFractionDigits(2);

                return df.format(((float) sizeArrayFile) / (1024 * 1024)) + " Mb";
            } else {
                return fileSize;
            }
        }

        return fileSize;
    }

    /**
     * Same total as getTotalFileSize without a unit, and "0" when there is nothing to count.
     */
    public static String getFileSize(ArrayList<HikeAppFile> fileList) {
        String fileSize = "0";
        long sizeArrayFile = 0;

        if (fileList != null && fileList.size() > 0) {

            for (int i = 0; i < fileList.size(); i++) {

                File file = new File(fileList.get(i).getLocation());
                if (file.exists()) {
                    sizeArrayFile += file.length();
                }
            }

            if (sizeArrayFile > 0) {
                DecimalFormat df = new DecimalFormat();
                df.setMaximumFractionDigits(2);

                // Uses the default locale's separators, so the text may contain a comma and is
                // meant for display, not parsing.
                return df.format(((float) sizeArrayFile) / (1024 * 1024));
            } else {
                return fileSize;
            }
        }

        return fileSize;
    }

    /**
     * Only the four received-folder constants are recognised, and each of them gathers sent and
     * received files together. Any other path returns 0 without deleting anything.
     */
    public static long deleteOldestFile(String dirPath) {
        long deleteSize = 0;

        ArrayList<HikeAppFile> allFileMedias = null;

        if (dirPath.equals(IMAGE_PATH)) {
            allFileMedias = getHikeImages(ALL);
            // Ascending by modification time puts the oldest file at index 0, and index 0 is the
            // only file deleted.
            Collections.sort(allFileMedias, new HikeAppSort(SortType.DATE_ASC));
        } else if (dirPath.equals(AUDIO_PATH)) {
            allFileMedias = getHikeAudios(ALL);
            Collections.sort(allFileMedias, new HikeAppSort(SortType.DATE_ASC));
        } else if (dirPath.equals(VIDEO_PATH)) {
            allFileMedias = getHikeVideos(ALL);
            Collections.sort(allFileMedias, new HikeAppSort(SortType.DATE_ASC));
        } else if (dirPath.equals(VOICE_NOTE_PATH)) {
            allFileMedias = getVoiceNotes(ALL);
            Collections.sort(allFileMedias, new HikeAppSort(SortType.DATE_ASC));
        }

        if (allFileMedias != null && allFileMedias.size() > 0) {

            File file = new File(allFileMedias.get(0).getLocation());
            if (file.exists()) {
                deleteSize += file.length();
                file.delete();
            }
        }
        return deleteSize;
    }

    /**
     * Grouping is turned off and US symbols are set so the formatted text parses back: 1572864
     * bytes becomes "1.5", then 1.5. Sizes of 0 or below return 0.
     */
    public static double setSizeToMb(long sizeInBytes) {

        double mbSetSize = 0;

        if (sizeInBytes > 0) {

            DecimalFormat df = new DecimalFormat();
            df.setMaximumFractionDigits(2);
            df.setGroupingUsed(false);
            df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));

            mbSetSize = Double.parseDouble(df.format(((float) sizeInBytes) / (1024 * 1024)));
        }

        return mbSetSize;
    }
}
