/*
 * Drives backup, wipe and restore of saved articles, reading lists and preferences through the
 * Settings screen, then restores a handwritten backup file directly and inspects the helpers the
 * backup agent registers. Settings rows are reached by opening the Settings drawer row and
 * clicking the preference's row in that fragment's list, so a row can be clicked again after the
 * activity is recreated. After each test App's static settings field is set back to null, so a
 * value left by one test does not carry into the next.
 */
package lorrator.android.wikiexplorer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.backup.FileBackupHelper;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import lorrator.android.wikiexplorer.activities.MainActivity;
import lorrator.android.wikiexplorer.fragments.SettingsFragment;
import lorrator.android.wikiexplorer.localdb.WikiDatabaseHelper;
import lorrator.android.wikiexplorer.localdb.models.ListModel;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    @After
    public void dropCachedSettings() {
        ReflectionHelpers.setStaticField(App.class, "settings", null);
    }

    /**
     * Reopens Settings through the drawer on every call, finds its fragment by the navigation
     * item's name used as the tag, and clicks the list row that belongs to the preference with the
     * given key.
     */
    private static void click(MainActivity main, String key) {
        TestApp.openRow(main, NavigationItem.Settings);
        SettingsFragment settings = (SettingsFragment) main.getSupportFragmentManager().findFragmentByTag(NavigationItem.Settings.name());
        SettingsTest.click((ListView) settings.getView().findViewById(android.R.id.list), settings.findPreference(key));
    }

    /**
     * Seeds one saved article, one reading list, a string preference and a string-set preference,
     * so the backup has to carry all three kinds of data.
     */
    @Test
    public void backupWipeAndRestoreFromSettings() throws Exception {
        MainActivity main = TestApp.startMain();
        ArticleActions.saveArticle(main, "en", "Rhine", null);
        WikiDatabaseHelper db = new WikiDatabaseHelper(main);
        db.insertList(new ListModel("Trips"));
        SettingsTest.prefs().edit().putString("link_click_mode", "article").commit();
        Set<String> languages = new HashSet<>(Arrays.asList("de", "fr"));
        SettingsTest.prefs().edit().putStringSet("preferred_languages_list", languages).commit();
        File folder = new File(Environment.getExternalStorageDirectory(), "WikiExplorer");
        folder.mkdirs();
        // The folder holds only a file without the .bak suffix, so the first restore finds no
        // backup and toasts the "not found in" text followed by the folder path.
        new File(folder, "notes.txt").createNewFile();
        click(main, "restore");
        assertEquals(main.getString(R.string.backupNotFoundIn) + folder.getPath(), ShadowToast.getTextOfLatestToast());

        click(main, "backup");
        // Backup writes exactly one .bak file, named as eight digits, an underscore, four digits
        // and the fixed suffix. Its text must contain the article title, the list title, the
        // preference key and its value, in that order.
        File[] baks = folder.listFiles((dir, name) -> name.endsWith(".bak"));
        assertEquals(1, baks.length);
        assertTrue(baks[0].getName().matches("\\d{8}_\\d{4}_wikiexplorer\\.bak"));
        assertEquals(main.getString(R.string.backedUpTo) + baks[0].getPath(), ShadowToast.getTextOfLatestToast());
        assertTrue(Files.readString(baks[0].toPath()).matches(".*Rhine.*Trips.*link_click_mode.*article.*"));

        click(main, "wipedata");
        // Wiping asks for confirmation first; idling after the positive button lets the wipe and
        // its toast finish before the database and preferences are checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals(main.getString(R.string.wipedData), ShadowToast.getTextOfLatestToast());
        assertTrue(db.getAllArticles().isEmpty() && db.getListModels(false).isEmpty());
        assertFalse(SettingsTest.prefs().contains("link_click_mode"));
        main = SettingsTest.recreated(main);
        // The preferred languages are changed to en after the wipe, so the restore below can show
        // whether the backup's de and fr set replaces them.
        SettingsTest.prefs().edit().putStringSet("preferred_languages_list", new HashSet<>(Arrays.asList("en"))).commit();

        click(main, "restore");
        // The restore dialog lists the backup files as items, and the one just written is the
        // first.
        AlertDialog restore = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(baks[0].getName(), shadowOf(restore).getItems()[0]);
        ((CheckBox) shadowOf(restore).getView()).setChecked(false); // keep the preferences set since
        shadowOf(restore).clickOnItem(0);
        assertEquals("Rhine", db.getAllArticles().get(0).getTitle());
        assertEquals("Trips", db.getListModels(false).get(0).getTitle());
        // Even with the checkbox cleared, the preferred languages come back as the backed-up de
        // and fr set rather than the en set made after the wipe.
        assertEquals(languages, SettingsTest.prefs().getStringSet("preferred_languages_list", null));
        // Recreating once more makes any exception thrown while rebuilding on the restored data
        // fail the test.
        SettingsTest.recreated(main);
    }

    @Test
    public void restoreKeepsOnlyKnownKeysWithTheirTypes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = SettingsTest.prefs();
        prefs.edit().putBoolean("use_ssl", true).putInt("theme_color", 1).putString("app_theme", "light").commit();
        File bak = new File(app.getFilesDir(), "old.bak");
        // The file is a JSON array of three strings: two empty JSON arrays, then a JSON object
        // whose values are all strings. It includes one key the app does not know.
        Files.writeString(bak.toPath(), "[\"[]\",\"[]\",\"{\\\"use_ssl\\\":\\\"false\\\",\\\"theme_color\\\":\\\"-65536\\\","
                + "\\\"app_theme\\\":\\\"dark\\\",\\\"stranger\\\":\\\"x\\\"}\"]");
        // Restore converts each known value to the type already stored: "false" becomes a boolean
        // and "-65536" becomes an int, while app_theme stays a string. The unknown key is dropped,
        // and a file that does not exist makes the call return false.
        assertTrue(DbBackupHelper.restoreDbFile(app, bak, false));
        assertFalse(prefs.getBoolean("use_ssl", true));
        assertEquals(-65536, prefs.getInt("theme_color", 0));
        assertEquals("dark", prefs.getString("app_theme", null));
        assertFalse(prefs.contains("stranger"));
        assertFalse(DbBackupHelper.restoreDbFile(app, new File(app.getFilesDir(), "missing.bak"), false));
    }

    /**
     * Reads the dispatcher's private helper map by reflection, where "prefs" must back up only the
     * default shared preferences file. The first file of "WikiExplorerDb" is named relative to the
     * files directory, so both paths are made canonical before comparing them with the database's
     * real path.
     */
    @Test
    public void agentBacksUpThePreferencesFileAndTheDatabase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String database = new WikiDatabaseHelper(app).getWritableDatabase().getPath();
        WikiExplorerBackupAgent agent = BackupAgentController.of(new WikiExplorerBackupAgent()).create().get();
        Map<String, Object> helpers = ReflectionHelpers.getField(agent.getDispatcher(), "mHelpers");
        String[] prefs = ReflectionHelpers.getField(helpers.get("prefs"), "mPrefGroups");
        assertArrayEquals(new String[] {PreferenceManager.getDefaultSharedPreferencesName(app)}, prefs);
        FileBackupHelper db = (FileBackupHelper) helpers.get("WikiExplorerDb");
        String[] files = ReflectionHelpers.getField(db, "mFiles");
        assertEquals(new File(database).getCanonicalFile(), new File(app.getFilesDir(), files[0]).getCanonicalFile());
    }
}
