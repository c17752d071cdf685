/*
 * Installs fake packages in Robolectric's package manager and checks which of them
 * SocialApp.getApps returns and what it reads from each. All four packages share one APK file of
 * 1234 bytes, so size and date can be checked against that file.
 */
package com.vs2.hikeshare.object;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import static com.vs2.hikeshare.TestHost.context;
import static com.vs2.hikeshare.TestHost.media;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** SocialApp.getApps over packages installed through Robolectric's package manager. */
@RunWith(RobolectricTestRunner.class)
public class SocialAppTest {

    /**
     * Label, version and APK path are the values getApps is checked on. The system argument adds
     * FLAG_SYSTEM, which is the only difference between a user install and a system install here.
     */
    private static void install(String packageName, String label, boolean system, String apk) {
        PackageInfo pack = new PackageInfo();
        pack.packageName = packageName;
        pack.versionName = "2.1";
        pack.applicationInfo = new ApplicationInfo();
        pack.applicationInfo.packageName = packageName;
        pack.applicationInfo.nonLocalizedLabel = label;
        pack.applicationInfo.sourceDir = apk;
        if (system)
            pack.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        shadowOf(context().getPackageManager()).installPackage(pack);
    }

    @Test
    public void getAppsReturnsListedNonSystemPackages() throws Exception {
        // A real file is needed because the expected size and date come from the file at the APK
        // path.
        File apk = media(context().getCacheDir().getPath(), "base.apk", 1234, 0);
        install("com.whatsapp", "Chat", false, apk.getPath());
        install("com.twitter.android", "Posts", false, apk.getPath());
        install("com.facebook.katana", "Feed", true, apk.getPath());
        install("com.example.notes", "Notes", false, apk.getPath());

        Map<String, SocialApp> apps = new HashMap<String, SocialApp>();
        for (SocialApp app : SocialApp.getApps(context()))
            apps.put(app.getmPackageName(), app);

        // Of the four packages only two come back: com.facebook.katana differs from the kept ones
        // by FLAG_SYSTEM, and com.example.notes only by its name.
        assertEquals(2, apps.size());
        assertEquals("Posts", apps.get("com.twitter.android").getmAppName());
        SocialApp chat = apps.get("com.whatsapp");
        assertEquals("Chat", chat.getmAppName());
        assertEquals("2.1", chat.getmAppVersionName());
        assertNotNull(chat.getmIcon());
        // Size is the APK's 1234 bytes, and the date string is its lastModified milliseconds as
        // plain decimal text.
        assertEquals(1234, chat.getmSize());
        assertEquals("" + apk.lastModified(), chat.getmDateString());
    }
}
