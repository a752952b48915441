/*
 * Names which of TwoDrawerActivity's two side drawers an operation targets.
 */
package lorrator.android.wikiexplorer.activities;

public enum DrawerSide {
    LEFT,RIGHT;
}
