/*
 * Receives Firebase Cloud Messaging data messages whose "body" field holds JSON. A message with
 * type "1" and a non-empty domain only stores that domain in AppPreferences. Any other message is
 * parsed into a Post and shown as a notification: an AsyncTask fetches the preview image with
 * Glide, and tapping the notification opens AlertActivity with the raw JSON. title and shortTitle
 * are instance fields written while parsing and read later by the task, so a message without those
 * keys reuses values from an earlier message.
 */
package com.sellarix.wallpaper.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sellarix.wallpaper.activity.AlertActivity;
import com.sellarix.wallpaper.model.Post;
import com.sellarix.wallpaper.R;

import app.prefs.AppPreferences;
import app.util.AppUtils;
import app.util.Logger;

import json.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMMessagingService extends FirebaseMessagingService {
    /**
     * The builder uses this empty channel id only below API 26. From API 26 on, the builder is
     * rebuilt with a real channel.
     */
    public String channelId = "";
    private String title = "";
    private String shortTitle = "";

    /**
     * Besides choosing the icon, on Lollipop and later this also sets the accent color on the
     * builder it is given.
     */
    private int getNotificationIcon(NotificationCompat.Builder notificationBuilder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(0x454544);
            return R.mipmap.ic_launcher_leftmost;
        }
        return R.mipmap.ic_launcher;
    }

    /**
     * post may be null if parsing failed. Then post.getImg() throws inside doInBackground and
     * gives a null bitmap, and getPostId() throws in onPostExecute, which leaves the id at 0.
     */
    private void showNotification(final Post post, final String value) {
        // Loads the post's preview image in the background, then posts the notification
        class NotificationTask extends AsyncTask<String, Void, Bitmap> {
            Context context;

            public NotificationTask(Context context) {
                this.context = context;
            }

            @Override
            protected Bitmap doInBackground(String... urls) {
                Bitmap bitmap = null;
                try {
                    String postImage = post.getImg();
                    // With WebP enabled, the URL is the CDN base plus "small_webp/" plus the
                    // post's WebP name. Otherwise it is the base plus "small/" plus the plain
                    // image name.
                    String webpImg = AppUtils.isWebpEnabled() ? post.getWebp() : postImage;
                    String imgUri = AppUtils.getCdnUrl() + (AppUtils.isWebpEnabled() ? "small_webp/" : "small/") + webpImg;
                    Log.d("notification", imgUri);

                    // submit().get() blocks until the image is loaded, which is acceptable only
                    // because this runs on the background thread.
                    bitmap = Glide.with(FCMMessagingService.this)
                            .asBitmap().load(imgUri).submit().get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                //Generate notification on below line
                int notificationId = 0;
                try {
                    // A post id that is not numeric leaves the id at 0, so all such notifications
                    // share id 0 and replace one another.
                    notificationId = Integer.parseInt(post.getPostId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    NotificationManager notificationManager = (NotificationManager) getSystemService
                            (Context.NOTIFICATION_SERVICE);
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
                    // On API 26 and later, a channel must exist before posting. Creating one with
                    // an existing id does not make a duplicate.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        String CHANNEL_ID = "4k_wallpaper_03";
                        String CHANNEL_NAME = getResources().getString(R.string.app_name);
                        int importance = NotificationManager.IMPORTANCE_DEFAULT;

                        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                                CHANNEL_NAME, importance);

                        notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
                        notificationChannel.setDescription(getResources().getString(R.string.app_name));

                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                    Intent resultIntent = new Intent(context, AlertActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString("post", value);
                    resultIntent.putExtras(extras);
                    resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The request code is the notification id. FLAG_CANCEL_CURRENT replaces any
                    // earlier intent with that code, so the extras always carry the latest JSON.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId,
                            resultIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    Uri defaultSoundUri = RingtoneManager
                            .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                            R.mipmap.ic_launcher);
                    // An empty title falls back to the app name in title case, and an empty short
                    // title falls back to a fixed prompt.
                    String messageTitle = TextUtils.isEmpty(title) ? AppUtils.toTitleCase(getResources().getString(R.string.app_name)) : title;
                    String messageText = TextUtils.isEmpty(shortTitle) ? "Click to download and explore more Walli fly" : shortTitle;

                    notificationBuilder.setSmallIcon(getNotificationIcon(notificationBuilder))
                            .setLargeIcon(largeIcon)
                            .setContentTitle(messageTitle)
                            .setContentText(messageText)
                            .setAutoCancel(true)
                            .setDefaults(Notification.DEFAULT_VIBRATE)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

                    // If the image failed to load, the notification is posted without the
                    // big-picture style.
                    if (result != null) {
                        notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                                .bigPicture(result)
                                .setSummaryText("Click to download and explore more 4k Wallpaper"));
                    }

                    // Posting with an id already shown replaces that notification instead of
                    // adding a new one.
                    notificationManager.notify(notificationId, notificationBuilder.build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        new NotificationTask(FCMMessagingService.this).execute();
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data Payload
        Logger.logDebug("MyFirebaseMsgService", "Data Payload: " + remoteMessage.getData().toString());
        // The whole data map's text is only a fallback. Map.get returns null when there is no
        // "body" key, so jsonStr can end up null.
        String jsonStr = remoteMessage.getData().toString();

        Logger.logInfo("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        try {
            jsonStr = remoteMessage.getData().get("body");
            Logger.logInfo("MyFirebaseMsgService", "message: " + jsonStr);
        } catch (Exception e) {
            e.printStackTrace();

            Logger.logDebug("MyFirebaseMsgService", "Exception: " + e.getMessage());
        }
        Post post = null;
        try {
            try {
                // A JSON error here skips only the domain and title handling, and parsing into a
                // Post is still attempted below.
                JSONObject jsonObject = new JSONObject(jsonStr);
                String type = jsonObject.optString("type");
                if (jsonObject.has("title"))
                    title = jsonObject.optString("title");
                if (jsonObject.has("short_title"))
                    shortTitle = jsonObject.optString("short_title");

                // Only type "1" with a non-empty domain returns early. Type "1" with an empty
                // domain continues and shows a normal notification.
                if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("1")) {
                    //change domain
                    String newDomain = jsonObject.optString("domain");
                    AppPreferences preferences = AppPreferences.getInstance(this);
                    if (!TextUtils.isEmpty(newDomain)) {
                        preferences.setDomain(newDomain);
                        Logger.logDebug("change domain", "change domain");
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonParser parser = new JsonParser();
            // Any Exception or Error from parsing is caught and leaves post null, and the
            // notification is still attempted.
            post = parser.fromJson(jsonStr, Post.class);

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        showNotification(post, jsonStr);
    }

    /**
     * The refreshed token is neither stored nor logged here. Only the event is recorded.
     */
    @Override
    public void onNewToken(String token) {
        Log.d("MyFirebaseMsgService", "Refreshed token received");
        Log.e("FCMToken:", "onNewToken called");
    }

}
