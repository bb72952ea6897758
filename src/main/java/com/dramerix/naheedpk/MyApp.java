package com.dramerix.naheedpk;

import android.app.Application;
import android.content.Context;

import com.dramerix.naheedpk.models.Cart.CartDetail;
import com.google.firebase.FirebaseApp;
import com.pusher.pushnotifications.PushNotifications;

import java.util.List;

import retrofit2.Response;

public class MyApp extends Application {

    private static MyApp instance;
    /**
     * The last cart response, kept so the cart screen can be drawn again without a request.
     */
    private static Response<List<CartDetail>> response;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Firebase reads its project settings from the google_* and gcm_* string resources.
        FirebaseApp.initializeApp(this);
        // Login and logout add and remove the device's push interests, which need a started client.
        PushNotifications.start(this, getString(R.string.pusher_instance_id));
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static Response<List<CartDetail>> getResponse() {
        return response;
    }

    public static void setResponse(Response<List<CartDetail>> response) {
        MyApp.response = response;
    }
}
