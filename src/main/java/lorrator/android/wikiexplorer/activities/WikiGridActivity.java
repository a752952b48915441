/*
 * Shows a tree of article nodes in a WikiGridView and lets the user browse it. The root comes from
 * the rootNode intent extra, or else from the static pendingRootNode, which is used up once.
 * Selecting a node expands or collapses it, or starts WikiGridNodeLoadTask for a leaf. Expanded or
 * loading nodes go on a history stack, which back presses unwind before a second-press exit check.
 * An ad banner, when added, follows the activity's pause, resume and destroy.
 */
package lorrator.android.wikiexplorer.activities;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import lorrator.android.wikiexplorer.AdHelper;
import lorrator.android.wikiexplorer.App;
import lorrator.android.wikiexplorer.ArticleActions;
import lorrator.android.wikiexplorer.R;
import lorrator.android.wikiexplorer.StatusBarHelper;
import lorrator.android.wikiexplorer.UiUtils;
import lorrator.android.wikiexplorer.WikiLog;
import lorrator.android.wikiexplorer.bugreport.PageStateProvider;
import lorrator.android.wikiexplorer.bugreport.PageState;
import lorrator.android.wikiexplorer.article.Article;
import lorrator.android.wikiexplorer.products.FeatureManager;
import lorrator.android.wikiexplorer.wikigrid.WikiGridView;
import lorrator.android.wikiexplorer.wikigrid.WikiGridViewCallbacks;
import lorrator.android.wikiexplorer.wikigrid.WikiGridViewNode;

import com.google.android.gms.ads.AdView;

import java.io.Serializable;
import java.util.List;
import java.util.Stack;

public class WikiGridActivity extends ActionBarActivity implements PageStateProvider, WikiGridViewCallbacks {

    /**
     * Receives system bar padding on KitKat and later under AppTheme; the ad view is removed from
     * it on destroy.
     */
    private LinearLayout mContentLayout;
    /**
     * Stays null when the device was offline at creation or the no_ads feature is unlocked.
     */
    private AdView adView;

    /**
     * Static hand-off for a root node. onCreate reads it only when the intent has no rootNode
     * extra, then sets it back to null.
     */
    public static WikiGridViewNode pendingRootNode;

    /**
     * Theme id returned by App.applyTheme. System bar padding is applied only when it equals
     * R.style.AppTheme.
     */
    private int mThemeId;

    /**
     * Nodes expanded or sent for loading in onNodeSelected, newest on top. Each back press pops
     * one, and the new top supplies the subtitle.
     */
    private Stack<WikiGridViewNode> history = new Stack<>();

    private WikiGridViewNode rootNode;

    /**
     * Always points to the last selected node.
     */
    private WikiGridViewNode selectedNode;
    WikiGridView gridView;

    /**
     * Set when back was pressed once and a second press exits.
     */
    boolean exitPending;

    /**
     * Whether pressing back asks for confirmation before exiting.
     */
    private boolean confirmExit = true;

    /**
     * Show the selected article.
     */
    private void showSelectedArticle() {
        // With no selection, a prompt dialog appears. A node tagged with an Article opens that
        // article object; any other node opens from the library by title and language code.
        if (selectedNode == null) {
            UiUtils.showTitleDialog(this, R.string.wikiGridSelectANode);
        } else if (selectedNode.getTag() != null && selectedNode.getTag() instanceof Article) {
            Article article = (Article) selectedNode.getTag();
            ArticleActions.openArticle(this, selectedNode.getTitle(), selectedNode.getLanguageCode(), this, null, article, false);
        } else {
            ArticleActions.openArticleFromLibrary(this, selectedNode.getTitle(), selectedNode.getLanguageCode(), this, null, false);
        }
    }

    @Override
    public PageState getPageState() {
        return new PageState();
    }

