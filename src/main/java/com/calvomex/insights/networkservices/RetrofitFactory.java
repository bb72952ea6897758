package com.calvomex.insights.networkservices;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitFactory extends Lambda<Retrofit> implements Function0<Retrofit> {
    public static final RetrofitFactory INSTANCE = new RetrofitFactory();

    @Override
    public final Retrofit invoke() {
        // The base URL is RetrofitClient's setting. Its trailing slash lets APIMethods paths, which
        // have no leading slash, resolve under api/.
        return new Retrofit.Builder()
                .baseUrl(RetrofitClient.BASE_URL)
                .client(RetrofitClient.INSTANCE.createOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public RetrofitFactory() {
        super(0);
    }
}
