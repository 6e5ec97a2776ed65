/*
 * Runs the app's home screen: a drawer activity that hosts the wallpaper list fragment, a banner
 * ad and menu actions for sharing, rating, feedback, settings, favourites and in-app purchase.
 * onCreate wires everything in a fixed order: it resets the shared ad state in
 * WallpaperApplication, sets up the toolbar and drawer, sends the purchase-status request, loads
 * ads, shows or recovers the list fragment, and lets the server settings drive a forced-update
 * check and a "More Apps" submenu. Server settings are read from ApiClient's data each time they
 * are needed, not stored in fields. Ad events come back through handleAdEvent and the load, fail
 * and close callbacks, and onDestroy tears down the ad, service and fragment state that onCreate
 * set up.
 */
package com.sellarix.wallpaper;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.fenronor.sdk.FenroNorMoreApp;
import com.google.android.material.navigation.NavigationView;
import com.sellarix.wallpaper.Utils.AdCallback;
import com.sellarix.wallpaper.Utils.AppUtils;
import com.sellarix.wallpaper.Utils.DebugLog;
import com.sellarix.wallpaper.Utils.PermissionHelper;
import com.sellarix.wallpaper.Utils.UpdateDialogBuilder;
import com.sellarix.wallpaper.ads.AdEventListener;
import com.sellarix.wallpaper.ads.AdManager;
import com.sellarix.wallpaper.api.ApiClient;
import com.sellarix.wallpaper.api.FcmTokenUploader;
import com.sellarix.wallpaper.fragments.WallpaperListFragment;
import com.sellarix.wallpaper.model.Category;
import com.sellarix.wallpaper.model.IModel;
import com.sellarix.wallpaper.model.IModelBase;
import com.sellarix.wallpaper.model.Post;
import com.sellarix.wallpaper.network.ApiError;
import com.sellarix.wallpaper.network.ApiRequest;
import com.sellarix.wallpaper.prefs.AppPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with WallpaperApplication as an ad callback in onCreate and unregisters in
 * onDestroy, so the application can call back into it only in between.
 */
