package lorrator.android.wikiexplorer.activities;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.batch.android.Batch;
import com.batch.android.Feature;
import com.batch.android.Offer;

import lorrator.android.wikiexplorer.App;
import lorrator.android.wikiexplorer.AppRater;
import lorrator.android.wikiexplorer.ArticleActions;
import lorrator.android.wikiexplorer.NavigationItem;
import lorrator.android.wikiexplorer.R;
import lorrator.android.wikiexplorer.WikiLog;
import lorrator.android.wikiexplorer.fragments.BaseFragment;
import lorrator.android.wikiexplorer.fragments.ExploreFragment;
import lorrator.android.wikiexplorer.fragments.FeedbackFragment;
import lorrator.android.wikiexplorer.fragments.LibraryFragment;
import lorrator.android.wikiexplorer.fragments.NearbyFragment;
import lorrator.android.wikiexplorer.fragments.ProFeaturesFragment;
import lorrator.android.wikiexplorer.fragments.ReadingListsFragment;
import lorrator.android.wikiexplorer.fragments.SearchResultsFragment;
import lorrator.android.wikiexplorer.fragments.SettingsFragment;
import lorrator.android.wikiexplorer.fragments.TitledItem;
import lorrator.android.wikiexplorer.menu.DrawerItem;
import lorrator.android.wikiexplorer.menu.DrawerMenuAdapter;
import lorrator.android.wikiexplorer.products.FeatureManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher. Hosts the screens of the left drawer as fragments in content_frame: the shown one
 * is hidden when another opens, and each opened screen is tagged with its NavigationItem's name,
 * pushed onto fragmentStack and put on the back stack, so back shows the hidden one again.
 */
public class MainActivity extends TwoDrawerActivity {

    static final int REQUEST_PURCHASE = 1001;

    IInAppBillingService billingHelper;
    boolean backPressedOnce;

    private ServiceConnection billingConnection;
    // Kept here as well as in fragmentStack: a tag finds its fragment only once the add has run
    private Fragment currentFragment;
    private ArrayList<DrawerItem> menuItems;
    private DrawerMenuAdapter menuAdapter;

    /**
     * The rows of the left drawer. Their positions are what ReadArticleActivity's drawer sends
     * back as "main_menu_selection".
     */
    public static ArrayList<DrawerItem> buildMenuItems(Context context) {
        ArrayList<DrawerItem> items = new ArrayList<DrawerItem>();
        items.add(menuItem(context, NavigationItem.MyLibrary, R.string.myLibrary, R.drawable.ic_drawer_library, true));
        items.add(menuItem(context, NavigationItem.History, R.string.history, R.drawable.ic_drawer_history, true));
        items.add(menuItem(context, NavigationItem.ReadingLists, R.string.readingLists, R.drawable.ic_drawer_lists, true));
        items.add(menuItem(context, NavigationItem.Nearby, R.string.nearby, R.drawable.ic_drawer_nearby, true));
        items.add(menuItem(context, NavigationItem.Feedback, R.string.feedback, R.drawable.ic_drawer_feedback, false));
        items.add(menuItem(context, NavigationItem.ProFeatures, R.string.proFeatures, R.drawable.ic_drawer_pro, false));
        items.add(menuItem(context, NavigationItem.Settings, R.string.settings, R.drawable.ic_drawer_settings, false));
        // Actions rather than screens: shown as sub items
        items.add(menuItem(context, NavigationItem.Like, R.string.like, R.drawable.ic_drawer_like, false));
        items.add(menuItem(context, NavigationItem.MainPage, R.string.mainPage, R.drawable.ic_drawer_main_page, false));
        items.add(menuItem(context, NavigationItem.Random, R.string.randomArticle, R.drawable.ic_drawer_random, false));
        items.add(menuItem(context, NavigationItem.WikiGrid, R.string.wikiGrid, R.drawable.ic_drawer_wikigrid, false));
        for (int i = 7; i < items.size(); i++) {
            items.get(i).setSubItem(true);
        }
        return items;
    }

    private static DrawerItem menuItem(Context context, NavigationItem target, int titleId, int iconId, boolean bold) {
        DrawerItem item = new DrawerItem(target, context.getString(titleId), iconId);
        item.setBadge(R.drawable.ic_drawer_selected);
        item.setBold(bold);
        return item;
    }

    /**
     * Tags of the drawer screens are NavigationItem names; any other tag (a search) has no row.
     */
    private static NavigationItem navigationItemOf(String tag) {
        for (NavigationItem item : NavigationItem.values()) {
            if (item.name().equals(tag)) {
                return item;
            }
        }
        return NavigationItem.Unknown;
    }

