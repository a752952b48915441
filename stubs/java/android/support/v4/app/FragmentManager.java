// Stand-in for the support library's FragmentManager: a small manager of this stand-in's Fragments.
package android.support.v4.app;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the fragments of one FragmentActivity. A commit runs its operations at once. An added
 * fragment is taken through its lifecycle as far as the activity has come: while the activity is
 * in onCreate only onAttach and onCreate run; the view (put into the container) and
 * onActivityCreated follow in the activity's onStart, onResume after the activity's onResume.
 * Hidden fragments keep their view, set GONE. Back-stack listeners are told after every commit
 * and after every back-stack pop, posted to the main thread (as the real manager runs its
 * transactions later): code run right after a commit is done before they hear of it.
 */
public class FragmentManager {

    /** Told after every committed transaction and after every back-stack pop (posted to the main thread). */
    public interface OnBackStackChangedListener {
        void onBackStackChanged();
    }

    private final FragmentActivity activity;
    private final List<Fragment> added = new ArrayList<>();
    private final List<OnBackStackChangedListener> listeners = new ArrayList<>();
    private final List<FragmentTransaction> backStack = new ArrayList<>();
    private int state = Fragment.INITIALIZING;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int nextCommitId;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Begins a transaction. */
    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** The added fragment with this tag, or null. */
    public Fragment findFragmentByTag(String tag) {
        for (int i = added.size() - 1; i >= 0; i--) {
            Fragment fragment = added.get(i);
            if (tag != null && tag.equals(fragment.tag)) {
                return fragment;
            }
        }
        return null;
    }

    /** The fragment last added into the container with this id, or null. */
    public Fragment findFragmentById(int id) {
        for (int i = added.size() - 1; i >= 0; i--) {
            Fragment fragment = added.get(i);
            if (fragment.containerId == id) {
                return fragment;
            }
        }
        return null;
    }

    /** Adds a listener told (posted) after every commit and back-stack pop. */
    public void addOnBackStackChangedListener(OnBackStackChangedListener listener) {
        listeners.add(listener);
    }

    int commit(FragmentTransaction transaction) {
        boolean menuChanged = false;
        for (FragmentTransaction.Op op : transaction.ops) {
            menuChanged |= run(op.kind, op.fragment);
        }
        if (transaction.addToBackStack) {
            backStack.add(transaction);
        }
        finish(menuChanged);
        return nextCommitId++;
    }

    /** Undoes the last back-stack transaction; false when the back stack is empty. */
    boolean popBackStack() {
        if (backStack.isEmpty()) {
            return false;
        }
        FragmentTransaction transaction = backStack.remove(backStack.size() - 1);
        boolean menuChanged = false;
        for (int i = transaction.ops.size() - 1; i >= 0; i--) {
            FragmentTransaction.Op op = transaction.ops.get(i);
            menuChanged |= run(reverse(op.kind), op.fragment);
        }
        finish(menuChanged);
        return true;
    }

    /** Removes a dialog fragment whose dialog was dismissed, with its back-stack entry. */
    void removeDismissed(Fragment fragment) {
        for (int i = backStack.size() - 1; i >= 0; i--) {
            for (FragmentTransaction.Op op : backStack.get(i).ops) {
                if (op.kind == FragmentTransaction.ADD && op.fragment == fragment) {
                    backStack.remove(i);
                    break;
                }
            }
        }
        finish(run(FragmentTransaction.REMOVE, fragment));
    }

    private static int reverse(int kind) {
        switch (kind) {
            case FragmentTransaction.ADD:
                return FragmentTransaction.REMOVE;
            case FragmentTransaction.REMOVE:
                return FragmentTransaction.ADD;
            case FragmentTransaction.HIDE:
                return FragmentTransaction.SHOW;
            default:
                return FragmentTransaction.HIDE;
        }
    }

