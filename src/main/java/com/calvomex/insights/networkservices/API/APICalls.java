/*
 * Turns each APIMethods endpoint into a callback-style call. Every public request method first
 * null-checks its arguments, then takes the shared service from RetrofitClient.INSTANCE, enqueues
 * the call asynchronously and returns at once. The outcome later reaches the caller's APICallBack
 * as either onSuccess or onError. A transport failure gives onError with the throwable's message
 * or "Network error". A successful HTTP status gives onSuccess with the parsed body. Any other
 * status gives onError with the response's reason phrase. The only instance state is REQUEST_FAIL,
 * a log tag that postEvent reads when an event upload is rejected.
 */
package com.calvomex.insights.networkservices.API;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.util.Log;

import com.calvomex.insights.networkservices.RetrofitClient;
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

/**
 * Keeps no connection state of its own, so separate instances all go through the same lazily built
 * Retrofit service.
 */
public final class APICalls {
    /**
     * Log tag used only when postEvent receives a non-successful response; it can be replaced
     * through setREQUEST_FAIL.
     */
    private String REQUEST_FAIL;

    /**
     * The tag is set per instance here, so each new instance starts with "REQUEST_FAIL" whatever
     * was set on other instances.
     */
    public APICalls() {
        this.REQUEST_FAIL = "REQUEST_FAIL";
    }

