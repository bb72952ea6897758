/*
 * Turns each incoming push message into a notification. The data payload is copied key by key into
 * a Bundle, which supplies the title and body and is passed on with them. When img_url holds
 * non-blank text, the image is fetched and attached. Otherwise, or if any step of that path
 * throws, the same notification is built without a picture.
 */
package com.dramerix.naheedpk.services;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dramerix.naheedpk.helper.Constants;
import com.dramerix.naheedpk.helper.Utils;
import com.squareup.picasso.Picasso;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet())
        {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        String image = bundle.getString("img_url");

        if(image != null && !image.trim().equals(""))
        {
            try
            {
                Picasso picasso_imageLoader = Picasso.get();
                // get() blocks until Picasso has fetched and decoded the image, so the
                // notification is built only once the bitmap exists.
                Bitmap bitmap = picasso_imageLoader.load(image).get();
                // Scales to a fixed 800x400 px with filtering, whatever the aspect ratio of the
                // source.
                bitmap = Bitmap.createScaledBitmap(bitmap, 800, 400, true);

                Utils.generateNotifcation(bundle.getString("body"), getApplicationContext(), "1",
                        Constants.NOTIFICATION_ID, bundle.getString("title"),
                        bundle, bitmap);
            }
            catch (Exception e)
            {
                Utils.generateNotifcation(bundle.getString("body"), getApplicationContext(), "1",
                        Constants.NOTIFICATION_ID, bundle.getString("title"),
                        bundle);
            }

        }
        else
        {
            Utils.generateNotifcation(bundle.getString("body"), getApplicationContext(), "1",
                    Constants.NOTIFICATION_ID, bundle.getString("title"),
                    bundle);
        }
    }
}
