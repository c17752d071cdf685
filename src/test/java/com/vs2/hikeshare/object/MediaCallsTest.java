/*
 * Checks HikeAppFile's static listing, size and delete calls, and HikeAppSort, against real files
 * made with TestHost.media under the path constants. Sizes and ages are chosen so each expected
 * number can be worked out by hand. Each test starts from an empty HIKE_DIRECTORY, because these
 * files live on disk and are not reset with Robolectric's app state.
 */
package com.vs2.hikeshare.object;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.vs2.hikeshare.TestHost.media;
import static com.vs2.hikeshare.object.HikeAppFile.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The media calls of HikeAppFile and HikeAppSort, on files under its path constants. */
@RunWith(RobolectricTestRunner.class)
public class MediaCallsTest {

    @Before
    public void emptyHikeFolder() {
        // deleteQuietly ignores a missing folder, so this also works on the first run.
        FileUtils.deleteQuietly(new File(HIKE_DIRECTORY));
    }

    /**
     * Reduces files to their names, so that lists compare in order.
     */
    private static List<String> names(ArrayList<HikeAppFile> files) {
        List<String> names = new ArrayList<String>();
        for (HikeAppFile file : files)
            names.add(file.getName());
        return names;
    }

    @Test
    public void listingPicksFoldersAndSuffixes() throws Exception {
        media(IMAGE_PATH_SENT, "s.JPG", 10, 0);
        media(IMAGE_PATH, "r.webp", 10, 0);
        media(IMAGE_PATH, "notes.txt", 10, 0);
        media(IMAGE_PATH, "clip.mp4", 10, 0);
        media(AUDIO_PATH_SENT, "s.Mp3", 10, 0);
        media(AUDIO_PATH, "r.ogg", 10, 0);
        media(VIDEO_PATH_SENT, "s.mp4", 10, 0);
        media(VIDEO_PATH, "r.WEBM", 10, 0);
        media(VOICE_NOTE_PATH_SENT, "s.aac", 10, 0);
        media(VOICE_NOTE_PATH, "r.m4a", 10, 0);

        // Suffixes match regardless of case (JPG, Mp3, WEBM), and a .txt or .mp4 file in the image
        // folder is skipped. ALL lists the sent folder before the received one, and SELECTED gives
        // an empty list.
        assertEquals(Arrays.asList("s.JPG"), names(getHikeImages(SENT)));
        assertEquals(Arrays.asList("r.webp"), names(getHikeImages(RECEIVED)));
        assertEquals(Arrays.asList("s.JPG", "r.webp"), names(getHikeImages(ALL)));
        assertTrue(getHikeImages(SELECTED).isEmpty());
        assertEquals(Arrays.asList("s.Mp3", "r.ogg"), names(getHikeAudios(ALL)));
        assertEquals(Arrays.asList("s.mp4", "r.WEBM"), names(getHikeVideos(ALL)));
        assertEquals(Arrays.asList("s.aac", "r.m4a"), names(getVoiceNotes(ALL)));

        // With no profile folder, after emptyHikeFolder has run, the call returns null rather than
        // an empty list.
        assertNull(getHikeProfilePics());
        media(PROFILE_PIC_PATH, "me.png", 10, 0);
        assertEquals(Arrays.asList("me.png"), names(getHikeProfilePics()));
    }

    @Test
    public void sizeTextsStepFromBytesToKbToMbAboveEachUnit() throws Exception {
        // A unit applies only above its base: 1024 bytes stays in B, 1025 becomes 1 Kb, and
        // 1,048,576 bytes stays at 1,024 Kb. Numbers use grouping commas and no trailing zeros;
        // 1,572,864 bytes gives 1.5 Mb.
        assertEquals("1,024 B", getArrayListFilesSize(1024));
        assertEquals("1 Kb", getArrayListFilesSize(1025));
        assertEquals("1,024 Kb", getArrayListFilesSize(1024 * 1024));
        assertEquals("1.5 Mb", getArrayListFilesSize(1536 * 1024));
        assertEquals("1.5 Kb", new HikeAppFile(media(IMAGE_PATH, "a.jpg", 1536, 0).getPath()).getSize());
        // A file that does not exist reports 0 B.
        assertEquals("0 B", new HikeAppFile(IMAGE_PATH + "/missing.jpg").getSize());
    }

