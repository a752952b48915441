// Stand-in for the support library's DrawerLayout: only the members this app calls, no swipe gesture.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * The first child is the content; children with layout_gravity start/left or end/right are
 * drawers, hidden (GONE) until opened and then shown over the content. Drawers open and close
 * at once, by view or by gravity; the listener hears of each open and close, with the state
 * going to settling (2) and back to idle (0). Lock modes are kept per drawer; locking a drawer
 * closed closes it. Opening in code works whatever the lock mode.
 */
public class DrawerLayout extends FrameLayout {
    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;

    private static final int STATE_IDLE = 0;
    private static final int STATE_SETTLING = 2;

    /** Told when a drawer opens, closes and when the state changes. */
    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    private final Map<View, Integer> lockModes = new HashMap<>();
    private DrawerListener listener;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawer(child)) {
            child.setVisibility(GONE);
        }
    }

    /** Sets the lock mode of a drawer. */
    public void setDrawerLockMode(int lockMode, View drawer) {
        lockModes.put(drawer, lockMode);
        if (lockMode == LOCK_MODE_LOCKED_CLOSED) {
            closeDrawer(drawer);
        }
    }

    /** The lock mode of a drawer. */
    public int getDrawerLockMode(View drawer) {
        Integer mode = lockModes.get(drawer);
        return mode == null ? LOCK_MODE_UNLOCKED : mode;
    }

    /** Closes the drawer. */
    public void closeDrawer(View drawer) {
        if (drawer != null && isDrawer(drawer) && drawer.getVisibility() == VISIBLE) {
            drawer.setVisibility(GONE);
            if (listener != null) {
                listener.onDrawerStateChanged(STATE_SETTLING);
                listener.onDrawerClosed(drawer);
                listener.onDrawerStateChanged(STATE_IDLE);
            }
        }
    }

    /** Whether the drawer is open. */
    public boolean isDrawerOpen(View drawer) {
        return drawer != null && isDrawer(drawer) && drawer.getVisibility() == VISIBLE;
    }

    /** Whether the drawer is visible (the same as open here: drawers do not slide). */
    public boolean isDrawerVisible(View drawer) {
        return isDrawerOpen(drawer);
    }

    /** Opens the drawer at this gravity. */
    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null && drawer.getVisibility() != VISIBLE) {
            drawer.setVisibility(VISIBLE);
            drawer.bringToFront();
            if (listener != null) {
                listener.onDrawerStateChanged(STATE_SETTLING);
                listener.onDrawerOpened(drawer);
                listener.onDrawerStateChanged(STATE_IDLE);
            }
        }
    }

    /** Closes the drawer at this gravity. */
    public void closeDrawer(int gravity) {
        closeDrawer(findDrawer(gravity));
    }

    /** Whether the drawer at this gravity is visible. */
    public boolean isDrawerVisible(int gravity) {
        return isDrawerVisible(findDrawer(gravity));
    }

    private View findDrawer(int gravity) {
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child) && side(child) == side) {
                return child;
            }
        }
        return null;
    }

    /** As the support DrawerLayout: children are measured and placed by their margins; its own padding moves none. */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec));
        for (int i = 0; i < getChildCount(); i++) {
            MarginLayoutParams lp = (MarginLayoutParams) getChildAt(i).getLayoutParams();
            getChildAt(i).measure(getChildMeasureSpec(widthSpec, lp.leftMargin + lp.rightMargin, lp.width),
                    getChildMeasureSpec(heightSpec, lp.topMargin + lp.bottomMargin, lp.height));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = side(child) == Gravity.RIGHT ? r - l - lp.rightMargin - child.getMeasuredWidth() : lp.leftMargin;
            child.layout(left, lp.topMargin, left + child.getMeasuredWidth(), lp.topMargin + child.getMeasuredHeight());
        }
    }

    private boolean isDrawer(View child) {
        int side = side(child);
        return side == Gravity.LEFT || side == Gravity.RIGHT;
    }

    private int side(View child) {
        if (!(child.getLayoutParams() instanceof LayoutParams)) {
            return 0;
        }
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        if (gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
            return 0;
        }
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }
}
