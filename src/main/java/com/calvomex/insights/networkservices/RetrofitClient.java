package com.calvomex.insights.networkservices;

import C5.C_2;

import Q5.E_2;

import T4.g_2;
import T4.h_2;

import com.calvomex.insights.networkservices.API.APIMethods;

import g5.l_2;

import java.util.concurrent.TimeUnit;

public final class RetrofitClient {
    /**
     * RetrofitFactory spells out the same text as BASE_URL_PROD_NEW instead of reading these
     * constants, so editing them alone changes no request.
     */
    private static final String BASE_URL_DEV_NEW = "https://devapi.sdk-vendor.example/sdk-management/api/";
    private static final String BASE_URL_PROD_NEW = "https://api.sdk-vendor.example/sdk-management/api/";
    public static final RetrofitClient INSTANCE = new RetrofitClient();
    // Retrofit instance and API service are created lazily on first access
    private static final g_2 retrofit$delegate = h_2.a(RetrofitFactory.INSTANCE);
    private static final g_2 apiService$delegate = h_2.a(ApiServiceFactory.INSTANCE);

    /**
     * Builds a new client on each call; only RetrofitFactory calls it, when the retrofit value is
     * first built.
     */
    final C_2 createOkHttpClient() {
        return new C_2.b_2()
                .b(15L, TimeUnit.SECONDS)
                .a();
    }

    final E_2 getRetrofit() {
        Object value = retrofit$delegate.getValue();
        l_2.e(value, "<get-retrofit>(...)");
        return (E_2) value;
    }

    private RetrofitClient() {
    }

    /**
     * The first call also builds the retrofit value, since ApiServiceFactory reads getRetrofit().
     */
    public final APIMethods getApiService() {
        Object value = apiService$delegate.getValue();
        l_2.e(value, "<get-apiService>(...)");
        return (APIMethods) value;
    }
}