    @Test
    public void listSizesSumExistingFiles() throws Exception {
        ArrayList<HikeAppFile> files = new ArrayList<HikeAppFile>();
        files.add(new HikeAppFile(media(IMAGE_PATH, "a.jpg", 3 * 1024 * 1024, 0).getPath()));
        files.add(new HikeAppFile(media(IMAGE_PATH, "b.jpg", 512 * 1024, 0).getPath()));
        files.add(new HikeAppFile(IMAGE_PATH + "/missing.jpg"));

        // 3 MiB plus 0.5 MiB gives 3.5, and the missing file adds nothing.
        assertEquals(3.5, getFilesSizeInMB(files), 0);
        assertEquals("3.5 Mb", getTotalFileSize(files));
        assertEquals("3.5", getFileSize(files));
        // setSizeToMb takes bytes: 3,670,016 / 1,048,576 = 3.5.
        assertEquals(3.5, setSizeToMb(3670016), 0);

        ArrayList<HikeAppFile> none = new ArrayList<HikeAppFile>();
        // An empty list yields zero in each form: 0.0, "0 B" and "0".
        assertEquals(0, getFilesSizeInMB(none), 0);
        assertEquals("0 B", getTotalFileSize(none));
        assertEquals("0", getFileSize(none));
        assertEquals(0, setSizeToMb(0), 0);
    }

    @Test
    public void deleteFilesDeletesOneTypeAndReturnsBytesFreed() throws Exception {
        File sent = media(IMAGE_PATH_SENT, "s.jpg", 100, 0);
        File received = media(IMAGE_PATH, "r.png", 200, 0);
        File audio = media(AUDIO_PATH, "a.mp3", 400, 0);

        // The sent 100 and received 200 bytes of the image type are freed, while the audio file
        // belongs to another type and stays. DATABASE, with nothing on disk, frees 0.
        assertEquals(300, deleteFiles(IMAGE));
        assertFalse(sent.exists() || received.exists());
        assertTrue(audio.exists());
        assertEquals(0, deleteFiles(DATABASE));
    }

    @Test
    public void deleteOldestFileDeletesTheSingleOldestAcrossSentAndReceived() throws Exception {
        File received = media(VIDEO_PATH, "r.mp4", 200, 1);
        File sent = media(VIDEO_PATH_SENT, "s.mp4", 100, 2);

        // The sent video is the older file (2 days against 1). Called with VIDEO_PATH_SENT, the
        // method deletes nothing and returns 0. Called with VIDEO_PATH, it covers both video
        // folders and deletes only that oldest file, returning its 100 bytes.
        assertEquals(0, deleteOldestFile(VIDEO_PATH_SENT));
        assertEquals(100, deleteOldestFile(VIDEO_PATH));
        assertFalse(sent.exists());
        assertTrue(received.exists());
    }

    @Test
    public void clearDirKeepsTheFolderAndClearHikeDirEmptiesTheTree() throws Exception {
        media(AUDIO_PATH, "a.mp3", 10, 0);
        File image = media(IMAGE_PATH_SENT, "s.jpg", 10, 0);

        // clearDir empties AUDIO_PATH but keeps the folder itself, so list() returns an empty
        // array, not null. Other folders are untouched, and a missing folder gives false.
        assertTrue(clearDir(AUDIO_PATH));
        assertEquals(0, new File(AUDIO_PATH).list().length);
        assertTrue(image.exists());
        assertFalse(clearDir(HIKE_DIRECTORY + "missing"));

        // clearHikeDir leaves HIKE_DIRECTORY in place with nothing inside.
        assertTrue(clearHikeDir());
        assertEquals(0, new File(HIKE_DIRECTORY).list().length);
    }

    @Test
    public void hikeAppSortOrdersByDateBothWays() throws Exception {
        HikeAppFile older = new HikeAppFile(media(IMAGE_PATH, "old.jpg", 10, 3).getPath());
        HikeAppFile newer = new HikeAppFile(media(IMAGE_PATH, "new.jpg", 10, 1).getPath());
        List<HikeAppFile> files = new ArrayList<HikeAppFile>(Arrays.asList(newer, older));

        // DATE_ASC puts the file modified 3 days ago before the one from 1 day ago, and DATE_DESC
        // reverses them.
        Collections.sort(files, new HikeAppSort(SortType.DATE_ASC));
        assertEquals(Arrays.asList(older, newer), files);
        Collections.sort(files, new HikeAppSort(SortType.DATE_DESC));
        assertEquals(Arrays.asList(newer, older), files);
    }
}
