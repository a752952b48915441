package lorrator.android.wikiexplorer.bugreport;

/**
 * A screen that can describe its current state for a bug report.
 */
public interface PageStateProvider {
    PageState getPageState();
}
