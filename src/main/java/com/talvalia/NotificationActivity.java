/*
 * Posts status-bar notifications and relays a tapped notification's payload back through a shared
 * module callback. showNotification stores the title, text, custom string and id as extras on an
 * Intent that opens this activity, and posts the notification under that id. When the user taps
 * it, onResume cancels that same notification, packs title, content and custom into a JSON object
 * for the static moduleContext, and finishes. moduleContext must be assigned before a tap arrives.
 */
package com.talvalia;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.List;

import org.json.JSONObject;

public class NotificationActivity extends Activity {

    public static UZModuleContext moduleContext;

    /**
     * Starts at 1 and increases once per showNotification call, so the first call uses id 1 and
     * leaves 2 for the next.
     */
    public static int notificationId = 1;

    /**
     * Looks up this package's ApplicationInfo and returns its icon resource id, which becomes the
     * notification's small icon.
     */
    public static int getAppIcon(final Context context) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), 0);
        } catch (Exception e) {
        }

        return applicationInfo.icon;
    }

    public static void showNotification(final Context context, final String title, final String text, final String custom) {
        int notificationId = NotificationActivity.notificationId;
        NotificationActivity.notificationId = notificationId + 1;
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.putExtra("NotificationTitle", title);
        intent.putExtra("NotificationMsg", text);
        intent.putExtra("NotificationCustom", custom);
        intent.putExtra("NotificationId", notificationId);
        // The per-notification request code keeps PendingIntents distinct, because with one shared
        // code FLAG_UPDATE_CURRENT would overwrite the extras of earlier notifications with the
        // newest payload.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(title).setContentText(text).setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis()).setSmallIcon(getAppIcon(context)).setDefaults(Notification.DEFAULT_ALL);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification needs a channel, so the first existing channel is reused, or
        // one is created with the package name as its id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<NotificationChannel> channels = notificationManager.getNotificationChannels();
            if (channels.size() == 0) {
                NotificationChannel channel = new NotificationChannel(context.getPackageName(), "Default", NotificationManager.IMPORTANCE_DEFAULT);
                builder.setChannelId(channel.getId());
                notificationManager.createNotificationChannel(channel);
            }else {
                builder.setChannelId(channels.get(0).getId());
            }
        }
        notificationManager.notify(notificationId, builder.build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            String title =  getIntent().getStringExtra("NotificationTitle");
            String msg = getIntent().getStringExtra("NotificationMsg");
            String custom = getIntent().getStringExtra("NotificationCustom");
            // Falls back to 0 when the extra is absent.
            int notificationId = getIntent().getIntExtra("NotificationId", 0);
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("title", title);
            jsonObject.put("content", msg);
            jsonObject.put("custom", custom);
            // Any exception here, including an unset moduleContext, is caught, so the activity
            // still reaches finish.
            moduleContext.success(jsonObject, false);
        }catch (Exception e) {
        }
        // Finishing in every case means the activity only relays the tap and never stays on
        // screen.
        finish();
    }
}
