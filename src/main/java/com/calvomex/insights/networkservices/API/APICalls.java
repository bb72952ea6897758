package com.calvomex.insights.networkservices.API;

import Q5.D_2;
import Q5.b_2;
import Q5.d_2;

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

import g5.l_2;

import java.util.Map;

/**
 * Thin wrappers over APIMethods that queue each call on RetrofitClient's shared service. In every
 * branch the callback is called once: onError for a thrown failure or an unsuccessful response,
 * onSuccess otherwise. Both error paths pass only a String, so a caller cannot tell a transport
 * failure from an unsuccessful response through the callback alone.
 */
public final class APICalls {
    /**
     * Used only as the log tag when postEvent gets an unsuccessful response. It is held per
     * instance and can be changed through setREQUEST_FAIL.
     */
    private String REQUEST_FAIL;

    public APICalls() {
        this.REQUEST_FAIL = "REQUEST_FAIL";
    }

    public final void getAttributeList(Map<String, String> headers, final APICallBack<AttributeListResponse> callback) {
        l_2.f(headers, "headers");
        l_2.f(callback, "callback");
        RetrofitClient.INSTANCE.getApiService().getAttributeList(headers).f(new d_2() {
            @Override
            public void onFailure(b_2<AttributeListResponse> call, Throwable t) {
                l_2.f(call, "call");
                l_2.f(t, "t");
                APICallBack<AttributeListResponse> apiCallBack = callback;
                String message = t.getMessage();
                // A throwable without a message still reaches onError, as "Network error", so this
                // path never passes null text.
                if (message == null) {
                    message = "Network error";
                }
                apiCallBack.onError(message);
            }

            @Override
            public void onResponse(b_2<AttributeListResponse> call, D_2<AttributeListResponse> response) {
                l_2.f(call, "call");
                l_2.f(response, "response");
                // The value from response.a() is handed on without a null check. The cast to raw
                // APICallBack adds no type check.
                if (response.d()) {
                    ((APICallBack) callback).onSuccess(response.a());
                } else {
                    // Otherwise the text from response.e() goes to onError, and response.a() is
                    // not read on this path.
                    APICallBack<AttributeListResponse> apiCallBack = callback;
                    String s = response.e();
                    l_2.e(s, "response.message()");
                    apiCallBack.onError(s);
                }
            }
        });
    }

    /**
     * Named getData, but it sends doValidateBrand, the "brand" GET. The callback receives
     * BrandVerificationResponse, the same type that both identity calls return.
     */
    public final void getData(Map<String, String> headers, final APICallBack<BrandVerificationResponse> callback) {
        l_2.f(headers, "headers");
        l_2.f(callback, "callback");
        RetrofitClient.INSTANCE.getApiService().doValidateBrand(headers).f(new d_2() {
            @Override
            public void onFailure(b_2<BrandVerificationResponse> call, Throwable t) {
                l_2.f(call, "call");
                l_2.f(t, "t");
                APICallBack<BrandVerificationResponse> apiCallBack = callback;
                String message = t.getMessage();
                if (message == null) {
                    message = "Network error";
                }
                apiCallBack.onError(message);
            }

            @Override
            public void onResponse(b_2<BrandVerificationResponse> call, D_2<BrandVerificationResponse> response) {
                l_2.f(call, "call");
                l_2.f(response, "response");
                if (response.d()) {
                    ((APICallBack) callback).onSuccess(response.a());
                } else {
                    APICallBack<BrandVerificationResponse> apiCallBack = callback;
                    String s = response.e();
                    l_2.e(s, "response.message()");
                    apiCallBack.onError(s);
                }
            }
        });
    }

    /**
     * Same flow as getAttributeList, against the "event" path.
     */
    public final void getEventList(Map<String, String> headers, final APICallBack<EventListResponse> callback) {
        l_2.f(headers, "headers");
        l_2.f(callback, "callback");
        RetrofitClient.INSTANCE.getApiService().getEventList(headers).f(new d_2() {
            @Override
            public void onFailure(b_2<EventListResponse> call, Throwable t) {
                l_2.f(call, "call");
                l_2.f(t, "t");
                APICallBack<EventListResponse> apiCallBack = callback;
                String message = t.getMessage();
                if (message == null) {
                    message = "Network error";
                }
                apiCallBack.onError(message);
            }

            @Override
            public void onResponse(b_2<EventListResponse> call, D_2<EventListResponse> response) {
                l_2.f(call, "call");
                l_2.f(response, "response");
                if (response.d()) {
                    ((APICallBack) callback).onSuccess(response.a());
                } else {
                    APICallBack<EventListResponse> apiCallBack = callback;
                    String s = response.e();
                    l_2.e(s, "response.message()");
                    apiCallBack.onError(s);
                }
            }
        });
    }

