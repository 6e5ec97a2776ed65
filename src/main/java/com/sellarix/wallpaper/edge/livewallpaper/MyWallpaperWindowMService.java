/*
 * Keeps an EdgeLightView in a transparent overlay window that passes touches through, as a
 * foreground service. onCreate adds the window, sized from the stored width and height, where 0
 * means full screen. Each onStartCommand registers a fresh control receiver. Then it either stops,
 * for the notification's close action, or applies every AppConstants.windowConfig setting, resets
 * the size for the current orientation and posts the foreground notification.
 * WindowControlReceiver later re-applies groups of settings. layoutParams,
 * screenWidth/screenHeight and edgeView are shared by all of these paths, and each one needs
 * initView to have run first.
 */
package com.sellarix.wallpaper.edge.livewallpaper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import settings.AppConstants;
import prefs.Prefs;

import com.sellarix.wallpaper.edge.R;
import com.sellarix.wallpaper.edge.activities.ShowThemesActivity;
import com.sellarix.wallpaper.edge.views.EdgeLightView;

public class MyWallpaperWindowMService
        extends Service {


    private NotificationManager notificationManager;
    /**
     * The portrait size in pixels read from Prefs. When the stored value is 0,
     * onConfigurationChanged replaces it with MATCH_PARENT (-1).
     */
    private int screenWidth,screenHeight;
    private WindowManager windowManager;
    private EdgeLightView edgeView;
    private View rootView;
    private WindowControlReceiver receiver;
    private WindowManager.LayoutParams layoutParams;


    /**
     * Called from onCreate. It must run before onStartCommand, the receiver or
     * onConfigurationChanged touch edgeView, rootView or layoutParams.
     */
    private void initView() {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        screenWidth= Prefs.getInt(Prefs.KEY_WIDTH,getBaseContext());
        screenHeight= Prefs.getInt(Prefs.KEY_HEIGHT,getBaseContext());
        Log.d("devlog", "initView: "+screenWidth+" :"+screenHeight);
        rootView = LayoutInflater.from(this).inflate(R.layout.service_window_small, null);
        layoutParams = new WindowManager.LayoutParams();
        if (screenWidth != 0) {
            layoutParams.width = screenWidth;
        } else {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        if (screenHeight != 0) {
            layoutParams.height = screenHeight;
        } else {
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        layoutParams.gravity = Gravity.TOP;
        layoutParams.format = PixelFormat.TRANSPARENT;
        // API 26 and later use TYPE_APPLICATION_OVERLAY, and older releases use TYPE_SYSTEM_ERROR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        // The window never takes focus or touches, so input goes to the apps below. It may also be
        // laid out past the screen bounds.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        windowManager.addView(rootView, layoutParams);
        // This view is looked up only after the window is added. Every later setter goes through
        // it.
        edgeView = rootView.findViewById(R.id.edgeView);



    }

    /**
     * The service is only started, never bound.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Swaps width and height when the orientation changes. A stored size of 0 leaves MATCH_PARENT
     * (-1) in layoutParams, so both fields become -1 and the swap keeps full-screen in both
     * directions. In landscape, setRotationY(180) mirrors the view only when the rotation is
     * ROTATION_90.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Once set to -1 here, the field stays -1 until onStartCommand re-reads Prefs. For
        // example, with a stored 1080 x 2400, landscape gives width 2400 and height 1080.
        if (screenWidth == 0) {
            screenWidth = layoutParams.width;
        }
        if (screenHeight == 0) {
            screenHeight = layoutParams.height;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (windowManager.getDefaultDisplay().getRotation() == Surface.ROTATION_90) {
                edgeView.setRotationY(180);
            } else {
                edgeView.setRotationY(0);
            }
            layoutParams.width = screenHeight;
            layoutParams.height = screenWidth;
            edgeView.setLandscape(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.width = screenWidth;
            layoutParams.height = screenHeight;
            edgeView.setLandscape(false);
            edgeView.setRotationY(0);
        }
        // Pushes the new size to the window that initView added.
        windowManager.updateViewLayout(rootView, layoutParams);
    }

    public void onCreate() {
        super.onCreate();
        initView();
        Log.d("devlog", "onCreate: service");

    }

    public void onDestroy() {
        super.onDestroy();
        // Removes the overlay window that initView added.
        windowManager.removeView(rootView);
        // A failure to unregister is ignored, so onDestroy still finishes and logs.
        try {
            if (receiver != null)
                unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        Log.d("devlog", "onDestroy: service");
    }

    private Notification buildNotification() {
        // The channel is created only when it is missing, so later notifications reuse it with
        // vibration off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this.notificationManager.getNotificationChannel("foreground_channel_id") == null) {
            NotificationChannel notificationChannel = new NotificationChannel("foreground_channel_id", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableVibration(false);
            this.notificationManager.createNotificationChannel(notificationChannel);
        }

        int pendingIntentFlags;
        // From API 31 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntentFlags = PendingIntent.FLAG_IMMUTABLE;
        } else {
            pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        // Tapping the notification opens ShowThemesActivity, and CLEAR_TOP clears any activities
        // above an existing instance of it.
        Intent activityIntent = new Intent(this, ShowThemesActivity.class);
        activityIntent.setAction("test.action.main");
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent mainIntent = PendingIntent.getActivity(this, 0, activityIntent, pendingIntentFlags);
        // The close button in the custom layout sends the stop action back to onStartCommand.
        Intent stopIntent = new Intent(this, MyWallpaperWindowMService.class);
        stopIntent.setAction("test.action.stop");
        PendingIntent stopPendingIntent = PendingIntent.getService(this, 0, stopIntent, pendingIntentFlags);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_noti);
        remoteViews.setOnClickPendingIntent(R.id.tv_close, stopPendingIntent);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this, "foreground_channel_id");
        } else {
            builder = new NotificationCompat.Builder(this);
        }
        // The custom RemoteViews form the whole content. The notification is ongoing and alerts
        // only once.
        builder.setContent(remoteViews).setSmallIcon(R.mipmap.ic_notification).
                setCategory(NotificationCompat.CATEGORY_SERVICE).setOnlyAlertOnce(true).setOngoing(true).setAutoCancel(true).setContentIntent(mainIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
        return builder.build();
    }

    /**
     * Because of START_STICKY, the system may restart the service with a null intent. Then only
     * the receiver is registered, and no settings or size are applied.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The receiver of an earlier start is replaced, so one stays registered for onDestroy.
        if (this.receiver != null)
            unregisterReceiver(this.receiver);
        this.receiver = new WindowControlReceiver();
        // From API 33 a receiver of the app's own broadcasts says so; API 34 requires it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.receiver, new IntentFilter(AppConstants.ACTION_WINDOW_CONTROL), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.receiver, new IntentFilter(AppConstants.ACTION_WINDOW_CONTROL));
        }
        if (intent != null && intent.getAction() != null) {
            if ("test.action.stop".equals(intent.getAction())) {
                // Removes the notification before stopping. onDestroy then removes the overlay
                // view. The stored flag is cleared as the switches clear it, so the editor starts
                // the overlay again.
                Prefs.putBoolean(Prefs.OVERLAY_SERVICE_ENABLED, false, this);
                stopForeground(true);
                stopSelf();
            } else {
                // All eight settings are read from the shared AppConstants.windowConfig.
                edgeView.setShape(AppConstants.windowConfig);
                edgeView.setBackgroundColor(AppConstants.windowConfig);
                edgeView.setBorderColor(AppConstants.windowConfig);
                edgeView.setSpeedMode(AppConstants.windowConfig);
                edgeView.setLightColor(AppConstants.windowConfig);
                edgeView.setEffectName(AppConstants.windowConfig);
                edgeView.setFilter(AppConstants.windowConfig);
                edgeView.setMode(AppConstants.windowConfig);
                // Re-reads the stored size so that every start applies the latest value; 0 means
                // full screen, as in initView, and the current orientation is applied to it.
                screenWidth=Prefs.getInt(Prefs.KEY_WIDTH,getBaseContext());
                screenHeight= Prefs.getInt(Prefs.KEY_HEIGHT,getBaseContext());
                layoutParams.width = screenWidth != 0 ? screenWidth : WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = screenHeight != 0 ? screenHeight : WindowManager.LayoutParams.MATCH_PARENT;

                // This has to follow the size reset. With a stored 0, layoutParams holds -1, and
                // onConfigurationChanged copies it into screenWidth/screenHeight before swapping
                // for landscape.
                onConfigurationChanged(getResources().getConfiguration());
                // Uses a fixed id, so repeated starts replace the same notification.
                startForeground(8466503, buildNotification());
            }
        }
        return START_STICKY;
    }

    /**
     * The "ControlWindow" extra picks which settings are re-applied from windowConfig. "Color"
     * sets the background. "Border" sets effect, filter and mode. "Notch" sets border color, speed
     * and light color. Any other non-null value sets all seven. Shape is re-applied in every case,
     * and a missing extra changes nothing.
     */
    public class WindowControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AppConstants.ACTION_WINDOW_CONTROL)) {
                String controlWindow = intent.getStringExtra("ControlWindow");
                if (controlWindow != null) {
                    if (controlWindow.equals("Color")) {
                        edgeView.setBackgroundColor(AppConstants.windowConfig);
                    } else if (controlWindow.equals("Border")) {
                        edgeView.setEffectName(AppConstants.windowConfig);
                        edgeView.setFilter(AppConstants.windowConfig);
                        edgeView.setMode(AppConstants.windowConfig);
                    } else if (controlWindow.equals("Notch")) {
                        edgeView.setBorderColor(AppConstants.windowConfig);
                        edgeView.setSpeedMode(AppConstants.windowConfig);
                        edgeView.setLightColor(AppConstants.windowConfig);
                    } else {
                        edgeView.setBackgroundColor(AppConstants.windowConfig);
                        edgeView.setEffectName(AppConstants.windowConfig);
                        edgeView.setFilter(AppConstants.windowConfig);
                        edgeView.setMode(AppConstants.windowConfig);
                        edgeView.setBorderColor(AppConstants.windowConfig);
                        edgeView.setSpeedMode(AppConstants.windowConfig);
                        edgeView.setLightColor(AppConstants.windowConfig);
                    }
                    edgeView.setShape(AppConstants.windowConfig);
                }
            }
        }

    }
}
