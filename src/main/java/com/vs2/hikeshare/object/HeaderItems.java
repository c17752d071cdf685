package com.vs2.hikeshare.object;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Groups media files by the day they arrived.
 */
public class HeaderItems {

    /**
     * Keeps the files last modified on today's local calendar day.
     */
    public static ArrayList<HikeAppFile> filterTodayfiles(ArrayList<HikeAppFile> files) {
        ArrayList<HikeAppFile> todayFiles = new ArrayList<HikeAppFile>();
        Calendar today = Calendar.getInstance();
        Calendar modified = Calendar.getInstance();

        for (HikeAppFile file : files) {
            modified.setTimeInMillis(new File(file.getLocation()).lastModified());
            if (modified.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && modified.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                todayFiles.add(file);
            }
        }
        return todayFiles;
    }
}
