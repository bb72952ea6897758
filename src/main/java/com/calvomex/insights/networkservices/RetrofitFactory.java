package com.calvomex.insights.networkservices;

import Q5.E_2;

import f5.a_2;

import g5.m_2;

public final class RetrofitFactory extends m_2 implements a_2 {
    public static final RetrofitFactory INSTANCE = new RetrofitFactory();

    @Override
    public final E_2 e() {
        // Same URL text as RetrofitClient.BASE_URL_PROD_NEW. The trailing slash lets APIMethods
        // paths, which have no leading slash, resolve under api/.
        return new E_2.b_2()
                .c("https://api.sdk-vendor.example/sdk-management/api/")
                .f(RetrofitClient.INSTANCE.createOkHttpClient())
                .a(R5.a_2.f())
                .d();
    }

    public RetrofitFactory() {
        super(0);
    }
}
