package lorrator.android.wikiexplorer.localdb;

// Defines available options for sorting article lists
public enum SortOrder {
    /**
     * queryArticles orders DateAdded by ArticleId and Alphabetically by Title.
     */
    DateAdded,
    Alphabetically,
}
