/*
 * Enumerates twelve navigation destinations, with Unknown as the first constant.
 */
package lorrator.android.wikiexplorer;

public enum NavigationItem {
    Unknown,
    MyLibrary,
    ReadingLists,
    Nearby,
    Feedback,
    ProFeatures,
    Settings,
    Like,
    MainPage,
    History,
    Random,
    WikiGrid
}
