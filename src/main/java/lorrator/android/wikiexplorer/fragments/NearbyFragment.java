/*
 * Map screen for nearby articles. onCreateView wraps the map in a RelativeLayout.
 * onActivityCreated then adds a launcher button over it and wires the marker, info-window,
 * map-click and long-click listeners. A marker click opens showPlaceDialog, which may load a
 * thumbnail and offers read and navigate buttons. Closing that dialog calls showInterstitialAd,
 * which loads an ad on about half of calls unless no_ads is unlocked. The listeners reach back
 * through the package-private fields activity, map and geoArticlesTask, and onActivityCreated sets
 * the first two, so it must run before any listener fires.
 */
package lorrator.android.wikiexplorer.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.internal.view.SupportMenuItem;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import lorrator.android.wikiexplorer.App;
import lorrator.android.wikiexplorer.NavigationItem;
import lorrator.android.wikiexplorer.R;
import lorrator.android.wikiexplorer.StatusBarHelper;
import lorrator.android.wikiexplorer.WikiLog;
import lorrator.android.wikiexplorer.bugreport.PageStateProvider;
import lorrator.android.wikiexplorer.bugreport.PageState;
import lorrator.android.wikiexplorer.activities.MainActivity;
import lorrator.android.wikiexplorer.products.FeatureManager;
import lorrator.android.wikiexplorer.views.LanguageSpinnerView;
import lorrator.android.wikiexplorer.views.ScalingImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;

import java.util.Random;

public class NearbyFragment extends SupportMapFragment implements PageStateProvider, TitledItem {

	/**
	 * The wrapper built in onCreateView, fetched again by id in onActivityCreated.
	 */
	private RelativeLayout layout;
	MainActivity activity;
	PageStateProvider sectionListener;
	GoogleMap map;
	/**
	 * Supplies the coin flip in showInterstitialAd.
	 */
	private Random random = new Random();
	/**
	 * Holds the results and language code that the marker, info-window and read listeners read
	 * when they fire.
	 */
	GeoArticlesTask geoArticlesTask;

	/**
	 * Without this flag the framework never calls onCreateOptionsMenu for this fragment.
	 */
	public NearbyFragment() {
		//Enable the options menu
		setHasOptionsMenu(true);
	}

	@SuppressWarnings("deprecation")
	final void showPlaceDialog(final GeoArticle place) {
		// The action bar's themed context makes the dialog match the bar's theme.
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity.getSupportActionBar().getThemedContext());
		dialogBuilder.setTitle(place.getTitle());

		// With no thumbnail URL, null or empty, the dialog shows only the title and two buttons.
		if (place.thumbnailUrl != null && !place.thumbnailUrl.isEmpty()) {
			ViewSwitcher layout = (ViewSwitcher) activity.getLayoutInflater().inflate(R.layout.nearby_dialog, null);
			ScalingImageView image = (ScalingImageView) layout.findViewById(R.id.imageView);
			image.setAdjustViewBounds(true);
			image.setScaleType(ImageView.ScaleType.FIT_START);

			final ImageLoader imageLoader = ImageLoader.getInstance();
			// The singleton loader needs a configuration before displayImage, and init runs here
			// on every dialog.
			imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
			dialogBuilder.setOnCancelListener(new CancelImageListener(this, imageLoader, image));

			// Caching in memory and on disk lets reopening the same place reuse the bitmap rather
			// than fetching it again.
			DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true).build();
			imageLoader.displayImage(place.thumbnailUrl, image, options, new ImageLoadListener(this, image,  layout));

