package com.calvomex.insights.networkservices;

import com.calvomex.insights.networkservices.API.APIMethods;

import f5.a_2;

import g5.m_2;

public final class ApiServiceFactory extends m_2 implements a_2 {
    public static final ApiServiceFactory INSTANCE = new ApiServiceFactory();

    @Override
    public final APIMethods e() {
        return (APIMethods) RetrofitClient.INSTANCE.getRetrofit().b(APIMethods.class);
    }

    public ApiServiceFactory() {
        super(0);
    }
}
