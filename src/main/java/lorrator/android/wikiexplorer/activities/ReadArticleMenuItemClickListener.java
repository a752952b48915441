/*
 * Turns a click on a menu list item in ReadArticleActivity into a launch of MainActivity. The
 * clicked position travels in the main_menu_selection extra, and afterwards the drawer at the left
 * edge is closed.
 */
package lorrator.android.wikiexplorer.activities;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

class ReadArticleMenuItemClickListener implements AdapterView.OnItemClickListener {

    private final ReadArticleActivity readArticleActivity;

    ReadArticleMenuItemClickListener(ReadArticleActivity readArticleActivity) {
        this.readArticleActivity = readArticleActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The activity's self field serves as the Context for this explicit intent.
        Intent intent = new Intent(this.readArticleActivity.self, MainActivity.class);
        intent.putExtra("main_menu_selection", position);

        this.readArticleActivity.startActivity(intent);
        // Closing happens after startActivity, so the drawer is already shut if the user returns
        // to this activity.
        this.readArticleActivity.drawerLayout.closeDrawer(Gravity.LEFT);
    }
}
