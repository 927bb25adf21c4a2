/*
 * Static helpers shared across the app's screens and services: network, Wi-Fi, location and
 * overlay checks, reverse geocoding, a random app-tagged number, UTC-to-local date text, toolbar
 * setup and notifications. Both notification paths get their channel ID from
 * getChannelIDforNotification before posting, which on Android O and later registers the channel
 * first. fireExtendSessionNotification posts through showNotification, while sendNotification
 * builds its payload with createNotification. The date helpers are meant to be chained, since
 * extractTimeFromDateString parses the format convertUTCtoLocalTime produces.
 */
package com.att.turbo.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.att.turbo.R;
import com.att.turbo.activity.BottomBarActivity;
import com.att.turbo.service.CancelNotificationReciver;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

@SuppressWarnings("ALL")
public class Utilities {

    private TextView txt_toolBar_title;
    /**
     * Passed to every TurboLog call in this class, so these messages appear only when TurboLog's
     * switch is on.
     */
    private static final String TAG = "com.att.turbo";

    /**
     * Shows a Snackbar, not a Toast, anchored to the android.R.id.content root view. The context
     * must be an Activity, or the cast throws ClassCastException. The text view is found through
     * the support library's R.id.snackbar_text so it can be recoloured white on the dark gray bar.
     */
    public static void showToast(Context context, String message){
        Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.darkgray));
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(context, R.color.white));
        snackbar.show();
    }

    /**
     * Math.random() lies in [0, 1), so the offset lies in [0, 100000) before the cast truncates
     * it. For example, 0.5 gives 3833700000 + 50000 = 3833750000.
     */
    public static long generateNumber() {
        long leftLimit = 3833700000L;
        long rightLimit = 3833800000L;
        return (long) (leftLimit + Math.random() * (rightLimit - leftLimit));
    }

    /**
     * Prefixes the number with TurboApp, giving for example TurboApp3833750000. Only about 100000
     * distinct values can come out, so two calls can return the same string.
     */
    public static String generateRandomString() {
        String s = "TurboApp";
        String randomNumber = Long.toString(generateNumber());
        s += randomNumber;
        return s;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network at all, as in airplane mode, the answer is false.
        if(activeNetworkInfo == null) {
            return false;
        }

        NetworkInfo.State networkState = activeNetworkInfo.getState();

        // CONNECTING also counts as available, so true can be returned before traffic actually
        // flows.
        return networkState == NetworkInfo.State.CONNECTED || networkState == NetworkInfo.State.CONNECTING;
    }

    public static String getCurrentVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pInfo;
        try {
            pInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // Returns the manifest versionName. An empty string stands for both a null PackageInfo
            // and a failed lookup.
            return pInfo == null ? "" : pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            TurboLog.d(TAG, "Code crashed for getCurrentVersion :: " + e.getMessage());
        }
        return "";
    }

    /**
     * Get NotificationChannelID
     * @param notificationManager
     * @param context
     * @return
     */
    public static String getChannelIDforNotification(NotificationManager notificationManager, Context context){
        String NOTIFICATION_CHANNEL_ID = "com.att.turbo.NotificationChannelID";
        // Channels exist only from Android O. Below that, the ID is just returned, and
        // NotificationCompat ignores it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = context.getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
            // Creating a channel whose ID already exists does not add a second one, which is why
            // this can run before every notification.
            notificationManager.createNotificationChannel(notificationChannel);
        }

        return NOTIFICATION_CHANNEL_ID;
    }

    @SuppressLint("NewApi")
    public static boolean canDrawOverlays(Context context) {
        // Before Android M, the overlay permission is granted at install time, so no check is
        // made.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { return true; }
        try {
            return Settings.canDrawOverlays(context);
        } catch (NoSuchMethodError e) {
            // Falls back to asking AppOpsManager directly when the platform lacks
            // Settings.canDrawOverlays.
            return canDrawOverlaysUsingReflection(context);
        }
    }

    /**
     * Invokes AppOpsManager.checkOp through reflection and treats only MODE_ALLOWED as permission.
     * Any failure, such as a missing method or a wrong return type, gives false.
     */
    private static boolean canDrawOverlaysUsingReflection(Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Class clazz = AppOpsManager.class;
            Method dispatchMethod = clazz.getMethod("checkOp", new Class[] { int.class, int.class, String.class });
            //AppOpsManager.OP_SYSTEM_ALERT_WINDOW = 24
            int mode = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? (int) (dispatchMethod.invoke(manager, 24, Binder.getCallingUid(), context.getApplicationContext().getPackageName())) : AppOpsManager.MODE_ALLOWED;
            return (mode == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Launches the home screen instead of finishing anything, so the app's task moves to the
     * background with its activities intact. FLAG_ACTIVITY_NEW_TASK lets this work from a
     * non-Activity context.
     */
    public static void keepActivityInBAckground(Context context) {

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static float pixelsToSp(Context context, float px) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // scaledDensity includes the user's font-size setting, so at a scaledDensity of 3.0, 30 px
        // gives 10 sp.
        return px / metrics.scaledDensity;
    }

    public static boolean isGPSEnable(Context mContext) {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Either provider is enough, so a device with only network-based location turned on still
        // counts as enabled.
        return gps_enabled || network_enabled;
    }

    /**
     * To check if Wi-Fi is connected or not
     *
     * @param mContext Context
     * @return boolean
     */
    public static boolean isWiFiConnected(Context mContext) {

        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Only the type of the active network is checked, not its state. Wi-Fi that is joined but
        // not the default network gives false.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        if (activeNetwork != null) {

            // connected to the internet
            if ((activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)) {

                TurboLog.d(TAG, "WIFI is Connected");
                return true;
            }
        }

        TurboLog.d(TAG, "WIFI is Not Connected");

        return false;
    }

    /**
     * To check if Wi-Fi is enabled or not
     *
     * @param mContext Context
     * @return boolean
     */
    public static boolean isWiFiEnabled(Context mContext) {

        // Taken from the application context, because a WifiManager obtained from an Activity
        // context can hold on to that Activity on older releases. The result reports whether the
        // radio is on, not whether it is connected.
        WifiManager wifiManager = (WifiManager) mContext
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        return wifiManager.isWifiEnabled();
    }

    public static String getCompleteAddressString(Context context, double LATITUDE, double LONGITUDE) {
        String strAdd = "";
        Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
        try {
            // getFromLocation does a blocking lookup, and at most one result is requested.
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                // An empty list makes get(0) throw IndexOutOfBoundsException. The catch below
                // turns that into an empty string, just like a null list.
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    // Every address line is followed by a newline, so two lines A and B give
                    // A\nB\n, with a trailing newline.
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                }
                strAdd = strReturnedAddress.toString();
                TurboLog.d(TAG, "My Current address" + strReturnedAddress.toString());
            } else {
                TurboLog.d(TAG, "No Address returned!");
            }
        } catch (Exception e) {
            // Any lookup failure, including a missing geocoder backend or an I/O error, leaves the
            // result empty.
            TurboLog.d(TAG, "Canont get Address!");
        }
        return strAdd;
    }

    public static Boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isInBackground = true;
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
            if (runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                // The comparison ignores case. If no process is in the foreground, the loop finds
                // none and the method returns false.
                if (context.getApplicationInfo().processName.equalsIgnoreCase(runningAppProcess.processName)) {
                    isInBackground = false;
                }
                // only the first foreground process is considered
                break;
            }
        }
        return !isInBackground;
    }

    /**
     * Show notification to user on specific notification id.
     * @param context
     * @param notification
     * @param notificationId
     * @param notificationManager
     */
    private static void showNotification(Context context, Notification notification, int notificationId,
                                         NotificationManager notificationManager){
        // Auto-cancel dismisses the notification when tapped. Posting with an ID that is already
        // shown replaces that notification.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Show notification
        notificationManager.notify(notificationId, notification);
    }

        public static void fireExtendSessionNotification(Context context){
        long[] pattern = {};

        // Notification NO action.
        Intent no_intent = new Intent(context, CancelNotificationReciver.class);
        // Both action intents target the same receiver with the same request code. Their different
        // actions keep Android from treating them as one PendingIntent, and FLAG_UPDATE_CURRENT
        // refreshes the extras.
        no_intent.setAction("NO_ACTION");
        // The receiver gets the notification ID in the extras, so it can cancel this exact
        // notification.
        no_intent.putExtra("notificationId",Constants.EXTEND_SESSION_NOTIFICATION_REMINDER_NOITFICATION_ID);
        PendingIntent pendingCancelIntent = PendingIntent.getBroadcast(context, Constants.EXTEND_SESSION_NOTIFICATION_REMINDER_NOITFICATION_ID,no_intent,PendingIntent.FLAG_UPDATE_CURRENT);

        // Notification YES action.
        Intent yes_intent = new Intent(context, CancelNotificationReciver.class);
        yes_intent.setAction("YES_ACTION");
        yes_intent.putExtra("notificationId",Constants.EXTEND_SESSION_NOTIFICATION_REMINDER_NOITFICATION_ID);
        PendingIntent pendingStartIntent = PendingIntent.getBroadcast(context,Constants.EXTEND_SESSION_NOTIFICATION_REMINDER_NOITFICATION_ID,yes_intent,PendingIntent.FLAG_UPDATE_CURRENT);


        // The EXTEND_SESSION extra with value extend_session tells BottomBarActivity it was opened
        // from this reminder.
        Intent intent = new Intent(context, BottomBarActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(Constants.EXTEND_SESSION, "extend_session");
        intent.putExtras(bundle);
        // CLEAR_TOP together with SINGLE_TOP reuses an existing BottomBarActivity through
        // onNewIntent instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String notificationChannelID = Utilities.getChannelIDforNotification(notificationManager, context);

        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon_turbo);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, notificationChannelID)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setShowWhen(true)
                .setWhen(System.currentTimeMillis())
                .setVibrate(pattern)
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setLargeIcon(bm)
                .setContentTitle(context.getString(R.string.extend_session_notification_title))
                .setContentText(context.getString(R.string.extend_session_notification_text))
                .setContentIntent(PendingIntent.getActivity(context, Constants.EXTEND_SESSION_NOTIFICATION_REMINDER_NOITFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setChannelId(notificationChannelID)
                .addAction(R.drawable.extend_session_nf, "YES", pendingStartIntent)
                .addAction(R.drawable.no_extend_session_nf, "NO", pendingCancelIntent);

        // The fixed ID means a repeated call replaces the earlier reminder rather than showing
        // two.
        showNotification(context, notificationBuilder.build(), Constants.EXTEND_SESSION_NOTIFICATION_REMINDER_NOITFICATION_ID, notificationManager);
    }

    public static void setHeadertextNAvigationBar(String headerString, View view) {
        TextView tv_headerBarText = view.findViewById(R.id.txt_toolBar_title);
        tv_headerBarText.setText("Hello World");
    }

    /**
     * The context must be an AppCompatActivity with a support action bar. Any failure, such as a
     * failed cast, a null action bar, a title whose parent is not a RelativeLayout, or a
     * custom-view parent that is not a Toolbar, is caught and only logged.
     */
    public static void setupBackButton(Context context) {

        try {
            ((AppCompatActivity) context).getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ((AppCompatActivity) context).getSupportActionBar().setDisplayShowCustomEnabled(true);
            LayoutInflater inflater = LayoutInflater.from(context);
            @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.lay_custom_action_bar, null);
            TextView txt_toolBar_title = v.findViewById(R.id.txt_toolBar_title);

            // CENTER_IN_PARENT together with CENTER gravity centres the title in the inflated
            // layout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)txt_toolBar_title.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            txt_toolBar_title.setLayoutParams(layoutParams);
            txt_toolBar_title.setGravity(Gravity.CENTER);



            ((AppCompatActivity) context).getSupportActionBar().setCustomView(v);

            // Once setCustomView has run, the custom view's parent is the Toolbar. Zeroing its
            // content insets and padding lets the custom layout span the full width, so the title
            // stays centred.
            Toolbar parent = (Toolbar) ((AppCompatActivity) context).getSupportActionBar().getCustomView().getParent();
            parent.setContentInsetsAbsolute(0, 0);
            parent.setPadding(0, 0, 0, 0);
        }catch (Exception e){
            TurboLog.d(TAG,"error in setting up back button.");
        }
    }

    /**
     * The parent stack from BottomBarActivity's manifest entry goes below it, so Back from the
     * opened screen follows the declared parents.
     */
    public static void sendNotification(Context mContext, String title, String text) {

        Intent intent = new Intent(mContext, BottomBarActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addParentStack(BottomBarActivity.class);
        stackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse and update the same
        // PendingIntent.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        String notificationChannelID = getChannelIDforNotification(notificationManager, mContext);

        // A fresh random ID makes each call add a new notification rather than replace the last
        // one.
        notificationManager.notify(new Random().nextInt(), createNotification(mContext, title, text, resultPendingIntent, notificationChannelID));
    }

    private static Notification createNotification(Context mContext, String title, String text, PendingIntent pendingIntent, String notificationChannelID) {

        long[] pattern = {};

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext, notificationChannelID);

        notificationBuilder = notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setVibrate(pattern)
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.app_icon_turbo))
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setFullScreenIntent(pendingIntent, true)
                .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setChannelId(notificationChannelID)
                .setAutoCancel(true);

        return notificationBuilder.build();
    }

    /**
     * Convert UTC time to local time
     * @param utcTime
     * @return
     */
    public static String convertUTCtoLocalTime(String utcTime) {

        // This placeholder is returned on any failure. It lacks seconds, so
        // extractTimeFromDateString cannot parse it and gives 0.
        String dateString = "00-00-0000 00:00";

        try {
            SimpleDateFormat utc_sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            utc_sim.setTimeZone(TimeZone.getTimeZone("UTC"));
            // parse reads from the start of the text and ignores anything trailing after the
            // seconds.
            Date date = utc_sim.parse(utcTime);


            SimpleDateFormat local_sim = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.getDefault());
            local_sim.setTimeZone(TimeZone.getDefault());
            // Only the time zone and the field order change. In a zone five hours behind UTC,
            // 18:30:00 becomes 13:30:00, with month first, then day, then year.
            dateString = local_sim.format(date);
        } catch (Exception ignored) {
        }
        return dateString;
    }

    /**
     * Extract time form date string and convert them to milliseconds
     * @param mDate -> here date is simple string of date includes time.
     * @return
     */
    public static long extractTimeFromDateString(String mDate) {

        // Returns epoch milliseconds for the whole date and time, read in the device's time zone,
        // not just the time of day. A failed parse gives 0, but a null argument throws
        // NullPointerException, which is not caught.
        long millis = 0;

        try {
        SimpleDateFormat getDate = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.getDefault());
        // The expected text is the MM-dd-yyyy HH:mm:ss form produced by convertUTCtoLocalTime.
        Date  date = getDate.parse(mDate);
            millis = date.getTime();

        SimpleDateFormat time = new SimpleDateFormat("H:mm", Locale.getDefault());
        String timeString = time.format(date);

        } catch (ParseException ignored) {
        }

        return millis;
    }

    public static void setToastAtCenter(Context mContext, String msg) {

        // Unlike showToast, this is a real Toast and accepts any Context, not only an Activity.
        Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
