/*
 * Shows one wiki article in a WikiExplorerWebView and acts as the listener for the page's script
 * bridge, so page events such as readiness, link and image clicks, the closest section, tables and
 * read-aloud progress call back into this activity. onCreate first routes the launch intent: an
 * internal-browser intent goes to InternalBrowserActivity, a search goes to MainActivity, and
 * otherwise it builds the views and starts an ArticleLoadTask from a bundled article, a language
 * and title, a URL or clipboard text, or finishes. The left drawer holds navigation; the right
 * drawer holds the table of contents, which stays locked until setRightDrawerAdapter gives it an
 * adapter. Script callbacks hand UI work to runnables through runOnUiThread, and the read-aloud
 * state lives in the tag of actionMode.
 */
package lorrator.android.wikiexplorer.activities;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.view.ActionMode;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import lorrator.android.wikiexplorer.App;
import lorrator.android.wikiexplorer.AdHelper;
import lorrator.android.wikiexplorer.AnalyticsHelper;
import lorrator.android.wikiexplorer.AppSettings;
import lorrator.android.wikiexplorer.ArticleActions;
import lorrator.android.wikiexplorer.ArticleCache;
import lorrator.android.wikiexplorer.ImageHelper;
import lorrator.android.wikiexplorer.R;
import lorrator.android.wikiexplorer.StatusBarHelper;
import lorrator.android.wikiexplorer.UiUtils;
import lorrator.android.wikiexplorer.WikiLog;
import lorrator.android.wikiexplorer.article.Article;
import lorrator.android.wikiexplorer.article.ArticleUrl;
import lorrator.android.wikiexplorer.article.WikiParser;
import lorrator.android.wikiexplorer.bugreport.PageStateProvider;
import lorrator.android.wikiexplorer.bugreport.BugReportSender;
import lorrator.android.wikiexplorer.bugreport.PageState;
import lorrator.android.wikiexplorer.jsapi.IWikiExplorerJSListener;
import lorrator.android.wikiexplorer.jsapi.PageReadyResults;
import lorrator.android.wikiexplorer.jsapi.WikiExplorerJSApi;
import lorrator.android.wikiexplorer.localdb.WikiDatabaseHelper;
import lorrator.android.wikiexplorer.localdb.models.ArticleModel;
import lorrator.android.wikiexplorer.menu.DrawerItem;
import lorrator.android.wikiexplorer.menu.DrawerMenuAdapter;
import lorrator.android.wikiexplorer.menu.SectionItem;
import lorrator.android.wikiexplorer.menu.SectionListAdapter;
import lorrator.android.wikiexplorer.products.FeatureManager;
import lorrator.android.wikiexplorer.tts.TtsController;
import lorrator.android.wikiexplorer.views.SearchSpinnerView;
import lorrator.android.wikiexplorer.webview.WikiExplorerWebView;
import lorrator.android.wikiexplorer.wikigrid.WikiGridViewNode;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Random;

import org.json.JSONObject;

public class ReadArticleActivity extends ActionBarActivity implements IWikiExplorerJSListener,PageStateProvider{
	/**
	 * Static, so it is kept across activity instances; showInterstitial replaces it after each
	 * interstitial request and clears interstitialShown when adSession.a(15).i() is true.
	 */
	private static b.a.a.b_2 adSession = null;
	WikiDatabaseHelper libraryDb;
	LinearLayout contentLayout;
	DrawerLayout drawerLayout;
	ListView leftDrawerList;
	ListView rightDrawerList;
	/**
	 * Read from AppSettings in onCreate; it decides the theme and whether onPostCreate posts
	 * ApplyFullScreenRunnable.
	 */
	boolean fullScreenPreferred;
	/**
	 * Stays false until onPageReady runs; while false, onCreateOptionsMenu hides every menu item.
	 */
	private boolean pageReady = false;

    /**
     * Theme flag, the inverse of the full screen setting.
     */
    boolean useImmersive;
    /**
     * The current theme id
     */
    private int themeId;
	/**
	 * Last state recorded by setFullScreen; onResume passes it back to setFullScreen so the window
	 * state is applied again after the activity returns.
	 */
	boolean fullScreen;
	boolean suppressItemClick;
	/**
	 * Methods that need the article return early or skip their work while this is null.
	 */
	Article article;
	/**
	 * Set by startTts; while it is not null, dispatchKeyEvent leaves key handling to the
	 * superclass, and its tag holds the TtsController that the read-aloud methods look up.
	 */
	ActionMode actionMode;
	/**
	 * showInterstitial replaces this generator between its two draws.
	 */
	private Random random = new Random();
	WikiExplorerWebView webView;
	private WikiExplorerJSApi jsApi;
	/**
	 * Assigned only in the normal layout branch of onCreate; ttsNext, showInterstitial,
	 * showLookupWord and onCreateOptionsMenu go through it.
	 */
	ReadArticleActivity activity;
	final ReadArticleActivity self = this;
	/**
	 * Holds the link code that selectSection returns, not a headline; saveLastSection writes it to
	 * the library entry on pause.
	 */
	String closestSection;

    private ActionBarDrawerToggle drawerToggle;

    /**
     * onPrepareOptionsMenu enables the save/delete item only when this is RANDOM or NORMAL.
     */
    ArticleLoadMode loadMode;
    /**
     * Static, so once an interstitial has been requested, no other instance requests one until the
     * adSession check resets it.
     */
    private static boolean interstitialShown = false;
    private AdView adView;
    private ArrayList<DrawerItem> navigationItems;

    /**
     * Creates the helper on first use, so callers still get one when onCreate took a branch that
     * skipped the eager creation.
     */
    private WikiDatabaseHelper getLibraryDb() {
		if (libraryDb == null){
			libraryDb = new WikiDatabaseHelper(this);
		}
		return libraryDb;
	}

	/**
	 * Runs the page's own scrollToTop function; openTocItem uses it for header items.
	 */
	private void scrollToTop(){
		webView.loadUrl("javascript:scrollToTop();");
	}


	final PageStateProvider getErrorDialogCallback(){
		return this;
	}