    @Override
    public void onBackPressed() {
        // Back first unwinds history. For example, with history [A, B] a press pops B, collapses
        // it, recentres on B's parent and sets the subtitle to A's title. A popped node that is
        // already collapsed is simply dropped.
        if (history != null && !history.empty()) {
            WikiGridViewNode gridViewNode = history.pop();
            if (gridViewNode.getIsExpanded()) {
                gridViewNode.setIsExpanded(false);
                gridView.invalidate();
                if (gridViewNode.getParent() != null) {
                    gridViewNode.getParent().centerCamera(500);
                }
                if (!history.empty()) {
                    getSupportActionBar().setSubtitle(history.peek().getTitle());
                }
            }
        } else {
            // Exit happens on a press while exitPending is set, or at once when confirmation is
            // off. Otherwise the press only sets the flag and shows a hint.
            if (exitPending || !confirmExit) {
                super.onBackPressed();
            } else {
                exitPending = true;
                Toast.makeText(this, getString(R.string.clickBackToExit), Toast.LENGTH_SHORT).show();
                // ResetFlagRunnable runs with this activity 2000 ms later, on the calling thread's
                // looper.
                new Handler().postDelayed(new ResetFlagRunnable(this), 2000);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mThemeId == R.style.AppTheme) {
            StatusBarHelper.setSystemBarPadding(this, mContentLayout);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // applyTheme runs both before and after super.onCreate. mThemeId keeps the second result,
        // which the padding test uses.
        mThemeId = App.applyTheme(this, true);

        super.onCreate(savedInstanceState);

        mThemeId = App.applyTheme(this, true);

        setContentView(R.layout.wikigrid_activity);
        mContentLayout = (LinearLayout) findViewById(R.id.contentView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mThemeId == R.style.AppTheme) {
            StatusBarHelper.setSystemBarPadding(this, mContentLayout);
        }

        LinearLayout container = (LinearLayout) findViewById(R.id.content);
        gridView = new WikiGridView(this, this);
        container.addView(gridView);

        // Add an ad view.
        boolean onlineFlag = UiUtils.isDeviceOnline(this);
        // The banner is added only if the device is online at creation and no_ads is locked;
        // nothing adds it later.
        if (onlineFlag && !FeatureManager.isFeatureUnlocked(this, "no_ads")) {
            WikiLog.info("Adding ad view");
            adView = AdHelper.addAdBanner(this, (LinearLayout) findViewById(R.id.ad_layout));
        }

        getSupportActionBar().setTitle(R.string.wikiGrid);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Take the root node from the intent, or else from the pending static node.
        if (getIntent().hasExtra("rootNode")) {
            Serializable intentRootNode = getIntent().getSerializableExtra("rootNode");
            // If the extra is present but is null or not a WikiGridViewNode, rootNode stays null
            // and pendingRootNode is neither used nor cleared.
            if (intentRootNode != null && intentRootNode instanceof WikiGridViewNode) {
                rootNode = (WikiGridViewNode) intentRootNode;
            }
        } else {
            if (pendingRootNode != null) {
                rootNode = pendingRootNode;
                pendingRootNode = null;
            }
        }

        // Without a root, the grid gets none and the title stays the default. Otherwise each node
        // from getAllChildren gets gridView as its owner before the grid receives the root.
        if (rootNode != null) {
            List<WikiGridViewNode> childNodes = rootNode.getAllChildren();
            if (childNodes != null && !childNodes.isEmpty()) {
                for (WikiGridViewNode gridViewNode : childNodes) {
                    gridViewNode.setOwner(gridView);
                }
            }
            getSupportActionBar().setTitle(rootNode.getTitle());
            gridView.setRootNode(rootNode);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.wikigrid_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // The banner is detached, emptied and destroyed. Any exception is logged so that
        // super.onDestroy still runs.
        try {
            // Release the resources associated to the ads.
            WikiLog.info("onDestroy\r\nDestroying ad and web views.");
            if (adView != null) {
                if (mContentLayout != null) {
                    mContentLayout.removeView(adView);
                }
                adView.removeAllViews();
                adView.destroy();
            }
        } catch (Exception ex) {
            WikiLog.error("An exception occurred during onDestroy: " + ex);
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onNodeSelected(WikiGridView wikiGridView, WikiGridViewNode gridViewNode) {
        // selectedNode and the subtitle change on every tap, even when the method returns early. A
        // node with children toggles: collapsing leaves history as it is, while expanding pushes
        // the node.
        selectedNode = gridViewNode;
        boolean isLocked = !FeatureManager.isFeatureUnlocked(this, "wikigrid");

        getSupportActionBar().setSubtitle(gridViewNode.getTitle());
        if (gridViewNode.hasChildren() && gridViewNode.getIsExpanded()) {
            gridViewNode.setIsExpanded(false);
            gridView.postInvalidate();
        } else if (gridViewNode.hasChildren() && !gridViewNode.getIsExpanded()) {
            gridViewNode.setIsExpanded(true);
            gridView.postInvalidate();
            history.push(gridViewNode);
        } else if (!gridViewNode.hasChildren()) {
            // While wikigrid is locked, leaves directly under the root still load. Deeper leaves
            // show the locked dialog and stop before loading and before siblings collapse.
            if (isLocked) {
                // If the parent node isn't the root node, disallow dynamic loading of node.
                if (gridViewNode.getParent() != null && !gridViewNode.getParent().getIsRoot()) {
                    UiUtils.showTitleAndMessageDialog(this, -1, R.string.featureLocked);
                    return;
                }
            }

            // Do dynamic loading of items. Offline, only a dialog is shown: nothing loads and
            // nothing is pushed.
            if (!UiUtils.isDeviceOnline(this)) {
                UiUtils.showTitleDialog(this, R.string.deviceMustBeOnline);
                return;
            }

            // Load the node asynchronously.
            new WikiGridNodeLoadTask(this, this, gridViewNode).execute();
            // The node goes on history as soon as its load task starts, before its children
            // arrive.
            history.push(gridViewNode);
        }
        // Siblings of the selected node collapse so at most one branch per level stays expanded;
        // the selected node keeps the state set above.
        WikiGridViewNode parent = gridViewNode.getParent();
        if (parent != null && parent.hasChildren()) {
            for (WikiGridViewNode viewNode : parent.getChildren()) {
                if (viewNode != gridViewNode) {
                    viewNode.setIsExpanded(false);
                }
            }
            gridView.postInvalidate();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The up button goes through onBackPressed, so it unwinds history too. The super
            // result is returned for every item.
            case R.id.menu_show_article: {
                showSelectedArticle();
                break;
            }
            case android.R.id.home: {
                onBackPressed();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause and resumed before super.onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
