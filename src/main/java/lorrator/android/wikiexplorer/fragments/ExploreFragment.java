/*
 * Shows the user's saved articles from WikiDatabaseHelper in a ListView through a
 * SimpleCursorAdapter, filtered by a reading list chosen in the action bar drop-down. onViewReady
 * builds the views, the adapter and the drop-down. Each later selection, sort choice or refresh
 * swaps the adapter's cursor for a new query. selectedListId is the shared state that decides that
 * query: it is written by onNavigationItemSelected and read by onResult and SortingClickListener.
 * The helper classes in this package keep a reference to this fragment and read its
 * package-private fields (adapter, database, mainActivity, selectedListId) directly. onResult runs
 * on resume, when the fragment is shown again, and as the BooleanCallback after library actions.
 */
package lorrator.android.wikiexplorer.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteCursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import lorrator.android.wikiexplorer.AdHelper;
import lorrator.android.wikiexplorer.App;
import lorrator.android.wikiexplorer.ArticleActions;
import lorrator.android.wikiexplorer.NavigationItem;
import lorrator.android.wikiexplorer.R;
import lorrator.android.wikiexplorer.UiUtils;
import lorrator.android.wikiexplorer.WikiLog;
import lorrator.android.wikiexplorer.bugreport.PageStateProvider;
import lorrator.android.wikiexplorer.bugreport.PageState;
import lorrator.android.wikiexplorer.activities.MainActivity;
import lorrator.android.wikiexplorer.activities.WikiGridActivity;
import lorrator.android.wikiexplorer.localdb.BooleanCallback;
import lorrator.android.wikiexplorer.localdb.WikiDatabaseHelper;
import lorrator.android.wikiexplorer.localdb.models.ArticleModel;
import lorrator.android.wikiexplorer.menu.ReadingListsAdapter;
import lorrator.android.wikiexplorer.products.FeatureManager;
import lorrator.android.wikiexplorer.views.SearchSpinnerView;
import lorrator.android.wikiexplorer.wikigrid.WikiGridViewNode;

import com.google.android.gms.ads.AdView;

import java.util.List;

/**
 * The "My Library" fragment, lists the saved articles.
 */
