package lorrator.android.wikiexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import lorrator.android.wikiexplorer.activities.MainActivity;
import lorrator.android.wikiexplorer.activities.ReadArticleActivity;
import lorrator.android.wikiexplorer.fragments.NearbyFragment;
import lorrator.android.wikiexplorer.menu.LanguageListAdapter;

/** J25 Nearby: the map stand-in, geosearch on the Wikipedia stand-in, the place dialog, Places2Go. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {
    private static final LatLng BASEL = new LatLng(47.5598, 7.5890);

    private MainActivity main;
    private GoogleMap map;
    private View mapView;

    private void openNearby() {
        main = TestApp.startMain();
        TestApp.openRow(main, NavigationItem.Nearby);
        NearbyFragment nearby = (NearbyFragment) main.f().a(NavigationItem.Nearby.name());
        map = nearby.getMap();
        mapView = main.findViewById(R.id.map);
    }

    /** A touch on the map view at the point, held for the given time (the stand-in's projection). */
    private void touch(LatLng point, long hold) {
        CameraPosition camera = map.getCameraPosition();
        double pixelsPerDegree = 256 * Math.pow(2, camera.zoom) * main.getResources().getDisplayMetrics().density / 360;
        float x = (float) (mapView.getWidth() / 2.0 + (point.longitude - camera.target.longitude) * pixelsPerDegree);
        float y = (float) (mapView.getHeight() / 2.0 - (point.latitude - camera.target.latitude) * pixelsPerDegree);
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + hold, MotionEvent.ACTION_UP, x, y, 0));
        TestApp.idle();
    }

    /** A first tap on a marker opens its place dialog (a tap on the selected marker is its info window). */
    private AlertDialog tapMarker(Marker marker) {
        touch(marker.getPosition(), 10);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        TestApp.idle();
    }

    private Marker marker(String title) {
        return map.getMarkers().stream().filter(m -> m.getTitle().equals(title)).findFirst().get();
    }

    @Test
    public void longPressShowsNearbyArticlesAndPlaceDialogReadsAndNavigates() {
        openNearby();
        touch(BASEL, 10);
        assertEquals(main.getString(R.string.nearbyClickInstructions), ShadowToast.getTextOfLatestToast());

        MenuItem lang = shadowOf(main).getOptionsMenu().findItem(R.id.menu_nearby_lang);
        Spinner languages = (Spinner) ((ViewGroup) lang.getActionView()).getChildAt(0);
        languages.setSelection(((LanguageListAdapter) languages.getAdapter()).indexOfLanguage("de"));
        TestApp.idle();
        touch(BASEL, 2000);
        TestApp.waitFor(() -> !map.getMarkers().isEmpty());
        assertEquals(2, map.getMarkers().size());
        assertEquals(1, map.getCircles().size());
        assertEquals(10, map.getCameraPosition().zoom, 0);
        assertEquals(BASEL.latitude, map.getCameraPosition().target.latitude, 0.01);

        Marker rhein = marker("Rhein");
        AlertDialog dialog = tapMarker(rhein);
        assertEquals("Rhein", shadowOf(dialog).getTitle());
        ImageView thumbnail = (ImageView) dialog.findViewById(R.id.imageView);
        TestApp.waitFor(() -> thumbnail.getDrawable() != null);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadArticleActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("de", read.getStringExtra("ARTICLE_LANGUAGE"));
        assertEquals("Rhein", read.getStringExtra("ARTICLE_TITLE"));

        touch(new LatLng(BASEL.latitude + 0.05, BASEL.longitude), 10);
        press(tapMarker(rhein), AlertDialog.BUTTON_NEGATIVE);
        Intent navigate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigate.getAction());
        assertEquals("geo:0,0?q=47.5601,7.5905(Rhein)", navigate.getData().toString());
        touch(rhein.getPosition(), 10);
        assertEquals("Rhein", shadowOf(main).getNextStartedActivity().getStringExtra("ARTICLE_TITLE"));
    }

    @Test
    public void placesPromoShowsOnceAndMapButtonOffersTheApp() {
        openNearby();
        touch(BASEL, 2000);
        AlertDialog promo = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.places2Go), shadowOf(promo).getTitle());
        press(promo, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("places2gopromoshown", false));
        TestApp.waitFor(() -> !map.getMarkers().isEmpty());
        touch(BASEL, 2000);
        assertEquals(promo, ShadowAlertDialog.getLatestAlertDialog());

        ViewGroup overlay = (ViewGroup) main.findViewById(R.id.relativeLayout);
        overlay.getChildAt(1).performClick();
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(promo, offer);
        press(offer, AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=lorrator.android.places2go", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineLongPressShowsMustBeOnlineDialog() {
        openNearby();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        touch(BASEL, 2000);
        assertEquals(app.getString(R.string.deviceMustBeOnline), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertTrue(map.getCircles().isEmpty());
    }
}
