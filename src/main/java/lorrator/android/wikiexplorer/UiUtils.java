/*
 * Shared UI helpers: builders for small AlertDialogs, applying a typeface across a view tree, a
 * connectivity check, and lazily loaded assets. Three static fields cache the typeface and two
 * html assets for the life of the process after the first successful load; a failed load leaves
 * the field null, so the next call tries again. Dialogs that need the action bar take an
 * ActionBarActivity and use its themed context, while the others take any Context. Confirm buttons
 * go through ForwardingClickListener, TextInputListener or ReportBugListener.
 */
package lorrator.android.wikiexplorer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.ActionBarActivity;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import lorrator.android.wikiexplorer.bugreport.PageStateProvider;

import java.io.IOException;
import java.io.InputStream;

public final class UiUtils {

    /**
     * Both strings stay null until their asset has been read successfully once.
     */
    private static String articleMasterHtml, tableHeaderHtml;
    private static Typeface robotoLightTypeface;

    /**
     * Returns a cached instance of the roboto light {@link Typeface}.
     */
    public static Typeface getRobotoLightTypeface(Activity activity) {
        // With a null activity, whatever is cached is returned, which may still be null; a later
        // call with an activity will load it.
        if (robotoLightTypeface == null && activity != null) {
            robotoLightTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Light.ttf");
        }
        return robotoLightTypeface;
    }

    public static void showTextInputDialogById(Context context, int titleId, TextInputCallback listener, String existingInput) {
        // Resolves the title resource to a string, then shows the same dialog as
        // showTextInputDialog.
        showTextInputDialog(context, context.getString(titleId), listener, existingInput);
    }

    public static void showPositiveDialog(Context context, String title, int buttonTextId, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setPositiveButton(buttonTextId, new ForwardingClickListener(listener));
        // Cancel only closes the dialog; the listener is never called for it.
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Prompts the user for text with a short input dialog.
     */
    public static void showTextInputDialog(Context context, String title, TextInputCallback listener, String existingInput) {
        // Shows nothing when there is no listener to receive the text.
        if (listener != null) {
            WikiLog.info("Prompting user for text, title : %s", title);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            EditText input = new EditText(context);
            input.setSingleLine(true);
            if (existingInput != null) {
                input.setText(existingInput);
            }
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            builder.setView(input);
            // The EditText is read only when OK is pressed, inside TextInputListener.
            builder.setPositiveButton(android.R.string.ok, new TextInputListener(input, listener));
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        }
    }

    /**
     * Displays a simple dialog that only has a title.
     */
    public static void showTitleDialog(ActionBarActivity activity, int titleId) {
        // Passing sendReport false means no buttons are added, so only the title is shown.
        showErrorDialog(activity, titleId, false, null);
    }

    public static void showTitleAndMessageDialog(ActionBarActivity activity, int titleId, int messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.getSupportActionBar().getThemedContext());
        // An id of -1 or lower skips that part; for example (titleId, -1) shows a title with no
        // message.
        if (titleId > -1) {
            builder.setTitle(titleId);
        }
        if (messageId > -1) {
            builder.setMessage(messageId);
        }
        builder.show();
    }

    /**
     * Displays a simple error dialog.
     * @param activity - 'this' from the calling activity.
     * @param titleId - the title to display.
     * @param sendReport - whether the error report should be sent additionally.
     * @param bug - error report content
     */
    public static void showErrorDialog(ActionBarActivity activity, int titleId, boolean sendReport, PageStateProvider bug) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.getSupportActionBar().getThemedContext());
        builder.setTitle(titleId);
        // The report and cancel buttons are added only when a report is asked for and there is
        // page state to send; otherwise the dialog has only a title.
        if (sendReport && bug != null) {
            builder.setPositiveButton(R.string.sendBugReport, new ReportBugListener(activity, bug));
            builder.setNegativeButton(R.string.cancel, null);
        }
        builder.show();
    }

    /**
     * Applies the {@link Typeface} to a {@link View} and all its descendants.
     */
    public static void applyTypeface(View v, Typeface typeface) {
        // Button is a TextView, so both branches have the same effect. Only ViewGroups are
        // descended into, and all other views are left unchanged.
        if (v instanceof Button) {
            Button button = (Button) v;
            button.setTypeface(typeface);
        } else if (v instanceof TextView) {
            TextView tv = (TextView) v;
            tv.setTypeface(typeface);
        } else if (v instanceof ViewGroup) {
            applyTypefaceToChildren((ViewGroup) v, typeface);
        }
    }

    public static void applyTypefaceToChildren(ViewGroup group, Typeface typeface) {
        // Visits children depth-first, applying the same rules per view as applyTypeface, so a
        // whole nested layout gets the typeface.
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof Button) {
                Button button = (Button) v;
                button.setTypeface(typeface);
            } else if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setTypeface(typeface);
            } else if (v instanceof ViewGroup) {
                applyTypefaceToChildren((ViewGroup) v, typeface);
            }
        }
    }

    /**
     * Indicates whether device is online.
     */
    public static boolean isDeviceOnline(Context context) {
        WikiLog.info("Checking device connectivity");
        boolean isOnline = false;
        try {
            // Any exception while querying connectivity leaves isOnline false, so the device
            // counts as offline.
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            // Online here means an active network that is connected; whether it is reachable is
            // not checked.
            isOnline = (networkInfo != null && networkInfo.isConnected());
        } catch (Exception ignored) {
        }
        if (isOnline) {
            WikiLog.info("The device is online");
        } else {
            WikiLog.info("The device is offline");
        }
        return isOnline;
    }



    /**
     * Gets the contents of the master html layout asset.
     */
    public static String getArticleMasterHtml(Context context) {
        // Read once: the buffer is sized by available(), filled with a single read, and decoded
        // with the platform default charset. On IOException the field stays null, so null is
        // returned and the next call tries again.
        if (articleMasterHtml == null) {
            try {
                InputStream is = context.getAssets().open("article_master.html");
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
                articleMasterHtml = new String(buffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return articleMasterHtml;
    }

    /**
     * Gets the contents of the table header component asset.
     */
    public static String getTableHeaderHtml(Context context) {
        // Loaded and cached the same way as the master html, including returning null after a
        // failed read.
        if (tableHeaderHtml == null) {
            try {
                InputStream is = context.getAssets().open("table_header.html");
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
                tableHeaderHtml = new String(buffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return tableHeaderHtml;
    }
}