	/**
	 * Asks the section adapter for the title at the given position; returns null when the right
	 * list has no SectionListAdapter, and any exception from titleAt is logged and also turns into
	 * null.
	 */
	private String getHeadlineByPosition(Integer position){
        try {
            WikiLog.info("getHeadlineByPosition: "+position);
            SectionListAdapter adapter = getSectionAdapter();
            if (adapter != null){
                return adapter.titleAt(position);
            }
        } catch (Exception ex) {
            WikiLog.error("An exception occurred.\r\nReason: "+ex);
            ex.printStackTrace();
        }
		return null;
	}

	/**
	 * Applies the size to the WebView and stores it under "font_size", the key getFontSize reads
	 * back. With no WebView, nothing is applied or stored.
	 */
	void setFontSize(int size) {
		if (webView != null){
			WikiLog.info("Setting font size to: "+size);
			try{
				webView.getSettings().setDefaultFontSize(size);
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
				// commit writes synchronously, so the size is stored before the method returns.
				prefs.edit().putInt("font_size", size).commit();
			}catch (Exception ex) {
				WikiLog.error("An error occurred while setting font size\r\nReason: "+ex);
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Looks up the adapter index whose code equals the link; -1 means no adapter, no match or an
	 * exception, and onGotClosestSection ignores -1.
	 */
	private int getHeadlinePositionByLink(String link){
        try {
            WikiLog.info("getHeadlinePositionByLink: "+link);
            SectionListAdapter adapter = getSectionAdapter();
            if (adapter != null){
                return adapter.indexOfCode(link);
            }
        } catch (Exception ex) {
            WikiLog.error("An exception occurred.\r\nReason:"+ex);
            ex.printStackTrace();
        }
		return -1;
	}

	/**
	 * position must not be null, since the comparison below unboxes it. The click is posted to the
	 * list's message queue, so it runs later on the UI thread rather than inside this call; a null
	 * side only skips the log and then matches no branch.
	 */
	public void selectDrawerItem(DrawerSide side, final Integer position){
		if (side != null){
			WikiLog.info("selectDrawerItem(%s,%s)",side,position);
		}
		if (position > -1){
			if (side == DrawerSide.RIGHT && rightDrawerList != null){
				rightDrawerList.post(new RightDrawerClickRunnable(this, position));
			}else if (side == DrawerSide.LEFT && leftDrawerList != null){
				leftDrawerList.post(new LeftDrawerClickRunnable(this, position));
			}
		}
	}

	/**
	 * On KitKat and above the window goes immersive through system UI flags and fullScreen is
	 * always updated; below KitKat the window FLAG_FULLSCREEN is toggled only when it differs from
	 * isFullScreen, which reads that same flag. An exception is logged and leaves fullScreen
	 * unchanged.
	 */
	public void setFullScreen(boolean isFull) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (isFull) {
                    WikiLog.info("Entering immersive mode");
                    final View decorView = getWindow().getDecorView();
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                } else {
                    WikiLog.info("Leaving immersive mode");
                    final View decorView = getWindow().getDecorView();
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
                fullScreen = isFull;
            } else if (isFull != isFullScreen()) {
                WikiLog.info("Toggling full screen, full = " + isFull);
                Window window = getWindow();
                if (isFull) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                fullScreen = isFull;
            }
        } catch (Exception ex) {
            WikiLog.error("An exception occurred.\r\n"+ex);
        }
	}

	/**
	 * Returns the link code of the section at index, or null. Null comes back when a drawer view
	 * is missing, when index is negative (the subtitle is cleared), when the right drawer is open
	 * (the list is left as it is), or when no headline exists. For index 3 with the drawer closed:
	 * a click on row 3 is posted, the subtitle becomes the headline at 3, and the code at 3 is
	 * returned.
	 */
	private String selectSection(final Integer index) {
		WikiLog.info("selectSection: "+index);
		if (drawerLayout == null || rightDrawerList == null){
			return null;
		}
		if (index < 0) {
			runOnUiThread(new ReadArticleClearSubtitleRunnable(this));
			return null;
		}
		if (rightDrawerList != null && (drawerLayout == null || !drawerLayout.isDrawerOpen(rightDrawerList))) {
			selectDrawerItem(DrawerSide.RIGHT,index);
		}else{
			return null;
		}
		String result = null;
		String headline = getHeadlineByPosition(index);
		String link = getLinkByPosition(index);
		// The link is returned only when a headline exists; it may itself still be null.
		if (headline != null) {
			runOnUiThread(new ReadArticleSetSubtitleRunnable(this, headline));
			result = link;
		}
		return result;
	}

	/**
	 * A table of contents click: openTocItem scrolls the page, then the title is set from the same
	 * row's headline.
	 */
	void onRightDrawerItemSelected(int position) {
		openTocItem(position);
		String headline = getHeadlineByPosition(position);
		WikiLog.info("Section selected:"+headline);
		if (headline != null){
			runOnUiThread(new TitleRunnable(this, headline));
		}
	}

	/**
	 * Header rows scroll to the top of the page; every other row scrolls to its section code
	 * through loadUrl. Negative indexes and an empty or missing adapter do nothing.
	 */
	private void openTocItem(int index) {
		if (index >= 0) {
			SectionListAdapter adapter = getSectionAdapter();
			if (adapter != null && adapter.getCount() > 0) {
				SectionItem selectedItem = (SectionItem) adapter.getItem(index);
				if (selectedItem.isHeader()) {
					scrollToTop();
				} else {
					loadUrl(selectedItem.getCode());
				}
			}
		}
	}

	/**
	 * Returns null when there is no right list or its adapter is not a SectionListAdapter.
	 */
	private SectionListAdapter getSectionAdapter() {
		SectionListAdapter adapter = null;
		if (rightDrawerList == null) {
			return null;
		}
		ListAdapter listAdapter = rightDrawerList.getAdapter();
		if (listAdapter != null && listAdapter instanceof SectionListAdapter) {
			adapter = (SectionListAdapter) listAdapter;
		}
		return adapter;
	}

	/**
	 * Same lookup as getHeadlineByPosition, but returns the row's code; null on a missing adapter
	 * or any exception.
	 */
	private String getLinkByPosition(Integer position) {
        try {
            WikiLog.info("getLinkByPosition: "+position);
            SectionListAdapter adapter = getSectionAdapter();
            if (adapter != null){
                return adapter.codeAt(position);
            }
        } catch (Exception ex) {
            WikiLog.error("An exception occurred.\r\nReason: "+ex);
            ex.printStackTrace();
        }
		return null;
	}

	/**
	 * Stores the closest section in the library entry of the article.
	 */
	private void saveLastSection() {
		// Nothing is written when there is no article or the article has no library entry, since
		// getArticle then returns a null model.
		if (article != null){
			try {
				ArticleModel model = getLibraryDb().getArticle(article.getLanguage().getCode(),
						article.getTitle());
				if (model != null) {
					String lastSection = model.getLastSection();
					// The row is updated only when the stored value differs, which avoids a write
					// on every pause; a null stored value always counts as different.
					if (lastSection == null || !lastSection.equals(closestSection)) {
						WikiLog.info("Saving last section. "+closestSection);
						model.setLastSection(closestSection);
						getLibraryDb().updateArticle(model);
					}
				}
			} catch (Exception ex) {
				WikiLog.error("An exception occurred while saving the last section.\r\nReason: "+ex);
				ex.printStackTrace();
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
        // ApplyFullScreenRunnable runs 200 ms after creation, on the content layout's message
        // queue.
        if (fullScreenPreferred) {
            contentLayout.postDelayed(new ApplyFullScreenRunnable(this), 200);
        }
	}

	private void resetLayout(){
	}

	private void prepareTheme(){
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        resetLayout();
        // The same condition as in onCreate, so the system bar padding is set again after a
        // configuration change, but only for AppTheme in immersive mode on KitKat and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && useImmersive && themeId == R.style.AppTheme) {
            StatusBarHelper.setSystemBarPadding(this, drawerLayout);
            StatusBarHelper.setSystemBarPadding(this, leftDrawerList);
            StatusBarHelper.setSystemBarPadding(this, rightDrawerList);
            StatusBarHelper.setSystemBarPadding(this, contentLayout);
        }
	}

	/**
	 * Runs the page's lookupSelectedWord function; the listener method lookupWord below takes a
	 * word and forwards any non-empty text to showLookupWord.
	 */
	final void lookupSelectedWord(){
		if (webView != null){
			webView.loadUrl("javascript:lookupSelectedWord();");
		}
	}

	@Override
	public void lookupWord(String text) {
		if (text == null || text.isEmpty()){
			return;
		}
		showLookupWord(text);
	}

	/**
	 * Passes false, so ttsNext checks whether the tts feature is unlocked before it advances.
	 */
	final void advanceTts(){
		ttsNext(false);
	}

	@Override
	public void onPause(){
        if (adView != null){
            adView.pause();
        }
		saveLastSection();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (webView != null) {
                webView.onPause();
            }
        }
		super.onPause();
	}

	@Override
	public void onResume() {
		// A new ad request goes out on every resume, with the article title added as a keyword
		// when an article is present.
		if (adView != null) {
			adView.resume();
			AdRequest.Builder builder = new AdRequest.Builder();
			if (article != null) {
				builder.addKeyword(article.getTitle());
			}
			adView.loadAd(builder.build());
		}
		setFullScreen(fullScreen);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && webView != null) {
			webView.onResume();
		}
		super.onResume();
	}