    /** Runs one operation; true when the options menu may have changed. */
    private boolean run(int kind, Fragment fragment) {
        switch (kind) {
            case FragmentTransaction.ADD:
                if (added.contains(fragment)) {
                    return false;
                }
                added.add(fragment);
                fragment.added = true;
                fragment.removing = false;
                moveToState(fragment, state);
                break;
            case FragmentTransaction.REMOVE:
                if (!added.remove(fragment)) {
                    return false;
                }
                fragment.added = false;
                fragment.removing = true;
                moveToState(fragment, Fragment.INITIALIZING);
                break;
            case FragmentTransaction.HIDE:
                if (fragment.hidden) {
                    return false;
                }
                fragment.hidden = true;
                if (fragment.view != null) {
                    fragment.view.setVisibility(View.GONE);
                }
                fragment.onHiddenChanged(true);
                break;
            default:
                if (!fragment.hidden) {
                    return false;
                }
                fragment.hidden = false;
                if (fragment.view != null) {
                    fragment.view.setVisibility(View.VISIBLE);
                }
                fragment.onHiddenChanged(false);
                break;
        }
        return fragment.hasMenu;
    }

    private void finish(boolean menuChanged) {
        if (menuChanged) {
            activity.invalidateOptionsMenu();
        }
        handler.post(this::notifyListeners);
    }

    private void notifyListeners() {
        for (OnBackStackChangedListener listener : new ArrayList<>(listeners)) {
            listener.onBackStackChanged();
        }
    }

    /** The activity has come to a new state: move every added fragment along. */
    void dispatchState(int newState) {
        state = newState;
        for (Fragment fragment : new ArrayList<>(added)) {
            moveToState(fragment, newState);
        }
    }

    private void moveToState(Fragment fragment, int target) {
        if (fragment.state < Fragment.CREATED && target >= Fragment.CREATED) {
            fragment.host = activity;
            fragment.onAttach(activity);
            fragment.onCreate(null);
            fragment.state = Fragment.CREATED;
        }
        if (fragment.state < Fragment.ACTIVITY_CREATED && target >= Fragment.ACTIVITY_CREATED) {
            ViewGroup container = null;
            if (fragment.containerId != 0) {
                container = activity.findViewById(fragment.containerId);
            }
            LayoutInflater inflater = activity.getLayoutInflater();
            fragment.view = fragment.performCreateView(inflater, container);
            if (fragment.view != null) {
                if (fragment.hidden) {
                    fragment.view.setVisibility(View.GONE);
                }
                if (container != null) {
                    container.addView(fragment.view);
                }
            }
            fragment.state = Fragment.ACTIVITY_CREATED;
            fragment.performActivityCreated();
        }
        if (fragment.state < Fragment.RESUMED && target >= Fragment.RESUMED) {
            fragment.state = Fragment.RESUMED;
            fragment.onResume();
        }
        if (fragment.state == Fragment.RESUMED && target < Fragment.RESUMED) {
            fragment.state = Fragment.ACTIVITY_CREATED;
            fragment.onPause();
        }
        if (fragment.state >= Fragment.ACTIVITY_CREATED && target < Fragment.ACTIVITY_CREATED) {
            fragment.performDestroyView();
            View view = fragment.view;
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            fragment.view = null;
            fragment.state = Fragment.CREATED;
        }
        if (fragment.state >= Fragment.CREATED && target < Fragment.CREATED) {
            fragment.state = Fragment.INITIALIZING;
            fragment.onDestroy();
            fragment.host = null;
        }
    }

    void dispatchConfigurationChanged(Configuration newConfig) {
        for (Fragment fragment : new ArrayList<>(added)) {
            fragment.onConfigurationChanged(newConfig);
        }
    }

    boolean dispatchCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        boolean show = false;
        for (Fragment fragment : new ArrayList<>(added)) {
            if (hasVisibleMenu(fragment)) {
                fragment.onCreateOptionsMenu(menu, inflater);
                show = true;
            }
        }
        return show;
    }

    boolean dispatchOptionsItemSelected(MenuItem item) {
        for (Fragment fragment : new ArrayList<>(added)) {
            if (hasVisibleMenu(fragment) && fragment.onOptionsItemSelected(item)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasVisibleMenu(Fragment fragment) {
        return fragment.hasMenu && !fragment.hidden && fragment.state >= Fragment.CREATED;
    }
}