    /**
     * Same flow as getAttributeList, against "brand-features/android".
     */
    public final void getFeaturesList(Map<String, String> headers, final APICallBack<FeatureResponse> callback) {
        l_2.f(headers, "headers");
        l_2.f(callback, "callback");
        RetrofitClient.INSTANCE.getApiService().getFeaturesList(headers).f(new d_2() {
            @Override
            public void onFailure(b_2<FeatureResponse> call, Throwable t) {
                l_2.f(call, "call");
                l_2.f(t, "t");
                APICallBack<FeatureResponse> apiCallBack = callback;
                String message = t.getMessage();
                if (message == null) {
                    message = "Network error";
                }
                apiCallBack.onError(message);
            }

            @Override
            public void onResponse(b_2<FeatureResponse> call, D_2<FeatureResponse> response) {
                l_2.f(call, "call");
                l_2.f(response, "response");
                if (response.d()) {
                    ((APICallBack) callback).onSuccess(response.a());
                } else {
                    APICallBack<FeatureResponse> apiCallBack = callback;
                    String s = response.e();
                    l_2.e(s, "response.message()");
                    apiCallBack.onError(s);
                }
            }
        });
    }

    public final String getREQUEST_FAIL() {
        return this.REQUEST_FAIL;
    }

    /**
     * requestBody becomes the body of "attribute/set-attribute". Unlike postEvent, nothing about
     * it is logged when the response is unsuccessful.
     */
    public final void postAttribute(Map<String, String> headers, AttributeRequest requestBody, final APICallBack<PostAttributeResponse> callback) {
        l_2.f(headers, "headers");
        l_2.f(requestBody, "requestBody");
        l_2.f(callback, "callback");
        RetrofitClient.INSTANCE.getApiService().postAttribute(headers, requestBody).f(new d_2() {
            @Override
            public void onFailure(b_2<PostAttributeResponse> call, Throwable t) {
                l_2.f(call, "call");
                l_2.f(t, "t");
                APICallBack<PostAttributeResponse> apiCallBack = callback;
                String message = t.getMessage();
                if (message == null) {
                    message = "Network error";
                }
                apiCallBack.onError(message);
            }

            @Override
            public void onResponse(b_2<PostAttributeResponse> call, D_2<PostAttributeResponse> response) {
                l_2.f(call, "call");
                l_2.f(response, "response");
                if (response.d()) {
                    ((APICallBack) callback).onSuccess(response.a());
                } else {
                    APICallBack<PostAttributeResponse> apiCallBack = callback;
                    String s = response.e();
                    l_2.e(s, "response.message()");
                    apiCallBack.onError(s);
                }
            }
        });
    }

    /**
     * Goes through postToken, whose annotation in APIMethods is p_2 rather than the o_2 used by
     * the other calls that send a body.
     */
    public final void postDeviceToken(Map<String, String> headers, AppDeviceTokenRequest requestBody, final APICallBack<AddDeviceTokenResponse> callback) {
        l_2.f(headers, "headers");
        l_2.f(requestBody, "requestBody");
        l_2.f(callback, "callback");
        RetrofitClient.INSTANCE.getApiService().postToken(headers, requestBody).f(new d_2() {
            @Override
            public void onFailure(b_2<AddDeviceTokenResponse> call, Throwable t) {
                l_2.f(call, "call");
                l_2.f(t, "t");
                APICallBack<AddDeviceTokenResponse> apiCallBack = callback;
                String message = t.getMessage();
                if (message == null) {
                    message = "Network error";
                }
                apiCallBack.onError(message);
            }

            @Override
            public void onResponse(b_2<AddDeviceTokenResponse> call, D_2<AddDeviceTokenResponse> response) {
                l_2.f(call, "call");
                l_2.f(response, "response");
                if (response.d()) {
                    ((APICallBack) callback).onSuccess(response.a());
                } else {
                    APICallBack<AddDeviceTokenResponse> apiCallBack = callback;
                    String s = response.e();
                    l_2.e(s, "response.message()");
                    apiCallBack.onError(s);
                }
            }
        });
    }

