/*
 * Checks the static set-up done by Config and its helpers under Robolectric: paths built from a
 * storage root, the platform chosen from the screen size, the string table of the current
 * language, the parsing of a toolbar order string and the intent check. Config and GlobalSetting
 * keep their values in static fields, so each test first calls the setters whose results it reads.
 * In the path test the order matters: setVersion and setDirectoryPath run first, SDCardRoot is
 * replaced, and only then does resetDirectoryPath rebuild the derived paths.
 */
package jalsanor.hamastars.ebook.Loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.Utility;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void directoryPathsPutCategoriesBesideTheDefaultFolderAndDownloadsUnderTheRoot() {
        Config.setVersion("pkg.example", context);
        Config.setDirectoryPath("pkg.example", context);
        // SDCardRoot is replaced before resetDirectoryPath runs, so every derived path starts at
        // the app's data directory, as the first assertion expects.
        Config.SDCardRoot = new File(context.getApplicationInfo().dataDir);
        Config.resetDirectoryPath();
        String root = Config.ModifyRootDirectoryPath;
        // Rebuilds the root folder with the default book folder under it. The second assertion
        // holds only if the last '/' of NewRootDirectoryPath sits at index root.length(), so
        // cutting there leaves exactly the root.
        String rootDirectory = root + "/" + Config.defaultBookFolderName;

        // The downloads folder is dataDir + "/" + root + "/Download", under the root and not
        // inside the default book folder.
        assertEquals(context.getApplicationInfo().dataDir + "/" + root + "/Download", Config.ZipRootDirectoryPath);
        // DownLoader cuts RootDirectoryPath where NewRootDirectoryPath has its last '/'.
        assertEquals(root, rootDirectory.substring(0,
                Config.NewRootDirectoryPath.lastIndexOf("/")));
    }

    @Test
    public void aNormalScreenIsAPhone() {
        // With no size qualifier Robolectric gives a normal-size screen, which counts as a phone.
        Config.setPlatForm(35, context);
        assertEquals(GlobalSetting.PlatForm.Phone, Config.platForm);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "large-xhdpi")
    public void aLargeScreenIsATabletAndSizesFollowTheDensity() {
        Config.setPlatForm(35, context);
        assertEquals(GlobalSetting.PlatForm.Tablet, Config.platForm);
        // At xhdpi the density is 2, and the second value returned for a 1 by 1 view in a 2000 by
        // 2000 area is expected to be exactly that.
        assertEquals(2f, CheckDeviceLayout.scaledRatioOfView(1, 1, 2000, 2000)[1], 0f);
    }

    @Test
    public void getStringGivesTheTableTextOfTheLanguageOrElseTheDefault() {
        GlobalSetting.Lang = "ENG";
        // setStrings reloads StringsDic for the current Lang, so it must run again after each
        // change of language.
        Config.setStrings(context);
        assertEquals("Login", Utility.getString("login", "登入"));
        // A key missing from the table gives back the default passed as the second argument.
        assertEquals("預設", Utility.getString("noSuchKey", "預設"));

        GlobalSetting.Lang = "CHT";
        Config.setStrings(context);
        assertEquals("登入", Utility.getString("login", "登入"));
        assertEquals("確定", Config.StringsDic.get("okMsg"));
        // Keys ending in EN hold English text even in the CHT table.
        assertEquals("Page", Config.StringsDic.get("pageEN"));
    }

    @Test
    public void theEPubToolbarOrderReadsIntoTheMainToolbar() {
        Config.setVersion("pkg.example", context);
        HashMap<Integer, List<Integer>> arrays = new HashMap<>();
        // Groups are split by ';'. The main order is kept under key -1, and the appended group
        // "20:21,22" files 21 and 22 under key 20.
        Utility.setToolBarButtonArrays(Config.buttonOrderForEPub + ";20:21,22", arrays);
        assertEquals(Arrays.asList(2, 3, 6, 5, 43, 19, 20, 21, 22, 26, 27, 52, 53), arrays.get(-1));
        assertEquals(Arrays.asList(21, 22), arrays.get(20));
    }

    @Test
    public void onlyTheAppsOwnActionsPassTheIntentCheck() {
        // Only an action equal to this app's package name followed by SERVICE_RECEIVER passes. The
        // same suffix after another prefix fails.
        assertTrue(GlobalSetting.verifyIntent(context, new Intent(context.getPackageName() + "SERVICE_RECEIVER")));
        assertFalse(GlobalSetting.verifyIntent(context, new Intent("other.appSERVICE_RECEIVER")));
    }
}
