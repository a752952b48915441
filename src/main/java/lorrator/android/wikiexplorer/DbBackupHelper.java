/*
 * Backs up, restores and wipes the local article database and the default preferences, using files
 * in a WikiExplorer folder on external storage. exportDB writes one JSON array of three strings,
 * each itself JSON: articles, lists, and a string-to-string map of preferences. restoreDb offers
 * the .bak files in a dialog with a wipe-data checkbox and hands the choice to
 * RestoreBackupListener. restoreDbFile reads the format back, adding only articles and lists not
 * already present and overwriting only preferences that already exist locally. wipeData either
 * asks first through WipeDataListener or clears everything at once.
 */
package lorrator.android.wikiexplorer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.Toast;

import com.google.gson.Gson;

import lorrator.android.wikiexplorer.localdb.WikiDatabaseHelper;
import lorrator.android.wikiexplorer.localdb.models.ArticleModel;
import lorrator.android.wikiexplorer.localdb.models.ListModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DbBackupHelper {
    /**
     * Reads line by line in the platform default charset and ends every line with "\n", so
     * "a\r\nb" becomes "a\nb\n". The reader, and with it the stream, is closed after the last
     * line.
     */
    public static String convertStreamToString(InputStream is)
            throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        StringBuilder sbResult = new StringBuilder();
        String line;
        while ((line = in.readLine()) != null) {
            sbResult.append(line).append("\n");
        }
        in.close();
        return sbResult.toString();
    }

    public static void exportDB(Context context) {
        try {
            WikiLog.info("Backing up data");
            File sd = Environment.getExternalStorageDirectory();
            File path = new File(sd.getAbsolutePath() + "/WikiExplorer");
            if (!path.exists())
                path.mkdirs();
            WikiDatabaseHelper dbHelper = new WikiDatabaseHelper(context);
            List<ArticleModel> articles = dbHelper.getAllArticles();
            List<ListModel> lists = dbHelper.getAllLists();

            SharedPreferences pref = PreferenceManager
                    .getDefaultSharedPreferences(context);

            String articlesJson = null;
            String listsJson = null;
            String prefsJson = null;

            Gson gson = new Gson();
            // A null result leaves its slot null in the saved array.
            if (articles != null) {
                articlesJson = gson.toJson(articles);
            }

            if (lists != null) {
                listsJson = gson.toJson(lists);
            }

            if (pref != null) {

                // Values are stored as strings (a string set as a JSON array), so their types are
                // lost. On restore, the type is taken from the current local value of the same key.
                Map<String, ?> allEntries = pref.getAll();
                Map<String, String> prefs = new HashMap<String, String>();
                for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                    // A string set becomes a JSON array string, and every other value uses
                    // toString: true becomes "true" and 5 becomes "5".
                    prefs.put(entry.getKey(), entry.getValue() instanceof Set
                            ? gson.toJson(entry.getValue()) : entry.getValue().toString());
                }

                prefsJson = gson.toJson(prefs);

            }
            // restoreDbFile reads the slots back in this order: 0 articles, 1 lists, 2
            // preferences.
            String[] backupData = new String[3];
            backupData[0] = articlesJson;
            backupData[1] = listsJson;
            backupData[2] = prefsJson;

            String json = gson.toJson(backupData);

            // Names have minute precision. An export at 14:05 produces a name containing
            // "_1405_wikiexplorer.bak", and a second export in the same minute overwrites that
            // file.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmm");

            File file = new File(path, df.format(new Date()) + "_wikiexplorer.bak");
            FileOutputStream fOut = new FileOutputStream(file);
            OutputStreamWriter myOutWriter =
                    new OutputStreamWriter(fOut);
            // The writer is closed even when writing fails; the outer catch then shows
            // backupFailed.
            try {
                myOutWriter.write(json);

                myOutWriter.flush();
            } finally {
                myOutWriter.close();
            }
            WikiLog.info("Successfully backed up");
            Toast.makeText(
                    context,
                    context.getString(R.string.backedUpTo) + file.getPath(),
                    Toast.LENGTH_LONG
            ).show();
        } catch (Exception e) {
            WikiLog.error("An exception occurred.\r\n" + e
            );
            Toast.makeText(
                    context,
                    R.string.backupFailed,
                    Toast.LENGTH_SHORT
            ).show();
            e.printStackTrace();
        }
    }

    /**
     * Returns the text after the last dot, so "x.bak" gives "bak". A name with no dot is returned
     * whole, because lastIndexOf gives -1 and the substring then starts at 0.
     */
    public static String getFileExt(String fileName) {
        return fileName.substring((fileName.lastIndexOf(".") + 1), fileName.length());
    }

    public static void restoreDb(final Activity activity) {
        File sd = Environment.getExternalStorageDirectory();
        File path = new File(sd.getAbsolutePath() + "/WikiExplorer");
        if (!path.exists())
            path.mkdirs();

        // listFiles returns null when the path is not a readable directory; that case is treated
        // like finding no backups.
        File[] baks = path.listFiles();
        if (baks == null) {
            Toast.makeText(
                    activity,
                    activity.getString(R.string.backupNotFoundIn) + path.getPath(),
                    Toast.LENGTH_LONG
            ).show();
            return;
        }
        // Keyed by file name, so the dialog lists names in HashMap order, not sorted by time.
        HashMap<String, File> bakMap = new HashMap<String, File>();

        for (File file : baks) {
            // The extension is compared case-insensitively, so "x.BAK" also matches.
            if (getFileExt(file.getName()).toLowerCase().equals("bak"))
                bakMap.put(file.getName(), file);
        }

        if (!bakMap.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.restore);

            // Wipe data starts checked. RestoreBackupListener receives the box itself and can read
            // its state when an item is tapped.
            final CheckBox wipeDataBox = new CheckBox(activity);
            wipeDataBox.setChecked(true);
            wipeDataBox.setText(R.string.wipeData);
            builder.setView(wipeDataBox);

            builder.setItems(bakMap.keySet().toArray(new String[bakMap.size()]), new RestoreBackupListener(bakMap, wipeDataBox, activity));

            builder.show();
        } else
            Toast.makeText(
                    activity,
                    activity.getString(R.string.backupNotFoundIn) + path.getPath(),
                    Toast.LENGTH_LONG
            ).show();

    }

    /**
     * Returns true once the restore finishes. Returns false when the file is missing or when
     * reading or parsing throws, and shows a toast in each case. Database rows are written before
     * preferences, so a later failure leaves the rows already inserted.
     */
    public static boolean restoreDbFile(Context context, File bakPath, boolean wipeData) {
        try {
            WikiLog.info("Restoring data");
            File sd = Environment.getExternalStorageDirectory();
            File path = new File(sd.getAbsolutePath() + "/WikiExplorer");
            if (!path.exists())
                path.mkdirs();

            if (!bakPath.exists()) {
                Toast.makeText(
                        context,
                        context.getString(R.string.backupNotFoundIn) + path.getPath(),
                        Toast.LENGTH_LONG
                ).show();
                return false;
            } else {

                // Decodes the outer array, then each slot with its own Type; a null slot parses to
                // null and is skipped below. A file with fewer than three slots throws, which ends
                // in restoreFailed.
                String jsonArr = convertStreamToString(new FileInputStream(bakPath));
                Gson gson = new Gson();
                String[] data = gson.fromJson(jsonArr, String[].class);
                Type articleListType = new ArticleModelListType().getType();
                Type listListType = new ListModelListType().getType();
                Type prefType = new StringMapType().getType();

                List<ArticleModel> articleList =
                        gson.fromJson(data[0], articleListType);

                List<ListModel> listList =
                        gson.fromJson(data[1], listListType);

                HashMap<String, String> prefs = gson.fromJson(data[2], prefType);
                WikiDatabaseHelper dbHelper = new WikiDatabaseHelper(context);
                SharedPreferences pref
                        = PreferenceManager.getDefaultSharedPreferences(context);

                // An article is added only when none with the same language and title exists. Its
                // id is set to -1 before insertion instead of keeping the backed-up id.
                if (articleList != null && !articleList.isEmpty())
                    for (ArticleModel article : articleList) {

                        if (!dbHelper.articleExists(article.getLanguage(), article.getTitle())) {
                            article.setArticleId(-1);
                            dbHelper.insertArticle(article);
                        }

                    }

                if (listList != null && !listList.isEmpty())
                    for (ListModel newList : listList) {

                        // Lists are matched by id only: a list whose id already exists is left as
                        // it is, and wipeData is passed on to insertList.
                        ListModel oldList = dbHelper.getList(newList.getListId());
                        if (oldList == null)
                            dbHelper.insertList(newList, wipeData);


                    }

                if (prefs != null && !prefs.isEmpty()) {
                    SharedPreferences.Editor ed = pref.edit();

                    // Walks the local preferences rather than the backup, so keys absent on this
                    // device are never restored. The current value's type decides how the backup
                    // string is parsed: a local Boolean with backup value "false" gets putBoolean
                    // false.
                    Map<String, ?> allEntries = pref.getAll();
                    for (Map.Entry<String, ?> entry : allEntries.entrySet()) {

                        try {

                            String key = entry.getKey();

                            WikiLog.info("Updating preference: " + key);
                            if (prefs.containsKey(key)) {
                                Object currValObj = entry.getValue();
                                Object newVal = prefs.get(key);
                                // Keys of other types, such as Long or Float, throw in the last
                                // branch and are skipped. Each key is committed on its own, so one
                                // bad value does not undo the others.
                                if (currValObj != null) {
                                    if (currValObj instanceof Integer)
                                        ed.putInt(key, Integer.parseInt(newVal.toString()));
                                    else if (currValObj instanceof String)
                                        ed.putString(key, (String) newVal);
                                    else if (currValObj instanceof Boolean)
                                        ed.putBoolean(key, Boolean.parseBoolean(newVal.toString()));
                                    else if (currValObj instanceof HashSet<?>)
                                        ed.putStringSet(key, new HashSet<String>(
                                                Arrays.asList(gson.fromJson(newVal.toString(), String[].class))));
                                    else
                                        throw new Exception(currValObj.getClass() + " Not implemented");
                                    ed.commit();
                                }
                            }
                        } catch (Exception e) {
                            WikiLog.error("An exception occurred.\r\n" + e
                            );
                            e.printStackTrace();

                        }

                    }
                }

                Toast.makeText(context, R.string.restoredBackup, Toast.LENGTH_SHORT).show();
                return true;


            }
        } catch (Exception e) {
            WikiLog.error("An exception occurred.\r\n" + e
            );
            e.printStackTrace();
            Toast.makeText(
                    context,
                    R.string.restoreFailed,
                    Toast.LENGTH_SHORT
            ).show();
            return false;

        }

    }

    /**
     * With confirm set, it only shows a yes/no dialog whose yes button goes to WipeDataListener.
     * Otherwise it clears all default preferences, then deletes every article and every list
     * returned by getListModels(false). If clearing preferences fails, that is logged and the
     * deletion still runs.
     */
    public static void wipeData(final Activity activity, boolean confirm, boolean quit) {
        try {

            if (confirm) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.wipeData);
                builder.setMessage(R.string.areyousure);
                builder.setPositiveButton(R.string.yes, new WipeDataListener(activity));
                builder.setNegativeButton(R.string.no, null);
                builder.show();
            } else {
                WikiLog.info("Wiping data");
                try {
                    WikiLog.info("Clearing app preferences");
                    SharedPreferences prefs
                            = PreferenceManager.getDefaultSharedPreferences(activity);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.clear();
                    editor.commit();
                } catch (Exception e) {
                    WikiLog.error("An exception occurred.\r\n" + e
                    );
                    e.printStackTrace();
                }


                WikiDatabaseHelper dbHelper = new WikiDatabaseHelper(activity);
                List<ArticleModel> articles = dbHelper.getAllArticles();
                List<ListModel> lists = dbHelper.getListModels(false);
                if (articles != null)
                    for (ArticleModel article : articles)
                        dbHelper.deleteArticle(article.getArticleId());
                if (lists != null)
                    for (ListModel list : lists)
                        dbHelper.deleteList(list.getListId());

                // Asks App to recreate the activity after about 100 ms, passing RESULT_CANCELED
                // and a "theme_change" extra.
                if (quit) {
                    Intent resultData = new Intent();
                    resultData.putExtra("theme_change", true);
                    App.recreateActivityWithResult(true, activity, Activity.RESULT_CANCELED, resultData);
                }
                Toast.makeText(activity, R.string.wipedData, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            WikiLog.error("An exception occurred.\r\n" + e
            );
            e.printStackTrace();
            Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }
}
