package lorrator.android.wikiexplorer;

/**
 * Styleable attribute arrays read by the custom views.
 */
public final class StyleableIds {
    /** Index 0: drawerIconTint, the icon's color (state list). */
    public static final int[] DrawerIconView = R.styleable.DrawerIconView;
}
