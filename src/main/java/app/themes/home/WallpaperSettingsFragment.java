/*
 * Home screen with two switches, autoSwitch for the app's theme and darkModeSwitch for an overlay
 * window service, plus a native ad in a preview frame. On each resume, after a 500 ms delay,
 * refreshSwitches reads the system's current live wallpaper and which of two services are running,
 * sets both switches with their listeners detached, and then attaches the listeners again. Turning
 * autoSwitch on loads the selected theme from ThemeDatabase, inserting a default row if none is
 * found, and opens MainActivity with it; turning it off clears the wallpaper and stops the overlay
 * service. On API 23 and above, turning the overlay on first checks the draw-over-apps grant and,
 * if it is missing, hands off to the settings screen, and onActivityResult finishes the flow under
 * request code 5469.
 */
package app.themes.home;

import android.app.ActivityManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.databinding.DataBindingUtil;

import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.WallpaperApplication;
import com.sellarix.wallpaper.edge.activities.MainActivity;
import com.sellarix.wallpaper.edge.livewallpaper.MyWallpaperService;
import com.sellarix.wallpaper.edge.livewallpaper.MyWallpaperWindowMService;

import java.util.ArrayList;

import app.databinding.ThemeFragmentBindingBase;
import cards.BaseCardFragment;
import model.ThemeData;
import settings.AppConstants;
import prefs.Prefs;
import database.ThemeDatabase;

public class WallpaperSettingsFragment extends BaseCardFragment {

  private ThemeFragmentBindingBase binding;
  /**
   * Set to false only when refreshSwitches finds this package's live wallpaper active;
   * clearWallpaper and the autoSwitch off branch set it back to true.
   */
  private boolean wallpaperStopped = true;

  /**
   * The flag is set before clear(), so it is true even when clear() throws; any exception from
   * clear() is ignored.
   */
  private void clearWallpaper() {
    wallpaperStopped = true;
    try {
      WallpaperManager.getInstance(getContext()).clear();
    } catch (Exception e) {
    }
  }

  /**
   * Inserts a default row, marks KEY_DEFAULTS_INSERTED, then reads the selected theme back. Returns
   * null if that read finds no row. With a width of 1080, the two x values are (1080 / 2) - 200 =
   * 340 and the centre value is 540.
   */
  private ThemeData createDefaultTheme() {

    // Each call opens its own helper under the name "ThemeDataBase" at version 1.
    ThemeDatabase themeDatabase =
        new ThemeDatabase(activity, "ThemeDataBase", null, 1);

    // The display width in pixels feeds the position columns in the insert below.
    Display display = activity.getWindowManager().getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    int width = size.x;

    // The 35 values line up with the indexes loadThemeFromDb reads: hex colours without "#" in
    // columns 6 to 11 and 15, null in column 0 (read back as the id), and '0' in column 22, so the
    // default theme loads with open set to false.
    String insertSql =
        "INSERT INTO Themes VALUES("
            + null
            + ","
            + "'Default 1'"
            + ","
            + "'7'"
            + ","
            + "'30'"
            + ","
            + "'50'"
            + ","
            + "'50'"
            + ","
            + "'"
            + passThrough("EB1111")
            + "'"
            + ","
            + "'"
            + passThrough("1A11EB")
            + "'"
            + ","
            + "'"
            + passThrough("EB11DA")
            + "'"
            + ","
            + "'"
            + passThrough("11D6EB")
            + "'"
            + ","
            + "'"
            + passThrough("EBDA11")
            + "'"
            + ","
            + "'"
            + passThrough("11EB37")
            + "'"
            + ","
            + "'"
            + passThrough("line")
            + "'"
            + ","
            + "''"
            + ","
            + "'0'"
            + ","
            + "'"
            + passThrough("000000")
            + "'"
            + ","
            + "'"
            + passThrough("link")
            + "'"
            + ","
            + "'"
            + ((width / 2) - 200)
            + "'"
            + ","
            + "'"
            + ((width / 2) - 200)
            + "'"
            + ","
            + "'"
            + 150
            + "'"
            + ","
            + "'"
            + 50
            + "'"
            + ","
            + "'"
            + 50
            + "'"
            + ","
            + "'"
            + 0
            + "'"
            + ","
            + "'"
            + (width / 2)
            + "'"
            + ","
            + "'"
            + 100
            + "'"
            + ","
            + "'"
            + 60
            + "'"
            + ","
            + "'"
            + 60
            + "'"
            + ","
            + "'"
            + 50
            + "'"
            + ","
            + "'"
            + passThrough("No")
            + "'"
            + ","
            + "'"
            + 100
            + "'"
            + ","
            + "'"
            + 50
            + "'"
            + ","
            + "'"
            + 30
            + "'"
            + ","
            + "'"
            + 30
            + "'"
            + ","
            + "'"
            + passThrough("No")
            + "'"
            + ","
            + "'"
            + passThrough("Default")
            + "')";
    themeDatabase.execSQL(insertSql);
    // Written after the insert, so an insert that throws leaves this flag unset.
    Prefs.putBoolean(Prefs.KEY_DEFAULTS_INSERTED,
        true,
        activity);
    ThemeData theme = loadThemeFromDb();
    if (theme != null) {
      return theme;
    }
    return null;
  }

