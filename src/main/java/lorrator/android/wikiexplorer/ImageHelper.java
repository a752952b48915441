package lorrator.android.wikiexplorer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;

import lorrator.android.wikiexplorer.jsapi.WikiExplorerJSApi;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public final class ImageHelper {
    /**
     * Every dialog built by HtmlDialogRunnable is added here when it is shown.
     */
    static ArrayList<AlertDialog> dialogs = new ArrayList<AlertDialog>();

    public ImageHelper() {
    }

    /**
     * Computes a MD5 hash for a string.
     *
     * @param text The string to hash
     * @return String - The hashed string
     */
    public static String md5Hex(String text) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Integer.toHexString drops leading zeros, so bytes below 0x10 are padded; e.g. 0x0a
            // becomes "0a", not "a".
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * Constructs a Wikimedia image URL
     *
     * @param imageUrl Requires the link to the image
     * @param language Accepts a language code
     * @return String - The image URL, or null if no link was given
     */
    public static String wikimediaImageUrl(String imageUrl, String language) {
        // Returns null for a null imageUrl, and "" when the last path segment contains no colon.
        String url = null;
        if (imageUrl != null) {
            url = "";
            String md5hash;
            String requestImageName = null;
            String[] temp = URI.create(imageUrl).getPath().split("/");
            requestImageName = temp[temp.length - 1];
            if (requestImageName != null && requestImageName.contains(":")) {
                // Removes every occurrence of the text up to and including the first colon, e.g.
                // "File:Foo.png" becomes "Foo.png".
                requestImageName = requestImageName.replace(requestImageName.substring(0, requestImageName.indexOf(":") + 1), "");
                // Decoding happens before hashing, so the hash and the URL both use the decoded
                // name; e.g. "Foo%20bar.png" becomes "Foo bar.png".
                requestImageName = URLDecoder.decode(requestImageName);
                md5hash = md5Hex(requestImageName);
                // md5Hex always returns 32 characters, so this check always holds.
                if (md5hash.length() > 1) {
                    Character firstHash = md5hash.charAt(0);
                    char[] charArray = {md5hash.charAt(0), md5hash.charAt(1)};
                    String secondHash = new String(charArray);
                    if (language == null) {
                        language = "commons";
                    }
                    // E.g. a null language and a hash starting "ab" give
                    // ".../wikipedia/commons/a/ab/Foo.png".
                    url = String.format("http://upload.wikimedia.org/wikipedia/%s/%s/%s/%s", language, firstHash.toString().toLowerCase(), secondHash.toLowerCase(), requestImageName);
                }
            }
        }

        return url;
    }

    /**
     * Shows a dialog with HTML loaded in a WebView.
     *
     * @param activity An Activity
     * @param api The web Interface to use for api calls
     * @param html The html of the dialog.
     */
    public static void showHtmlDialog(Activity activity, WikiExplorerJSApi api, String html) {
        showHtmlDialog(activity, api, html, false);
    }

    /**
     * Shows a dialog with HTML loaded in a WebView.
     *
     * @param activity An Activity
     * @param api The web Interface to use for api calls
     * @param html The html of the dialog.
     * @param wideLayout Sets if the webview should use wide viewport mode
     */
    public static void showHtmlDialog(Activity activity, WikiExplorerJSApi api, String html, Boolean wideLayout) {
        // For an ActionBarActivity, the dialog is built from the action bar's themed context
        // instead of the activity itself.
        Context context = activity;
        if (activity instanceof ActionBarActivity) {
            context = ((ActionBarActivity) activity).getSupportActionBar().getThemedContext();
        }

        // The dialog is built on the UI thread, so this method may be called from a background
        // thread.
        activity.runOnUiThread(new HtmlDialogRunnable(context, api, wideLayout, html));
    }

    /**
     * Shows a dialog with an image loaded from a web source.
     *
     * @param activity An Activity
     * @param thumbUrl The url to the thumbnail that is loaded instead of SVG and TIFF images
     * @param imageUrl The url to the full-size version of the image that will be displayed
     */
    public static void showLoadingImageDialog(ActionBarActivity activity, String thumbUrl, String imageUrl) {
        // Both URLs must be non-null; otherwise nothing is loaded or shown.
        if (thumbUrl != null && imageUrl != null) {
            Context context;
            if (activity instanceof ActionBarActivity) {
                context = activity.getSupportActionBar().getThemedContext();
            } else {
                context = activity;
            }
            
            // The progress dialog is not shown here. ImageDialogListener shows it once loading
            // starts.
            final ProgressDialog pd = new ProgressDialog(context);
            pd.setIndeterminate(true);
            pd.setCancelable(true);
            pd.setMessage(context.getString(R.string.loading));
            final ImageView imageView = new ImageView(context);

            // Initialize the Image Loader so we can use it in here
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));

            // Set a listener so we can tell the imageloader to stop if
            // the dialog is cancelled
            pd.setOnCancelListener(new ImageCancelListener(imageLoader, imageView));

            // This listener will handle some additional stuff for the result
            // dialog.
            ImageDialogListener listener = new ImageDialogListener(pd, activity, context);

            String urlToUse = imageUrl;
            // The match is on the literal lower-cased suffix. URLs carrying a query string still
            // load imageUrl.
            if (imageUrl.toLowerCase().endsWith("svg") || imageUrl.toLowerCase().endsWith("tif")
                    || imageUrl.toLowerCase().endsWith("tiff")) {
                // We can't load SVG images, but at least we show the thumbnail
                urlToUse = thumbUrl;
            } else {
                urlToUse = imageUrl;
            }

            // Load and show the image
            imageLoader.displayImage(urlToUse, imageView, new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build(), listener);
        }
    }
}