	/**
	 * Runs the page's getWikiGridLinks function; the links come back through onGotWikiGridLinks.
	 */
	private void showWikiGrid(){
		if (article != null){
			WikiLog.info("showWikiGrid");
			webView.loadUrl("javascript:getWikiGridLinks();");
		}
	}

	/**
	 * Opens the article's wiki page with ACTION_VIEW and sets the internal_browser extra, the same
	 * extra that onCreate checks before it forwards an intent to InternalBrowserActivity.
	 */
	private void showOriginal(){
		if (article != null){
			WikiLog.info("showOriginal");
			try {
				// makes the checked exception reachable for the catch below
				if (false) {
					throw (UnsupportedEncodingException) null;
				}
				String url = WikiParser.buildWikiUrl(article.getLanguage().getCode(), article.getTitle(), true);
				Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				browserIntent.putExtra("internal_browser", true);
				browserIntent.setData(Uri.parse(url));
				startActivity(browserIntent);
			} catch (UnsupportedEncodingException e) {
                WikiLog.error("Failed to parse url.Reason:\r\n"+e);
                e.printStackTrace();
			}
		}
	}

	/**
	 * Both overloads start an ArticleLoadTask at once; one takes a ready Article, the other a
	 * language code and a title.
	 */
	private void loadArticle(Article article) {
		new ArticleLoadTask(this, article).execute();
	}