  /**
   * Returns its argument unchanged; the insert above wraps each text value in it.
   */
  public String passThrough(String s) {
    return s;
  }

  private void enableLiveWallpaper() {
    // Settings.canDrawOverlays exists only from API 23, so on older versions this returns without
    // starting the service.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
    // Without the grant, the overlay permission page for this package opens, and onActivityResult
    // with code 5469 continues the flow.
    if (!Settings.canDrawOverlays(getContext())) {
      startActivityForResult(
          new Intent(
              Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
              Uri.parse("package:" + activity.getPackageName())),
          5469);
    } else {
      // When the theme switch is on, the system wallpaper is cleared before the overlay service is
      // started.
      if (binding.autoSwitch.isChecked()) {
        clearWallpaper();
      }
      Prefs.putBoolean(Prefs.OVERLAY_SERVICE_ENABLED,
          true,
          getContext());
      startWallpaperService();
    }
  }

  private void refreshSwitches() throws NullPointerException {
    // Detaching both listeners first lets the setChecked calls below reflect the current state
    // without running start or stop actions; setupOverlaySwitch and setupThemeSwitchListener
    // attach them again at the end.
    binding.autoSwitch.setOnCheckedChangeListener(null);
    binding.darkModeSwitch.setOnCheckedChangeListener(null);
    // getWallpaperInfo returns null for a static image wallpaper, which takes the else branch.
    WallpaperInfo info = WallpaperManager.getInstance(getContext()).getWallpaperInfo();
    if (info != null && info.getPackageName().equals(activity.getPackageName())) {
      wallpaperStopped = false;
      Intent intent = new Intent(AppConstants.ACTION_WALLPAPER_CONTROL);
      intent.putExtra(AppConstants.EXTRA_COMMAND, "stop");
      activity.sendBroadcast(intent);
    } else {
      wallpaperStopped = true;
    }

    // One lookup drives both switches: a running overlay service turns on darkModeSwitch and also
    // autoSwitch.
    boolean isWallpaperWindowManagerServiceRunning = isServiceRunning(MyWallpaperWindowMService.class);

    if (isWallpaperWindowManagerServiceRunning) {
      binding.darkModeSwitch.setChecked(true);
    } else {
      binding.darkModeSwitch.setChecked(false);
    }

    // autoSwitch is on when either service runs, and in both of those cases the overlay switch
    // gets its working listener; otherwise it gets the one that refuses to turn on.
    if (isWallpaperWindowManagerServiceRunning) {
      binding.autoSwitch.setChecked(true);
      setupOverlaySwitch(true);
    } else if (isServiceRunning(MyWallpaperService.class)) {
      binding.autoSwitch.setChecked(true);
      setupOverlaySwitch(true);
    } else {
      binding.autoSwitch.setChecked(false);
      setupOverlaySwitch(false);
    }

    setupThemeSwitchListener();
  }