public class MainBottomNavigationActivity extends BaseActivity implements
		AdEventListener, AdCallback {
	/**
	 * Preferences singleton read by updateNavMenuVisibility and onPrepareOptionsMenu to hide the
	 * free-trial, pro and rewarded-ad entries once the purchase flag is set.
	 */
	AppPreferences purchaseStore;
	NavigationView navigationView;
	/**
	 * Created lazily in showWallpaperFragment or recovered in restoreFragment; onDestroy sets it
	 * to null, which is why the delayed ad-event tasks null-check it.
	 */
	private WallpaperListFragment listFragment;
	private DrawerLayout drawerLayout;
	private Toolbar toolbar;

	/**
	 * The Bundle passed to onCreate, null on a fresh start; restoreFragment uses that to choose
	 * between adding a new fragment and reusing one already held by the fragment manager.
	 */
	private Bundle savedState;

	private FragmentManager fragmentManager;
	private String pendingTitle;
	private Post post;

	private int pendingAdState = -1;
	private PermissionHelper permissionHelper;

	/**
	 * Counts granted permission results; once it is above zero, requestStoragePermission stops
	 * asking.
	 */
	private int grantedCount = 0;

	private int pendingAction = -1;

	/**
	 * Adds a "More Apps" submenu (group 11, id 1, order 101) to the drawer only when the first
	 * app_settings entry has an is_left_adv that is non-empty and not "0". Each category with a
	 * non-empty link becomes one item titled with its name; cat_id "99" and "100" get their own
	 * icons and other items get none. The navigation listener's fallback branch later maps a
	 * tapped title back to its category link. Any exception from the settings chain, such as an
	 * empty settings list, is printed and ends the method.
	 */
	private void addMoreAppsMenu() {
		try {
			if (!TextUtils
					.isEmpty(ApiClient.getInstance(MainBottomNavigationActivity.this)
							.getData().getApp_settings().get(0).getIs_left_adv())
					&& !ApiClient
							.getInstance(MainBottomNavigationActivity.this).getData()
							.getApp_settings().get(0).getIs_left_adv()
							.equals("0")) {
				Menu menu = navigationView.getMenu();

				// add sub menu
				SubMenu subMenu = menu.addSubMenu(11, 1, 101, "More Apps");

				List<Category> categories = ApiClient
						.getInstance(MainBottomNavigationActivity.this).getData()
						.getCategory();
				for (int i = 0; i < categories.size(); i++) {

					if (!TextUtils
							.isEmpty(categories.get(i).getLink())) {
						MenuItem mMenuMoreApp = subMenu.add(""+categories.get(i).getName());
						if (categories.get(i).getCat_id().equalsIgnoreCase("99")) {
							mMenuMoreApp.setIcon(R.mipmap.ic_k_jesus);
						} else 	if (categories.get(i).getCat_id().equalsIgnoreCase("100")) {
							mMenuMoreApp.setIcon(R.mipmap.ic_god_wall);
						}

					}

				}

				// If no category had a link, group 11 is hidden so the drawer keeps no empty "More
				// Apps" heading.
				if (subMenu.size() == 0) {
					menu.setGroupVisible(11, false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * onCreate calls this 2000 ms after start, and only if the activity is not finishing by then.
	 */
	private void clearCache() {

		ApiClient.getInstance(MainBottomNavigationActivity.this).clearCache();
	}

	/**
	 * Asks only while no grant has been counted and PermissionHelper reports the permission
	 * missing. After a grant, onRequestPermissionsResult calls this again with grantedCount
	 * already at 1, so nothing more is requested.
	 */
	private void requestStoragePermission() {

		if (grantedCount == 0) {
			if (!permissionHelper.hasPermission()) {
				permissionHelper.requestPermission();

			}
		}
	}

	/**
	 * Builds the list fragment once, with an empty arguments Bundle, and reuses it on later calls.
	 * The fragment transaction sits in a try block, so a failure is printed instead of crashing
	 * the activity.
	 */
	private void showWallpaperFragment() {
		if (listFragment == null) {
			listFragment = new WallpaperListFragment();
			Bundle args = new Bundle();
			listFragment.setArguments(args);
		}
		try {
			FragmentTransaction ft = fragmentManager.a();
			ft.a(R.id.frame_layout, listFragment);
			ft.a((String) null);
			ft.b();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Uploads the stored FCM token and uses the server's reply to update the local purchase flag.
	 * A reply with status "1" and in_app_purchase "1" marks the app purchased. With
	 * in_app_purchase "0" it marks the app unpurchased and, one second later, starts the
	 * application's ads, plus native ads when native_modify is "1". Any other status or value, an
	 * error or a no-ad reply leaves the stored flag as it was.
	 */
	private void loadPurchaseStatus() {
		final AppPreferences store = AppPreferences.getInstance(this);
		FcmTokenUploader tokenUploader = new FcmTokenUploader(this);

		tokenUploader
				.uploadToken(store.getFcmToken(),
						new ApiRequest.ResponseListener() {

							@Override
							public void onSuccess(IModel result, int type) {

								IModelBase apiresult = (IModelBase) result;
								if (apiresult != null
										&& apiresult.getStatus()
												.equalsIgnoreCase("1")) {
									if (apiresult != null
											&& apiresult
													.getIn_app_purchase()
													.equalsIgnoreCase("1")) {
										store.setPurchased(true);
									} else if (apiresult != null
											&& apiresult
													.getIn_app_purchase()
													.equalsIgnoreCase("0")) {
										store.setPurchased(false);
										// Ad setup is posted 1 * 1000 = 1000 ms later instead of
										// running inside the callback. Exceptions there, for
										// example from missing settings, are caught and printed.
										new Handler()
												.postDelayed(
														new Runnable() {

															@Override
															public void run() {
																try {
																	WallpaperApplication
																			.getInstance()
																			.initAds();
																	if (!TextUtils
																			.isEmpty(ApiClient
																					.getInstance(MainBottomNavigationActivity.this)
																					.getData()
																					.getApp_settings()
																					.get(0)
																					.getNative_modify())
																			&& ApiClient
																					.getInstance(MainBottomNavigationActivity.this)
																					.getData()
																					.getApp_settings()
																					.get(0)
																					.getNative_modify()
																					.equalsIgnoreCase(
																							"1")) {
																		WallpaperApplication
																				.getInstance()
																				.initNativeAds();
																	}

																} catch (Exception e) {
																	e.printStackTrace();
																}
															}
														}, 1 * 1000);
									}
								}

							}

							@Override
							public void onNoAd() {

							}

							@Override
							public void onError(ApiError error) {

							}
						});
	}

	/**
	 * On a fresh start it shows a new list fragment. After recreation it adds nothing and instead
	 * scans the List<Fragment> returned by the fragment manager for a WallpaperListFragment,
	 * keeping the last match so later ad events can reach it. The progress view is hidden in both
	 * cases.
	 */
	private void restoreFragment() {
		if (savedState == null) {
			findViewById(R.id.rl_progress).setVisibility(View.GONE);
			showWallpaperFragment();
		} else {
			findViewById(R.id.rl_progress).setVisibility(View.GONE);
			List<Fragment> dList = fragmentManager.b();
			for (int i = 0; i < dList.size(); i++) {
				if (dList.get(i) instanceof WallpaperListFragment) {
					listFragment = (WallpaperListFragment) dList.get(i);
				}
			}
		}
	}

	/**
	 * Compares the installed version code with the server's appVersion as integers. For example,
	 * installed 12 against server 13 shows the dialog, forced when force_update is exactly "1" and
	 * dismissible otherwise, while 13 against 13 shows nothing. A non-numeric value or missing
	 * settings throws, the catch prints it, and no dialog appears.
	 */
	private void checkForceUpdate() {
		try {
			if (Integer.parseInt(AppUtils
					.getVersionCode(MainBottomNavigationActivity.this)) < Integer
					.parseInt(ApiClient
							.getInstance(MainBottomNavigationActivity.this).getData()
							.getApp_settings().get(0).getAppVersion())) {

				if (!TextUtils.isEmpty(ApiClient
						.getInstance(MainBottomNavigationActivity.this).getData()
						.getApp_settings().get(0).getForce_update())
						&& ApiClient
								.getInstance(MainBottomNavigationActivity.this).getData()
								.getApp_settings().get(0).getForce_update()
								.equals("1")) {
					showUpdateDialog(true);
				} else {
					showUpdateDialog(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the ad as dismissed in AppUtils and clears the application's ad-showing flag and ad
	 * layout. It runs at start-up, after every ad close, and after a load failure that follows a
	 * successful load.
	 */
	private void resetAds() {
		AppUtils.setAdDismissed(MainBottomNavigationActivity.this, true);
		WallpaperApplication.getInstance().setAdShowing(false);
		WallpaperApplication.getInstance().setAdLayout((LinearLayout) null);
	}

	/**
	 * Starts AdManager loaders 3 and 4 in this activity, each with 1000 * 1 = 1000 as the second
	 * argument; destroyAds releases the same two loaders in onDestroy.
	 */
	private void loadAds() {
		AdManager.getInstance().getAdLoader(3)
				.load(MainBottomNavigationActivity.this, 1000 * 1);
		AdManager.getInstance().getAdLoader(4)
				.load(MainBottomNavigationActivity.this, 1000 * 1);

	}

	/**
	 * A purchased user loses both the free-trial and pro items; an unpurchased user with an active
	 * free trial loses only the free-trial item. This method only ever hides items, so anything
	 * else keeps the visibility set by the menu resource. It is called from onCreate and again by
	 * ad event 8.
	 */
	private void updateNavMenuVisibility() {
		try {
			Menu menu = navigationView.getMenu();
			if (purchaseStore.isPurchased()) {
				menu.findItem(R.id.nav_add_free_trial).setVisible(
						false);
				menu.findItem(R.id.nav_pro).setVisible(false);
			} else if (WallpaperApplication.getInstance()
					.isFreeTrialActive()) {

				menu.findItem(R.id.nav_add_free_trial).setVisible(
						false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void destroyAds() {
		AdManager.getInstance().getAdLoader(3).destroy(MainBottomNavigationActivity.this);
		AdManager.getInstance().getAdLoader(4).destroy(MainBottomNavigationActivity.this);
	}

	/**
	 * Wraps a plain-text ACTION_SEND, with the app name as subject, in a chooser; if starting the
	 * chooser throws, the exception is printed and nothing else happens.
	 */
	public void shareApp() {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT,
				getResources().getString(R.string.app_name));
		share.putExtra(
				Intent.EXTRA_TEXT,
				"Get "
						+ getResources().getString(R.string.app_name)
						+ "- The App which give you beautiful wallpaper. Download it here - https://link.example/wallpaper");
		Intent chooser = Intent.createChooser(share,
				"Invite your friends to " + getString(R.string.app_name));
		try {
			startActivity(chooser);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showRatingDialog() {
		final c.c.a.g_2.c_2 builder;
		builder = new c.c.a.g_2.c_2(MainBottomNavigationActivity.this);
		builder.c(1);

		builder.a(getResources().getDrawable(R.mipmap.ic_about_logo));
		builder.a(3f);
		builder.b(R.color.toobar_color1);
		builder.a("https://play.google.com/store/apps/details?id="
				+ getPackageName());
		builder.a(new c.c.a.g_2.c_2.a_2() {

			// The callback only writes the text it receives to the log under the "MainBotttomAct"
			// tag.
			@Override
			public void a(String email) {
				Log.i("MainBotttomAct", "Feedback:" + email);
			}
		});

		builder.a().show();
	}

	/**
	 * When pendingAction is 1, it is reset to -1 before openPost runs, so a single close handles
	 * it once; resetAds runs after every close.
	 */
	@Override
	public void onAdClosed() {
		if (pendingAction == 1) {
			pendingAction = -1;
			openPost(post, pendingTitle);
		}
		resetAds();
	}

	/**
	 * Resets ad state only if the application had flagged an ad as loaded, and clears that flag
	 * first. Repeated failures after one success therefore reset only once; because onCreate sets
	 * adLoaded to true, the first failure after start also resets.
	 */
	@Override
	public void onAdFailedToLoad(int errorCode) {
		DebugLog.d("MainBottomNavigationActivity", "onAdFailedToLoad");
		if (WallpaperApplication.getInstance().adLoaded) {
			WallpaperApplication.getInstance().adLoaded = false;
			resetAds();
		}
	}

	@Override
	public void onAdLoaded() {
		DebugLog.d("MainBottomNavigationActivity", "onAdLoaded");
		// Sets the shared flag that onAdFailedToLoad checks before resetting.
		WallpaperApplication.getInstance().adLoaded = true;
	}

	@Override
	public void onBackPressed() {
		/**
		 * close drawer if it is open
		 */
		if (drawerLayout != null && drawerLayout.e(GravityCompat.START)) {
			drawerLayout.a(GravityCompat.START);
		} else {
			/**
			 * Exit activity if no any drawer is active
			 */
			MainBottomNavigationActivity.this.finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation_main);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The shared ad counters and flags in WallpaperApplication start fresh each time the home
		// screen is created.
		WallpaperApplication.getInstance().adClickCount = 0;
		WallpaperApplication.getInstance().interstitialShowing = false;
		WallpaperApplication.getInstance().adRetryCount = 0;
		WallpaperApplication.getInstance().adLoaded = true;
		purchaseStore = AppPreferences.getInstance(this);
		// Kept so restoreFragment, called later in this method, can tell a fresh start from a
		// recreation.
		savedState = savedInstanceState;
		fragmentManager = getSupportFragmentManager();

		toolbar = (Toolbar) findViewById(R.id.app_bar);
		a(toolbar);
		f().f(true);

		f().d(true);
		f().a(getResources().getString(R.string.app_name));

		final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this,
				drawerLayout, R.string.app_name, R.string.app_name) {
			@Override
			public void a(View drawerView) {

			}

			@Override
			public void b(View drawerView) {

			}
		};

		// Set the drawer toggle as the DrawerListener
		drawerLayout.setDrawerListener(drawerToggle);

		drawerToggle.b();

		permissionHelper = new PermissionHelper(
				MainBottomNavigationActivity.this);
		navigationView = (NavigationView) findViewById(R.id.nav_view);
		// Passing null makes the drawer icons keep their own colours instead of a single tint.
		navigationView.setItemIconTintList(null);
		// Header Section is used for navigation drawer header
		View header = navigationView.a(R.layout.nav_header_main);

		TextView txtVersion = (TextView) header.findViewById(R.id.nav_header_version);

		TextView txtName = (TextView) header.findViewById(R.id.nav_header_name);

		// A version name of 2.1, for example, is shown as "v2.1".
		txtVersion.setText("v"
				+ AppUtils.getVersionName(MainBottomNavigationActivity.this));

		// The purchase reply is handled in a listener, while updateNavMenuVisibility below uses
		// the stored purchase flag as it is at that moment.
		loadPurchaseStatus();

		updateNavMenuVisibility();

		navigationView
				.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

					@Override
					public boolean onNavigationItemSelected(MenuItem menuItem) {
						// Every branch returns true. All of them except the auto-wallpaper early
						// return fall through to the drawer call at the end of the listener.
						if (menuItem.getItemId() == R.id.nav_item_rate) {

							WallpaperApplication
									.getInstance().markInternalNavigation();
							showRatingDialog();

						} else if (menuItem.getItemId() == R.id.nav_item_share) {
							WallpaperApplication
									.getInstance().markInternalNavigation();
							shareApp();

						} else if (menuItem.getItemId() == R.id.nav_item_more_app) {
							try {

								// Logs an Answers custom event "Home" with "More App" = "Left
								// Click" before showing the more-apps screen; the top-bar action
								// logs "TopBar Click" for the same attribute.
								Answers.getInstance().logCustom(
										new CustomEvent("Home").putCustomAttribute(
												"More App", "Left Click"));

								FenroNorMoreApp.Show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (menuItem.getItemId() == R.id.nav_item_feedback) {

							WallpaperApplication
									.getInstance().markInternalNavigation();

							PackageInfo pinfo = null;
							try {
								pinfo = getPackageManager().getPackageInfo(
										getPackageName(), 0);
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
							String versionName = pinfo.versionName;

							// The version name goes into the subject, for example "Feedback
							// Version - 2.1", and the message/rfc822 type steers the chooser
							// toward e-mail apps.
							Intent emailIntent = new Intent(
									Intent.ACTION_SEND);
							emailIntent.setType("message/rfc822");
							emailIntent.putExtra(Intent.EXTRA_EMAIL,
									new String[] { "support@mail.example" });
							emailIntent
									.putExtra(Intent.EXTRA_SUBJECT,
											"Feedback Version - "
													+ versionName);
							startActivity(Intent.createChooser(emailIntent, "Feedback"));

						} else if (menuItem.getItemId() == R.id.nav_item_about) {

							Intent intent = new Intent(
									MainBottomNavigationActivity.this,
									ContactUsActivity.class);

							// The about, favourites and settings entries follow one rule. When
							// interstitials are enabled, the user is not pro and an interstitial
							// is ready, the target intent is handed to showInterstitial; otherwise
							// the screen opens at once after markInternalNavigation.
							if (WallpaperApplication.getInstance().isInterstitialEnabled()
									&& !WallpaperApplication.getInstance().isProUser()
									&& WallpaperApplication
											.getInstance().isInterstitialReady()) {
								WallpaperApplication
										.getInstance().showInterstitial(
												MainBottomNavigationActivity.this,
												intent, false);
							} else {
								WallpaperApplication
										.getInstance().markInternalNavigation();
								startActivity(intent);
							}

						} else if (menuItem.getItemId() == R.id.nav_item_edit_profile) {

							Intent intent = new Intent(
									MainBottomNavigationActivity.this,
									FavoriteActivity.class);
							if (WallpaperApplication.getInstance().isInterstitialEnabled()
									&& !WallpaperApplication.getInstance().isProUser()
									&& WallpaperApplication
											.getInstance().isInterstitialReady()) {
								WallpaperApplication
										.getInstance().showInterstitial(
												MainBottomNavigationActivity.this,
												intent, false);

							} else {
								WallpaperApplication
										.getInstance().markInternalNavigation();
								startActivity(intent);
							}
						} else if (menuItem.getItemId() == R.id.nav_add_free_trial) {

							WallpaperApplication
									.getInstance().markInternalNavigation();
							WallpaperApplication.getInstance()
									.showRewardedAd(MainBottomNavigationActivity.this);
						} else if (menuItem.getItemId() == R.id.nav_pro) {

							WallpaperApplication
									.getInstance().markInternalNavigation();
							Intent gotoInAppPurchase = new Intent(
									MainBottomNavigationActivity.this,
									InAppPurchaseActivity.class);

							startActivity(gotoInAppPurchase);
						} else if (menuItem.getItemId() == R.id.nav_item_wallpaper) {
							try {
								// Creates the download directory if needed, then lists it. With no
								// files, or a null listing, it shows a toast and returns before
								// the drawer call at the end.
								File directory = new File(
										AppUtils.getDownloadDirectory());
								directory.mkdirs();
								File[] filesArray = directory.listFiles();
								if (filesArray == null
										|| filesArray.length == 0) {
									Toast.makeText(
											MainBottomNavigationActivity.this,
											"Download atleast 2 or more Wallpapers before using Auto Wallpaper change.",
											Toast.LENGTH_SHORT).show();
									return true;
								}
								// ACTION_CHANGE_LIVE_WALLPAPER with the component extra opens the
								// system preview for AutoWallpaperService directly, not the
								// general picker.
								Intent intent = new Intent(
										WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
								intent.putExtra(
										WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
										new ComponentName(
												MainBottomNavigationActivity.this,
												AutoWallpaperService.class));

								WallpaperApplication
										.getInstance().markInternalNavigation();
								startActivity(intent);
							} catch (Exception ex) {
								ex.printStackTrace();
							}

						} else if (menuItem.getItemId() == R.id.nav_item_wallpaper_setting) {
							Intent intent = new Intent(
									MainBottomNavigationActivity.this,
									SettingActivity.class);
							if (WallpaperApplication.getInstance().isInterstitialEnabled()
									&& !WallpaperApplication.getInstance().isProUser()
									&& WallpaperApplication
											.getInstance().isInterstitialReady()) {
								WallpaperApplication
										.getInstance().showInterstitial(
												MainBottomNavigationActivity.this,
												intent, false);

							} else {

								WallpaperApplication
										.getInstance().markInternalNavigation();
								startActivity(intent);
							}

						} else {
							// items added by addMoreAppsMenu open the matching category link
							try {
								List<Category> categories = ApiClient
										.getInstance(MainBottomNavigationActivity.this).getData()
										.getCategory();
								String linkPkg = "";
								// Matches the tapped title against category names, ignoring case.
								// The first category with a non-empty link and that name supplies
								// the URI, so two categories that share a name always open the
								// first one's link.
								for (int i = 0; i < categories.size(); i++) {

									if (!TextUtils
											.isEmpty(categories.get(i).getLink())
											&& categories.get(i).getName()
													.equalsIgnoreCase(menuItem.getTitle()
															.toString())) {
										linkPkg = categories.get(i).getLink();

										break;
									}

								}
								Intent linkIntent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse(linkPkg));
								startActivity(linkIntent);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						drawerLayout.b();
						return true;
					}
				});

		// load ads at start up time
		loadAds();

		// The progress view is hidden here and again inside restoreFragment.
		requestStoragePermission();
		findViewById(R.id.rl_progress).setVisibility(View.GONE);
		restoreFragment();

		// resetAds clears the ad layout and showing flag before the banner is loaded into
		// AdContainer1.
		resetAds();
		FrameLayout adView = null;
		adView = (FrameLayout) findViewById(R.id.AdContainer1);
		WallpaperApplication.getInstance().loadBannerAd(
				MainBottomNavigationActivity.this, adView);

		// Both checkForceUpdate and addMoreAppsMenu read the first app_settings entry from
		// ApiClient's data; each catches its own exceptions, so missing data does not stop
		// onCreate.
		checkForceUpdate();

		invalidateOptionsMenu();

		addMoreAppsMenu();

		WallpaperApplication.getInstance().addAdCallback(
				MainBottomNavigationActivity.this);
		// API 26 and above start the clear-from-recent service through WallpaperApplication, and
		// older versions use startService; onDestroy stops it with the same split.
		if (Build.VERSION.SDK_INT >= 26) {
			WallpaperApplication.startClearFromRecentService(this);
		} else {
			startService(new Intent(getBaseContext(),
					OnClearFromRecentService.class));
		}

		WallpaperApplication.getInstance().onHomeCreated();

		try {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// A "post" extra in the launch intent opens that post after a 2000 ms delay;
				// onNewIntent handles the same extra immediately for an activity that already
				// exists.
				if (extras.containsKey("post")) {
					DebugLog.d("deeplink ", "saveinstance test yes");
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							openDeepLinkPost(getIntent());

						}
					}, 2000);

				} else {
					DebugLog.d("deeplink ", "saveinstance test no");
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isFinishing()) {
					clearCache();
				}

			}
		}, 2000);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	/**
	 * Undoes onCreate. It destroys the ad loaders and the native, banner and interstitial ads,
	 * unregisters the callback and stops the clear-from-recent service. It then runs a fragment
	 * transaction for the list fragment and nulls the view and helper fields. Finally it clears
	 * homeActivityRunning and has AppUtils record the app as closed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		destroyAds();

		WallpaperApplication.homeActivityRunning = false;

		WallpaperApplication.getInstance().interstitialShowing = false;

		WallpaperApplication.getInstance().destroyNativeAds();
		WallpaperApplication.getInstance().destroyBannerAd();
		WallpaperApplication.getInstance().destroyInterstitialAd();
		WallpaperApplication.getInstance().releaseResources();

		WallpaperApplication.getInstance().removeAdCallback(
				MainBottomNavigationActivity.this);
		try {
			if (Build.VERSION.SDK_INT >= 26) {
				WallpaperApplication.stopClearFromRecentService(this);
			} else {
				stopService(new Intent(getBaseContext(),
						OnClearFromRecentService.class));
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Any failure in this transaction is printed, so the field cleanup below still runs.
		try {
			FragmentTransaction ft = fragmentManager.a();
			ft.c(listFragment);
			ft.a();
		} catch (Exception e) {

			e.printStackTrace();
		}

		listFragment = null;
		fragmentManager = null;
		permissionHelper = null;
		savedState = null;

		toolbar = null;
		navigationView = null;
		drawerLayout = null;

		c.b.a.c_2.b(WallpaperApplication.appContext).a();
		AppUtils.setAppClosed(true);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Handles a "post" extra on an intent delivered to the existing activity, with no delay.
		openDeepLinkPost(intent);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The home button returns true directly; the other handled actions break out of the switch
		// and still return the superclass result.
		switch (id) {
			case android.R.id.home: {
				drawerLayout.g(GravityCompat.START);
				return true;

			}
			case R.id.action_ad: {
				WallpaperApplication.getInstance().showRewardedAd(this);
			}
			break;
			case R.id.action_search: {
				WallpaperApplication.getInstance().markInternalNavigation();
				startActivity(new Intent(this, SearchActivity.class));
			}
			break;
			case R.id.action_more_app: {

				try {
					Answers.getInstance().logCustom(
							new CustomEvent("Home").putCustomAttribute(
									"More App", "TopBar Click"));
					FenroNorMoreApp.Show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		if (Build.VERSION.SDK_INT > 11) {
			try {
				MenuItem menuItem = (MenuItem) menu.findItem(R.id.action_ad);

				if (purchaseStore.isPurchased()) {

					menuItem.setVisible(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		DebugLog.d("onRequestPermissionsResult", "Activity");
		// Only a grant of the first result is counted. A denial or an empty result array leaves
		// grantedCount unchanged, so a later requestStoragePermission call may ask again.
		if (grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// Permission Granted
			grantedCount++;

			requestStoragePermission();

		}
	}

	@Override
	public void onResume() {
		try {
			super.onResume();

			DebugLog.d("onResume", "onResume");

			// The resume-ad check is posted to the handler, so it runs after onResume has returned
			// rather than inside it.
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					if (WallpaperApplication.getInstance().shouldShowResumeAd()) {
						WallpaperApplication.getInstance().showResumeAd(
								MainBottomNavigationActivity.this);
					}

				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Forced mode differs in three ways: the message tells the user to update to keep using the
	 * app, there is no "Later" button and the dialog cannot be cancelled, and tapping Update
	 * finishes this activity after opening the store. In both modes, touching outside does not
	 * dismiss the dialog.
	 */
	private void showUpdateDialog(boolean isforcecase) {
		final UpdateDialogBuilder builder = new UpdateDialogBuilder(this);
		builder.setDialogTitle("Update Available");

		if (!isforcecase)
			builder.setDialogMessage("There is a new Update of "
					+ getString(R.string.app_name)
					+ " available on the Store.");
		else
			builder.setDialogMessage("There is a new Update of "
					+ getString(R.string.app_name)
					+ " available on the Store. Please update to continue using the application.");

		final boolean forceCase = isforcecase;

		builder.setPositiveAction("Update", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				final String appPackageName = getPackageName();
				// The market: URI targets the Play Store app; if no activity handles it, the same
				// details page is opened over http.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + appPackageName)));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ appPackageName)));
				}
				if (forceCase)
					finish();
			}
		});

		if (!isforcecase)
			builder.setNegativeAction("Later", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		else
			builder.setCancelable(false);

		builder.setCanceledOnTouchOutside(false);
		builder.setView(null);
		builder.show();
	}

	/**
	 * Opens PhotoDetailActivity for the serialized "post" extra, passing it both as "post" and as
	 * a one-element post_list. Removing the extra afterwards means a later call with the same
	 * intent finds null and opens nothing. A null intent, a missing extra or a failed cast also
	 * opens nothing.
	 */
	private void openDeepLinkPost(Intent intent) {
		if (intent != null) {
			try {
				Post post = (Post) intent.getSerializableExtra("post");
				if (post != null) {
					ArrayList<Post> postlist = new ArrayList<Post>();
					postlist.add(post);
					Intent i = new Intent(MainBottomNavigationActivity.this,
							PhotoDetailActivity.class);
					i.putExtra("post", post);
					i.putExtra("post_list", postlist);
					startActivity(i);
					intent.removeExtra("post");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Dispatches application ad events by id. It returns 2 for every id from 5 to 9 and 3 for any
	 * other, so event 8 returns 2 and event 12 returns 3. UI work goes through runOnUiThread, and
	 * the 3000 ms delays use a Handler created inside that runnable. Event 5 asks the list
	 * fragment to refresh its native ads after the delay, event 6 resets pendingAdState only when
	 * it equals 1, and event 9 changes nothing but the return value.
	 */
	@Override
	public int handleAdEvent(int eventId, Object data) {
		int adState = 2;
		switch (eventId) {
			case 5:
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								try {
									if (listFragment != null)

										listFragment.refreshNativeAds();
								} catch (Exception ex) {
									ex.printStackTrace();
								}

							}

						}, 3000);

					}
				});

				break;
			case 6: {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (pendingAdState == 1) {
							pendingAdState = -1;
						}
					}
				});

				break;
			}
			case 7: {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
					}
				});

				break;
			}
			// Turns ads off 3000 ms later: the list hides its ads, the shared adsEnabled flag is
			// cleared, the banner and interstitial are destroyed, the drawer items are rechecked,
			// the banner container is hidden and the options menu is rebuilt so the rewarded-ad
			// action can be hidden.
			case 8: {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								try {
									if (listFragment != null)

										listFragment.hideAds();

									WallpaperApplication.getInstance().adsEnabled = false;
									WallpaperApplication.getInstance().destroyBannerAd();
									WallpaperApplication.getInstance().destroyInterstitialAd();
									updateNavMenuVisibility();

									findViewById(R.id.AdContainer1).setVisibility(
											View.GONE);

									invalidateOptionsMenu();
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

						}, 3000);

					}

				});

				break;
			}
			case 9: {
				break;
			}
			default:
				adState = 3;
				break;
		}
		return adState;
	}

	private void openPost(Post post, String title) {
	}
}
