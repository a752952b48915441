/*
 * Base activity with a content frame between a left and a right list drawer, which subclasses fill
 * through adapters and answer through four abstract callbacks. onCreate applies the theme, finds
 * the views, wires the toggle and both click listeners with the drawers locked closed, and
 * restores the tag stack, hiding every restored fragment but the top one. fragmentStack's top tag
 * names the current fragment; onBackPressed pops it once no drawer is open, and BackStackListener
 * re-shows that fragment. Programmatic drawer selection is posted and flagged through
 * suppressItemClick so that the click listeners skip their callbacks.
 */
package lorrator.android.wikiexplorer.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.widget.ListAdapter;
import android.widget.ListView;

import lorrator.android.wikiexplorer.App;
import lorrator.android.wikiexplorer.R;
import lorrator.android.wikiexplorer.StatusBarHelper;
import lorrator.android.wikiexplorer.WikiLog;

import java.io.Serializable;
import java.util.List;
import java.util.Stack;

public abstract class TwoDrawerActivity extends ActionBarActivity {

    /**
     * Saved under FRAGMENT_STACK_KEY; onCreate may replace this instance with a restored copy.
     */
    Stack<FragmentTag> fragmentStack = new Stack<FragmentTag>();

    /**
     * Style returned by App.applyTheme; only AppTheme adds system-bar padding to the drawers.
     */
    private int themeId;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    // Set before a programmatic item click so the click listener skips it
    boolean suppressItemClick;
    ListView leftDrawer;
    ListView rightDrawer;

