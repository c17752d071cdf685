/*
 * Describes an installed messaging or social app and finds such apps on the device. getApps asks
 * the PackageManager for every installed package and keeps only non-system ones whose package name
 * matches a fixed list. For each match it fills a new SocialApp through its setters, taking icon,
 * label and version from the package record and size and modification time from the APK file.
 * mInstalledOn has accessors, but getApps leaves it at 0 and puts the file time into mDateString
 * instead.
 */
package com.vs2.hikeshare.object;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SocialApp {

    private String mAppName,mPackageName, mAppVersionName;
    private Drawable mIcon;
    /**
     * Byte length of the APK as set by getApps, narrowed to int.
     */
    private int mSize;
    private long mInstalledOn;
    /**
     * Starts as an empty string rather than null, so reading it from an object whose date was
     * never set gives "".
     */
    private String mDateString = "";

    public Drawable getmIcon() {
        return mIcon;
    }

    public void setmIcon(Drawable mIcon) {
        this.mIcon = mIcon;
    }

    public String getmPackageName() {
        return mPackageName;
    }

    public void setmPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    public String getmAppName() {
        return mAppName;
    }

    public void setmAppName(String mAppName) {
        this.mAppName = mAppName;
    }

    public int getmSize() {
        return mSize;
    }

    public void setmSize(int mSize) {
        this.mSize = mSize;
    }

    public long getmInstalledOn() {
        return mInstalledOn;
    }

    public void setmInstalledOn(long mInstalledOn) {
        this.mInstalledOn = mInstalledOn;
    }

    public String getmDateString() {
        return mDateString;
    }

    public void setmDateString(String mDateString) {
        this.mDateString = mDateString;
    }

    public String getmAppVersionName() {
        return mAppVersionName;
    }

    public void setmAppVersionName(String mAppVersionName) {
        this.mAppVersionName = mAppVersionName;
    }

    /**
     * Builds a fresh list on each call, in the order the PackageManager returns packages, and
     * returns an empty list when nothing matches. Flag 0 asks for the basic package record only,
     * which holds every field read here.
     */
    public static ArrayList<SocialApp> getApps(Context context) {
        ArrayList<SocialApp> appsList = new ArrayList<SocialApp>();
        List<PackageInfo> packs = context.getPackageManager()
                .getInstalledPackages(0);
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            ApplicationInfo appInfo = p.applicationInfo;
            String packageName = p.packageName;
            // Two entries use contains, so any package name holding that text matches, while the
            // rest must match exactly. A matching app is still skipped when it carries the system
            // flag.
            if (((packageName.contains("com.twitter") || packageName.equals("com.facebook.katana")
                    || packageName.equals("com.facebook.orca")
                    || packageName.equals("com.whatsapp")
                    || packageName.equals("com.viber.voip")
                    || packageName.equals("jp.naver.line.android")
                    || packageName.contains("com.google.android.apps.plus")
                    || packageName.equals("com.bsb.hike")
                    || packageName.equals("com.skype.raider")
                    || packageName.equals("com.tencent.mm")
                    || packageName.equals("com.bbm")
                    || packageName.equals("android.email")
                    || packageName.equals("kik.android")
            ) && !isSystemPackage(appInfo))) {
                SocialApp app = new SocialApp();
                app.setmIcon(p.applicationInfo.loadIcon(context.getPackageManager()));
                app.setmAppName(p.applicationInfo.loadLabel(context.getPackageManager()).toString());
                app.setmPackageName(p.packageName);
                app.setmAppVersionName(p.versionName);
                // sourceDir is the APK path. File.lastModified gives 0 when the file can't be
                // read, which is then stored as the string "0".
                File file = new File(appInfo.sourceDir);
                long installed = file.lastModified();

                // Stores the raw millisecond count as decimal text, e.g. 1234 becomes "1234", with
                // no date formatting.
                app.setmDateString("" + installed);
                // The cast keeps only the low 32 bits, so an APK larger than 2,147,483,647 bytes
                // is stored as a wrapped value.
                app.setmSize( (int) file.length() );
                appsList.add(app);
            }
        }
        return appsList;
    }

    /**
     * Tests only the FLAG_SYSTEM bit of the application flags; other bits set beside it don't
     * change the result.
     */
    public static boolean isSystemPackage(ApplicationInfo pkg) {
        return ((pkg.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ? true : false;
    }

}