    /**
     * Sends the "attribute" GET with the given headers; a successful status hands the parsed
     * AttributeListResponse to the callback.
     */
    public final void getAttributeList(Map<String, String> headers, final APICallBack<AttributeListResponse> callback) {
        // Kotlin's null checks throw at once, naming the parameter, so a null headers map or
        // callback fails here before any request is queued.
        Intrinsics.checkNotNullParameter(headers, "headers");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // enqueue runs the call in the background and returns immediately, so the callback has not
        // run yet when this method returns; each invocation builds a new Call.
        RetrofitClient.INSTANCE.getApiService().getAttributeList(headers).enqueue(new Callback<AttributeListResponse>() {
            @Override
            public void onFailure(Call<AttributeListResponse> call, Throwable t) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(t, "t");
                // A Throwable's message may be null, for example for an exception raised with no
                // text, so the fixed "Network error" text keeps onError from receiving null.
                String message = t.getMessage();
                if (message == null) {
                    message = "Network error";
                }
                callback.onError(message);
            }

            @Override
            public void onResponse(Call<AttributeListResponse> call, Response<AttributeListResponse> response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                // The value from response.body() is handed on without a null check.
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    // Otherwise the text from response.message() goes to onError, and response.body() is
                    // not read on this path.
                    String message = response.message();
                    // response.message() is the HTTP reason phrase, e.g. "Not Found" for a 404
                    // over HTTP/1.1; it can be empty, and this check only rejects null.
                    Intrinsics.checkNotNullExpressionValue(message, "response.message()");
                    callback.onError(message);
                }
            }
        });
    }

    /**
     * Sends doValidateBrand, the "brand" GET. The callback receives BrandVerificationResponse,
     * the same type that both identity calls return.
     */
    public final void validateBrand(Map<String, String> headers, final APICallBack<BrandVerificationResponse> callback) {
        Intrinsics.checkNotNullParameter(headers, "headers");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Uses the same success and failure mapping as getAttributeList; only the endpoint and the
        // response type differ.
        RetrofitClient.INSTANCE.getApiService().doValidateBrand(headers).enqueue(new Callback<BrandVerificationResponse>() {
            @Override
            public void onFailure(Call<BrandVerificationResponse> call, Throwable t) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(t, "t");
                // Same null-message fallback as the other wrappers, so every transport failure
                // reaches onError with some text.
                String message = t.getMessage();
                if (message == null) {
                    message = "Network error";
                }
                callback.onError(message);
            }

            @Override
            public void onResponse(Call<BrandVerificationResponse> call, Response<BrandVerificationResponse> response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                // Retrofit treats any status from 200 to 299 as successful, so a 204 with no
                // content also takes this branch.
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    String message = response.message();
                    Intrinsics.checkNotNullExpressionValue(message, "response.message()");
                    callback.onError(message);
                }
            }
        });
    }

    /**
     * Sends the "event" GET and hands the parsed EventListResponse on; outcome handling matches
     * the other GET wrappers.
     */
    public final void getEventList(Map<String, String> headers, final APICallBack<EventListResponse> callback) {
        Intrinsics.checkNotNullParameter(headers, "headers");
        Intrinsics.checkNotNullParameter(callback, "callback");
        RetrofitClient.INSTANCE.getApiService().getEventList(headers).enqueue(new Callback<EventListResponse>() {
            @Override
            public void onFailure(Call<EventListResponse> call, Throwable t) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(t, "t");
                String message = t.getMessage();
                if (message == null) {
                    message = "Network error";
                }
                callback.onError(message);
            }

            @Override
            public void onResponse(Call<EventListResponse> call, Response<EventListResponse> response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    String message = response.message();
                    Intrinsics.checkNotNullExpressionValue(message, "response.message()");
                    callback.onError(message);
                }
            }
        });
    }

    /**
     * Requests "brand-features/android", the only path here that names the platform; a successful
     * status hands the FeatureResponse to onSuccess.
     */
    public final void getFeaturesList(Map<String, String> headers, final APICallBack<FeatureResponse> callback) {
        Intrinsics.checkNotNullParameter(headers, "headers");
        Intrinsics.checkNotNullParameter(callback, "callback");
        RetrofitClient.INSTANCE.getApiService().getFeaturesList(headers).enqueue(new Callback<FeatureResponse>() {
            @Override
            public void onFailure(Call<FeatureResponse> call, Throwable t) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(t, "t");
                String message = t.getMessage();
                if (message == null) {
                    message = "Network error";
                }
                callback.onError(message);
            }

            @Override
            public void onResponse(Call<FeatureResponse> call, Response<FeatureResponse> response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    String message = response.message();
                    Intrinsics.checkNotNullExpressionValue(message, "response.message()");
                    callback.onError(message);
                }
            }
        });
    }

    /**
     * Read by postEvent only at the moment an upload is rejected, so the tag in force then is the
     * one used, not the tag at send time.
     */
    public final String getREQUEST_FAIL() {
        return this.REQUEST_FAIL;
    }

    /**
     * POSTs the AttributeRequest to "attribute/set-attribute"; the Gson converter on the shared
     * Retrofit turns the body into JSON.
     */
    public final void postAttribute(Map<String, String> headers, AttributeRequest requestBody, final APICallBack<PostAttributeResponse> callback) {
        Intrinsics.checkNotNullParameter(headers, "headers");
        Intrinsics.checkNotNullParameter(requestBody, "requestBody");
        Intrinsics.checkNotNullParameter(callback, "callback");
        RetrofitClient.INSTANCE.getApiService().postAttribute(headers, requestBody).enqueue(new Callback<PostAttributeResponse>() {
            @Override
            public void onFailure(Call<PostAttributeResponse> call, Throwable t) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(t, "t");
                String message = t.getMessage();
                if (message == null) {
                    message = "Network error";
                }
                callback.onError(message);
            }

            @Override
            public void onResponse(Call<PostAttributeResponse> call, Response<PostAttributeResponse> response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                // A non-2xx status such as 400 skips the body and reports only the reason phrase.
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    String message = response.message();
                    Intrinsics.checkNotNullExpressionValue(message, "response.message()");
                    callback.onError(message);
                }
            }
        });
    }

    /**
     * Goes through postToken, whose annotation in APIMethods is PUT rather than the POST used by
     * the other calls that send a body.
     */
    public final void postDeviceToken(Map<String, String> headers, AppDeviceTokenRequest requestBody, final APICallBack<AddDeviceTokenResponse> callback) {
        // Headers and body are checked before the service is touched, so a null argument never
        // starts the lazy Retrofit setup.
        Intrinsics.checkNotNullParameter(headers, "headers");
        Intrinsics.checkNotNullParameter(requestBody, "requestBody");
        Intrinsics.checkNotNullParameter(callback, "callback");
        RetrofitClient.INSTANCE.getApiService().postToken(headers, requestBody).enqueue(new Callback<AddDeviceTokenResponse>() {
            @Override
            public void onFailure(Call<AddDeviceTokenResponse> call, Throwable t) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(t, "t");
                String message = t.getMessage();
                if (message == null) {
                    message = "Network error";
                }
                callback.onError(message);
            }

            @Override
            public void onResponse(Call<AddDeviceTokenResponse> call, Response<AddDeviceTokenResponse> response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    String message = response.message();
                    Intrinsics.checkNotNullExpressionValue(message, "response.message()");
                    callback.onError(message);
                }
            }
        });
    }

    /**
     * requestBody is final because the anonymous callback reads it again on a rejected response to
     * name an event in the log line.
     */
    public final void postEvent(Map<String, String> headers, final EventRequest requestBody, final APICallBack<AddEventResponse> callback) {
        Intrinsics.checkNotNullParameter(headers, "headers");
        Intrinsics.checkNotNullParameter(requestBody, "requestBody");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // POSTs the EventRequest to "v2/event/record-event".
        RetrofitClient.INSTANCE.getApiService().postEvent(headers, requestBody).enqueue(new Callback<AddEventResponse>() {
            @Override
            public void onFailure(Call<AddEventResponse> call, Throwable t) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(t, "t");
                String message = t.getMessage();
                if (message == null) {
                    message = "Network error";
                }
                callback.onError(message);
            }

            @Override
            public void onResponse(Call<AddEventResponse> call, Response<AddEventResponse> response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                    // The early return keeps a successful upload from reaching the logging below.
                    return;
                }
                String message = response.message();
                Intrinsics.checkNotNullExpressionValue(message, "response.message()");
                // The caller's onError runs before the log line is built, so the caller is told of
                // the rejection first.
                callback.onError(message);
                // The tag is read now, when the response arrives, not when the request was sent.
                String requestFail = APICalls.this.getREQUEST_FAIL();
                StringBuilder sb = new StringBuilder();
                sb.append("Event ID ");
                // Only the first event's id goes into the log, even when the request carried
                // several events; with a first event id of 7, the line reads "Event ID 7 has
                // failed".
                sb.append(requestBody.getEvents().get(0).getEventId());
                sb.append(" has failed");
                // Written at debug level under the REQUEST_FAIL tag; transport failures handled in
                // onFailure above are not logged.
                Log.d(requestFail, sb.toString());
            }
        });
    }

    /**
     * POSTs a SetIdentificationRequest to "customer/set-identity" and expects the same
     * BrandVerificationResponse type that validateBrand returns.
     */
    public final void postIdentification(Map<String, String> headers, SetIdentificationRequest requestBody, final APICallBack<BrandVerificationResponse> callback) {
        Intrinsics.checkNotNullParameter(headers, "headers");
        Intrinsics.checkNotNullParameter(requestBody, "requestBody");
        Intrinsics.checkNotNullParameter(callback, "callback");
        RetrofitClient.INSTANCE.getApiService().postIdentification(headers, requestBody).enqueue(new Callback<BrandVerificationResponse>() {
            @Override
            public void onFailure(Call<BrandVerificationResponse> call, Throwable t) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(t, "t");
                String message = t.getMessage();
                if (message == null) {
                    message = "Network error";
                }
                callback.onError(message);
            }

            @Override
            public void onResponse(Call<BrandVerificationResponse> call, Response<BrandVerificationResponse> response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    String message = response.message();
                    Intrinsics.checkNotNullExpressionValue(message, "response.message()");
                    callback.onError(message);
                }
            }
        });
    }

    /**
     * Hits the same "customer/set-identity" path as postIdentification; the two differ only in the
     * request class sent as the body.
     */
    public final void postIdentificationForLogin(Map<String, String> headers, SetIdentificationRequestForLogin requestBody, final APICallBack<BrandVerificationResponse> callback) {
        Intrinsics.checkNotNullParameter(headers, "headers");
        Intrinsics.checkNotNullParameter(requestBody, "requestBody");
        Intrinsics.checkNotNullParameter(callback, "callback");
        RetrofitClient.INSTANCE.getApiService().postIdentificationForLogin(headers, requestBody).enqueue(new Callback<BrandVerificationResponse>() {
            @Override
            public void onFailure(Call<BrandVerificationResponse> call, Throwable t) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(t, "t");
                String message = t.getMessage();
                if (message == null) {
                    message = "Network error";
                }
                callback.onError(message);
            }

            @Override
            public void onResponse(Call<BrandVerificationResponse> call, Response<BrandVerificationResponse> response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body());
                } else {
                    String message = response.message();
                    Intrinsics.checkNotNullExpressionValue(message, "response.message()");
                    callback.onError(message);
                }
            }
        });
    }

    /**
     * checkNotNullParameter rejects null, so REQUEST_FAIL always holds a non-null tag; the new
     * value applies to any rejection logged after this call, including uploads already queued.
     */
    public final void setREQUEST_FAIL(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.REQUEST_FAIL = str;
    }
}