    /**
     * Needs drawerLayout and both lists, so onCreate calls it only after finding them. Both
     * drawers start locked closed until setLeftDrawerAdapter or setDrawerLocked unlocks one.
     */
    private void initDrawers() {
        WikiLog.info("Initializing the drawers");
        drawerToggle = new DrawerToggle(this, this, drawerLayout, R.string.drawer_open, R.string.drawer_close, this);
        drawerLayout.setDrawerListener(drawerToggle);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        leftDrawer.setOnItemClickListener(new LeftDrawerItemListener(this));
        rightDrawer.setOnItemClickListener(new RightDrawerItemListener(this));
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, leftDrawer);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightDrawer);
    }

    /**
     * The null checks make this a no-op before the views are found.
     */
    private void hideLeftDrawer() {
        if (leftDrawer != null && drawerLayout != null) {
            drawerLayout.closeDrawer(leftDrawer);

        }
    }

    private void hideRightDrawer() {
        if (rightDrawer != null && drawerLayout != null) {
            drawerLayout.closeDrawer(rightDrawer);
        }
    }

    /**
     * Null when the stack is empty or no added fragment carries the top tag.
     */
    Fragment getCurrentFragment() {
        Fragment fragment = null;
        if (!fragmentStack.isEmpty()) {
            FragmentTag tag = fragmentStack.peek();
            String tagString = tag.getTag();
            fragment = getSupportFragmentManager().findFragmentByTag(tagString);
        }
        return fragment;
    }


    abstract void onDrawerClosed(DrawerSide side);

    abstract void onDrawerOpened(DrawerSide side);

    abstract void onLeftDrawerItemSelected(int position);

    abstract void onRightDrawerItemSelected(int position);

    /**
     * A null side does nothing, not even logging.
     */
    public void closeDrawer(DrawerSide side) {
        if (side != null) {
            WikiLog.info("closeDrawer(%s)", side);
            if (side == DrawerSide.LEFT) {
                hideLeftDrawer();
            } else if (side == DrawerSide.RIGHT) {
                hideRightDrawer();
            }
        }
    }

    public int getThemeId() {
        return themeId;
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    /**
     * Any exception from the lookup is swallowed and yields null.
     */
    public Fragment getContentFragment() {
        Fragment fragment = null;
        try {
            fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        } catch (Exception ex) {
        }
        return fragment;
    }

    /**
     * Back closes an open drawer first, right before left. Only with both closed does it pop one
     * tag and run the default handling, which may pop a fragment or finish the activity.
     */
    @Override
    public void onBackPressed() {
        WikiLog.info("TwoDrawerActivity onBackPressed");
        if (this.drawerLayout.isDrawerVisible(rightDrawer)) {
            this.drawerLayout.closeDrawer(rightDrawer);

        } else if (drawerLayout.isDrawerVisible(leftDrawer)) {
            this.drawerLayout.closeDrawer(leftDrawer);
        } else {
            if (!fragmentStack.isEmpty()) {
                fragmentStack.pop();
            }
            super.onBackPressed();
        }
    }

    /**
     * The toggle is told of the change so its indicator stays in step, and AppTheme drawers get
     * their system-bar padding reapplied.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
        if (themeId == R.style.AppTheme) {
            if (leftDrawer != null) {
                StatusBarHelper.setSystemBarPadding(this, leftDrawer);
            }

            if (rightDrawer != null) {
                StatusBarHelper.setSystemBarPadding(this, rightDrawer);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // App.applyTheme runs both before and after super.onCreate; themeId keeps the second
        // result.
        themeId = App.applyTheme(this, true);
        super.onCreate(savedInstanceState);
        themeId = App.applyTheme(this, true);
        setContentView(R.layout.two_drawer_activity);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        leftDrawer = (ListView) findViewById(R.id.left_drawer);
        rightDrawer = (ListView) findViewById(R.id.right_drawer);
        if (themeId == R.style.AppTheme) {
            StatusBarHelper.setSystemBarPadding(this, leftDrawer);
            StatusBarHelper.setSystemBarPadding(this, rightDrawer);
        }

        initDrawers();
        if (savedInstanceState != null) {
            WikiLog.info("TwoDrawerActivity is restoring");
            // The saved Stack comes back as a List and is copied into a new Stack in the same
            // order, bottom first.
            Serializable savedStack = savedInstanceState.getSerializable("FRAGMENT_STACK_KEY");
            if (savedStack != null) {
                List<FragmentTag> list = (List<FragmentTag>) savedStack;
                Stack<FragmentTag> stack = new Stack<FragmentTag>();
                stack.addAll(list);
                fragmentStack = stack;
            }
            // With more than one tag, every fragment except the top one is hidden in a single
            // transaction; for example, tags a, b, c hide a and b and leave c shown.
            if (fragmentStack.size() > 1) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                for (int i = 0; i < fragmentStack.size() - 1; i++) {
                    FragmentTag tag = fragmentStack.get(i);
                    String tagString = tag.getTag();
                    transaction.hide(getSupportFragmentManager().findFragmentByTag(tagString));
                }
                transaction.commit();
                WikiLog.info("Successfully restored the fragment stack with %s fragments", fragmentStack.size());
            }
        }
        getSupportFragmentManager().addOnBackStackChangedListener(new BackStackListener(this));

    }

    /**
     * The toggle may consume the item, such as home, only while the left drawer is unlocked;
     * otherwise the item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle != null && drawerLayout != null && leftDrawer != null) {

            if (drawerLayout.getDrawerLockMode(leftDrawer) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
                if (drawerToggle.onOptionsItemSelected(item)) {
                    return true;
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        WikiLog.info("TwoDrawerActivity saving instance");
        super.onSaveInstanceState(outState);
        outState.putSerializable("FRAGMENT_STACK_KEY", fragmentStack);

    }


    /**
     * position is unboxed here, so it must be non-null. Negative values, a null side or a missing
     * drawer select nothing. The selection is posted to the drawer so it runs later on the UI
     * thread, and the selector's suppressItemClick keeps the item callbacks from firing.
     */
    public void selectDrawerItem(DrawerSide side, Integer position) {
        if (side != null) {
            WikiLog.info("selectDrawerItem(%s,%s)", side, position);
        }
        if (position > -1) {
            if (side == DrawerSide.RIGHT && rightDrawer != null) {
                rightDrawer.post(new RightDrawerSelector(this, position));
            } else if (side == DrawerSide.LEFT && leftDrawer != null) {
                leftDrawer.post(new LeftDrawerSelector(this, position));
            }

        }
    }

    /**
     * side must be non-null, since switching on a null enum throws NullPointerException. Locked
     * means LOCK_MODE_LOCKED_CLOSED, which keeps the drawer shut and disables swiping it open;
     * unlocked allows both.
     */
    public void setDrawerLocked(DrawerSide side, boolean locked) {
        WikiLog.info("setDrawerLocked(%s,%s)", side, locked);
        switch (side) {
            case LEFT:
                if (drawerLayout != null && leftDrawer != null) {
                    if (locked) {
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, leftDrawer);
                    } else {
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, leftDrawer);
                    }
                }
                break;
            case RIGHT:
                if (drawerLayout != null && rightDrawer != null) {

                    if (locked) {
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightDrawer);
                    } else {
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rightDrawer);
                    }
                }
                break;

        }
    }

    /**
     * A null adapter locks the left drawer closed and any adapter unlocks it; the lock is set
     * before the adapter.
     */
    public void setLeftDrawerAdapter(ListAdapter adapter) {
        if (leftDrawer != null) {
            boolean locked = false;
            if (adapter == null) {
                locked = true;
            } else {
                locked = false;
            }
            setDrawerLocked(DrawerSide.LEFT, locked);
            leftDrawer.setAdapter(adapter);
        }
    }


    /**
     * Adds the fragment over the content frame with slide animations for enter, exit and the
     * matching pop. Nothing is removed, no back-stack entry is added and no tag is pushed onto
     * fragmentStack here.
     */
    public void showFragment(Fragment fragment) {

        WikiLog.info("TwoDrawerActivity showing fragment: %s", fragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        transaction.add(R.id.content_frame, fragment);

        transaction.commit();

    }
}
