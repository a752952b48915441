// Stand-in for the support library's FragmentActivity: only the members this app calls.
package android.support.v4.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.internal.view.MenuWrapper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

/**
 * An Activity that runs support Fragments through its FragmentManager and hands the options menu
 * to the app wrapped, so that its items are SupportMenuItems: onCreateOptionsMenu, onPrepareOptionsMenu and
 * the fragments' onCreateOptionsMenu get a MenuWrapper, onOptionsItemSelected a wrapped item.
 * Fragments that called setHasOptionsMenu(true) and are not hidden add to the menu and are asked
 * about items the activity does not handle. getMenuInflater() inflates into the wrapped menu.
 */
public class FragmentActivity extends Activity {
    private final FragmentManager fragments = new FragmentManager(this);
    private MenuWrapper optionsMenu;
    private MenuInflater menuInflater;

    /** The support fragment manager. */
    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments.dispatchState(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragments.dispatchState(Fragment.ACTIVITY_CREATED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        fragments.dispatchState(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        fragments.dispatchState(Fragment.ACTIVITY_CREATED);
    }

    @Override
    protected void onDestroy() {
        fragments.dispatchState(Fragment.INITIALIZING);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        fragments.dispatchConfigurationChanged(newConfig);
    }

    /** Undoes the last back-stack transaction if there is one, else the activity's default. */
    @Override
    public void onBackPressed() {
        if (!fragments.popBackStack()) {
            super.onBackPressed();
        }
    }

    @Override
    public MenuInflater getMenuInflater() {
        if (menuInflater == null) {
            menuInflater = new UnwrappingMenuInflater(this);
        }
        return menuInflater;
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        if (featureId != Window.FEATURE_OPTIONS_PANEL) {
            return super.onCreatePanelMenu(featureId, menu);
        }
        Menu wrapped = wrapOptionsMenu(menu);
        boolean show = onCreateOptionsMenu(wrapped);
        show |= fragments.dispatchCreateOptionsMenu(wrapped, getMenuInflater());
        return show;
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        if (featureId != Window.FEATURE_OPTIONS_PANEL || menu == null) {
            return super.onPreparePanel(featureId, view, menu);
        }
        return onPrepareOptionsMenu(wrapOptionsMenu(menu));
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (featureId != Window.FEATURE_OPTIONS_PANEL) {
            return super.onMenuItemSelected(featureId, item);
        }
        MenuItem wrapped = optionsMenu != null ? optionsMenu.wrap(item) : MenuWrapper.wrapItem(item);
        if (onOptionsItemSelected(wrapped)) {
            return true;
        }
        return fragments.dispatchOptionsItemSelected(wrapped);
    }

    private Menu wrapOptionsMenu(Menu menu) {
        if (optionsMenu == null || optionsMenu.getWrappedMenu() != menu) {
            optionsMenu = new MenuWrapper(menu);
        }
        return optionsMenu;
    }

    /** Inflates into the framework menu behind a MenuWrapper. */
    private static final class UnwrappingMenuInflater extends MenuInflater {
        UnwrappingMenuInflater(Activity activity) {
            super(activity);
        }

        @Override
        public void inflate(int menuRes, Menu menu) {
            super.inflate(menuRes, MenuWrapper.unwrap(menu));
        }
    }
}
