/*
 * Collects the app version, Android release, device and any page state into a plain-text report,
 * saves every binary attachment to its own file, and opens a chooser for a send intent. The
 * overload without a view passes null, so no screenshot is taken. capture draws the view into a
 * PNG byte array, which joins the other attachments under "screenshot.png". Each call starts one
 * chooser activity.
 */
package lorrator.android.wikiexplorer.bugreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import lorrator.android.wikiexplorer.R;
import lorrator.android.wikiexplorer.WikiLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a bug report (app and device versions, the screen's page state) and hands it to a send
 * chooser. Attachments and the optional view capture are written to the external cache dir's
 * "bugreport" folder, where the receiving app can read them, and sent as streams.
 */
public final class BugReportSender {

    public static void sendReport(Context context, PageStateProvider provider, boolean captureView) {
        sendReport(context, provider, captureView, null);
    }

    public static void sendReport(Context context, PageStateProvider provider, boolean captureView, View view) {
        String appName = context.getString(R.string.app_name);
        StringBuilder report = new StringBuilder();
        report.append("App: ").append(appName);
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // appName gains the version only when the lookup succeeds, and it becomes the subject,
            // so on failure the subject is just the app name.
            appName = String.format("%s %s", appName, info.versionName);
            report.append(' ').append(info.versionName).append(" (").append(info.versionCode).append(')');
        } catch (PackageManager.NameNotFoundException e) {
            WikiLog.error("Failed to get app version.\r\nReason:" + e);
        }
        report.append("\nAndroid: ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(')');
        report.append("\nDevice: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');

        PageState state = provider != null ? provider.getPageState() : null;
        // Page binaries go in first and the screenshot last; a page binary already named
        // "screenshot.png" is replaced by the capture but keeps its earlier place.
        LinkedHashMap<String, byte[]> binaries = new LinkedHashMap<String, byte[]>();
        if (state != null && state.getStrings() != null) {
            for (Map.Entry<String, String> entry : state.getStrings().entrySet()) {
                report.append('\n').append(entry.getKey()).append(": ").append(entry.getValue());
            }
        }
        if (state != null && state.getBinaries() != null) {
            binaries.putAll(state.getBinaries());
        }
        // createBitmap throws on a zero width or height, so a view that has not been laid out is
        // skipped.
        if (captureView && view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            binaries.put("screenshot.png", capture(view));
        }

        File dir = new File(context.getExternalCacheDir(), "bugreport");
        dir.mkdirs();
        ArrayList<Uri> streams = new ArrayList<Uri>();
        for (Map.Entry<String, byte[]> entry : binaries.entrySet()) {
            // The file name is the map key, so a file left by an earlier report with the same name
            // is overwritten.
            File file = new File(dir, entry.getKey());
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                out.write(entry.getValue());
                // The URI is added only after a successful write, so an attachment that fails is
                // left out of both the intent and the report text.
                streams.add(Uri.fromFile(file));
                report.append("\nAttachment: ").append(file.getAbsolutePath())
                        .append(" (").append(entry.getValue().length).append(" bytes)");
            } catch (IOException e) {
                WikiLog.error("Failed to write bug report attachment " + file + ": " + e);
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    WikiLog.error("Failed to close bug report attachment " + file + ": " + e);
                }
            }
        }

        // For example, two attachments give ACTION_SEND_MULTIPLE with a URI list, one gives
        // ACTION_SEND with a single URI, and none sends the text alone.
        Intent send = new Intent(streams.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, appName);
        send.putExtra(Intent.EXTRA_TEXT, report.toString());
        if (streams.size() > 1) {
            send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
        } else if (streams.size() == 1) {
            send.putExtra(Intent.EXTRA_STREAM, streams.get(0));
        }
        Intent chooser = Intent.createChooser(send, context.getString(R.string.sendBugReport));
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        WikiLog.info("Sending bug report");
        context.startActivity(chooser);
    }

    private static byte[] capture(View view) {
        // ARGB_8888 uses four bytes per pixel, so a 1080×1920 view needs about 8.3 MB before
        // compression.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Recycling frees the pixel memory as soon as the bytes have been copied out.
        bitmap.recycle();
        return png.toByteArray();
    }
}