  private void setupThemeSwitchListener() {
    binding.autoSwitch.setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Switching on hands the theme to MainActivity rather than applying it here.
            if (isChecked) {
              Intent i = new Intent(activity, MainActivity.class);
              Bundle extras = new Bundle();
              ThemeData themeLoad = loadThemeFromDb();
              // No row for the selected theme, so a default row is inserted and read back.
              if (themeLoad == null) {
                themeLoad = createDefaultTheme();
              }

              if (themeLoad != null) {
                // MainActivity receives the theme under "theme" inside the "bundle" extra, along
                // with flags marking that the launch came from this screen.
                extras.putSerializable("theme", loadThemeFromDb());
                extras.putString("themeName", "Edge");
                i.putExtra("bundle", extras);
                i.putExtra("isNeedToRefresh", false);
                i.putExtra("FromHome", true);
                i.putExtra("active",
                    "update");
                startActivity(i);
              } else {
                // Reached when the read-back after the default insert still finds no row.
                Toast.makeText(activity, getString(R.string.satisfy_permission), Toast.LENGTH_SHORT).show();
              }
            } else {
              clearWallpaper();
              wallpaperStopped = true;
              boolean isServiceRunning = isServiceRunning(MyWallpaperWindowMService.class);
              if (isServiceRunning) {
                Intent intent = new Intent(activity, MyWallpaperWindowMService.class);
                intent.setAction("test.action.stop");
                activity.stopService(intent);
                Prefs.putBoolean(Prefs.OVERLAY_SERVICE_ENABLED,
                    false,
                    getContext());
                // setChecked runs the overlay switch's current listener, and
                // setupOverlaySwitch(false) then replaces that listener with the refusing one.
                binding.darkModeSwitch.setChecked(false);
                setupOverlaySwitch(false);
              }
            }
          }
        });
  }

  /**
   * Compares each running service's class name with the given class; Integer.MAX_VALUE requests
   * the whole list, and false is returned when no entry matches.
   */
  private boolean isServiceRunning(Class<?> serviceClass) {
    ActivityManager manager =
        (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
    for (ActivityManager.RunningServiceInfo service :
        manager.getRunningServices(Integer.MAX_VALUE)) {
      if (serviceClass.getName().equals(service.service.getClassName())) {
        return true;
      }
    }
    return false;
  }

  private void startWallpaperService() {
    Intent intent = new Intent(activity, MyWallpaperWindowMService.class);
    intent.setAction("test.action.start");

    // The running check keeps a second start intent from reaching a service that is already up;
    // the preference is written only when a start is sent.
    boolean isServiceRunning = isServiceRunning(MyWallpaperWindowMService.class);

    if (!isServiceRunning) {
      activity.startService(intent);
      Prefs.putBoolean(Prefs.OVERLAY_SERVICE_ENABLED,
          true,
          getContext());
    }
  }

  @Override
  @RequiresApi(api = Build.VERSION_CODES.M)
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 5469 matches the request sent from enableLiveWallpaper; canDrawOverlays is checked again
    // because the user may come back without granting.
    if (requestCode == 5469) {
      if (Settings.canDrawOverlays(getContext())) {
        if (binding.autoSwitch.isChecked()) {
          clearWallpaper();
        }
        startWallpaperService();
      } else {
        binding.darkModeSwitch.setChecked(false);
        binding.darkModeSwitch.setChecked(false);
        // Without the grant, the overlay switch ends up off and gets the listener that refuses to
        // turn on.
        setupOverlaySwitch(false);
      }
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding =
        DataBindingUtil.inflate(
            inflater, R.layout.fragment_home, container, false);

    return binding.getRoot();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Refreshes the switches after 500 ms; the isAdded check covers a fragment detached in the
    // meantime, and any exception, including the NullPointerException refreshSwitches declares, is
    // sent to Crashlytics instead of crashing.
    new Handler()
        .postDelayed(
            new Runnable() {
              @Override
              public void run() {
                if (!isAdded()) {
                  return;
                }
                try {
                  refreshSwitches();
                } catch (Exception ex) {
                  com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(ex);
                }
              }
            },
            500);
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    loadAd();
  }

  /**
   * With true, toggling the overlay switch starts or stops the overlay service; with false,
   * turning it on shows a toast and flips it back, and turning it off does nothing.
   */
  public void setupOverlaySwitch(boolean isServiceEnabled) {

    if (isServiceEnabled) {
      binding.darkModeSwitch.setOnCheckedChangeListener(
          new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              if (isChecked) {
                // This may leave the switch checked while the permission page is open; the outcome
                // is handled in onActivityResult.
                enableLiveWallpaper();
              } else {
                Prefs.putBoolean(Prefs.OVERLAY_SERVICE_ENABLED,
                    false,
                    getContext());

                boolean isServiceRunning = isServiceRunning(MyWallpaperWindowMService.class);
                if (isServiceRunning) {
                  Intent intent = new Intent(activity, MyWallpaperWindowMService.class);
                  intent.setAction("test.action.stop");
                  activity.stopService(intent);
                }
              }
            }
          });
    } else {
      binding.darkModeSwitch.setOnCheckedChangeListener(
          new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              if (isChecked) {
                Toast.makeText(activity, getString(R.string.please_enable_themes), Toast.LENGTH_SHORT).show();
                // setChecked(false) enters this listener again with isChecked false, which does
                // nothing, so it does not loop.
                binding.darkModeSwitch.setChecked(false);
              }
            }
          });
    }
  }

  /**
   * Returns only the first row of the query for the selected theme, or null when there is none.
   * Colour columns 6 to 11 must hold hex text without "#", or Color.parseColor throws
   * IllegalArgumentException.
   */
  public ThemeData loadThemeFromDb() {

    ThemeDatabase themeDatabase =
        new ThemeDatabase(activity, "ThemeDataBase", null, 1);

    // The current-theme preference string is passed to query to pick the rows.
    Cursor records =
        themeDatabase.query(
            Prefs.getString(Prefs.KEY_CURRENT_THEME, activity));

    ArrayList<ThemeData> allThemes = new ArrayList<>();
    while (records.moveToNext()) {

      // Seven colours come from the six colour columns: the last repeats column 6.
      int[] themeArray = {
        Color.parseColor("#" + records.getString(6)),
        Color.parseColor("#" + records.getString(7)),
        Color.parseColor("#" + records.getString(8)),
        Color.parseColor("#" + records.getString(9)),
        Color.parseColor("#" + records.getString(10)),
        Color.parseColor("#" + records.getString(11)),
        Color.parseColor("#" + records.getString(6))
      };
      // Column 22 holds the flag as a number; any value other than 1 reads as false.
      boolean open = records.getInt(22) == 1;
      allThemes.add(
          new ThemeData(
              records.getInt(0),
              records.getString(1),
              records.getInt(2),
              records.getInt(3),
              records.getInt(4),
              records.getInt(5),
              themeArray,
              records.getString(12),
              records.getString(13),
              records.getInt(14),
              "#" + records.getString(15),
              records.getString(16),
              records.getInt(17),
              records.getInt(18),
              records.getInt(19),
              records.getInt(20),
              records.getInt(21),
              open,
              records.getInt(23),
              records.getInt(24),
              records.getInt(25),
              records.getInt(26),
              records.getInt(27),
              records.getString(28),
              records.getInt(29),
              records.getInt(30),
              records.getInt(31),
              records.getInt(32),
              records.getString(33),
              records.getString(34)));
    }
    records.close();
    themeDatabase.close();
    if (allThemes.size() > 0) {
      return allThemes.get(0);
    } else return null;
  }

  public void loadAd() {

    // Hidden first so each early return leaves no stale ad in the preview frame.
    binding.previewFrame.setVisibility(View.GONE);
    if (WallpaperApplication.getInstance().isAdsDisabled()) return;
    if (WallpaperApplication.getAppSettings().getAdDisable()
        .equalsIgnoreCase("1")) {
      return;
    }
    View ad = null;

    ad = getNativeAd();
    if (ad != null) {
      // Clears any ad from an earlier call so repeated loads do not stack views; a view still
      // attached elsewhere is detached before addView, which throws for a view that already has a
      // parent.
      binding.previewFrame.removeAllViews();
      if (ad.getParent() != null) {
        ((ViewGroup) ad.getParent()).removeView(ad);
      }

      binding.previewFrame.addView(ad);
      binding.previewFrame.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Hides the frame but keeps its ad view; a later loadAd removes it with removeAllViews before
   * adding a new one.
   */
  public void hideAd() {
    binding.previewFrame.setVisibility(View.GONE);
  }
}
