/*
 * Dialog that shows the app's bundled license text as HTML in a WebView. onCreateView finds the
 * progress bar and WebView. onActivityCreated, which runs after those views exist, starts
 * LoadLicensesTask, which fills the WebView and clears loadTask when done. onDestroy cancels any
 * load still pending.
 */
package lorrator.android.wikiexplorer.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import lorrator.android.wikiexplorer.R;

public class LicensesFragment extends DialogFragment {
    public static LicensesFragment newInstance() { return new LicensesFragment(); }

    WebView webView;
    ProgressBar progressBar;
    AsyncTask<Void, Void, String> loadTask;

    private void loadLicenses() {
        // The task is kept so onDestroy can cancel it. LoadLicensesTask sets the field back to
        // null once the text is shown.
        this.loadTask = new LoadLicensesTask(this).execute(new Void[0]);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadLicenses();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is available here only because the fragment is shown as a dialog.
        getDialog().setTitle(R.string.openSourceLicenses);
        final View root = inflater.inflate(R.layout.licenses_fragment, container, false);

        this.progressBar = (ProgressBar)root.findViewById(R.id.licensesFragmentIndeterminateProgress);
        this.webView = (WebView)root.findViewById(R.id.licensesFragmentWebView);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(this.loadTask != null) {
            // cancel(true) may interrupt the background read, and it also stops showLicenses from
            // touching the views.
            this.loadTask.cancel(true);
        }
    }
}