public class ExploreFragment extends BaseFragment<LinearLayout> implements ActionBar.OnNavigationListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PageStateProvider,
        BooleanCallback {

    private LinearLayout root;
    private ListView listView;
    private View emptyView;
    private TextView emptyDescription;
    private Button addRandomButton;

    /**
     * Created only when the device is online and the "no_ads" feature is not unlocked, so every
     * use checks for null; it is paused, resumed and destroyed together with the fragment.
     */
    private AdView adView;

    /**
     * Package-private so SortingClickListener can swap its cursor. It stays null if onViewReady
     * fails to create the database or query, and the handlers below check for that.
     */
    SimpleCursorAdapter adapter;
    private ReadingListsAdapter readingListsAdapter;

    // True once the first navigation callback has been received
    private boolean initialized = false;
    /**
     * The list id the shown articles are queried with: below -1 (no reading list selected, or
     * "Default") onResult and SortingClickListener query all articles, -1 the articles in no list.
     */
    int selectedListId = -100;
    /**
     * Assigned in onViewReady. updateArticles, openWikiGrid and UpdateArticleAction read the field
     * directly, while other code goes through getDatabase.
     */
    WikiDatabaseHelper database;
    /**
     * Assigned in onViewReady, which throws unless the hosting activity is a MainActivity; the
     * action bar calls below rely on that.
     */
    MainActivity mainActivity;

    public ExploreFragment() {
        // setHasOptionsMenu makes the host call onCreateOptionsMenu and onOptionsItemSelected on
        // this fragment.
        super(R.layout.library_fragment);
        setHasOptionsMenu(true);
    }

    final WikiDatabaseHelper getDatabase() {
        // Returns the field once it is set. Before that, it builds a new helper on mainActivity on
        // every call without storing it, so the result is never null.
        return this.database == null ? new WikiDatabaseHelper(mainActivity) : this.database;
    }

    private void initReadingLists() {
        WikiLog.info("Initializing ReadingListsDropDown");
        final WikiDatabaseHelper db = getDatabase();
        final Cursor listsCursor = db.queryLists(true);
        // A count of one or fewer counts as "no custom lists": the drop-down is not installed and
        // the action bar keeps its current navigation mode.
        if (listsCursor == null || listsCursor.getCount() <= 1) {
            // No custom reading lists to show
            WikiLog.info("No custom reading lists to display");
            if (listsCursor != null) {
                listsCursor.close();
            }
            return;
        }

        // Get a combined cursor for reading lists + mock row for displaying saved articles
        String[] projection = new String[] {"ListId", "Title"
                , "Permanent", "EntryAdded"
                , "EntryUpdated"};
        MatrixCursor mockCursor = new MatrixCursor(projection);
        // Extra row titled "NA" with Permanent 1. onNavigationItemSelected matches permanent &&
        // "NA" to show articles in no list (selectedListId -1), so this row's ListId of 0x1000
        // (4096) is never used as a list id.
        mockCursor.addRow(new Object[] { 0x1000, "NA", 1, 1, 1});
        // The MergeCursor appends the mock row after every real list, so it is always the last
        // entry in the drop-down.
        Cursor combined = new MergeCursor(new Cursor[] { listsCursor, mockCursor });

        // Init the adapters and display them in the toolbar
        this.readingListsAdapter = new ReadingListsAdapter(mainActivity.getSupportActionBar().getThemedContext(), combined);
        mainActivity.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        // After this call the action bar reports selections to onNavigationItemSelected. The first
        // callback is only recorded there, not acted on.
        mainActivity.getSupportActionBar().setListNavigationCallbacks(readingListsAdapter, this);
    }

    private void updateArticles() {
        // Checking the connection first avoids opening a progress dialog for downloads that cannot
        // succeed.
        if (!UiUtils.isDeviceOnline(mainActivity)) {
            UiUtils.showTitleDialog(mainActivity, R.string.deviceMustBeOnline);
            return;
        }

        // Nothing to update without saved articles
        final List<ArticleModel> articles = database.getAllArticles();
        if (articles == null || articles.isEmpty()) {
            return;
        }

        // The bar's maximum is the article count. Each successful UpdateArticleAction adds 1, so
        // failed articles leave the bar short of full. For 10 articles with 2 failures, it ends at
        // 8/10.
        final ProgressDialog progressDialog = new ProgressDialog(mainActivity.getSupportActionBar().getThemedContext());
        final AsyncTask updateTask = new UpdateArticlesTask(this, articles, progressDialog);

        progressDialog.setTitle(R.string.updating);
        // Touches outside the dialog do not close it. Any dismissal, for example with Back,
        // cancels the update through CancelOnDismissListener.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(articles.size());
        progressDialog.setOnDismissListener(new CancelOnDismissListener(this, updateTask));
        // The dialog is shown before the task starts, so progress increments and the dismiss in
        // onPostExecute always find a dialog that is showing.
        progressDialog.show();
        updateTask.execute();
    }

    public void openWikiGrid() {
        try {
            final WikiDatabaseHelper db = database;
            // Uses the field, not getDatabase, so nothing happens before onViewReady has opened
            // the database.
            if (db == null) {
                return;
            }
            WikiLog.info("Generating WikiGrid for the library");
            // The root node uses language "NA" and the library title, and each saved article
            // becomes a child node with its own language and title.
            final WikiGridViewNode rootNode = new WikiGridViewNode(null, "NA"
                    , getString(R.string.myLibrary), true);
            final List<ArticleModel> articles = db.getAllArticles();
            if (articles != null) {
                for (ArticleModel article : articles) {
                    rootNode.addChild(new WikiGridViewNode(null, article.getLanguage(), article.getTitle()));
                }
            }

            final Intent wikiGridIntent = new Intent(mainActivity, WikiGridActivity.class);
            wikiGridIntent.putExtra("rootNode", rootNode);
            startActivity(wikiGridIntent);
        }
        catch (Exception e) {
            WikiLog.error("An exception occurred.\r\n" + e);
            e.printStackTrace();
        }
    }

    private void showSortingDialog() {
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mainActivity.getSupportActionBar().getThemedContext());
        alertBuilder.setTitle(R.string.sorting);
        // Index 0 is always preselected, even after the user chose another order.
        // SortingClickListener maps index 1 to alphabetical order and every other index to date
        // added.
        alertBuilder.setSingleChoiceItems(R.array.sortingChoices, 0, new SortingClickListener(this));
        alertBuilder.show();
    }

    @Override
    public PageState getPageState() {
        // An empty PageState, with no details from this screen.
        return new PageState();
    }

    @Override
    public void onViewReady(Activity activity, LinearLayout rootView) {
        if(activity == null || !(activity instanceof MainActivity)) {
            throw new IllegalStateException("Expected a MainActivity!");
        }
        this.mainActivity = (MainActivity)activity;

        this.root = rootView;
        this.listView = (ListView) this.root.findViewById(android.R.id.list);
        // On API 16 (Jelly Bean) and older, the empty-list header gets the Roboto Light typeface
        // applied in code.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            final TextView emptyHeader = (TextView) rootView.findViewById(R.id.empty_headertextview);
            if (emptyHeader != null) {
                UiUtils.applyTypeface(emptyHeader, UiUtils.getRobotoLightTypeface(activity));
            }
        }

        this.listView.setFastScrollEnabled(true);

        this.emptyView = root.findViewById(android.R.id.empty);
        this.emptyDescription = (TextView) root.findViewById(R.id.emptyDescription);

        // Button that opens a random article
        this.addRandomButton = (Button) root.findViewById(R.id.buttonAddRandom);
        this.addRandomButton.setOnClickListener(new AddRandomClickListener(this, activity));
        // The ListView shows emptyView instead of the list whenever the adapter has no rows.
        this.listView.setEmptyView(this.emptyView);

        mainActivity.getSupportActionBar().setTitle(R.string.myLibrary);
        mainActivity.getSupportActionBar().setSubtitle(null);

        WikiLog.info("Creating a cursor adapter");
        try {
            // If creating the helper, the first query or initReadingLists throws, an error dialog
            // is shown and adapter may stay null, which the click handlers and onResult tolerate.
            this.database = new WikiDatabaseHelper(activity);
            final int[] viewIds = new int[]{android.R.id.text1};
            this.adapter = new SimpleCursorAdapter(activity, android.R.layout.simple_list_item_1
                    , this.database.queryAllArticles(), new String[]{"Title"}, viewIds, 0);
            this.listView.setAdapter(this.adapter);
            this.listView.setOnItemClickListener(this);
            this.listView.setOnItemLongClickListener(this);
            initReadingLists();
        }
        catch (Exception e) {
            UiUtils.showErrorDialog((ActionBarActivity) activity, R.string.libraryFailedToLoad
                    , true, this);
        }

        // Ads are added only when online and not unlocked. The ad layout is looked up on the
        // activity, not on this fragment's root view.
        if (UiUtils.isDeviceOnline(activity) && !FeatureManager.isFeatureUnlocked(activity, "no_ads")) {
            WikiLog.info("Adding ad view");
            final LinearLayout layout = (LinearLayout) activity.findViewById(R.id.ad_layout);
            this.adView = AdHelper.addAdBanner(this.mainActivity, layout);
        }

        // Clears the busy state, which is handled by BaseFragment.
        setBusy(false);
    }

    @Override
    public boolean onNavigationItemSelected(int incomingItemPosition, long incomingItemId) {
        // The first callback, which arrives after the list navigation is installed, is ignored.
        // The adapter already shows all articles from onViewReady.
        if(!this.initialized) {
            this.initialized = true;
        }
        else {
            final WikiDatabaseHelper db = getDatabase();
            if (adapter != null && db != null && this.readingListsAdapter != null
                    && incomingItemPosition <= this.readingListsAdapter.getCount()) {
                WikiLog.info("Library a reading list has been selected");
                final Object item = this.readingListsAdapter.getItem(incomingItemPosition);
                if (!(item instanceof Cursor)) {
                    WikiLog.error("Expected Cursor, got: " + item);
                }
                else {
                    final Cursor cursor = (Cursor) item;
                    // Column 0 of the selected row is read as the list id.
                    final int listId = cursor.getInt(0);
                    WikiLog.info("List id: " + listId);

                    // Title
                    final String title = cursor.getString(cursor.getColumnIndex("Title"));

                    // Permanent
                    final Boolean permanent = cursor.getInt(cursor.getColumnIndex("Permanent")) > 0;

                    // Update the CursorAdapter to display the saved articles
                    if (permanent && title.equals("DEFAULT")) {
                        // All saved articles (the DEFAULT list)
                        this.emptyDescription.setText(R.string.library_empty_description);
                        // Any value below -1 means "all articles": onResult calls
                        // queryAllArticles, and SortingClickListener queries with -100.
                        this.selectedListId = -100;
                        this.adapter.changeCursor(db.queryAllArticles());
                    }
                    else if (permanent && title.equals("NA")) {
                        this.emptyDescription.setText(R.string.noArticlesInList);
                        // The mock "NA" row selects articles that belong to no reading list, and
                        // its own ListId is ignored.
                        this.selectedListId = -1;
                        this.adapter.changeCursor(db.queryArticles(-1));
                    }
                    else {
                        // Articles in a reading list
                        this.emptyDescription.setText(R.string.noArticlesInList);
                        // A custom reading list is stored by its own id, so a list with id 5 later
                        // requeries with queryArticles(5).
                        this.selectedListId = listId;
                        this.adapter.changeCursor(db.queryArticles(listId));
                    }
                }
            }
        }
        // Returns false for every selection, handled or not.
        return false;
    }

    @Override
    public String getTitle() {
        return App.getAppContext().getString(R.string.myLibrary);
    }

    @Override
    public void onResult(boolean isUndoEvent) {
        // Requeries from selectedListId without a sort order. For example, -100 calls
        // queryAllArticles(), -1 calls queryArticles(-1), and 5 calls queryArticles(5).
        if (getDatabase() != null && adapter != null) {
            // Query the database again
            if (selectedListId >= -1) {
                // A reading list (or "Not in a list") is selected
                adapter.changeCursor(getDatabase().queryArticles(selectedListId));
            }
            else {
                // The more typical scenario where all articles are displayed
                adapter.changeCursor(getDatabase().queryAllArticles());
            }
        }

        // Rebuild the reading lists drop-down as well
        if (isUndoEvent) {
            // Rebuilding the drop-down sets up the list navigation again. The initialized flag is
            // not reset, so the next callback is acted on.
            initReadingLists();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        WikiLog.info("Creating the options menu");
        inflater.inflate(R.menu.library_menu, menu);

        // Replace the search item's action view with a SearchSpinnerView
        final SupportMenuItem searchMenuItem = (SupportMenuItem) menu.findItem(R.id.menu_search);
        if (searchMenuItem != null) {
            // The themed action bar context gives the search spinner the toolbar's styling.
            final Context context = getMainActivity().getSupportActionBar().getThemedContext();
            WikiLog.info("Initializing the WikipediaSearchView");
            final SearchSpinnerView searchSpinnerView = new SearchSpinnerView(context, searchMenuItem);
            // SearchViewSetup runs later from the main message queue, not during menu creation.
            new Handler().post(new SearchViewSetup(this, searchMenuItem, searchSpinnerView));
            // super is called only when the layout contains the search item.
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public void onDestroy() {
        if (this.adView != null) {
            // Releases the ad view's resources before the fragment is destroyed.
            this.adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, it restores the activity's title, subtitle and
        // navigation selection, then requeries and rebuilds the reading lists (onResult(true)).
        if (!hidden) {
            WikiLog.info("LibraryFragment is visible again");
            this.mainActivity.onFragmentChanged(this);
            this.mainActivity.getSupportActionBar().setTitle(R.string.myLibrary);
            this.mainActivity.getSupportActionBar().setSubtitle(null);
            this.mainActivity.selectMenuId(NavigationItem.MyLibrary);
            onResult(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // CursorAdapter.getItem moves the shared cursor to the given row and returns it. The
        // columns read below therefore belong to the clicked article.
        if (this.adapter != null && position <= this.adapter.getCount()) {
            WikiLog.info("Library an article has been selected");
            final Object item = this.adapter.getItem(position);
            if (!(item instanceof SQLiteCursor)) {
                WikiLog.error("Expected SQLiteCursor, got: " + item);
            }
            else {
                final SQLiteCursor cursor = (SQLiteCursor) item;
                WikiLog.info("Article id: " + cursor.getInt(0));

                // Title
                final String title = cursor.getString(cursor.getColumnIndex("Title"));

                // Language
                final String language = cursor.getString(cursor.getColumnIndex("Language"));

                // The article is opened by language and title, not by its database id, which is
                // only logged.
                ArticleActions.displayArticle(this.mainActivity, language, title);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        if(this.adapter != null && position <= this.adapter.getCount()) {
            WikiLog.info("Library an article has been selected");
            final Object item = adapter.getItem(position);
            if(!(item instanceof SQLiteCursor)) {
                WikiLog.error("Expected SQLiteCursor, got: " + item);
                return false;
            }
            final SQLiteCursor cursor = (SQLiteCursor)item;
            WikiLog.info("Article id: " + cursor.getInt(0));

            // Title
            final String title = cursor.getString(cursor.getColumnIndex("Title"));

            // Language
            final String language = cursor.getString(cursor.getColumnIndex("Language"));

            // Passes this fragment twice, for two parameters of openArticleFromLibrary whose roles
            // are defined there.
            ArticleActions.openArticleFromLibrary(this.mainActivity, title, language, this
                    , this, false);
            // Returning true consumes the long click, so no ordinary item click follows it.
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.update:
                updateArticles();
                break;
            case R.id.wikiGrid:
                openWikiGrid();
                break;
            case R.id.sorting:
                showSortingDialog();
                break;
            default:
                break;
        }
        // Every item is still passed to super, and its result is returned whether or not an item
        // was handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // Pauses ad activity while the fragment is not in the foreground.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (this.adView != null) {
            this.adView.resume();
            // Each resume requests a new ad.
            this.adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }
        super.onResume();
        // Requeries the list without rebuilding the reading lists drop-down.
        onResult(false);
    }
}
