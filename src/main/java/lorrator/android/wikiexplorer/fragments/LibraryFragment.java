/*
 * Lists the rows of WikiDatabaseHelper.queryHistory in a two-line SimpleCursorAdapter, with Title
 * in text1 and EntryUpdated in text2, which RelativeTimeViewBinder formats. A tap opens the
 * article through ArticleActions.displayArticle. A long press goes through openArticleFromLibrary
 * with this fragment as the callback, and its onResult re-queries the cursor; onResume and
 * becoming visible re-query it too. An ad banner is added only when the device is online and the
 * "no_ads" feature is locked, and the lifecycle methods pause, resume and destroy it. onDestroy
 * releases the cursor before closing the database.
 */
package lorrator.android.wikiexplorer.fragments;

import android.app.Activity;
import android.database.sqlite.SQLiteCursor;
import android.os.Build;
import android.support.v7.app.ActionBarActivity;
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
import lorrator.android.wikiexplorer.localdb.BooleanCallback;
import lorrator.android.wikiexplorer.localdb.WikiDatabaseHelper;
import lorrator.android.wikiexplorer.products.FeatureManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * The History fragment which shows all the articles that have been visited.
 */
public class LibraryFragment
  extends BaseFragment<LinearLayout>
  implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
  PageStateProvider, BooleanCallback {

  // fields.
  private ListView listView;
  /**
   * Opened in onViewReady and closed in onDestroy; the adapter's cursor comes from this helper.
   */
  private WikiDatabaseHelper database;
  private android.support.v4.widget.SimpleCursorAdapter adapter;
  private MainActivity activity;
  private LinearLayout root;
  private View emptyView;
  private TextView emptyDescription;
  private Button addRandomButton;
  private AdView adView;
  private boolean initialized = false;

  /**
   * Returns the field once onViewReady has set it; before that, each call builds a new helper that
   * is not kept in the field.
   */
  private WikiDatabaseHelper getDatabase() {
    return database == null ? new WikiDatabaseHelper(activity) : database;
  }

  public LibraryFragment() {
    super(R.layout.library_fragment);
    // Tells the host that this fragment takes part in the options menu.
    setHasOptionsMenu(true);
  }

  @Override
  public PageState getPageState() {
    // The bug report gets a default PageState; no history details are added.
    return new PageState();
  }

  @Override
  public void onViewReady(Activity activity, LinearLayout view) {
    // initialize.
    if (activity == null || !(activity instanceof MainActivity))
      throw new IllegalStateException("Expected a MainActivity!");
    this.activity = (MainActivity)activity;
    root = view;
    listView = (ListView)root.findViewById(android.R.id.list);
    // On API 16 and lower the empty-state header gets the Roboto Light typeface, skipped when the
    // layout lacks that view.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
      TextView emptyHeader = (TextView)view.findViewById(R.id.empty_headertextview);
      if (emptyHeader != null) {
        UiUtils.applyTypeface(emptyHeader, UiUtils.getRobotoLightTypeface(activity));
      }
    }
    // Fast scrolling helps with long histories.
    listView.setFastScrollEnabled(true);
    emptyView = root.findViewById(android.R.id.empty);
    emptyDescription = (TextView)root.findViewById(R.id.emptyDescription);
    addRandomButton = (Button)root.findViewById(R.id.buttonAddRandom);
    // The shared empty layout is reused with history wording, and its add-random button is hidden
    // here.
    emptyDescription.setText(R.string.emptyHistory);
    addRandomButton.setVisibility(View.GONE);
    // The ListView shows this view instead of the list whenever the adapter has no rows.
    listView.setEmptyView(emptyView);
    // initialize action bar.
    this.activity.getSupportActionBar().setTitle(R.string.history);
    this.activity.getSupportActionBar().setSubtitle(null);
    // create the cursor adapter.
    WikiLog.info("Creating a cursor adapter");
    // A failure while opening the database or querying the history shows an error dialog, with
    // this fragment as the BooleanCallback. The ad and setBusy steps below still run.
    try {
      database = new WikiDatabaseHelper(activity);
      // The entries pair by position with the column names below: Title goes to text1 and
      // EntryUpdated to text2.
      int[] to = new int[2];
      to[0] = android.R.id.text1;
      to[1] = android.R.id.text2;
      // Flags 0 registers no content observer, so the list only changes when onResult swaps in a
      // new cursor.
      adapter = new android.support.v4.widget.SimpleCursorAdapter(activity, android.R.layout.simple_list_item_2,
        database.queryHistory(), new String[] { "Title", "EntryUpdated" }, to, 0);
      listView.setAdapter(adapter);
      // specify the relative time formatter.
      RelativeTimeViewBinder relativeTimeFormatter = new RelativeTimeViewBinder(this);
      // The binder formats one column as relative time; for the others it returns false and the
      // adapter binds them as text.
      adapter.setViewBinder(relativeTimeFormatter);
      // handle some events.
      listView.setOnItemClickListener(this);
      listView.setOnItemLongClickListener(this);
    } catch (Exception e) {
      UiUtils.showErrorDialog((ActionBarActivity)activity, R.string.libraryFailedToLoad, true, this);
    }
    // Check: device should be online and feature not enabled.
    if (UiUtils.isDeviceOnline(activity) && !FeatureManager.isFeatureUnlocked(activity, "no_ads")) {
      // add the ad banner if needed.
      WikiLog.info("Adding ad view");
      // The ad container is looked up in the activity's layout, not in this fragment's view.
      LinearLayout adLayout = (LinearLayout)activity.findViewById(R.id.ad_layout);
      adView = AdHelper.addAdBanner(this.activity, adLayout);
    }
    // done.
    setBusy(false);
  }

  @Override
  public String getTitle() {
    return App.getAppContext().getString(R.string.history);
  }

  /**
   * The boolean is ignored. changeCursor swaps in a fresh history query and closes the old cursor,
   * and nothing happens when onViewReady never created the adapter.
   */
  @Override
  public void onResult(boolean result) {
    // refresh the list.
    if (getDatabase() != null && adapter != null) {
      adapter.changeCursor(getDatabase().queryHistory());
    }
  }

  @Override
  public void onDestroy() {
    // The ad view, the history cursor and the database are released before the fragment itself
    // is torn down.
    if (adView != null) adView.destroy();
    // Detaching the cursor closes it while the database is still open; the database is closed
    // after that.
    if (adapter != null) adapter.changeCursor(null);
    if (database != null) database.close();
    super.onDestroy();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // On becoming visible the fragment re-announces itself, restores the title, clears the
    // subtitle and selects the History item, then re-queries so newly visited articles appear.
    if (!hidden) {
      WikiLog.info("LibraryFragment is visible again");
      activity.onFragmentChanged(this);
      activity.getSupportActionBar().setTitle(R.string.history);
      activity.getSupportActionBar().setSubtitle(null);
      activity.selectMenuId(NavigationItem.History);
      // update the results.
      onResult(false);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (adapter == null || position > adapter.getCount()) return;
    WikiLog.info("Library an article has been selected");
    // On a cursor adapter the item is the cursor itself, moved to that row, so the column reads
    // below return this row's values.
    Object selectedObject = adapter.getItem(position);
    if (!(selectedObject instanceof SQLiteCursor)) {
      WikiLog.error("Expected SQLiteCursor, got: " + selectedObject);
      return;
    }
    SQLiteCursor cursor = (SQLiteCursor)selectedObject;
    WikiLog.info("Article id: " + cursor.getInt(0));
    // Columns are found by name; only the logged id relies on column position 0.
    String title = cursor.getString(cursor.getColumnIndex("Title"));
    String language = cursor.getString(cursor.getColumnIndex("Language"));
    ArticleActions.displayArticle(activity, language, title);
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
    if (adapter == null || position > adapter.getCount()) return false;
    WikiLog.info("Library an article has been selected");
    Object selectedObject = adapter.getItem(position);
    if (!(selectedObject instanceof SQLiteCursor)) {
      WikiLog.error("Expected SQLiteCursor, got: " + selectedObject);
      return false;
    }
    SQLiteCursor cursor = (SQLiteCursor)selectedObject;
    WikiLog.info("Article id: " + cursor.getInt(0));
    String title = cursor.getString(cursor.getColumnIndex("Title"));
    String language = cursor.getString(cursor.getColumnIndex("Language"));
    // This fragment is passed both as the page state provider and as the callback whose onResult
    // refreshes the list; returning true consumes the long press.
    ArticleActions.openArticleFromLibrary(activity, title, language, this, this, false);
    return true;
  }

  @Override
  public void onPause() {
    // The ad pauses before the fragment pauses.
    if (adView != null) adView.pause();
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Each resume resumes the ad, requests a fresh ad, and then re-queries the history.
    if (adView != null) {
      adView.resume();
      AdRequest.Builder builder = new AdRequest.Builder();
      AdRequest adRequest = builder.build();
      adView.loadAd(adRequest);
    }
    onResult(false);
  }
}
