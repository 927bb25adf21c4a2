/*
 * Handles incoming Firebase Cloud Messaging data messages and turns them into system notifications
 * and in-app broadcasts. onMessageReceived copies the payload's values into instance fields, which
 * sendBroadcastToReservationPage then reads, so for each message the two run in that order. A body
 * parsed as JSON with authnType HE_AUTH is passed as a Bundle to the push handler from MyPushUtil.
 * Any other body goes to sendBroadcastToReservationPage, which picks by transType whether to post
 * a notification through sendNotification, broadcast a status text and stop TimerService.
 */
package com.att.turbo.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.att.astb.lib.push.MyPushUtil;
import com.att.astb.lib.util.LogUtil;
import com.att.turbo.R;
import com.att.turbo.activity.BottomBarActivity;
import com.att.turbo.service.FCMNotificationReceiverWhenAppIsInBG;
import com.att.turbo.service.TimerService;
import com.att.turbo.utility.TurboLog;
import com.att.turbo.utility.Utilities;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FCMMessageReceiverService extends FirebaseMessagingService {

    private static final String TAG = "com.att.turbo";
    /**
     * Extra key under which each status text is put on the "android.com.att.turbo" broadcast;
     * receivers must read this key.
     */
    private static final String INTENT_KEY_TAG = "turbo_msg";
    /**
     * These fields hold the payload of the latest message and are overwritten on every
     * onMessageReceived. A key missing from a message leaves its field null rather than keeping an
     * older value.
     */
    private String body, transType, status, startTime, endTime, duration, volume;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        TurboLog.d(TAG, "received FCM notification");
        TurboLog.d(TAG, "Notification Message Body in FCM class: " + remoteMessage.getData().toString());
        LogUtil.LogMe("in onMessageReceived method...FCMMessageReceiverService class.");

        if (remoteMessage.getData() != null) {
            TurboLog.d(TAG, "fetching data from Payload to send Notification.......");
            LogUtil.LogMe("fetching data from Payload to send Notification.....");

            // Each get returns null when the key is absent, and later branches test transType,
            // duration and volume for null to decide the session kind.
            body = remoteMessage.getData().get("body");
            transType = remoteMessage.getData().get("transType");
            status = remoteMessage.getData().get("status");
            startTime = remoteMessage.getData().get("startTime");
            endTime = remoteMessage.getData().get("endTime");
            duration = remoteMessage.getData().get("duration");
            volume = remoteMessage.getData().get("volume");

            TurboLog.d(TAG, "FCM class :: ctn : " + remoteMessage.getData().get("ctn"));
            TurboLog.d(TAG, "FCM class :: sessionId : " + remoteMessage.getData().get("sessionId"));

            TurboLog.d(TAG, "FCM class :: body : " + body);
            TurboLog.d(TAG, "FCM class :: transType : " + transType);
            TurboLog.d(TAG, "FCM class :: status : " + status);
            TurboLog.d(TAG, "FCM class :: startTime : " + startTime);
            TurboLog.d(TAG, "FCM class :: endTime : " + endTime);
            TurboLog.d(TAG, "FCM class :: duration : " + duration);
            TurboLog.d(TAG, "FCM class :: volume : " + volume);

            try {
                // A message without a body is dropped entirely, with no notification and no
                // broadcast.
                if (body == null) {
                    TurboLog.d(TAG, "body of payload is Empty. So dont proceed... return.");
                    return;
                }
                TurboLog.d(TAG, "body of payload is not Empty.");
                // A body that parses as neither a JSON object nor a JSON array skips parsing and
                // goes straight to the broadcast path in the else branch.
                if(this.isValidJSON(body)) {
                    JSONObject jobj = new JSONObject(body);
                    // getString throws JSONException when authnType is missing, and the catch at
                    // the end of this block then ends handling of the message.
                    String tGuardAuthenticationCheck = jobj.getString("authnType");

                    if (tGuardAuthenticationCheck.equalsIgnoreCase("HE_AUTH")) {
                        TurboLog.d(TAG, "THis is tGUard HE_AUTH authentication....");

                        // When no push handler is registered, an HE_AUTH message ends here with no
                        // notification or broadcast.
                        if(MyPushUtil.getInstance(this).getPushHandler() != null) {
                            TurboLog.d(TAG, "in TGuard getPushHandler method.........");
                            TurboLog.d(TAG, "in TGuard getPushHandler.. preparing Data for Bundle...");

                            LogUtil.LogMe("in getPushHandler.. preparing Data for Bundle.....");

                            // Every data entry, body included, is copied as a string into the
                            // Bundle, so the handler gets the full payload together with the
                            // sender from getFrom.
                            Bundle bundle = new Bundle();
                            for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                                String key = entry.getKey();
                                String value = entry.getValue();
                                bundle.putString(key, value);

                                Log.d(TAG, "Key : " + key + " :: Value :: " + value);

                                Log.d(TAG, "in TGuard getPushHandler method.........Creating Bundle for Tguard: Key : " + key + " :: Value :: " + value);

                                LogUtil.LogMe("Creating Bundle for Tguard: Key : " + key + " :: Value :: " + value);
                            }
                            MyPushUtil.getInstance(this).getPushHandler().handlerMsg(remoteMessage.getFrom(), bundle);

                            TurboLog.d(TAG, "End of getPushHandler method..... Data sent to tGuard in form of Bundle ....");
                        }
                    } else {
                        TurboLog.d(TAG, "This is EDS Notification....");
                        sendBroadcastToReservationPage(body);
                    }
                }else{
                    TurboLog.d(TAG, "This is EDS Notification....");
                    sendBroadcastToReservationPage(body);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads transType, endTime, duration and volume from the fields set by onMessageReceived, not
     * from parameters. body serves only as notification text, or as the broadcast text when
     * transType is null.
     */
    private void sendBroadcastToReservationPage(String body) {

        TurboLog.d(TAG, "FCM notification :: in sendBroadcastToReservationPage method to check TransType............");

        // The same intent is reused by every branch; receivers registered for this action find the
        // status text under INTENT_KEY_TAG.
        Intent intent = new Intent("android.com.att.turbo");


        // With no transType, the body itself is both posted as a notification and broadcast, and a
        // fixed error text is used only if body is null.
        if (transType == null) {

            sendNotification(body, "Business Fast Track", "You are an Eligible ATT Customer.", "New Notification from Business Fast Track");

            TurboLog.d(TAG, "FCM notification :: TransType is NULL Error in Session,.....");
            if (body == null) {
                intent.putExtra(INTENT_KEY_TAG, "Business Fast Track session error, please retry(ADTM2100)");
            } else {
                intent.putExtra(INTENT_KEY_TAG, body);
            }
            sendBroadcast(intent);
        } else {

            // getEnum matches case-insensitively, so "c" and "C" both select
            // CREATE_SESSION_SUCCESS.
            switch (FCMTransTypeEnum.getEnum(transType)) {

                case CREATE_SESSION_SUCCESS:

                    TurboLog.d(TAG, "FCM notification :: TransType C for Create Session...");
                    // On Android 8.0 (API 26) and later, this case posts no notification and only
                    // broadcasts.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O ) {
                        sendNotification(body, "Business Fast Track", "You are an Eligible ATT Customer.", "New Notification from Business Fast Track");
                    }

                    // endTime is converted from UTC to local time and then to a millisecond value,
                    // which is compared with System.currentTimeMillis() below.
                    String endTimeConverted = Utilities.convertUTCtoLocalTime(endTime);

                    TurboLog.d(TAG, "FCM notification :: Converted End Time :: " + endTimeConverted);

                    long currTimee = Utilities.extractTimeFromDateString(endTimeConverted);

                    // A time-based session takes precedence: when duration is present, the break
                    // stops the volume check from being reached.
                    if (duration != null) {
                        TurboLog.d(TAG, "FCM notification :: Time based session : " + duration);

                        // Only a session whose end is still ahead is announced. For example, an
                        // end 10 minutes from now broadcasts "Session Started", while one that
                        // ended 10 minutes ago, such as a late-delivered message, is only logged.
                        if (currTimee > System.currentTimeMillis()) {
                            TurboLog.d(TAG, "FCM notification :: This is for current Active session...");
                            intent.putExtra(INTENT_KEY_TAG, "Business Fast Track Session Started");
                            sendBroadcast(intent);
                        } else {
                            TurboLog.d(TAG, "FCM notification :: this is old notification for Time based session.......");
                        }
                        break;
                    }

                    // A data-based session is announced without any time check.
                    if (volume != null) {
                        TurboLog.d(TAG, "FCM notification :: Data based session : " + volume);
                        intent.putExtra(INTENT_KEY_TAG, "Business Fast Track Data Session Started");
                        sendBroadcast(intent);
                    }
                    break;

                // A successful delete and both create and update errors share one path. It posts a
                // "Session Stopped" notification, then sends a stop signal whose route depends on
                // the session kind and on whether the app is in the foreground.
                case DELETE_SESSION_SUCCESS:
                case CREATE_SESSION_ERROR:
                case UPDATE_SESSION_ERROR:

                    TurboLog.d(TAG, "FCM notification :: TransType X for delete session");
                    sendNotification(body, "Business Fast Track", "Business Fast Track Session Stopped.", "New Notification from Business Fast Track");

                    // Volume is checked before duration here, the reverse of the create case, so
                    // when both are present only this branch runs.
                    if (volume != null) {

                        TurboLog.d(TAG, "FCM notification :: Delete Data based session : " + volume);
                        boolean appInForeground = Utilities.isAppInForeground(getApplicationContext());

                        if (!appInForeground) {

                            // In the background, the stop text goes as an explicit broadcast with
                            // a custom action and key to FCMNotificationReceiverWhenAppIsInBG,
                            // instead of to the in-app action.
                            TurboLog.d(TAG, "FCM notification :: Turbo app is in background.......");
                            Intent intent1 = new Intent(getApplicationContext(), FCMNotificationReceiverWhenAppIsInBG.class);
                            intent1.setAction("ADTM_FCM_NOTIFICATION_ACTION");
                            intent1.putExtra("ADTM_FCM_NOTIFICATION_KEY", "Business Fast Track Data Session Stopped");
                            sendBroadcast(intent1);

                        } else {

                            TurboLog.d(TAG, "FCM notification :: Turbo app is in foreground.......");
                            intent.putExtra(INTENT_KEY_TAG, "Business Fast Track Data Session Stopped");
                            // In this data-session branch, TimerService is stopped only when the
                            // app is in the foreground.
                            stopService(new Intent(this, TimerService.class));
                            sendBroadcast(intent);

                        }

                        break;

                    }

                    // When neither volume nor duration is present, this case ends after the
                    // notification.
                    if (duration != null) {
                        TurboLog.d(TAG, "FCM notification :: Delete Time based session : " + duration);
                        boolean appInForeground = Utilities.isAppInForeground(getApplicationContext());
                        if (!appInForeground) {
                            TurboLog.d(TAG, "FCM notification :: Turbo app is in background.......");
                            Intent intent1 = new Intent(getApplicationContext(), FCMNotificationReceiverWhenAppIsInBG.class);
                            intent1.setAction("ADTM_FCM_NOTIFICATION_ACTION");
                            intent1.putExtra("ADTM_FCM_NOTIFICATION_KEY", "Business Fast Track Session Stopped");
                            sendBroadcast(intent1);
                        } else {
                            TurboLog.d(TAG, "FCM notification :: Turbo app is in foreground.......");
                            intent.putExtra(INTENT_KEY_TAG, "Business Fast Track Session Stopped");
                            sendBroadcast(intent);
                        }
                        // For time-based sessions, TimerService is stopped whether the app is in
                        // the foreground or the background.
                        stopService(new Intent(this, TimerService.class));
                    }
                    break;


                // An extension posts a notification and broadcasts "Session Extended" with no time
                // check or session-kind check.
                case UPDATE_SESSION_SUCESS:
                    TurboLog.d(TAG, "FCM notification :: TransType U :: Extend Session");
                    sendNotification(body, "Business Fast Track", "You are an Eligible ATT Customer.", "New Notification from Business Fast Track");
                    intent.putExtra(INTENT_KEY_TAG, "Business Fast Track Session Extended");
                    sendBroadcast(intent);

                    break;

                case DELETE_SESSION_ERROR:
                    // A failed stop shows a fixed message instead of body, and nothing is
                    // broadcast.
                    sendNotification("Unable to stop the session, please try again.", "Business Fast Track", "You are an Eligible ATT Customer.", "New Notification from Business Fast Track");
                    break;

                default:

                    TurboLog.d(TAG, "FCM notification :: TransType does not match with C, X, U:: Error in Session,.....");
                    sendNotification(body, "Business Fast Track", "You are an Eligible ATT Customer.", "New Notification from Business Fast Track");
                    break;
            }
        }
    }

    /**
     * Builds a high-priority notification with the default notification sound; tapping it opens
     * BottomBarActivity. messageBody is shown both as the collapsed content text and as the
     * expanded big text.
     */
    private void sendNotification(String messageBody, String title, String text, String ticker) {

        TurboLog.d(TAG, "FCM notification sent to device.....");
        LogUtil.LogMe("FCM notification sent to device.........");

        Intent intent = new Intent(this, BottomBarActivity.class);
        // CLEAR_TOP brings an existing BottomBarActivity forward and finishes any activities above
        // it, instead of stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse the same PendingIntent
        // rather than create a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel id from Utilities is passed to the builder and also set again below; on
        // Android 8.0 and later a notification is shown only on a valid channel.
        String channel_id = Utilities.getChannelIDforNotification(notificationManager, FCMMessageReceiverService.this);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channel_id)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setVibrate(new long[0])
                        .setShowWhen(true)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(R.drawable.ic_stat_ic_notification)
                        .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.app_icon_turbo))
                        .setContentTitle(title)
                        .setTicker(ticker)
                        .setContentText(messageBody)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setChannelId(channel_id)
                        .setSound(defaultSoundUri);

        // Because the id is fixed at 1, each new notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(1, notificationBuilder.build());
    }

    /**
     * Checks whether the given string parses as a JSON object or a JSON array.
     */
    public boolean isValidJSON(String test) {
        // Tries an object first, then an array. For example, "{}" and "[]" both pass, while
        // "hello" fails both parses and returns false.
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }
}
