/*
 * Shows the saved reading lists from the local database in a list view and lets the user add a
 * list or open a list's action menu. A cursor from the database feeds the adapter, and
 * reloadCursor swaps in a fresh one whenever onResult is called. onResult is the BooleanCallback
 * hook that this fragment hands to the name dialog listener and to the list action menu. Adding a
 * list once three exist needs the reading_lists feature. A banner ad is added when the device is
 * online and the no_ads feature is locked. The ad view, cursor and database helper are released in
 * onDestroy.
 */
package lorrator.android.wikiexplorer.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.os.Build;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lorrator.android.wikiexplorer.App;
import lorrator.android.wikiexplorer.AdHelper;
import lorrator.android.wikiexplorer.ArticleActions;
import lorrator.android.wikiexplorer.NavigationItem;
import lorrator.android.wikiexplorer.R;
import lorrator.android.wikiexplorer.UiUtils;
import lorrator.android.wikiexplorer.WikiLog;
import lorrator.android.wikiexplorer.bugreport.PageStateProvider;
import lorrator.android.wikiexplorer.bugreport.PageState;
import lorrator.android.wikiexplorer.activities.MainActivity;
import lorrator.android.wikiexplorer.localdb.BooleanCallback;
import lorrator.android.wikiexplorer.localdb.WikiDatabaseHelper;
import lorrator.android.wikiexplorer.localdb.models.ListModel;
import lorrator.android.wikiexplorer.menu.ReadingListsAdapter;
import lorrator.android.wikiexplorer.products.FeatureManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class ReadingListsFragment extends BaseFragment<RelativeLayout>
        implements AdapterView.OnItemClickListener, PageStateProvider, BooleanCallback {
    /**
     * Assigned in onViewReady; getDb, the dialogs and the action bar calls all use it, so they
     * expect the view to be ready.
     */
    MainActivity activity;
    /**
     * Replaced on each reload; the adapter is handed each new cursor through changeCursor.
     */
    private Cursor cursor;
    private ListView listView;
    private WikiDatabaseHelper db;
    private ReadingListsAdapter adapter;
    private AdView adView;

    public ReadingListsFragment() {
        super(R.layout.reading_lists);
        setHasOptionsMenu(true);
    }

    // Creates the local db if necessary and returns it
    private WikiDatabaseHelper getDb() {
        // Built on first use and reused afterwards; onViewReady replaces it with a fresh helper.
        if (db == null) {
            db = new WikiDatabaseHelper(activity);
        }
        return db;
    }

    private void showAddListDialog() {
        WikiLog.info("addNewList");

        // The feature is checked on every request, so an unlock takes effect the next time the
        // dialog is asked for.
        boolean isUnlocked = FeatureManager.isFeatureUnlocked(activity, "reading_lists");

        final WikiDatabaseHelper db = getDb();
        final List<ListModel> lists = db.getAllLists();

        // Without the unlocked feature, a list can only be added while there are no more than two
        if (!isUnlocked && (lists == null || lists.size() > 2)) {
            WikiLog.info("Reading lists feature has not been unlocked");
            UiUtils.showTitleAndMessageDialog(activity, R.string.readingLists, R.string.readingListsLocked);
            // No dialog will use the helper here, so it is closed now; in the other branch
            // ListNameListener closes it after handling the name.
            db.close();
        } else {
            // The listener gets the lists just loaded, so the duplicate-name check runs against
            // this snapshot without another query.
            UiUtils.showTextInputDialogById(activity, R.string.newList,
                    new ListNameListener(this, lists, db),
                    null);
        }
    }

    private void reloadCursor() {
        cursor = getDb().queryLists(false);
        // The first call builds the adapter and attaches it to the list view; later calls only
        // swap the cursor on the same adapter.
        if (adapter != null) {
            adapter.changeCursor(cursor);
        }
        else {
            adapter = new ReadingListsAdapter(activity, cursor);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public PageState getPageState() {
        return null;
    }

    @Override
    public void onViewReady(Activity activity, RelativeLayout root) {
        // The cast throws ClassCastException unless the host is a MainActivity, whose action bar,
        // onFragmentChanged and selectMenuId are used later.
        this.activity = (MainActivity) activity;

        this.activity.getSupportActionBar().setTitle(R.string.readingLists);
        this.activity.getSupportActionBar().setSubtitle(null);

        listView = (ListView) root.findViewById(android.R.id.list);

        View emptyView = root.findViewById(android.R.id.empty);
        // When there are no lists, the list view shows this view in place of rows.
        listView.setEmptyView(emptyView);

        // Font...
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            // Only on Jelly Bean and older is Roboto Light applied by hand to the empty-state
            // header; the null check allows layouts without the header.
            TextView headerView = (TextView) root.findViewById(R.id.empty_headertextview);
            if (headerView != null) {
                UiUtils.applyTypeface(headerView, UiUtils.getRobotoLightTypeface(activity));
            }
        }

        // Always creates a new helper here, replacing any helper that getDb built earlier.
        db = new WikiDatabaseHelper(activity);

        // Handle clicks on lists
        listView.setOnItemClickListener(this);

        // Load the cursor
        reloadCursor();

        // If the device is online and ads have not been removed, add the ad view
        if (UiUtils.isDeviceOnline(activity) && !FeatureManager.isFeatureUnlocked(activity, "no_ads")) {
            WikiLog.info("Adding ad view");
            // The ad container is looked up in the activity's layout, not in this fragment's root.
            LinearLayout container = (LinearLayout) activity.findViewById(R.id.ad_layout);
            adView = AdHelper.addAdBanner(this.activity, container);
        }

        // Clears the busy state once the list and the optional ad are set up.
        setBusy(false);
    }

    @Override
    public String getTitle() {
        return App.getAppContext().getString(R.string.readingLists);
    }

    @Override
    public void onResult(boolean isBackup) {
        // Tells the backup manager that the data changed and then requeries the lists into the
        // adapter.
        if (getDb() != null) {
            getDb().notifyBackupManager();
            reloadCursor();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.reading_lists_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // The list cursor and the database are released with the fragment.
        if (adapter != null) {
            adapter.changeCursor(null);
        }
        // Closed after the cursor is detached from the adapter, so the adapter no longer reads
        // from it.
        if (db != null) {
            db.close();
        }

        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // When shown again, the title, subtitle and navigation selection are restored for this
        // screen.
        if (!hidden) {
            // Let the activity know that this fragment is shown
            activity.onFragmentChanged(this);

            activity.getSupportActionBar().setTitle(R.string.readingLists);
            activity.getSupportActionBar().setSubtitle(null);

            activity.selectMenuId(NavigationItem.ReadingLists);
        }

        // Runs on both hide and show, so each visibility change requeries the lists and notifies
        // the backup manager.
        onResult(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are ignored while no adapter exists.
        if (adapter == null || position > adapter.getCount()) {
            return;
        }

        WikiLog.info("ReadingListsFragment a list has been selected");

        Object obj = adapter.getItem(position);
        // The adapter's item is expected to be its cursor positioned on the clicked row; anything
        // else is logged and ignored.
        if (!(obj instanceof SQLiteCursor)) {
            WikiLog.error("Expected SQLiteCursor, got: " + obj);
            return;
        }

        SQLiteCursor cursor = (SQLiteCursor) obj;
        // Column 0 is read as the list id, while the title is read from the Title column by name.
        int listId = cursor.getInt(0);
        WikiLog.info("Article id: " + listId);
        final String title = cursor.getString(cursor.getColumnIndex("Title"));
        // This fragment fills both callback arguments of the list menu.
        ArticleActions.showReadingListMenu(activity, listId, title, this, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.addList:
                // Opens the add-list dialog, which may show the locked message instead; the super
                // call still runs for every item.
                showAddListDialog();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // The ad view is paused and resumed together with the fragment.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
            // A new ad request is sent on every resume, not only the first one.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        super.onResume();
    }
}
