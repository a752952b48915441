package lorrator.android.wikiexplorer.activities;

import lorrator.android.wikiexplorer.ImageHelper;

/**
* Shows the loading image dialog for a clicked image, from its thumbnail and full-size URLs.
*/
class ImageDialogRunnable implements Runnable {
    final ReadArticleActivity activity;
    final String thumbUrl;
    final String imageUrl;

    ImageDialogRunnable(ReadArticleActivity activity, String thumbUrl, String imageUrl) {
        this.activity = activity;
        this.thumbUrl = thumbUrl;
        this.imageUrl = imageUrl;
    }

    @Override
    public void run() {
        // thumbUrl and imageUrl are passed to showLoadingImageDialog in the same order they were
        // given.
        ImageHelper.showLoadingImageDialog(activity.activity, thumbUrl, imageUrl);
    }
}
