/*
 * Launches MainActivity with native graphics on a 360×640 dp xhdpi configuration after
 * TestWikipedia.useIn, prints the action bar title, or the activity title when there is no action
 * bar, and each drawer row with a marker on the selected one, then renders the window's decor view
 * into target/screens/start.png. It asserts only that the drawer has an adapter; the printed lines
 * and the image are its output.
 */
package lorrator.android.wikiexplorer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import lorrator.android.wikiexplorer.activities.MainActivity;
import lorrator.android.wikiexplorer.menu.DrawerItem;

/**
 * The app's start: launches MainActivity against the Wikipedia stand-in, prints the title and the
 * drawer rows and writes target/screens/start.png. Run it with
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        TestWikipedia.useIn(RuntimeEnvironment.getApplication());

        // setup() plus a main-looper idle lets work posted during start-up run before the title
        // and drawer are read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ActionBar actionBar = activity.getActionBar();
        System.out.println("Title: " + (actionBar != null ? actionBar.getTitle() : activity.getTitle()));

        ListView drawer = activity.findViewById(R.id.left_drawer);
        ListAdapter rows = drawer.getAdapter();
        assertNotNull(rows);
        for (int i = 0; i < rows.getCount(); i++) {
            // Every drawer item is cast to DrawerItem, so an item of any other type makes the run
            // fail.
            DrawerItem item = (DrawerItem) rows.getItem(i);
            System.out.println("Drawer row " + i + ": " + item.getTitle() + (item.isSelected() ? " (selected)" : ""));
        }

        View root = activity.getWindow().getDecorView();
        // Without a laid-out window the bitmap size would be zero; at xhdpi the density is 2, so
        // 360×640 dp measures and lays out at 720×1280 pixels.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/start.png");
        // Creates target/screens when it is missing; the result is ignored and a failure shows up
        // when the stream opens.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getAbsolutePath());
    }
}
