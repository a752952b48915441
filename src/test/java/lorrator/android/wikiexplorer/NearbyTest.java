/*
 * Tests the Nearby screen by sending touches to the map view and inspecting the circles it draws
 * on a fresh canvas. Touch positions come from a linear projection around the view's centre that
 * uses the test's own camera centre and zoom. These fields must be kept equal to the map's state,
 * or touches land elsewhere. Short touches tap and long ones start a geosearch. Marker taps open
 * the place dialog, and dialogs are driven through their buttons with the looper idled after each
 * press.
 */
package lorrator.android.wikiexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import lorrator.android.wikiexplorer.activities.MainActivity;
import lorrator.android.wikiexplorer.activities.ReadArticleActivity;
import lorrator.android.wikiexplorer.menu.LanguageListAdapter;

/** Nearby: the map stand-in, geosearch on the Wikipedia stand-in, the place dialog, Places2Go. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {
    /**
     * The pressed point; RHEIN lies well inside the 10 km search area around it.
     */
    private static final LatLng BASEL = new LatLng(47.5598, 7.5890);
    private static final LatLng RHEIN = new LatLng(47.5601, 7.5905); // the article's coordinates

    private MainActivity main;
    private View mapView;
    /**
     * These must be updated whenever the map's camera moves, as the first test does after its
     * search.
     */
    private LatLng camera = new LatLng(0, 0); // the map opens on the world at zoom 2
    private int zoom = 2;

    private void openNearby() {
        main = TestApp.startMain();
        TestApp.openRow(main, NavigationItem.Nearby);
        mapView = main.findViewById(R.id.map);
    }

    private double pixelsPerDegree() {
        // A 256-pixel world at zoom 0, doubled at each zoom level and scaled by screen density,
        // spread over 360 degrees. For example, zoom 2 at density 1 gives 256 * 4 / 360, about
        // 2.84 px per degree.
        return 256 * Math.pow(2, zoom) * main.getResources().getDisplayMetrics().density / 360;
    }

    /** A touch on the map view at the point, held for the given time (the stand-in's projection). */
    private void touch(LatLng point, long hold) {
        // Latitude uses the same linear factor as longitude, and y is subtracted because screen y
        // grows downward.
        float x = (float) (mapView.getWidth() / 2.0 + (point.longitude - camera.longitude) * pixelsPerDegree());
        float y = (float) (mapView.getHeight() / 2.0 - (point.latitude - camera.latitude) * pixelsPerDegree());
        long t = SystemClock.uptimeMillis();
        // Down and up events share one position, and the up time is the down time plus the hold:
        // 10 ms acts as a tap and 2000 ms as a long press.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + hold, MotionEvent.ACTION_UP, x, y, 0));
        TestApp.idle();
    }

    /** A first tap on a marker opens its place dialog (a tap on the selected marker is its info window). */
    private AlertDialog tapMarker(LatLng marker) {
        touch(marker, 10);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The circles the map view draws: the search areas, then each marker's dot (fill and ring). */
    private List<ShadowCanvas.CirclePaintHistoryEvent> drawnCircles() {
        // Draws into a new Canvas and reads the circle history recorded by its shadow, in drawing
        // order.
        Canvas canvas = new Canvas();
        mapView.draw(canvas);
        List<ShadowCanvas.CirclePaintHistoryEvent> circles = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getCirclePaintHistoryCount(); i++) {
            circles.add(shadowOf(canvas).getDrawnCircle(i));
        }
        return circles;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        TestApp.idle();
    }

    @Test
    public void longPressShowsNearbyArticlesAndPlaceDialogReadsAndNavigates() {
        openNearby();
        touch(BASEL, 10);
        // A short tap on an empty map only toasts the instructions.
        assertEquals(main.getString(R.string.nearbyClickInstructions), ShadowToast.getTextOfLatestToast());

        MenuItem lang = shadowOf(main).getOptionsMenu().findItem(R.id.menu_nearby_lang);
        Spinner languages = (Spinner) ((ViewGroup) lang.getActionView()).getChildAt(0);
        // The language spinner sits inside the menu item's action view; choosing de makes the
        // search use German articles.
        languages.setSelection(((LanguageListAdapter) languages.getAdapter()).indexOfLanguage("de"));
        TestApp.idle();
        touch(BASEL, 2000);
        // The test waits until the markers are drawn as well as the search area.
        TestApp.waitFor(() -> drawnCircles().size() > 1);
        List<ShadowCanvas.CirclePaintHistoryEvent> drawn = drawnCircles();
        assertEquals(1 + 2 * 2, drawn.size()); // the 10 km search area and two markers
        assertEquals(mapView.getWidth() / 2.0, drawn.get(0).centerX, 0.5); // centred on the pressed point
        assertEquals(mapView.getHeight() / 2.0, drawn.get(0).centerY, 0.5);
        // After the search the map is centred on the pressed point at zoom 10, so the test's
        // camera follows it. The radius is 10000 m divided by 111320 m per degree, times pixels
        // per degree: at density 1 that is about 0.0898 * 728.2, about 65.4 px.
        zoom = 10;
        camera = BASEL;
        assertEquals(10000 / 111320.0 * pixelsPerDegree(), drawn.get(0).radius, 0.5);

        // The dialog title is the article title, and the thumbnail loads asynchronously, so the
        // test waits for it.
        AlertDialog dialog = tapMarker(RHEIN);
        assertEquals("Rhein", shadowOf(dialog).getTitle());
        ImageView thumbnail = dialog.findViewById(R.id.imageView);
        TestApp.waitFor(() -> thumbnail.getDrawable() != null);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadArticleActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("de", read.getStringExtra("ARTICLE_LANGUAGE"));
        assertEquals("Rhein", read.getStringExtra("ARTICLE_TITLE"));

        // A tap off the marker deselects it, so the next tap on RHEIN opens the dialog again. Its
        // negative button starts a geo view intent with the marker's coordinates and title.
        touch(new LatLng(BASEL.latitude + 0.05, BASEL.longitude), 10);
        press(tapMarker(RHEIN), AlertDialog.BUTTON_NEGATIVE);
        Intent navigate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigate.getAction());
        assertEquals("geo:0,0?q=47.5601,7.5905(Rhein)", navigate.getData().toString());
        // After the dialog the marker stays selected, so a further tap opens the reader directly.
        touch(RHEIN, 10);
        assertEquals("Rhein", shadowOf(main).getNextStartedActivity().getStringExtra("ARTICLE_TITLE"));
    }

    @Test
    public void placesPromoShowsOnceAndMapButtonOffersTheApp() {
        openNearby();
        // The first long press shows the promo dialog, and dismissing it stores
        // places2gopromoshown as true.
        touch(BASEL, 2000);
        AlertDialog promo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.places2Go), shadowOf(promo).getTitle());
        press(promo, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("places2gopromoshown", false));
        TestApp.waitFor(() -> drawnCircles().size() > 1);
        touch(BASEL, 2000);
        // A second long press shows no new dialog: the latest dialog is still the same promo
        // object.
        assertEquals(promo, ShadowAlertDialog.getLatestAlertDialog());

        ViewGroup overlay = main.findViewById(R.id.relativeLayout);
        // The overlay's second child is the map button, and its dialog's positive button starts a
        // store intent for the other app.
        overlay.getChildAt(1).performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(promo, offer);
        press(offer, AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=lorrator.android.places2go", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineLongPressShowsMustBeOnlineDialog() {
        openNearby();
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the active network makes the device read as offline, so a long press shows the
        // must-be-online dialog and the map draws no circles.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        touch(BASEL, 2000);
        assertEquals(app.getString(R.string.deviceMustBeOnline), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertTrue(drawnCircles().isEmpty());
    }
}