			dialogBuilder.setView(layout);
		}

		// Positive opens the article and negative starts map navigation; both capture this place.
		dialogBuilder.setPositiveButton(R.string.read, new ReadClickListener(this, place));
		dialogBuilder.setNegativeButton(R.string.navigate, new NavigateClickListener(this, place));
		final Dialog dialog = dialogBuilder.create();
		// This is set on the built Dialog. Button presses and cancels also end in dismiss, so
		// every way of closing reaches showInterstitialAd.
		dialog.setOnDismissListener(new AdDismissListener(this));

		if (dialog != null) {
			dialog.show();
		}
	}

	@SuppressWarnings("deprecation")
	final void showPlacesPromo() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// The flag defaults to false, so the promo keeps appearing until true is stored under that
		// key and neither package is installed; both button listeners receive prefs.
		if (!prefs.getBoolean("places2gopromoshown", false) && !App.isProPackageInstalled(activity) &&
				!App.isPlacesToGoInstalled(activity)) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity.getSupportActionBar().getThemedContext());
			dialogBuilder.setTitle(R.string.places2Go);
			dialogBuilder.setMessage(R.string.places2GoPromoMessage);
			dialogBuilder.setIcon(R.drawable.places2go);
			dialogBuilder.setNegativeButton(R.string.no, new PromoDismissListener(this, prefs));
			dialogBuilder.setPositiveButton(R.string.yes, new PromoGetAppListener(this, prefs));
			//Open the dialog
			dialogBuilder.show();
		}
	}

	final void showInterstitialAd() {
		// An unlocked no_ads feature skips the ad entirely, without using the random draw.
		if (FeatureManager.isFeatureUnlocked(activity, "no_ads")) return;

		// nextBoolean is false about half the time, so roughly every other dialog close loads an
		// ad.
		if (!random.nextBoolean()) {
			WikiLog.info("Showing an interstitial ad");
			//Randomly show an interstitial ad
			final InterstitialAd interstitialAd = new InterstitialAd(activity);
			interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

			//Load a new ad
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);

			interstitialAd.setAdListener(new InterstitialAdListener(this, interstitialAd));
		}
	}

	@Override
	public PageState getPageState() {
		// A fresh empty PageState each call; this screen reports no state.
		return new PageState();
	}

	@Override
	public String getTitle() {
		// The application context resolves the string even when no activity is attached.
		return App.getAppContext().getString(R.string.nearby);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires the host to be MainActivity; any other host throws ClassCastException
		// here.
		activity = (MainActivity)getActivity();

		// This finds the wrapper from onCreateView, so that method must have run first. The button
		// is added last, so it draws above the map.
		layout = (RelativeLayout)getView().findViewById(R.id.relativeLayout);
		if (layout != null) {
			ImageButton button = new ImageButton(activity);
			button.setImageResource(R.drawable.places2go);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// No horizontal rule is given, so the button sits at the bottom-left corner.
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			button.setLayoutParams(params);

			button.setOnClickListener(new Places2GoClickListener(this));

			layout.addView(button);
		}

		//Set the fragment title
		activity.getSupportActionBar().setTitle(R.string.nearby);
		activity.getSupportActionBar().setSubtitle(null);

		sectionListener = this;

		//Display the user location
		map = this.getMap();
		// Shows the user's position dot on the map.
		map.setMyLocationEnabled(true);
		//Show the compass
		UiSettings settings = map.getUiSettings();
		settings.setCompassEnabled(true);
		settings.setRotateGesturesEnabled(true);
		// Padding is applied only under AppTheme; other themes keep the map flush.
		if (activity.getThemeId() == R.style.AppTheme) {
			//Adjust the view padding to add room for the status and menu bar
			StatusBarHelper.setSystemBarPadding(activity, this.getView());
		}

		//Handle marker clicks
		map.setOnMarkerClickListener(new MarkerClickListener(this));

		//Handle info window clicks
		map.setOnInfoWindowClickListener(new InfoWindowClickListener(this));

		map.setOnMapClickListener(new NearbyMapClickListener(this));
		map.setOnMapLongClickListener(new NearbyMapLongClickListener(this));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// System bar sizes can change with orientation, so the padding is recomputed here.
		super.onConfigurationChanged(newConfig);

		//Fix the system window bar padding
		if (activity.getThemeId() == R.style.AppTheme) {
			//Adjust the view padding to add room for the status and menu bar
			StatusBarHelper.setSystemBarPadding(activity, this.getView());
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		WikiLog.info("Creating the options menu");
		inflater.inflate(R.menu.nearby_menu, menu);

		// The lookup and everything after it are skipped when the menu has no language item.
		SupportMenuItem langItem = (SupportMenuItem) menu.findItem(R.id.menu_nearby_lang);
		if (langItem != null) {
			WikiLog.info("Initializing the ChangeLanguageView");
			final LanguageSpinnerView view = new LanguageSpinnerView(activity, langItem);
			// Posting defers the setter to a later main-thread message, after this method and menu
			// creation have returned.
			new Handler().post(new ActionViewSetter(this, langItem, view));
			// The super call happens only inside this branch, so it is skipped when no language
			// item exists.
			super.onCreateOptionsMenu(menu, inflater);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		// The map view gets R.id.map so it can be found by id inside the wrapper.
		View ret = super.onCreateView(inflater, container, savedInstanceState);
		ret.setId(R.id.map);

		RelativeLayout layout = new RelativeLayout(this.getActivity());
		layout.setId(R.id.relativeLayout);
		layout.addView(ret, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		return layout;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Showing the fragment again restores the title, clears the subtitle and reselects Nearby
		// in navigation.
		if (!hidden) {
			activity.onFragmentChanged(this);
			activity.getSupportActionBar().setTitle(R.string.nearby);
			activity.getSupportActionBar().setSubtitle(null);
			activity.selectMenuId(NavigationItem.Nearby);
		}
	}
}
