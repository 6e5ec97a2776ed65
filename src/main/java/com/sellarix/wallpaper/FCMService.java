/*
 * Fetches this device's Firebase Cloud Messaging token and reports it to the app's server. On
 * Android 8.0 and later, onCreate first puts the service in the foreground with a quiet
 * notification. If the network is up, it then schedules pollTask 1.5 s later; each run asks
 * FirebaseMessaging for the token and reposts itself 2 s later. Each non-empty token goes to
 * sendTokenToServer, which calls ApiClient.updateFcmToken with the device id. A successful call
 * saves the token, marks it sent and stops the service, and onDestroy removes the pending poll.
 */
package com.sellarix.wallpaper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sellarix.wallpaper.model.IModel;

import app.prefs.AppPreferences;
import app.util.AppUtils;

import api.ApiClient;

import network.ApiCallbacks;
import network.ApiError;

public class FCMService extends Service {
    /**
     * Static, so it outlives any single instance; onDestroy removes it from this instance's
     * handler.
     */
    public static Runnable pollTask = null;
    /**
     * The service itself serves as the Context for the network check, the token upload and the
     * preferences.
     */
    public Context appContext = this;
    public Handler handler = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.e("FCMService: ", "Service Is onCreate");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 the service stays in the foreground until onSuccess calls
            // stopForeground.
            createForegroundChannel();

        }
        // Connectivity is checked once at creation. When offline, no poll is ever scheduled,
        // handler stays null and the service stops; the splash starts it again next time.
        if (AppUtils.isNetworkAvailable(appContext)) {

            // The no-argument Handler uses the looper of the thread running onCreate, the main
            // thread for a service, so every poll runs there.
            handler = new Handler();
            pollTask = new Runnable() {
                @Override
                public void run() {
                    Log.e("FCMService: ", "Service Is Running in Back");


                    // The token arrives asynchronously and the repost below does not wait for it,
                    // so polling goes on every 2 s until a successful send stops the service.
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            // A failed fetch is only logged; the next poll asks again.
                            if (!task.isSuccessful()) {
                                Log.e("FCMService: ", "Fetching FCM registration token failed");
                                return;
                            }
                            String token = task.getResult();
                            Log.e("FCMService: ", "FCM token received");
                            sendTokenToServer(appContext, token);

                        }
                    });

                    handler.postDelayed(pollTask, 2000);
                }
            };

            handler.postDelayed(pollTask, 1500);
        } else {
            Log.e("FCMService: ", "FCM No internet connection");
            stopSelf();
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createForegroundChannel() {
        NotificationChannel channel = null;
        NotificationCompat.Builder notificationBuilder;
        String NOTIFICATION_CHANNEL_ID = "com.sellarix.wallpaper";
        String channelName = "My Background Service";

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // IMPORTANCE_LOW keeps the required foreground notification quiet. It is posted under id 2.
        channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        notificationManager.createNotificationChannel(channel);
        notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle("App is running in background")
                .setPriority(NotificationManager.IMPORTANCE_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        startForeground(2, notification);


    }

    public void sendTokenToServer(final Context context, String fcmToken) {
        // A null or empty token sends no request, and polling continues.
        if (TextUtils.isEmpty(fcmToken)) {
            return;
        }
        AppPreferences preferences = AppPreferences.getInstance(context);

        Log.e("FCMService: ", "FCM  call API ");
        ApiClient apiClient = new ApiClient(context);

        String deviceId = AppUtils.getDeviceId(context);
        apiClient.updateFcmToken(deviceId, fcmToken, new ApiCallbacks.ApiListener() {
            @Override
            public void onRequestStart() {
                Log.e("FCMService: ", "FCM API onStartLoading ");
            }

            @Override
            public void onSuccess(IModel iModel, int requestType) {
                Log.e("FCMService: ", "FCM API onSuccess ");

                try {

                    // The token is stored and marked sent only after the server accepts it.
                    preferences.setFcmUpdate(fcmToken);
                    preferences.setIsTokenSend(true);
                    Log.e("FCMService: ", "FCM API Send successfully to server ");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                       // stopForeground(true) also removes the notification before the service
                       // stops.
                       stopForeground(true);
                        stopSelf();
                    } else {
                        stopSelf();
                    }

                } catch (Exception e) {
                    // If saving fails the flag is set false and the service keeps running, so the
                    // next poll sends the token again.
                    e.printStackTrace();
                    Log.e("FCMService: ", "FCM API Exception :  " + e.getMessage());
                    preferences.setIsTokenSend(false);
                }

            }

            @Override
            public void onError(ApiError apiError) {
                // A failed request changes nothing; the service stays up and the next poll
                // retries.
                Log.e("FCMService: ", "FCM API onFail ");

            }
        });
    }


    @Override
    public void onStart(Intent intent, int startid) {
        // The default onStartCommand calls this method, and here it only logs.
        Log.e("FCMService: ", "FCM Service onStart ");
    }

    @Override
    public void onDestroy() {
        // Removing pollTask stops the 2 s loop, which otherwise keeps reposting itself.
        if (handler != null) {
            handler.removeCallbacks(pollTask);
            Log.e("FCMService: ", "FCM Service onDestroy ");

        }
    }


}
