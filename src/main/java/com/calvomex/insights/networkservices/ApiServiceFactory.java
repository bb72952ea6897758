/*
 * Zero-argument function that RetrofitClient's lazy apiService runs to have Retrofit generate the
 * APIMethods implementation; calling getRetrofit() forces the lazy Retrofit to be built first.
 */
package com.calvomex.insights.networkservices;

import com.calvomex.insights.networkservices.API.APIMethods;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ApiServiceFactory extends Lambda<APIMethods> implements Function0<APIMethods> {
    public static final ApiServiceFactory INSTANCE = new ApiServiceFactory();

    @Override
    public final APIMethods invoke() {
        return (APIMethods) RetrofitClient.INSTANCE.getRetrofit().create(APIMethods.class);
    }

    public ApiServiceFactory() {
        super(0);
    }
}
