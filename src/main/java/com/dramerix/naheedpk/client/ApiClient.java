package com.dramerix.naheedpk.client;

import android.os.Handler;
import android.os.Looper;

import com.dramerix.naheedpk.interfaces.ApiInterface;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {

    /**
     * The shop's site root, ending in "/". It comes from the shop.base.url setting (a system
     * property) and points at this machine unless that is set.
     */
    public static String BASE_URL = System.getProperty("shop.base.url", "http://localhost:8080/");

    private static ApiInterface apiInterface;
    private static ApiInterface tokenInterface;

    /**
     * The API for every call of the app: each request carries the session token, which is fetched
     * first when the session has none and renewed on a 401.
     */
    public static synchronized ApiInterface getInstance() {
        if (apiInterface == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new TokenInterceptor())
                    .authenticator(new AuthInterceptor())
                    .build();
            apiInterface = create(client);
        }
        return apiInterface;
    }

    /**
     * The API without the token interceptors, for fetching a token itself (Utils.generateToken
     * runs inside TokenInterceptor, so it must not go through it again).
     */
    public static synchronized ApiInterface getTokenInstance() {
        if (tokenInterface == null) {
            tokenInterface = create(new OkHttpClient());
        }
        return tokenInterface;
    }

    private static ApiInterface create(OkHttpClient client) {
        // Scalars first, so Call<String> gets the body as text; Gson for everything else. The
        // callbacks run on the main thread, since the screens update their views from them.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .callbackExecutor(mainThread::post)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiInterface.class);
    }
}
