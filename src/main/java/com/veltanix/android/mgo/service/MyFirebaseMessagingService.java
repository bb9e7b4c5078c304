/*
 * Turns incoming Firebase Cloud Messaging data pushes into system notifications for a logged-in
 * user, and reports promo and event pushes back to the server. onMessageReceived reads the JSON
 * string under the "message" data key. It picks a builder method by push_type and, for several
 * types, by whether the image URL yields a bitmap. Most builder methods make a tap Intent and wrap
 * it in a PendingIntent. All of them style a NotificationCompat notification, create the matching
 * channel on API 26 and later, and post under a fixed id, so a newer push under the same id
 * replaces the older one on screen. The only state kept across calls is the CompositeDisposable
 * holding the logging subscriptions started by sendFcmMessage.
 */
package com.veltanix.android.mgo.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.home.HomeActivity;
import com.veltanix.android.mgo.activities.home.inbox.InboxActivity;
import com.veltanix.android.mgo.api.ApiRequests;
import com.veltanix.android.mgo.utils.ImageLoader;
import com.veltanix.android.mgo.utils.Logger;
import com.veltanix.android.mgo.utils.UserPrefs;

import io.reactivex.disposables.CompositeDisposable;

import org.json.JSONObject;

/**
 * The framework calls onMessageReceived on a worker thread rather than the main thread. The
 * ImageLoader.loadBitmap calls below return a Bitmap directly, so they run on that worker thread
 * and not on the UI thread.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Holds every subscription created by sendFcmMessage, and keeps a reference to it after
     * sendFcmMessage has returned.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Handles one push. Beyond logging, nothing happens unless the data map has a "message" entry
     * and isLoggedIn is true. A payload that only carries a notification is just logged by the
     * last block. Example: data {"message": "{\"push_type\":\"notif\",...}"} with a stored token
     * and phone leads to showNotification and id 24.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // These three log lines run before any check, so every received message is logged,
        // including the ones dropped below.
        Logger.logError(TAG, "From: " + remoteMessage.getFrom());
        Logger.logError(TAG, "Notification " + remoteMessage.getNotification());
        Logger.logError(TAG, "Data " + remoteMessage.getData());

        // Check if message contains a data payload.
        if (remoteMessage.getData().get("message") != null) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // Pushes that arrive while the stored login token or phone is empty are dropped
            // entirely. That means no local broadcast, no notification and no server log.
            if(isLoggedIn()) {
                // The broadcast is sent before the JSON is parsed, so listeners for the
                // "notifReceiver" action hear about every push to a logged-in user, even a
                // malformed one. The Intent carries no extras. LocalBroadcastManager delivers it
                // only inside this app's process.
                Intent intent = new Intent("notifReceiver");
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                try {
                    // Throws JSONException when the value is not a JSON object. The outer catch
                    // then prints it, and neither a notification nor a server log follows.
                    JSONObject json = new JSONObject(remoteMessage.getData().get("message"));
                    // optString with a "" fallback turns a missing key into an empty string
                    // instead of an exception. A push with no push_type therefore matches none of
                    // the named types and falls through to the final else branch.
                    String type = json.optString("push_type", "");
                    String requestCode = json.optString("request_code", "");
                    String images = json.optString("images", "");
                    String title = json.optString("title", "");
                    String message = json.optString("message", "");
                    String id = json.optString("push_id", "");
                    // url_browser is read for every type, but only the promo, event and final
                    // fallback branches pass it on.
                    String browserUrl = json.optString("url_browser", "");

                    Logger.logError("type", type + "  -");

                    // equalsIgnoreCase makes the type match case-insensitive, so "NOTIF" and
                    // "notif" take the same branch.
                    if (type.equalsIgnoreCase("notif")) {
                        showNotification(title, message, requestCode, id);
                    }
                    else if (type.equalsIgnoreCase("otp")) {
                        // OTP pushes get a notification with no tap action; see
                        // showOtpNotification.
                        showOtpNotification(title, message, requestCode, id);
                    } else if (type.equalsIgnoreCase("promo")) {
                        // Argument order matters here. request_code goes in as code, images as
                        // imageUrl and url_browser as browserUrl, while webview is always "". A non-empty
                        // url_browser makes the notification open that address instead of
                        // HomeActivity.
                        if (isValidImageUrl(images)) {
                            showPromoNotification(title, message, requestCode, ImageLoader.loadBitmap(images), images, id, "", browserUrl);
                        } else {
                            showPromoNotification(title, message, requestCode, id, "", browserUrl);
                        }
                    } else if (type.equalsIgnoreCase("reservation")) {
                        // Unlike the other image branches, reservation skips isValidImageUrl and
                        // hands images straight to ImageLoader.loadBitmap, even when it is empty.
                        // The text variant is chosen only when the returned Bitmap is null.
                        Bitmap image = ImageLoader.loadBitmap(images);
                        if (image != null) {
                            Logger.logError("Notification Image", "Image Load");
                            showReservationNotification(title, message, requestCode, image, images, id);
                        } else {
                            Logger.logError("Notification Image", "Image not Load");
                            showReservationNotification(title, message, requestCode, id);
                        }
                    } else if (type.equalsIgnoreCase("voucher")) {
                        // Voucher ignores url_browser in both branches. The image variant sets
                        // NOTIF to 1 and the text variant sets it to 0, and both post under id 22.
                        if (isValidImageUrl(images)) {
                            showVoucherNotification(title, message, requestCode, ImageLoader.loadBitmap(images), images, id, "");
                        } else {
                            showVoucherNotification(title, message, requestCode, id, "");
                        }
                    } else if (type.equalsIgnoreCase("event")) {
                        // An event with a usable image gets its own "Event" channel and id 26.
                        // Without one, it goes through showVoucherLinkNotification. It then
                        // appears on the "Voucher" channel under id 22 and replaces any voucher
                        // notification on screen.
                        if (isValidImageUrl(images)) {
                            showEventNotification(title, message, requestCode, ImageLoader.loadBitmap(images), images, id, "", browserUrl);
                        } else {
                            showVoucherLinkNotification(title, message, requestCode, id, "", browserUrl);
                        }
                    } else {
                        // Any other push_type lands here, including an empty one. Both outcomes
                        // tap through to an ACTION_VIEW of url_browser. With an image, it posts on
                        // the "Promo" channel under id 23. Without one, it posts on the "OTP"
                        // channel under id 25.
                        if (isValidImageUrl(images)) {
                            showPromoLinkNotification(title, message, requestCode, ImageLoader.loadBitmap(images), browserUrl, id);
                        } else {
                            showOtpLinkNotification(title, message, requestCode, id, browserUrl);
                        }
                    }

                    // This block has its own try, so an error while starting the server log is
                    // printed here and does not reach the outer catch. The notification has
                    // already been posted by this point.
                    try {
                            // optString with no fallback still returns "" for a missing key, so
                            // the equalsIgnoreCase calls below never run on null.
                            String pushType = json.optString("push_type");
                            Logger.logError("TYPE", "test :" + pushType);
                            if (pushType.equalsIgnoreCase("promo") || pushType.equalsIgnoreCase("event")) {
                                // Passes the raw JSON string from the data map rather than the
                                // parsed object, so the server receives the payload exactly as it
                                // arrived.
                                sendFcmMessage(id, remoteMessage.getData().get("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                } catch (Exception e) {
                    // Catches JSONException from parsing and any runtime exception thrown by the
                    // builder methods. The exception is printed and the push is otherwise ignored,
                    // although the local broadcast has already gone out.
                    e.printStackTrace();
                }
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // A notification payload is only logged here; nothing in this method displays it.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Image variant for reservations. It opens InboxActivity at tab 0 with NOTIF set to 1. The
     * image URL travels in the "com.veltanix.android.mgourl" extra and request_code travels in
     * "com.veltanix.android.mgocode".
     */
    private void showReservationNotification(String title, String message, String code, Bitmap img, String imageUrl, String
            id) {
        // With FLAG_ACTIVITY_CLEAR_TOP, if InboxActivity is already in the task, the activities
        // above it are finished, so the inbox ends up on top rather than stacked over them.
        Intent intent = new Intent(MyFirebaseMessagingService.this, InboxActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.veltanix.android.mgoTAB_CURR_ITEM", 0);
        intent.putExtra("com.veltanix.android.mgomessage", message);
        intent.putExtra("com.veltanix.android.mgotitle", title);
        intent.putExtra("com.veltanix.android.mgourl", imageUrl);
        intent.putExtra("com.veltanix.android.mgocode", code);
        intent.putExtra("com.veltanix.android.mgopush_id", id);
        // NOTIF is 1 here and in the image voucher. It is 0 in every text variant that targets
        // InboxActivity, and those variants also omit the url extra.
        intent.putExtra("com.veltanix.android.mgoNOTIF", 1);
        // Each notification's request code is the id it is posted under, so notifications of
        // different types keep their own PendingIntent; FLAG_ONE_SHOT lets it be sent once, and
        // FLAG_UPDATE_CURRENT gives it the extras of the latest push of its type.
        PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this
                , 21, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri notificationSound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/raw/" + "notification");

        // BigPictureStyle shows img when the notification is expanded. The collapsed view keeps
        // the title and message set on the builder.
        NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
        bigPicStyle.setBigContentTitle(title);
        // Html.fromHtml turns markup in message into plain text for the BigPictureStyle text. The builder's
        // setContentText receives message unchanged.
        bigPicStyle.setSummaryText(Html.fromHtml(message).toString());
        // img is the Bitmap loaded in onMessageReceived, which chose this variant only after that
        // load returned non-null.
        bigPicStyle.bigPicture(img);

        // setWhen is called twice, and the later call with System.currentTimeMillis overrides 0L,
        // so the time shown is the moment of posting. setLargeIcon decodes the launcher mipmap
        // anew on each call of this method.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "Reservation")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title)
                .setWhen(0L)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setStyle(bigPicStyle)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setSound(notificationSound)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                .setContentText(message);

        Notification notification = mBuilder.build();
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26 (O). Creating a channel whose id already exists does not
        // change its importance, so the first creation on a device fixes it. The channel id here
        // must match the one passed to NotificationCompat.Builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("Reservation", "Reservation", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        // Id 21 is also used by the text reservation, so an image reservation and a text one
        // replace each other on screen.
        mNotificationManager.notify(21, notification);
    }

    /**
     * Image voucher. It has the same InboxActivity target and extras as the image reservation,
     * plus a webview extra, which onMessageReceived passes as "". It posts on the "Voucher"
     * channel with request code and id 22.
     */
    private void showVoucherNotification(String title, String message, String code, Bitmap img, String imageUrl, String
            id, String webview) {
        Intent intent = new Intent(MyFirebaseMessagingService.this, InboxActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.veltanix.android.mgoTAB_CURR_ITEM", 0);
        intent.putExtra("com.veltanix.android.mgomessage", message);
        intent.putExtra("com.veltanix.android.mgotitle", title);
        intent.putExtra("com.veltanix.android.mgourl", imageUrl);
        intent.putExtra("com.veltanix.android.mgocode", code);
        intent.putExtra("com.veltanix.android.mgowebview", webview);
        intent.putExtra("com.veltanix.android.mgopush_id", id);
        intent.putExtra("com.veltanix.android.mgoNOTIF", 1);

        PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this
                , 22, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri notificationSound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/raw/" + "notification");

        NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
        bigPicStyle.setBigContentTitle(title);
        bigPicStyle.setSummaryText(Html.fromHtml(message).toString());
        bigPicStyle.bigPicture(img);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "Voucher")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title)
                .setWhen(0L)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setStyle(bigPicStyle)
                .setSound(notificationSound)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                .setContentText(message);

        Notification notification = mBuilder.build();
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("Voucher", "Voucher", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        // Id 22 is shared with the text voucher and with showVoucherLinkNotification, so the
        // newest of these three replaces the others.
        mNotificationManager.notify(22, notification);
    }


    /**
     * When browserUrl is empty this opens HomeActivity with the push extras. Otherwise it opens an
     * ACTION_VIEW of browserUrl, and no extras are attached in that case.
     */
    private void showPromoNotification(String title, String message, String code, Bitmap img, String imageUrl, String
            id, String webview,String browserUrl) {

        // Only browserUrl decides the target. imageUrl is accepted but goes into no extra, and img
        // is used only by the style.
        Intent intent;
        // From onMessageReceived, browserUrl comes from optString with a "" fallback, so it is
        // non-null when isEmpty is called.
        if (browserUrl.isEmpty()){
            intent = new Intent(MyFirebaseMessagingService.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("com.veltanix.android.mgomessage", message);
            intent.putExtra("com.veltanix.android.mgotitle", title);
            intent.putExtra("com.veltanix.android.mgocode", code);
            intent.putExtra("com.veltanix.android.mgowebview", webview);
            intent.putExtra("com.veltanix.android.mgopush_id", id);


        }else{
            // No component is set, so the system resolves the URI when the PendingIntent is sent
            // and hands the tap to whatever app handles it, typically a browser for http or https
            // links.
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(browserUrl));
        }

        // Request code 23 is shared with showPromoLinkNotification. PendingIntent matching
        // compares the Intent's action, data and component but not its extras, so a HomeActivity
        // intent and an ACTION_VIEW intent stay separate even under the same code.
        PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this
                , 23, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri notificationSound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/raw/" + "notification");

        NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
        bigPicStyle.setBigContentTitle(title);
        bigPicStyle.setSummaryText(Html.fromHtml(message).toString());
        bigPicStyle.bigPicture(img);

        // Unlike the reservation and voucher builders, this one sets an accent color from
        // R.color.colorPrimary and never calls setWhen(0L).
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "Promo")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                .setTicker(title)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setStyle(bigPicStyle)
                .setSound(notificationSound)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                .setContentText(message);

        Notification notification = mBuilder.build();
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("Promo", "Promo", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        // Id 23 is shared by both promo variants and by showPromoLinkNotification, so only the
        // newest of them stays on screen.
        mNotificationManager.notify(23, notification);
    }
    /**
     * Text-only reservation. It has the same target as the image variant but sets NOTIF to 0 and
     * adds no "com.veltanix.android.mgourl" extra.
     */
    public void showReservationNotification(String title, String message, String code, String id) {
        Intent intent = new Intent(MyFirebaseMessagingService.this, InboxActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.veltanix.android.mgoTAB_CURR_ITEM", 0);
        intent.putExtra("com.veltanix.android.mgomessage", message);
        intent.putExtra("com.veltanix.android.mgotitle", title);
        intent.putExtra("com.veltanix.android.mgocode", code);
        intent.putExtra("com.veltanix.android.mgopush_id", id);
        intent.putExtra("com.veltanix.android.mgoNOTIF", 0);

        PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this
                , 21, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri notificationSound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/raw/" + "notification");

        // BigTextStyle is attached without bigText or a big title, so the style adds no text of
        // its own. The builder's title and message are what appear.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "Reservation")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title)
                .setWhen(0L)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setStyle(bigTextStyle)
                .setSound(notificationSound)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                .setContentText(message);

        Notification notification = mBuilder.build();
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("Reservation", "Reservation", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        // Uses the same id 21 and channel as the image reservation.
        mNotificationManager.notify(21, notification);
    }

    /**
     * Text voucher. It opens InboxActivity at tab 0 with NOTIF 0 and the webview extra, and adds
     * no image URL extra. It posts under id 22 on the "Voucher" channel.
     */
    public void showVoucherNotification(String title, String message, String code, String id, String webview) {
        Intent intent = new Intent(MyFirebaseMessagingService.this, InboxActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.veltanix.android.mgoTAB_CURR_ITEM", 0);
        intent.putExtra("com.veltanix.android.mgomessage", message);
        intent.putExtra("com.veltanix.android.mgotitle", title);
        intent.putExtra("com.veltanix.android.mgocode", code);
        intent.putExtra("com.veltanix.android.mgowebview", webview);
        intent.putExtra("com.veltanix.android.mgopush_id", id);
        intent.putExtra("com.veltanix.android.mgoNOTIF", 0);

        PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this
                , 22, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri notificationSound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/raw/" + "notification");

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "Voucher")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title)
                .setWhen(0L)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setStyle(bigTextStyle)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setSound(notificationSound)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                .setContentText(message);

        Notification notification = mBuilder.build();
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("Voucher", "Voucher", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        mNotificationManager.notify(22, notification);
    }

    /**
     * Text-only promo. It chooses its target by browserUrl exactly as the image variant does and uses id
     * 23.
     */
    public void showPromoNotification(String title, String message, String code, String id, String webview,String browserUrl) {
        Intent intent;
        if (browserUrl.isEmpty()){
            intent = new Intent(MyFirebaseMessagingService.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("com.veltanix.android.mgomessage", message);
            intent.putExtra("com.veltanix.android.mgotitle", title);
            intent.putExtra("com.veltanix.android.mgocode", code);
            intent.putExtra("com.veltanix.android.mgowebview", webview);
            intent.putExtra("com.veltanix.android.mgopush_id", id);
        }else{
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(browserUrl));
        }

        // Posts under the same request code 23 as the image promo. With equal intents,
        // FLAG_UPDATE_CURRENT lets this call refresh the PendingIntent that an earlier image promo
        // created.
        PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this
                , 23, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri notificationSound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/raw/" + "notification");

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "Promo")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                .setTicker(title)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setStyle(bigTextStyle)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setSound(notificationSound)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                .setContentText(message);

        Notification notification = mBuilder.build();
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("Promo", "Promo", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        mNotificationManager.notify(23, notification);
    }

    /**
     * Handles a plain "notif" push. It opens InboxActivity at tab 0 with NOTIF 0, on the
     * "Notification" channel, with request code and id 24. No other method in this class uses 24,
     * so these notifications replace only each other.
     */
    public void showNotification(String title, String message, String code, String id) {

        Intent intent = new Intent(MyFirebaseMessagingService.this, InboxActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.veltanix.android.mgoTAB_CURR_ITEM", 0);
        intent.putExtra("com.veltanix.android.mgomessage", message);
        intent.putExtra("com.veltanix.android.mgotitle", title);
        intent.putExtra("com.veltanix.android.mgocode", code);
        intent.putExtra("com.veltanix.android.mgopush_id", id);
        intent.putExtra("com.veltanix.android.mgoNOTIF", 0);

        PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this
                , 24, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri notificationSound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/raw/" + "notification");

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "Notification")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title)
                .setWhen(0L)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setStyle(bigTextStyle)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setSound(notificationSound)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                .setContentText(message);

        Notification notification = mBuilder.build();
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("Notification", "Notification", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        mNotificationManager.notify(24, notification);
    }

    /**
     * Shows the message with no content intent, so tapping it opens nothing. code and id are
     * accepted but not read. It posts under id 25, which showOtpLinkNotification also uses, so the
     * two replace each other.
     */
    public void showOtpNotification(String title, String message, String code, String id) {
        Uri notificationSound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/raw/" + "notification");

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "OTP")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title)
                .setWhen(0L)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setStyle(bigTextStyle)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setSound(notificationSound)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                .setContentText(message);

        Notification notification = mBuilder.build();
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("OTP", "OTP", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        mNotificationManager.notify(25, notification);
    }

    /**
     * Opens browserUrl through ACTION_VIEW. The code and id parameters are not read.
     */
    private void showPromoLinkNotification(String title, String message, String code, Bitmap img, String browserUrl, String
            id) {
        // browserUrl is parsed as given. When it is empty, the Intent's data is an empty URI.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(browserUrl));
        // FLAG_UPDATE_CURRENT is not set here, so an existing PendingIntent with code 23 and an
        // equal Intent is reused unchanged. The data URI takes part in that comparison, so a
        // different browserUrl yields a separate PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this
                , 23, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri notificationSound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/raw/" + "notification");

        NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
        bigPicStyle.setBigContentTitle(title);
        bigPicStyle.setSummaryText(Html.fromHtml(message).toString());
        bigPicStyle.bigPicture(img);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "Promo")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title)
                .setWhen(0L)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setStyle(bigPicStyle)
                .setSound(notificationSound)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                .setContentText(message);

        Notification notification = mBuilder.build();
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This channel asks for IMPORTANCE_DEFAULT, while the promo builders ask for
            // IMPORTANCE_HIGH under the same "Promo" id. Whichever of them runs first on a device
            // sets the importance that stays.
            NotificationChannel notificationChannel = new NotificationChannel("Promo", "Promo", NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(notificationChannel);
            Logger.logError("Go To", "Here");
        }
        mNotificationManager.notify(23, notification);
    }

    /**
     * Opens browserUrl through ACTION_VIEW on the OTP channel with id 25. Unlike showOtpNotification,
     * this one has a tap action.
     */
    public void showOtpLinkNotification(String title, String message, String code, String id, String browserUrl) {
        // The tap intent carries only the URL and no push extras. Request code 25 pairs with the
        // notification id 25.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(browserUrl));
        PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this
                , 25, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri notificationSound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/raw/" + "notification");

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "OTP")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(title)
                .setWhen(0L)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setStyle(bigTextStyle)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setSound(notificationSound)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                .setContentText(message);

        Notification notification = mBuilder.build();
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("OTP", "OTP", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        mNotificationManager.notify(25, notification);
    }

    /**
     * In onMessageReceived, this is called only for an event push without a usable image. An empty
     * browserUrl opens HomeActivity with the push extras; otherwise the URL opens. It posts on the
     * "Voucher" channel with the accent color under id 22.
     */
    public void showVoucherLinkNotification(String title, String message, String code, String id, String webview,String browserUrl) {
        Intent intent;
        if (browserUrl.isEmpty()){
            intent = new Intent(MyFirebaseMessagingService.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("com.veltanix.android.mgomessage", message);
            intent.putExtra("com.veltanix.android.mgotitle", title);
            intent.putExtra("com.veltanix.android.mgocode", code);
            intent.putExtra("com.veltanix.android.mgowebview", webview);
            intent.putExtra("com.veltanix.android.mgopush_id", id);
        }else{
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(browserUrl));
        }

        // Shares request code 22 with the voucher builders. Their InboxActivity intents and this
        // HomeActivity or ACTION_VIEW intent compare unequal, so each keeps its own PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this
                , 22, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri notificationSound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/raw/" + "notification");

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "Voucher")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                .setTicker(title)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setStyle(bigTextStyle)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setSound(notificationSound)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                .setContentText(message);

        Notification notification = mBuilder.build();
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("Voucher", "Voucher", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        mNotificationManager.notify(22, notification);
    }


    /**
     * Image event. It chooses HomeActivity or an ACTION_VIEW of browserUrl the same way the image
     * promo does, and imageUrl goes into no extra. It posts on its own "Event" channel with
     * request code and id 26, which no other method uses.
     */
    private void showEventNotification(String title, String message, String code, Bitmap img, String imageUrl, String
            id, String webview,String browserUrl) {

        Intent intent;
        if (browserUrl.isEmpty()){
            intent = new Intent(MyFirebaseMessagingService.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("com.veltanix.android.mgomessage", message);
            intent.putExtra("com.veltanix.android.mgotitle", title);
            intent.putExtra("com.veltanix.android.mgocode", code);
            intent.putExtra("com.veltanix.android.mgowebview", webview);
            intent.putExtra("com.veltanix.android.mgopush_id", id);


        }else{
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(browserUrl));
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this
                , 26, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri notificationSound = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/raw/" + "notification");

        NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
        bigPicStyle.setBigContentTitle(title);
        bigPicStyle.setSummaryText(Html.fromHtml(message).toString());
        bigPicStyle.bigPicture(img);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "Event")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                .setTicker(title)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setStyle(bigPicStyle)
                .setSound(notificationSound)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                .setContentText(message);

        Notification notification = mBuilder.build();
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("Event", "Event", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        mNotificationManager.notify(26, notification);
    }

    /**
     * Counts the user as logged in only when both the stored login token and the stored phone
     * differ from the empty string. Example: token "abc" with phone "" gives false, and
     * onMessageReceived drops the push.
     */
    public boolean isLoggedIn() {
        return !UserPrefs.getInstance(this).getLoginToken().equals("") && !UserPrefs.getInstance(this).getPhone().equals("");
    }

    public boolean isValidImageUrl(String images) {
        // Check url validation
        if (!TextUtils.isEmpty(images)) {
            // Only spaces are encoded. The encoded string is used for the checks and the load
            // here, while callers pass their original images string to ImageLoader.loadBitmap.
            String url = images.replace(" ", "%20");
            if (url.length() > 4 && Patterns.WEB_URL.matcher(url).matches()) {
                // The image is loaded just to test it, so a well-formed URL that yields no bitmap
                // counts as invalid.
                if (ImageLoader.loadBitmap(url) != null) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Reports a promo or event push through ApiRequests.createFcmLog. It sends the stored token,
     * the raw message JSON, the stored phone, "" as the request code and the push_id. Success does
     * nothing, and errors are only printed.
     */
    private void sendFcmMessage(String pushId, String message) {
        Logger.logError("SENDING", "SENDING FCM");

        // The FCM token and phone are read from UserPrefs when this runs, and "" goes in as the
        // request code. The subscription is added to disposables. Its completion callback is
        // onSendSuccess, and its error callback prints the stack trace.
        disposables.add(ApiRequests.createFcmLog(UserPrefs.getInstance(getApplicationContext()).getGcmToken(),
                message, UserPrefs.getInstance(getApplicationContext()).getPhone(), "", pushId)
                .subscribe(() -> onSendSuccess(), Throwable::printStackTrace));
    }

    /**
     * Completion handler for the subscription in sendFcmMessage; its body is empty.
     */
    private static void onSendSuccess() {
    }
}
