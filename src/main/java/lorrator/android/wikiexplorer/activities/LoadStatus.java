package lorrator.android.wikiexplorer.activities;

/**
* An enumeration listing article load status codes.
*/
enum LoadStatus {
    /**
     * Declaration order fixes the ordinals: UNKNOWN is 0 and OK is 1.
     */
    UNKNOWN,
    OK,
    NETWORK_ERROR,
    OFFLINE,
    MINOR_ERROR,
    UNHANDLED_ERROR
}