    /**
     * requestBody is final because the response handler reads it again to log a failed event.
     */
    public final void postEvent(Map<String, String> headers, final EventRequest requestBody, final APICallBack<AddEventResponse> callback) {
        l_2.f(headers, "headers");
        l_2.f(requestBody, "requestBody");
        l_2.f(callback, "callback");
        RetrofitClient.INSTANCE.getApiService().postEvent(headers, requestBody).f(new d_2() {
            @Override
            public void onFailure(b_2<AddEventResponse> call, Throwable t) {
                l_2.f(call, "call");
                l_2.f(t, "t");
                APICallBack<AddEventResponse> apiCallBack = callback;
                String message = t.getMessage();
                if (message == null) {
                    message = "Network error";
                }
                apiCallBack.onError(message);
            }

            @Override
            public void onResponse(b_2<AddEventResponse> call, D_2<AddEventResponse> response) {
                l_2.f(call, "call");
                l_2.f(response, "response");
                // Success returns early, so the log below runs only for unsuccessful responses and
                // never from onFailure.
                if (response.d()) {
                    ((APICallBack) callback).onSuccess(response.a());
                    return;
                }
                APICallBack<AddEventResponse> apiCallBack = callback;
                String s = response.e();
                l_2.e(s, "response.message()");
                apiCallBack.onError(s);
                // onError has already run at this point, so anything thrown below happens after
                // the caller has been told. The tag is read when the response arrives, so a
                // setREQUEST_FAIL call made after queuing still applies.
                String requestFail = APICalls.this.getREQUEST_FAIL();
                StringBuilder sb = new StringBuilder();
                sb.append("Event ID ");
                // Only the event at index 0 is named in the log, however many events the request
                // holds.
                sb.append(requestBody.getEvents().get(0).getEventId());
                sb.append(" has failed");
                Log.d(requestFail, sb.toString());
            }
        });
    }

    /**
     * Sends SetIdentificationRequest to "customer/set-identity". postIdentificationForLogin uses
     * the same path with a different body class, and both report BrandVerificationResponse.
     */
    public final void postIdentification(Map<String, String> headers, SetIdentificationRequest requestBody, final APICallBack<BrandVerificationResponse> callback) {
        l_2.f(headers, "headers");
        l_2.f(requestBody, "requestBody");
        l_2.f(callback, "callback");
        RetrofitClient.INSTANCE.getApiService().postIdentification(headers, requestBody).f(new d_2() {
            @Override
            public void onFailure(b_2<BrandVerificationResponse> call, Throwable t) {
                l_2.f(call, "call");
                l_2.f(t, "t");
                APICallBack<BrandVerificationResponse> apiCallBack = callback;
                String message = t.getMessage();
                if (message == null) {
                    message = "Network error";
                }
                apiCallBack.onError(message);
            }

            @Override
            public void onResponse(b_2<BrandVerificationResponse> call, D_2<BrandVerificationResponse> response) {
                l_2.f(call, "call");
                l_2.f(response, "response");
                if (response.d()) {
                    ((APICallBack) callback).onSuccess(response.a());
                } else {
                    APICallBack<BrandVerificationResponse> apiCallBack = callback;
                    String s = response.e();
                    l_2.e(s, "response.message()");
                    apiCallBack.onError(s);
                }
            }
        });
    }

    /**
     * Same endpoint, callback type and flow as postIdentification; only the request body class
     * differs.
     */
    public final void postIdentificationForLogin(Map<String, String> headers, SetIdentificationRequestForLogin requestBody, final APICallBack<BrandVerificationResponse> callback) {
        l_2.f(headers, "headers");
        l_2.f(requestBody, "requestBody");
        l_2.f(callback, "callback");
        RetrofitClient.INSTANCE.getApiService().postIdentificationForLogin(headers, requestBody).f(new d_2() {
            @Override
            public void onFailure(b_2<BrandVerificationResponse> call, Throwable t) {
                l_2.f(call, "call");
                l_2.f(t, "t");
                APICallBack<BrandVerificationResponse> apiCallBack = callback;
                String message = t.getMessage();
                if (message == null) {
                    message = "Network error";
                }
                apiCallBack.onError(message);
            }

            @Override
            public void onResponse(b_2<BrandVerificationResponse> call, D_2<BrandVerificationResponse> response) {
                l_2.f(call, "call");
                l_2.f(response, "response");
                if (response.d()) {
                    ((APICallBack) callback).onSuccess(response.a());
                } else {
                    APICallBack<BrandVerificationResponse> apiCallBack = callback;
                    String s = response.e();
                    l_2.e(s, "response.message()");
                    apiCallBack.onError(s);
                }
            }
        });
    }

    /**
     * Changes the tag for logs written afterwards, including logs for requests this instance has
     * already queued.
     */
    public final void setREQUEST_FAIL(String str) {
        l_2.f(str, "<set-?>");
        this.REQUEST_FAIL = str;
    }
}
