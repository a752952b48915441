/*
 * Reads the raw licenses resource on a background thread and shows it in the owning
 * LicensesFragment's WebView. doInBackground and onPostExecute cast the untyped AsyncTask
 * parameters and pass them to the typed loadLicenseText and showLicenses.
 */
package lorrator.android.wikiexplorer.fragments;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.View;

import lorrator.android.wikiexplorer.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

// Loads licenses asynchronously
class LoadLicensesTask extends AsyncTask {
    final LicensesFragment owner;

    LoadLicensesTask(LicensesFragment owner) {
        this.owner = owner;
    }

    protected String loadLicenseText(Void... voids) {
        // Runs on the background thread and needs the fragment to still be attached; getActivity()
        // returns null once it is detached.
        final Resources resources = owner.getActivity().getResources();
        final InputStream inputStream = resources.openRawResource(R.raw.licenses);
        final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        final StringBuilder builder = new StringBuilder();

        try {
            String line;
            // readLine drops each line terminator, and the code appends "\n" in its place, so the
            // output uses \n line endings throughout.
            while((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append("\n");
            }
            reader.close();
        }
        catch (IOException ignored) { }

        return builder.toString();
    }

    protected void showLicenses(String licenseText)
    {
        // Skip if the fragment is gone or the task was cancelled
        super.onPostExecute(licenseText);
        // Guards against a fragment that has been detached or a task that was cancelled, since the
        // views would then be unusable.
        if(this.owner.getActivity() == null || this.isCancelled()) {
            return;
        }

        // Configure the views and show the licenses
        this.owner.progressBar.setVisibility(View.INVISIBLE);
        this.owner.webView.setVisibility(View.VISIBLE);
        // A null base URL and "utf-8" encoding are used; the text is loaded as HTML, not plain
        // text.
        this.owner.webView.loadDataWithBaseURL(null, licenseText, "text/html", "utf-8", null);

        // Clearing the owner's reference keeps onDestroy from cancelling a task that has already
        // finished.
        this.owner.loadTask = null;
    }

    @Override
    protected Object doInBackground(Object[] voids) {
        // The cast holds because loadLicenses calls execute(new Void[0]), so the parameter array
        // is a Void[].
        return loadLicenseText((Void[]) voids);
    }

    @Override
    protected void onPostExecute(Object licenses) {
        showLicenses((String) licenses);
    }
}
