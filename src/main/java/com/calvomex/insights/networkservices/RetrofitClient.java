package com.calvomex.insights.networkservices;

import com.calvomex.insights.networkservices.API.APIMethods;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import java.util.concurrent.TimeUnit;

public final class RetrofitClient {
    private static final String BASE_URL_DEV_NEW = "https://devapi.sdk-vendor.example/sdk-management/api/";
    private static final String BASE_URL_PROD_NEW = "https://api.sdk-vendor.example/sdk-management/api/";
    /**
     * The SDK server's API root, ending in "/", that RetrofitFactory builds on. It comes from the
     * sdk.base.url setting (a system property), which defaults to this machine.
     */
    public static String BASE_URL = System.getProperty("sdk.base.url", "http://localhost:8090/sdk-management/api/");
    public static final RetrofitClient INSTANCE = new RetrofitClient();
    // Retrofit instance and API service are created lazily on first access
    private static final Lazy retrofit = LazyKt.lazy(RetrofitFactory.INSTANCE);
    private static final Lazy apiService = LazyKt.lazy(ApiServiceFactory.INSTANCE);

    /**
     * Builds a new client on each call; only RetrofitFactory calls it, when the retrofit value is
     * first built.
     */
    final OkHttpClient createOkHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(15L, TimeUnit.SECONDS)
                .build();
    }

    final Retrofit getRetrofit() {
        Object value = retrofit.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-retrofit>(...)");
        return (Retrofit) value;
    }

    private RetrofitClient() {
    }

    /**
     * The first call also builds the retrofit value, since ApiServiceFactory reads getRetrofit().
     */
    public final APIMethods getApiService() {
        Object value = apiService.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-apiService>(...)");
        return (APIMethods) value;
    }
}
