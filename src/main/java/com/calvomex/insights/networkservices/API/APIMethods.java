/*
 * Declares the SDK server's REST endpoints for Retrofit, which generates the implementation at
 * runtime. Each method returns an unstarted Call that APICalls enqueues. Every path is relative
 * with no leading slash, so it resolves under RetrofitClient.BASE_URL; for example, "event" is
 * appended after the trailing "api/". Each method also takes a @HeaderMap, so every entry the
 * caller supplies becomes a request header.
 */
package com.calvomex.insights.networkservices.API;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;

import com.calvomex.insights.networkservices.requests.AppDeviceTokenRequest;
import com.calvomex.insights.networkservices.requests.AttributeRequest;
import com.calvomex.insights.networkservices.requests.EventRequest;
import com.calvomex.insights.networkservices.requests.SetIdentificationRequest;
import com.calvomex.insights.networkservices.requests.SetIdentificationRequestForLogin;
import com.calvomex.insights.networkservices.responses.AddDeviceTokenResponse;
import com.calvomex.insights.networkservices.responses.AddEventResponse;
import com.calvomex.insights.networkservices.responses.AttributeListResponse;
import com.calvomex.insights.networkservices.responses.BrandVerificationResponse;
import com.calvomex.insights.networkservices.responses.EventListResponse;
import com.calvomex.insights.networkservices.responses.FeatureResponse;
import com.calvomex.insights.networkservices.responses.PostAttributeResponse;

import java.util.Map;

public interface APIMethods {

    @POST("attribute/set-attribute")
    Call<PostAttributeResponse> postAttribute(@HeaderMap Map<String, String> headers,
                                                       @Body AttributeRequest requestBody);


    /**
     * The only versioned path; the "v2/" prefix sits under the base URL like any other segment.
     */
    @POST("v2/event/record-event")
    Call<AddEventResponse> postEvent(@HeaderMap Map<String, String> headers,
                                               @Body EventRequest requestBody);


    @GET("event")
    Call<EventListResponse> getEventList(@HeaderMap Map<String, String> headers);

    @GET("attribute")
    Call<AttributeListResponse> getAttributeList(@HeaderMap Map<String, String> headers);

    @GET("brand")
    Call<BrandVerificationResponse> doValidateBrand(@HeaderMap Map<String, String> headers);

    /**
     * This method and postIdentificationForLogin share one path and verb and differ only in body
     * type.
     */
    @POST("customer/set-identity")
    Call<BrandVerificationResponse> postIdentification(@HeaderMap Map<String, String> headers,
                                                                @Body SetIdentificationRequest requestBody);

    @POST("customer/set-identity")
    Call<BrandVerificationResponse> postIdentificationForLogin(@HeaderMap Map<String, String> headers,
                                                                         @Body SetIdentificationRequestForLogin requestBody);

    /**
     * Annotated PUT, not the POST used by the other methods that send a body, although it is
     * named postToken.
     */
    @PUT("device/add-device-token-app")
    Call<AddDeviceTokenResponse> postToken(@HeaderMap Map<String, String> headers,
                                                        @Body AppDeviceTokenRequest requestBody);

    /**
     * Fetches features for Android only, as the path fixes.
     */
    @GET("brand-features/android")
    Call<FeatureResponse> getFeaturesList(@HeaderMap Map<String, String> headers);
}
