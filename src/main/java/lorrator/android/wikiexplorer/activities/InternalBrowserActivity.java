package lorrator.android.wikiexplorer.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

import lorrator.android.wikiexplorer.App;
import lorrator.android.wikiexplorer.R;
import lorrator.android.wikiexplorer.StatusBarHelper;
import lorrator.android.wikiexplorer.WikiLog;

/**
 * In-app browser for external links and original pages. The URL comes as the intent data; the
 * title follows the page and the window shows the load progress.
 */
public class InternalBrowserActivity extends ActionBarActivity {

    WebView webView;
    boolean backPressedOnce;

    public static void open(Context context, String url) {
        WikiLog.info("Opening %s in the internal browser", url);
        Intent intent = new Intent(context, InternalBrowserActivity.class);
        intent.setData(Uri.parse(url));
        // Callers may hand over a themed context instead of the activity
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openUrl(Context context, String url) {
        open(context, url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (backPressedOnce) {
            super.onBackPressed();
        } else {
            backPressedOnce = true;
            Toast.makeText(this, R.string.clickBackToExit, Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new InternalBrowserResetRunnable(this), 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before anything builds the window decor (the theme tints the action bar)
        requestWindowFeature(Window.FEATURE_PROGRESS);
        int themeId = App.applyTheme(this, true);
        super.onCreate(savedInstanceState);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PageTitleClient(this));
        webView.setWebChromeClient(new ProgressTitleChromeClient(this, this));
        setContentView(webView);
        // AppTheme's action bar overlays the content, as on the other screens
        if (themeId == R.style.AppTheme) {
            StatusBarHelper.setSystemBarPadding(this, findViewById(android.R.id.content));
        }

        Uri data = getIntent().getData();
        if (data != null) {
            webView.loadUrl(data.toString());
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
