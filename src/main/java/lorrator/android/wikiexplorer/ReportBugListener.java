/*
 * Sends a bug report with the given page state when the error dialog's report button is pressed,
 * using the action bar's themed context; the false flag is passed to BugReportSender unchanged.
 */
package lorrator.android.wikiexplorer;

import android.content.DialogInterface;
import android.support.v7.app.ActionBarActivity;

import lorrator.android.wikiexplorer.bugreport.PageStateProvider;
import lorrator.android.wikiexplorer.bugreport.BugReportSender;

final class ReportBugListener implements DialogInterface.OnClickListener {

    final ActionBarActivity activity;
    final PageStateProvider bug;

    ReportBugListener(ActionBarActivity activity, PageStateProvider bug) {
        this.activity = activity;
        this.bug = bug;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        BugReportSender.sendReport(activity.getSupportActionBar().getThemedContext(), bug, false);
    }
}