	private void loadArticle(String lang, String articleName) {
		new ArticleLoadTask(this, lang, articleName).execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        WikiLog.info("ReadArticleActivity.onCreate");
		// The full screen preference decides both the theme, since useImmersive is its inverse,
		// and whether onPostCreate posts ApplyFullScreenRunnable.
		fullScreenPreferred = AppSettings.loadFromPreferences(this).isFullScreen();
        useImmersive = !fullScreenPreferred;
		prepareTheme();
        // The theme is applied before and again after super.onCreate, and themeId keeps the result
        // of the second call, which the dark-theme and padding checks compare against.
        themeId = App.applyTheme(this, useImmersive);
		super.onCreate(savedInstanceState);
		themeId = App.applyTheme(this, useImmersive);

        Intent intent = getIntent();
        // An internal browser intent needs the extra set to true and a data URI. finish() is
        // called first, but the method still goes on to open InternalBrowserActivity with that
        // URI.
        if (intent != null && intent.hasExtra("internal_browser") && intent.getBooleanExtra("internal_browser", false) && intent.getData() != null){
            WikiLog.info("Received an internal_browser intent");
            finish();
            InternalBrowserActivity.open(this.getSupportActionBar().getThemedContext(), intent.getData().toString());
        }else if(intent != null && Intent.ACTION_SEARCH.equals(intent.getAction())
                && intent.hasExtra(SearchManager.QUERY)){
            // onNewIntent hands the query to MainActivity, and this activity then finishes without
            // ever setting a content view.
            WikiLog.info("Received a search intent");
        	onNewIntent(intent);
            finish();
        }else{
            setContentView(R.layout.wikiexplorer_webview);
            activity = this;
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            leftDrawerList = (ListView) findViewById(R.id.left_drawer);
            rightDrawerList = (ListView) findViewById(R.id.right_drawer);
            resetLayout();

            contentLayout = (LinearLayout) findViewById(R.id.contentView);

            // Created eagerly here; getLibraryDb would otherwise create it on first use.
            libraryDb = new WikiDatabaseHelper(this);

            webView = (WikiExplorerWebView) findViewById(R.id.webView);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && useImmersive && themeId == R.style.AppTheme) {
                StatusBarHelper.setSystemBarPadding(this, drawerLayout);
                StatusBarHelper.setSystemBarPadding(this, leftDrawerList);
                StatusBarHelper.setSystemBarPadding(this, rightDrawerList);
                StatusBarHelper.setSystemBarPadding(this, contentLayout);
            }

            navigationItems = MainActivity.buildMenuItems(this);
            DrawerMenuAdapter adapter = new DrawerMenuAdapter(this, navigationItems);
            leftDrawerList.setAdapter(adapter);

            // With the dark theme the WebView background is transparent, so the themed window
            // background shows through.
            if (themeId == R.style.AppThemeDark) {
                webView.setBackgroundColor(Color.TRANSPARENT);
            }
            // The banner is added only when the device is online and the no_ads feature is not
            // unlocked; adView stays null otherwise, and the lifecycle methods check for that.
            if (UiUtils.isDeviceOnline((Context) activity) && !FeatureManager.isFeatureUnlocked(
                    activity, "no_ads")) {
                WikiLog.info("Adding ad view");
                adView = AdHelper.addAdBanner(this,(LinearLayout) findViewById(R.id.ad_layout));
            }

            WikiLog.info("Initializing the JSApi");
            jsApi = new WikiExplorerJSApi(this);

            // The script bridge and the WebView listener are attached here, before any load below
            // can start.
            webView.setupWebView(jsApi, new ReadArticleWebViewListener(this, this));

            // Applies the stored size, 16 when none was saved.
            webView.getSettings().setDefaultFontSize(getFontSize());

            final GestureDetector detector = new GestureDetector(this, new SingleTapListener(this));
            webView.setOnTouchListener(new TouchListener(this, detector));

            // Requires drawerLayout, both lists and the support action bar, all set up above.
            initDrawers();

            // if provided,load the initial article
            if (intent != null) {
                // A bundled Article comes first. When the extra holds something else, the language
                // and title extras are tried next.
                if (intent.hasExtra("RAW_ARTICLE")) {
                    WikiLog.info("A raw article was provided in the launch intent");
                    Serializable bundledArticle = getIntent().getSerializableExtra("RAW_ARTICLE");
                    if (bundledArticle != null && bundledArticle instanceof Article) {
                        loadArticle((Article) bundledArticle);
                        return;
                    }
                }
                if (intent.hasExtra("ARTICLE_LANGUAGE") &&
                        intent.hasExtra("ARTICLE_TITLE")) {
                    WikiLog.info("lang and title was provided in the launch intent");
                    String language = getIntent().getStringExtra("ARTICLE_LANGUAGE");
                    String articleTitle = getIntent().getStringExtra("ARTICLE_TITLE");
                    // When either value is null, nothing is loaded and the activity stays open.
                    if (language != null && articleTitle != null) {
                        loadArticle(language, articleTitle);
                        return;
                    }
                } else {
                    // Without language and title extras, the data URI is tried first and then the
                    // text of the first clip item; each is parsed as a web URL and must give a
                    // title.
                    Uri uri = intent.getData();
                    ClipData clipData = intent.getClipData();
                    if (uri != null){
                        WikiLog.info("An url was provided in the launch intent");
						ArticleUrl articleUrl = WikiParser.parseWebUrl(uri);
						if (articleUrl != null && articleUrl.getTitle() != null) {
                            loadArticle(articleUrl.getLanguage(), articleUrl.getTitle());
                            return;
						}
					}else if(clipData != null && clipData.getItemCount() > 0){
                        CharSequence clipText = clipData.getItemAt(0).getText();
                        String clip = clipText != null ? clipText.toString() : null;
                        if (clip != null && !clip.isEmpty()){
                            WikiLog.info("An url was provided in the launch intent");
							ArticleUrl articleUrl = WikiParser.parseWebUrl(Uri.parse(clip));
							if (articleUrl != null && articleUrl.getTitle() != null) {
                                loadArticle(articleUrl.getLanguage(), articleUrl.getTitle());
                                return;
							}
						}
					}
					// Reached when no URL or clip text produced an article title.
					finish();
				}
			}
		}
	}

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try{
            if (Intent.ACTION_SEARCH.equals(intent.getAction())
                    && intent.hasExtra(SearchManager.QUERY)) {
                String query = intent.getStringExtra(SearchManager.QUERY);
                WikiLog.info("Received an ACTION_SEARCH intent\r\nQuery:"+query);
                Intent myIntent = new Intent(this,MainActivity.class);
                myIntent.setAction(Intent.ACTION_SEARCH);
                myIntent.putExtra(SearchManager.QUERY,query);
                startActivity(myIntent);
            }
        }catch(Exception ex){
            WikiLog.error("An exception occurred.\r\n"+ex);
            ex.printStackTrace();
        }
    }

    /**
     * The toggle is the listener for drawerLayout, and the home button opens it. Left list clicks
     * go to the menu listener, right list clicks to the table of contents listener.
     */
    private void initDrawers() {
        WikiLog.info("Initializing the drawers");
        drawerToggle = new ReadArticleDrawerToggle(this,this, drawerLayout,
				R.string.drawer_open, R.string.drawer_close);
		drawerLayout.setDrawerListener(drawerToggle);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

		leftDrawerList.setOnItemClickListener(new ReadArticleMenuItemClickListener(this));
		rightDrawerList.setOnItemClickListener(new ReadArticleDrawerItemClickListener(this));
		// the table of contents stays locked until it has content
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightDrawerList);
	}

	/**
	 * With no TtsController from actionMode.getTag(), the locked path and the isFirst path return
	 * without calling the page script.
	 */
	void ttsNext(boolean isFirst) {
        try{
			// With the tts feature locked, the controller is paused and a toast is shown, yet
			// execution goes on to the ttsNext script call at the end. A null actionMode on either
			// path throws inside the try and is only logged.
			if (!isFirst){
				boolean speakerUnlocked = FeatureManager.isFeatureUnlocked(activity,"tts");
				if (!speakerUnlocked){
					final Object obj = actionMode.getTag();
		    		TtsController controller = null;
		    		if (obj != null && obj instanceof TtsController){
		    			controller = (TtsController)obj;
		    		}
		    		if (controller == null){
		    			return;
		    		}
		    		controller.pause();
					Toast.makeText(activity, R.string.ttsLocked, Toast.LENGTH_LONG).show();
				}
			}
			// On the first step, a running controller is paused before the page is asked for the
			// next paragraph.
			if (isFirst){
				final Object obj = actionMode.getTag();
	    		TtsController controller = null;
	    		if (obj != null && obj instanceof TtsController){
	    			controller = (TtsController)obj;
	    		}
	    		if (controller == null){
	    			return;
	    		}
	    		controller.pause();
			}
			webView.loadUrl("javascript:ttsNext();");
        }catch(Exception ex){
            WikiLog.error("An exception occurred in ttsNext."+ex);
			ex.printStackTrace();
        }
	}

	
	/**
	 * Scrolling to the section code runs on the UI thread, since the WebView must be driven from
	 * there.
	 */
	private void loadUrl(String href) {
		if (webView != null && href != null){
			runOnUiThread(new ReadArticleScrollToSectionRunnable(this, href));
		}
	}

	/**
	 * A forced step pauses the current controller first and returns when there is none; an
	 * unforced step calls the script directly.
	 */
	void ttsPrevious(boolean forced) {
        try{

            if (forced){
				final Object obj = actionMode.getTag();
	    		TtsController controller = null;
	    		if (obj != null && obj instanceof TtsController){
	    			controller = (TtsController)obj;
	    		}
	    		if (controller == null){
	    			return;
	    		}
	    		controller.pause();
			}
			webView.loadUrl("javascript:ttsPrevious();");
        }catch(Exception ex){
            WikiLog.error("An exception occurred in ttsPrevious.\r\n"+ex);
            ex.printStackTrace();
        }
	}

    private void startTts() {
        WikiLog.info("Initializing a new tts action mode");
        // The controller is the action mode's callback and reports through TtsActionModeListener.
        TtsController ttsController = new TtsController(activity,
                new TtsActionModeListener(this));
        WikiLog.info("Starting tts action mode");
        // ttsNext, ttsPrevious and onTtsParagraphSelected act only when actionMode.getTag() returns a
        // TtsController.
        actionMode = startSupportActionMode(ttsController);
        actionMode.setTag("tts");
        if (actionMode != null) {
            actionMode.setTag(ttsController);
        }
        if (actionMode != null) {
            actionMode.setTitle(R.string.tts_click_paragraph);
            // Switches the page script into read-aloud mode only when the action mode actually
            // started.
            setTtsModeEnabled(true);
        }
    }

    /**
     * The anchor is the text after '#'; SectionJumpRunnable does the scroll on the UI thread.
     */
    private void scrollToAnchor(String anchor) {
        if (webView != null && anchor != null) {
            runOnUiThread(new SectionJumpRunnable(this, anchor));
        }
    }

    /**
     * The boolean becomes script text, for example "javascript:setTtsModeEnabled(true);".
     */
    void setTtsModeEnabled(boolean isEnabled) {
        if (webView != null) {
            webView.loadUrl("javascript:setTtsModeEnabled(" + isEnabled + ");");
        }
    }

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.read_article_menu, menu);

        //hide all menu items
        if (!pageReady && menu != null){
            for (int i = 0; i < menu.size(); i++){
                menu.getItem(i).setVisible(false);
            }
        }
        //update search view
        SearchSpinnerView searchSpinnerView = null;
        // The search view is attached whether or not the page is ready; its searchable info comes
        // from this activity's component.
        SupportMenuItem menuSearch = (SupportMenuItem) menu.findItem(R.id.menu_search);
        if (menuSearch != null) {
            WikiLog.info("Initializing the WikipediaSearchView");
            searchSpinnerView = new SearchSpinnerView(activity.getSupportActionBar().getThemedContext(), menuSearch);
            menuSearch.setActionView(searchSpinnerView);
            SearchManager sm = (SearchManager) getSystemService(SEARCH_SERVICE);
            searchSpinnerView.getSearchView().setSearchableInfo(sm.getSearchableInfo(getComponentName()));
        }

        return super.onCreateOptionsMenu(menu);
    }

	/**
	 * Reads the same "font_size" key that setFontSize writes; the default is 16.
	 */
	private int getFontSize(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		return prefs.getInt("font_size", 16);
	}

	/**
	 * Requests an interstitial at most once while interstitialShown is set, and never when no_ads
	 * is unlocked. The flag is set when the ad is requested, not when it is displayed.
	 */
	final void showInterstitial(){
        try{
            WikiLog.info("showInterstitial");
            if (adSession != null && adSession.a(15).i()) {
                interstitialShown = false;
            }
            if (!interstitialShown && !FeatureManager.isFeatureUnlocked(activity, "no_ads")) {
                Boolean randomBoolean1;
                Boolean randomBoolean2;
                // The request is skipped only when both draws are true, so an eligible call
                // requests an ad three times in four on average (one chance in four of skipping).
                randomBoolean1 = random.nextBoolean();
                random = new Random();
                randomBoolean2 = random.nextBoolean();
                if (randomBoolean1 && randomBoolean2) {
                    // ignore
                } else {
                    WikiLog.info("Showing an interstitial ad");
                    final InterstitialAd interstitialAd = new InterstitialAd(activity);
                    interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                    com.google.android.gms.ads.AdRequest adRequest;
                    adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                    interstitialShown = true;
                    adSession = b.a.a.b_2.a();
                    // The listener is attached after loadAd has been called;
                    // InterstitialAdListener receives the ad instance.
                    interstitialAd.setAdListener(new InterstitialAdListener(this, interstitialAd));
                }
            }
        }catch(Exception ex){
            WikiLog.error("An exception occurred during showInterstitial");
            ex.printStackTrace();
        }
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every case, the default included, falls through to super.onOptionsItemSelected. The home
		// button acts as a back press, so it closes an open drawer first.
		switch (item.getItemId()) {
		case android.R.id.home:
            onBackPressed();
			break;
		case R.id.saveDeleteArticle:
			saveOrDeleteArticle();
			break;
		case R.id.changeLanguage:
			changeLanguage();
			break;
		case R.id.textSize:
			showTextSizeDialog();
			break;
		case R.id.dictionary:
			lookupSelectedWord();
			break;
		case R.id.share:
			shareArticle();
			break;
		case R.id.listen:
			startTts();
			break;
		case R.id.sendBugReport:
			sendBugReport();
			break;
		case R.id.wikiGrid:
			showWikiGrid();
			break;
		case R.id.webView:
			showOriginal();
			break;
		case R.id.print:
			print();
			break;
		case R.id.toc:
			this.openToc();
			break;
		case R.id.findText:
			if (webView != null && article != null){
				webView.showFind();
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The activity is both the context and the PageStateProvider. The WebView goes with the report
	 * only when it exists.
	 */
	private void sendBugReport() {
        WikiLog.info("sendBugReportClicked");
        if (webView != null){
			BugReportSender.sendReport(this, this, true, webView);
		}else{
            WikiLog.info("webView is null o.O");
			BugReportSender.sendReport(this, this, false);
		}
	}


	private void print() {
		if (webView != null){
			webView.printPage(this);
		}
	}


	@Override
    protected void onStop() {
        super.onStop();
        AnalyticsHelper.reportActivityStop(this);
    }

	@Override
    protected void onStart() {
        super.onStart();
        AnalyticsHelper.reportActivityStart(this);
    }

	private void openToc() {
		if (drawerLayout != null){
			drawerLayout.openDrawer(Gravity.RIGHT);
		}
	}

	@Override
	public void onBackPressed() {
		// A back press goes to the right drawer first, then the left; the activity handles it only
		// when drawerLayout.isDrawerVisible is false for both.
		if (drawerLayout != null && drawerLayout.isDrawerVisible(Gravity.RIGHT)) {
			drawerLayout.closeDrawer(Gravity.RIGHT);
		} else if (drawerLayout != null && drawerLayout.isDrawerVisible(Gravity.LEFT)) {
			drawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			super.onBackPressed();
		}
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
        if (article != null && menu != null){
            WikiLog.info("Preparing options menu");
            MenuItem findTextMenuItem = menu.findItem(R.id.findText);
            MenuItem deleteMenuItem = menu.findItem(R.id.saveDeleteArticle);
            MenuItem wikiGridMenuItem = menu.findItem(R.id.wikiGrid);
            MenuItem printMenuItem = menu.findItem(R.id.print);
            MenuItem tocMenuItem = menu.findItem(R.id.toc);
            if (tocMenuItem != null) {
                if (rightDrawerList.getAdapter() == null) {
                    tocMenuItem.setEnabled(false);
                } else {
                    tocMenuItem.setEnabled(true);
                }
            }
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2){
                printMenuItem.setVisible(false);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                wikiGridMenuItem.setVisible(false);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                findTextMenuItem.setVisible(false);
            }
            // Returning false here keeps the menu from being displayed.
            if (deleteMenuItem == null) {
                return false;
            }
            deleteMenuItem.setEnabled(true);
            // Only articles loaded in RANDOM or NORMAL mode can be saved or deleted; for those,
            // the icon and title follow whether the library already holds the article.
            if (loadMode != ArticleLoadMode.RANDOM && loadMode != ArticleLoadMode.NORMAL){
                deleteMenuItem.setEnabled(false);
            }else{
                boolean exists = getLibraryDb().articleExists(article.getLanguage().getCode(), article.getTitle());
                WikiLog.info("Article exists in library: "+exists);
                if (exists) {
                    deleteMenuItem.setIcon(R.drawable.ic_action_trash);
                    deleteMenuItem.setTitle(R.string.delete);
                } else {
                    deleteMenuItem.setIcon(R.drawable.ic_action_save);
                    deleteMenuItem.setTitle(R.string.save);
                }
            }
        }
		return super.onPrepareOptionsMenu(menu);
	}

    /**
	 * Maps the hardware menu key to the overflow button and, when enabled,
	 * the volume keys to paging.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
        // With no WebView, or while an action mode such as read-aloud is active, keys get the
        // default handling.
        if (webView == null || actionMode != null){
            return super.dispatchKeyEvent(event);
        }
        try{
			WikiLog.info("Read activity, dispatchKeyEvent");
			int action = event.getAction();
			int keyCode = event.getKeyCode();
			if (keyCode == KeyEvent.KEYCODE_MENU) {
                try{
                    WikiLog.info("Hardware menu button clicked, clicking the menu icon");
					View menuView = findViewById(R.id.overflow);
					menuView.performClick();
				}catch(Exception ex){
                    WikiLog.error("An exception occurred.\r\n"+ex);
                }
				// The menu key is consumed even when the overflow view is missing and performClick
				// throws.
				return true;
			}else if (App.getSettings().isScrollWithVolumeButtons()){
				switch(keyCode){
				case KeyEvent.KEYCODE_VOLUME_UP:
					if (action == KeyEvent.ACTION_DOWN){
						webView.pageUp(false);
					} 
					return true;
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					if (action == KeyEvent.ACTION_DOWN){
						webView.pageDown(false);
					}
					return true;
				default: return super.dispatchKeyEvent(event);
				}
			}
		}catch(Exception ex){
            WikiLog.error("An exception occurred.\r\nException: "+ex);
			ex.printStackTrace();
		}
		return super.dispatchKeyEvent(event);
    }

	// adds a dictionary entry next to the copy action of a text selection
	@Override
	public void onSupportActionModeStarted(ActionMode mode) {
		// The copy item is found by comparing titles with the platform copy string, and only modes
		// that have such an item get the dictionary entry.
		if (mode != null){
			boolean hasCopyItem = false;
			final Menu menu = mode.getMenu();
			String copyString = getString(android.R.string.copy);
			for (int i=0;i<menu.size();i++) {
				final MenuItem item = menu.getItem(i);
				boolean isCopy = item.getTitle().equals(copyString);
				if (isCopy) {
					hasCopyItem = true;
					break;
				}
			}
			if (!hasCopyItem){
				return;
			}
			final MenuItem menuItem = menu.add(Menu.NONE, R.id.dictionary, Menu.CATEGORY_CONTAINER, R.string.dictionary);
			menuItem.setIcon(R.drawable.ic_action_book);
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			menuItem.setOnMenuItemClickListener(new DictionaryMenuItemClickListener(this));
		}
		super.onSupportActionModeStarted(mode);
	}

	/**
	 * Checks only the window FLAG_FULLSCREEN bit; the immersive system UI flags that setFullScreen
	 * uses on KitKat are not checked here.
	 */
	public boolean isFullScreen() {
		final int fullScreenFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		if ((getWindow().getAttributes().flags & fullScreenFlag) != 0) {
			return true;
		}
		return false;
	}

    /**
     * Does nothing without an article language; the lookup itself runs on the UI thread in
     * DictionaryLookupRunnable.
     */
    public void showLookupWord(String word){
        if (article == null || article.getLanguage() == null){
            return;
        }
        activity.runOnUiThread(new DictionaryLookupRunnable(this, word));
    }

	@Override
	public String onPageReady() {
        WikiLog.info("onPageReady");
        if (webView == null || article == null) {
            return null;
        }
        AnalyticsHelper.reportArticleReady(activity, article.getLanguage().getName(), article.getTitle());
        String result = null;
        try {
            // The article subtitle is passed as the section the page should open at.
            String targetSection = article.getSubtitle();
            WikiLog.info("onPageReady completed,returning PageReadyResults");
            PageReadyResults readyResults = new PageReadyResults();
            if (themeId == R.style.AppThemeDark) {
                readyResults.setNightTheme(true);
            }
            readyResults.setShowTableText(getString(R.string.showTable));
            readyResults.setTargetSection(targetSection);
            readyResults.setTextAlignment(AppSettings.loadFromPreferences(activity).getTextAlignment());
            pageReady = true;
            result = readyResults.toJson();
        } catch (Exception ex) {
            WikiLog.error("An exception occurred." + ex);
            ex.printStackTrace();
        } finally {
            runOnUiThread(new ActivityUpdateRunnable(this));
        }
        return result;
	}

	@Override
	public void onShowTable(String rawHtml) {
		WikiLog.info("onShowTable");
		String tableHeader = UiUtils.getTableHeaderHtml(this);
		String html = tableHeader.replace("%CONTENT%", rawHtml);
		ImageHelper.showHtmlDialog(this, jsApi, html);
	}

	@Override
	public void onGotWikiGridLinks(String jsonData) {
        WikiLog.info("onGotWikiGridLinks");
        WikiGridViewNode root = new WikiGridViewNode(null, article.getLanguage().getCode(), article.getTitle(), true);
        try {
            JSONObject rawLinks  = new JSONObject(jsonData);
            // read 10 children at most
            for (int i = 0; i < Math.min(rawLinks.length(), 10); i++){
                JSONObject child = rawLinks.getJSONObject(Integer.toString(i));
                String title = child.getString("title");
                child.getInt("hitCount");
                child.getString("href");
                WikiGridViewNode childNode = root.createChild(article.getLanguage().getCode(),title);
                root.addChild(childNode);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        try{
            // When putting the node into the intent or starting the activity throws, the node goes
            // to WikiGridActivity.pendingRootNode and the activity is started without the extra.
            Intent intent = new Intent(this, WikiGridActivity.class);
            intent.putExtra("rootNode", root);
            startActivity(intent);
        }catch(Exception ex){
            WikiLog.error("Failed to serialize data, using StaticRootNode", ex);
            Intent intent = new Intent(this, WikiGridActivity.class);
            WikiGridActivity.pendingRootNode = root;
            startActivity(intent);
        }
	}

    /**
     * Setting null locks the right drawer closed; any adapter unlocks it. onPrepareOptionsMenu
     * uses the same adapter to enable the table of contents item.
     */
    void setRightDrawerAdapter(ListAdapter adapter) {
        if (rightDrawerList != null && drawerLayout != null){
            rightDrawerList.setAdapter(adapter);
            // lock the drawer while there is nothing to show
            if (adapter == null) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightDrawerList);
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rightDrawerList);
            }
        }
    }

	@Override
	public void onGotClosestSection(String href) {
		if (href != null){
			int position = getHeadlinePositionByLink(href);
			if (position > -1){
				String header = selectSection(position);
				if (header != null && !header.isEmpty()){
					closestSection = header;
				}
			}
		}
	}

	@Override
    public void onDestroy() {
        try{
            WikiLog.info("onDestroy\r\nDestroying ad and web views.");
            if (adView != null) {
                if (contentLayout != null) {
                    contentLayout.removeView(adView);
                }
                adView.removeAllViews();
                adView.destroy();
            }

            if (webView != null){
				ViewGroup viewGroup = (ViewGroup)webView.getParent();
				if (viewGroup != null){
					viewGroup.removeView(webView);
				}
				webView.stopLoading();
		        webView.destroyDrawingCache();
		        webView.setWebChromeClient(null);
		        webView.setWebViewClient(null);
		        webView.removeAllViews();
		        webView.destroy();
			}
        }catch(Exception ex){
            WikiLog.error("An exception occurred during onDestroy: "+ex);
            ex.printStackTrace();
        }
        super.onDestroy();
	}

	/**
	 * Toggles library membership: an existing article is deleted from the database and the cache,
	 * otherwise it is saved to both. A failed delete sends a bug report without the WebView. The
	 * menu is then invalidated so onPrepareOptionsMenu relabels the item.
	 */
	private void saveOrDeleteArticle() {
		if (article != null){
			WikiLog.info("saveDeleteArticleClicked");
			boolean exists = getLibraryDb().articleExists(article.getLanguage().getCode(), article.getTitle());
            WikiLog.info("Article exists in library: " + exists);
			if (exists) {
				try {
                    ArticleModel deleteModel = getLibraryDb().getArticle(article.getLanguage().getCode(),article.getTitle());
                    getLibraryDb().deleteArticle(deleteModel.getArticleId());
                    ArticleCache.deleteArticle(this, article.getLanguage().getCode(), article.getTitle());
                    Toast.makeText(this, R.string.deletedFromLibrary, Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    WikiLog.error("Failed to delete the article.\r\nReason: "+ex);
                    BugReportSender.sendReport(this, this, false);
                }
            } else {
                ArticleActions.saveArticle(this, article.getLanguage().getCode(), article.getTitle(), this);
				ArticleCache.saveArticle(this, article);
			}
			supportInvalidateOptionsMenu();
		}
	}

	/**
	 * LanguageChooserTask runs only when an article is loaded.
	 */
	private void changeLanguage() {
		if (article != null) {
            WikiLog.info("ReadArticleActivity Changing language");
            new LanguageChooserTask(this).execute();
		}
	}

	/**
	 * The shared text has the form "[Wikipedia] Title - url"; nothing is shared without an article
	 * URL.
	 */
	private void shareArticle() {
		WikiLog.info("ReadArticleAcgtivity sharing the article");
		if (article != null && article.getUrl() != null){
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_TEXT, "[Wikipedia] "+article.getTitle()+" - "+article.getUrl());
			startActivity(Intent.createChooser(share, getString(R.string.share)));
		}
	}

	private void showTextSizeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getSupportActionBar().getThemedContext());
		builder.setCancelable(true);
		int fontSize = getFontSize();
		int selectedPos;
		// Keys are list positions and values are font sizes, so position 3 stands for the default
		// size 16; the listener gets the same map.
		LinkedHashMap<Integer, Integer> map = new LinkedHashMap<Integer, Integer>();
		map.put(0, 8);
		map.put(1, 10);
		map.put(2, 14);
		map.put(3, 16);
		map.put(4, 20);
		map.put(5, 25);
		map.put(6, 30);
		// Searches for the stored size, so a stored 20 selects position 4. A size that is not in
		// the map lets the loop run out, and selectedPos ends at 7, one past the last entry.
		for (selectedPos=0;selectedPos<map.keySet().size();selectedPos++) {
			Integer value = map.get(selectedPos);
			if (value.equals(fontSize)){
				break;
			}
		}
		builder.setSingleChoiceItems(R.array.textZoomLevels, selectedPos, new TextSizeClickListener(this, map));
		builder.show();
	}

	@Override
	public PageState getPageState() {
		PageState pageState = new PageState();
		final boolean hasArticle = article  != null;
		LinkedHashMap<String,String> strings = new LinkedHashMap<String,String>();
		LinkedHashMap<String,byte[]> binaries = new LinkedHashMap<String,byte[]>();
		strings.put("hasArticle", Boolean.toString(hasArticle));
		if (hasArticle){
			strings.put("articleHref", article.getUrl());
			strings.put("articleTitle", article.getTitle());
			pageState.setStrings(strings);
			String html = article.getContent();
			if (html != null){
				binaries.put("article.html",html.getBytes());
			}
			pageState.setBinaries(binaries);
		}
		return pageState;
	}


	@Override
	public void onLinkClicked(String href) {
		WikiLog.info("onLinkClicked");
		if (href != null && !href.isEmpty() && article != null) {
			if (href.startsWith("#")){
                WikiLog.info("Jumping to anchor");
				int index = href.indexOf('#');
				String anchor = href.substring(index + 1);
				scrollToAnchor(anchor);
			}else{
				runOnUiThread(new TtsPauseRunnable(this));
				ArticleUrl articleUrl = WikiParser.parseWebUrl(Uri.parse(href));
				if (articleUrl == null) {
					articleUrl = WikiParser.parseMobileUrl(Uri.parse(href), article.getLanguage().getCode());
				}
				if (articleUrl == null) {
					WikiLog.error("Failed to parse the link, assuming it's an external url");
					ArticleActions.showExternalLinkMenu(this, href);
				} else {
					String rawTitle = articleUrl.getTitle().replace("_"," ");
					ArticleActions.openArticleFromLibrary(this, rawTitle, articleUrl.getLanguage(),this, null, true);
				}
				// Posted after every link that is not an anchor, external ones included, so each
				// of them may lead to an interstitial.
				contentLayout.post(new InterstitialRunnable(this));
			}
		}
	}

	@Override
	public void onImageClicked(String thumbUrl, String imageHref, String wikiLanguage) {
		WikiLog.info("onImageClicked");
		String wikiMediaImageUrl = ImageHelper.wikimediaImageUrl(imageHref, wikiLanguage);
		if (wikiMediaImageUrl != null){
			runOnUiThread(new ImageDialogRunnable(this, thumbUrl, wikiMediaImageUrl));
		}
	}
	

	@Override
	public void onShowMap(String rawContent) {
		WikiLog.info("onShowMap");
		onShowTable(rawContent);
	}

	@Override
	public void onTtsParagraphSelected(String paragraphText,int done,int total) {
		if (article == null){
			return;
		}
		String progress = done + "/" + total;
        WikiLog.info("onTtsParagraphSelected: " + progress);
		if (actionMode != null) {
			final Object obj = actionMode.getTag();
			TtsController controller = null;
			if (obj != null && obj instanceof TtsController) {
				controller = (TtsController) obj;
			}
			if (controller != null) {
				if (!controller.isIdle() || done == total){
					controller.pause();
				}
				runOnUiThread(new TtsSpeakRunnable(this, progress,controller, paragraphText));
			}
		}
	}

}