    private static Fragment newScreen(NavigationItem item) {
        switch (item) {
            case MyLibrary:
                return new ExploreFragment();
            case History:
                return new LibraryFragment();
            case ReadingLists:
                return new ReadingListsFragment();
            case Nearby:
                return new NearbyFragment();
            case Feedback:
                return new FeedbackFragment();
            case ProFeatures:
                return new ProFeaturesFragment();
            case Settings:
                return new SettingsFragment();
            default:
                return null;
        }
    }

    /**
     * The billing service bound at start, or null while it is not connected.
     */
    public com.a.a.a.a_2 initDrawers() {
        return billingHelper;
    }

    /**
     * Hides the current fragment and shows the given one under the tag, adding it to content_frame
     * unless the fragment manager already holds it. The hide and the push go with a back-stack
     * entry, except for the first screen.
     */
    public void showFragment(Fragment fragment, String tag) {
        Fragment current = currentFragment;
        if (fragment != current) {
            WikiLog.info("MainActivity showing fragment %s", tag);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            if (current != null) {
                transaction.hide(current);
                transaction.addToBackStack(tag);
            }
            if (getSupportFragmentManager().findFragmentByTag(tag) == fragment) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.content_frame, fragment, tag);
            }
            transaction.commit();
            fragmentStack.push(new FragmentTag(tag));
        }
        selectMenuId(navigationItemOf(tag));
        onFragmentChanged(fragment);
    }

    /**
     * Opens the screen of a drawer row, reusing its fragment when it exists, or runs the row's
     * action.
     */
    void openItem(NavigationItem item) {
        WikiLog.info("MainActivity opening %s", item);
        switch (item) {
            case Like:
                AppRater.showRateDialog(this);
                break;
            case MainPage:
                ArticleActions.displayArticle(this, getSearchLanguage(), "Main_Page");
                break;
            case Random:
                ArticleActions.displayArticle(this, getSearchLanguage(), "Special:Random");
                break;
            case WikiGrid:
                openLibraryGrid();
                break;
            case Unknown:
                break;
            case Settings:
                // Below Honeycomb there are no preference fragments: the settings are an activity
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    startActivityForResult(new Intent(this, LegacySettingsActivity.class), 0);
                    break;
                }
            default:
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(item.name());
                showFragment(fragment != null ? fragment : newScreen(item), item.name());
                break;
        }
    }

    /**
     * My Library builds the grid of the library.
     */
    private void openLibraryGrid() {
        Fragment library = getSupportFragmentManager().findFragmentByTag(NavigationItem.MyLibrary.name());
        if (library == null) {
            openItem(NavigationItem.MyLibrary);
            library = getSupportFragmentManager().findFragmentByTag(NavigationItem.MyLibrary.name());
        }
        if (library instanceof ExploreFragment) {
            ((ExploreFragment) library).openWikiGrid();
        }
    }

    private String getSearchLanguage() {
        return PreferenceManager.getDefaultSharedPreferences(this).getString("search_language", "en");
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (Intent.ACTION_SEARCH.equals(intent.getAction()) && intent.hasExtra(SearchManager.QUERY)) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            WikiLog.info("MainActivity received a search: %s", query);
            String tag = "search:" + query;
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
            showFragment(fragment != null ? fragment : SearchResultsFragment.newInstance(query), tag);
        } else if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            // A picked search suggestion carries the article's URL
            ArticleActions.displayArticleFromUri(this, intent.getData());
        } else if (intent.hasExtra("main_menu_selection")) {
            int position = intent.getIntExtra("main_menu_selection", -1);
            WikiLog.info("MainActivity received menu selection %s", position);
            if (position >= 0 && position < menuItems.size()) {
                openItem(menuItems.get(position).getTarget());
            }
        }
    }

    /**
     * Makes the fragment the one the action bar describes: its title, no subtitle and, outside My
     * Library (which sets its own list navigation), standard navigation.
     */
    public void onFragmentChanged(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        currentFragment = fragment;
        if (fragment instanceof TitledItem) {
            getSupportActionBar().setTitle(((TitledItem) fragment).getTitle());
        } else if (fragment instanceof SettingsFragment) {
            getSupportActionBar().setTitle(R.string.settings);
        }
        getSupportActionBar().setSubtitle(null);
        if (!(fragment instanceof ExploreFragment)) {
            getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }
        supportInvalidateOptionsMenu();
    }

    /**
     * Marks the drawer row of the item; Unknown clears the mark.
     */
    public void selectMenuId(NavigationItem id) {
        if (menuItems != null) {
            for (DrawerItem item : menuItems) {
                item.setSelected(item.getTarget() == id);
            }
            menuAdapter.notifyDataSetChanged();
        }
    }

    void redeemFeatures(ArrayList<Feature> features) {
        if (unlockFeatures(features)) {
            showFeaturesRedeemed();
        }
    }

    public void onRedeemAutomaticOffer(Offer offer) {
        WikiLog.info("Redeeming an offer");
        unlockFeatures(offer.getFeatures());
        showFeaturesRedeemed();
    }

    /**
     * Unlocks each feature under its reference, with an expiry when it has a TTL (seconds).
     * Returns whether any of them was locked before.
     */
    private boolean unlockFeatures(List<Feature> features) {
        boolean changed = false;
        if (features != null) {
            for (Feature feature : features) {
                String key = feature.getReference();
                long ttl = feature.getTTL();
                WikiLog.info("Unlocking feature %s, ttl %s", key, ttl);
                changed |= !FeatureManager.isFeatureUnlocked(this, key);
                b.a.a.b_2 expiry = ttl > 0 ? new b.a.a.b_2(System.currentTimeMillis() + ttl * 1000) : null;
                FeatureManager.setFeatureUnlocked(this, key, true, expiry);
            }
        }
        return changed;
    }

    private void showFeaturesRedeemed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getSupportActionBar().getThemedContext());
        builder.setMessage(R.string.featuresRedeemed);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new MainActivityDialogClickListener(this, this));
        builder.show();
    }

    private void bindBillingService() {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        ServiceConnection connection = new BillingServiceConnection(this, this);
        try {
            if (bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                billingConnection = connection;
            } else {
                WikiLog.info("The billing service is not available");
            }
        } catch (Exception e) {
            WikiLog.error("Failed to bind the billing service.\r\n" + e);
        }
    }

    @Override
    void onDrawerClosed(DrawerSide side) {
        if (side == DrawerSide.LEFT) {
            onFragmentChanged(currentFragment);
        }
    }

    @Override
    void onDrawerOpened(DrawerSide side) {
        if (side == DrawerSide.LEFT) {
            getSupportActionBar().setTitle(R.string.app_name);
            getSupportActionBar().setSubtitle(null);
        }
    }

    @Override
    void onLeftDrawerItemSelected(int position) {
        closeDrawer(DrawerSide.LEFT);
        if (position >= 0 && position < menuItems.size()) {
            openItem(menuItems.get(position).getTarget());
        }
    }

    @Override
    void onRightDrawerItemSelected(int position) {
        // The right drawer has no content here
    }

    /**
     * Back first closes a drawer, then goes to the fragment, then back through the hidden
     * screens; on the first screen a second press within two seconds leaves.
     */
    @Override
    public void onBackPressed() {
        if (getDrawerLayout().isDrawerVisible(leftDrawer) || getDrawerLayout().isDrawerVisible(rightDrawer)) {
            super.onBackPressed();
            return;
        }
        if (currentFragment instanceof BaseFragment && ((BaseFragment<?>) currentFragment).onBackPressed()) {
            return;
        }
        if (fragmentStack.size() > 1) {
            super.onBackPressed();
            selectMenuId(navigationItemOf(fragmentStack.peek().getTag()));
            onFragmentChanged(getCurrentFragment());
        } else if (backPressedOnce) {
            super.onBackPressed();
        } else {
            backPressedOnce = true;
            Toast.makeText(this, R.string.clickBackToExit, Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new MainActivityResetRunnable(this), 2000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PURCHASE) {
            // The buy intent is started by the activity, so its result is forwarded
            Fragment proFeatures = getSupportFragmentManager().findFragmentByTag(NavigationItem.ProFeatures.name());
            if (proFeatures != null && data != null) {
                proFeatures.onActivityResult(requestCode, resultCode, data);
            }
        } else if (data != null && data.getBooleanExtra("theme_change", false)) {
            WikiLog.info("Theme changed, recreating MainActivity");
            App.recreateActivity(true, this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuItems = buildMenuItems(this);
        menuAdapter = new DrawerMenuAdapter(this, menuItems);
        setLeftDrawerAdapter(menuAdapter);

        FeatureManager.expireFeatures(this);
        bindBillingService();
        Batch.Unlock.restore(new BatchRestoreCallback(this));

        if (savedInstanceState == null || getCurrentFragment() == null) {
            fragmentStack.clear();
            openItem(NavigationItem.MyLibrary);
            handleIntent(getIntent());
        } else {
            selectMenuId(navigationItemOf(fragmentStack.peek().getTag()));
            onFragmentChanged(getCurrentFragment());
        }
    }

    /**
     * The screens' views are made after onCreate, and My Library's then sets its own title and
     * list navigation, so the shown screen's are set again here.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onFragmentChanged(currentFragment);
    }

    @Override
    public void onDestroy() {
        if (billingConnection != null) {
            try {
                unbindService(billingConnection);
            } catch (Exception e) {
                WikiLog.error("Failed to unbind the billing service.\r\n" + e);
            }
            billingConnection = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }
}
