/*
 * Receives the node a tap selected on a WikiGridView, together with that grid.
 */
package lorrator.android.wikiexplorer.wikigrid;

public interface WikiGridViewCallbacks {
    void onNodeSelected(WikiGridView grid, WikiGridViewNode selectedNode);
}
