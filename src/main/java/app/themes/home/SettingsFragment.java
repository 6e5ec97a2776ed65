/*
 * Settings screen that inflates a data-bound layout, then, once the view exists, sets the purchase
 * button's visibility, wires the rate, privacy, feedback and invite buttons, and fills an ad slot.
 * Every method after onCreateView reads views through binding, so none may run before the view is
 * inflated. updateAdVisibility applies the same purchase-button rule again and hides the ad slot
 * without loading a new ad.
 */
package app.themes.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.sellarix.wallpaper.WallpaperApplication;
import com.sellarix.wallpaper.activity.Termsactivity;
import com.sellarix.wallpaper.edge.activities.ShowThemesActivity;
import com.sellarix.wallpaper.R;

import app.databinding.SettingBindingBase;
import app.prefs.AppPreferences;
import cards.BaseCardFragment;

public class SettingsFragment extends BaseCardFragment {

  private SettingBindingBase binding;
  /**
   * Fetched again from the host activity in setupThemesButton and updateAdVisibility, so the pro
   * flag is read fresh on each call.
   */
  AppPreferences purchaseManager;

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding =
        DataBindingUtil.inflate(
            inflater, R.layout.fragment_setting, container, false);

    return binding.getRoot();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupThemesButton();
    setupClickListeners();
    loadAd();
  }

  private void setupThemesButton() {

    purchaseManager =
        AppPreferences.getInstance(activity);
    // The purchase button is visible only when the user is not pro and ads are not off for all.
    if (purchaseManager.isPro()) {
      binding.purchaseButton.setVisibility(View.GONE);
    } else if (WallpaperApplication.isAdsOffForAll()) {
      binding.purchaseButton.setVisibility(View.GONE);
    } else {
      binding.purchaseButton.setVisibility(View.VISIBLE);
    }

    // The listener is attached even while the button is GONE, so it works if updateAdVisibility
    // later shows the button.
    binding.purchaseButton.setOnClickListener(
        new View.OnClickListener() {
          // The host must be ShowThemesActivity; any other host makes this cast throw
          // ClassCastException on click.
          @Override
          public void onClick(View v) {

            ((ShowThemesActivity) getActivity()).purchase4k();
          }
        });
  }

  public void loadAd() {

    // Hiding first means every early return below leaves no empty or stale ad slot on screen.
    binding.adContainer.setVisibility(View.GONE);

    // Either the application-wide switch or a remote setting equal to "1" in any case turns ads
    // off, and both exits keep the container hidden.
    if (WallpaperApplication.getInstance().isAdsDisabled()) return;
    if (WallpaperApplication.getAppSettings().getAdDisable()
        .equalsIgnoreCase("1")) {
      return;
    }
    View ad = null;

    // getNativeAd comes from the base class; a null result leaves the container GONE.
    ad = getNativeAd();
    if (ad != null) {
      binding.adContainer.removeAllViews();
      // A view can have only one parent, and addView throws IllegalStateException for an attached
      // view, so an ad still held by another container is detached first.
      if (ad.getParent() != null) {
        ((ViewGroup) ad.getParent()).removeView(ad);
      }
      binding.adContainer.addView(ad);
      binding.adContainer.setVisibility(View.VISIBLE);
    }
  }

  public void updateAdVisibility() {

    // Only loadAd in this class makes the container visible again.
    binding.adContainer.setVisibility(View.GONE);

    purchaseManager =
        AppPreferences.getInstance(activity);

    if (purchaseManager.isPro()) {
      binding.purchaseButton.setVisibility(View.GONE);
    } else if (WallpaperApplication.isAdsOffForAll()) {
      binding.purchaseButton.setVisibility(View.GONE);
    } else {
      binding.purchaseButton.setVisibility(View.VISIBLE);
    }
  }

  private void setupClickListeners() {
    binding.rateButton.setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View v) {
            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());

            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

            // With no app to handle market URIs, ActivityNotFoundException is caught and shown as
            // a long toast instead of crashing.
            try {
              startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
              Toast.makeText(getActivity(), "Couldn't launch the market", Toast.LENGTH_LONG).show();
            }
          }
        });

    binding.privacyButton.setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View v) {
            Intent intent = new Intent(activity, Termsactivity.class);
            intent.putExtra("privacy", true);
            startActivity(intent);
          }
        });

    binding.feedbackButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            PackageInfo pInfo = null;
            try {
              // Flags 0 requests basic package info; only versionName is used, to tag the mail
              // subject.
              pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
              e.printStackTrace();
            }
            String version = pInfo.versionName;
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("message/rfc822");
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@mail.example"});
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback" + " Version - " + version);
            startActivity(Intent.createChooser(sendIntent, "Feedback"));
          }
        });

    binding.inviteButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            shareApp();
          }
        });
  }

  public void shareApp() {
    Intent share = new Intent(Intent.ACTION_SEND);
    share.setType("text/plain");
    share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
    share.putExtra(
        Intent.EXTRA_TEXT,
        "Get "
            + getResources().getString(R.string.app_name)
            + "- The App which give you beautiful wallpaper. Download it here - https://download.example/app");
    Intent chooser =
        Intent.createChooser(
            share,
            "Invite your friends to "
                + getString(R.string.app_name));
    // Any exception from starting the chooser is printed and swallowed, so a failed invite leaves
    // the screen as it was.
    try {
      startActivity(chooser);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
