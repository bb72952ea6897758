/*
 * Creates a Notification.Builder tied to the given channel id; this constructor needs Android API
 * 26 or higher.
 */
package com.calvomex.insights.firebaseservices;

import android.app.Notification;
import android.content.Context;

public abstract class NotificationBuilders {

    public static Notification.Builder createNotificationBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
}
