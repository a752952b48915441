// Stand-in for the support library's FragmentTransaction: only the members this app calls.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of add, remove, hide and show operations. commit() runs it: the operations run at once
 * (see FragmentManager). Operations on a null fragment are skipped.
 */
public class FragmentTransaction {
    static final int ADD = 1;
    static final int REMOVE = 2;
    static final int HIDE = 3;
    static final int SHOW = 4;

    static final class Op {
        final int kind;
        final Fragment fragment;

        Op(int kind, Fragment fragment) {
            this.kind = kind;
            this.fragment = fragment;
        }
    }

    private final FragmentManager manager;
    final List<Op> ops = new ArrayList<>();
    boolean addToBackStack;
    private boolean committed;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    /** Adds the fragment, its view going into the view with the given id (0: no container). */
    public FragmentTransaction add(int containerId, Fragment fragment) {
        return add(containerId, fragment, null);
    }

    /** Adds the fragment under a tag, its view going into the view with the given id (0: none). */
    public FragmentTransaction add(int containerId, Fragment fragment, String tag) {
        if (fragment != null) {
            fragment.containerId = containerId;
            if (tag != null) {
                fragment.tag = tag;
            }
        }
        return op(ADD, fragment);
    }

    /** Removes the fragment. */
    public FragmentTransaction remove(Fragment fragment) {
        return op(REMOVE, fragment);
    }

    /** Hides the fragment. */
    public FragmentTransaction hide(Fragment fragment) {
        return op(HIDE, fragment);
    }

    /** Shows the fragment. */
    public FragmentTransaction show(Fragment fragment) {
        return op(SHOW, fragment);
    }

    /** Custom animations: ignored. */
    public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        return this;
    }

    /** Puts the transaction on the back stack: a back press undoes it. */
    public FragmentTransaction addToBackStack(String name) {
        addToBackStack = true;
        return this;
    }

    /** Commits: runs the operations now. */
    public int commit() {
        if (committed) {
            throw new IllegalStateException("commit already called");
        }
        committed = true;
        return manager.commit(this);
    }

    private FragmentTransaction op(int kind, Fragment fragment) {
        if (fragment != null) {
            ops.add(new Op(kind, fragment));
        }
        return this;
    }
}
