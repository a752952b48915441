package lorrator.android.wikiexplorer.activities;

import lorrator.android.wikiexplorer.ImageHelper;

/**
* Shows the loading image dialog for a clicked image, from its thumbnail and full-size URLs.
*/
class ImageDialogRunnable implements Runnable {
    final ReadArticleActivity activity;
    final String first;
    final String second;

    ImageDialogRunnable(ReadArticleActivity activity, String first, String second) {
        this.activity = activity;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        // first and second are passed to showLoadingImageDialog in the same order they were given.
        ImageHelper.showLoadingImageDialog(activity.activity, first, second);
    }
}
