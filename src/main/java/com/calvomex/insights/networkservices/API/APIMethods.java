package com.calvomex.insights.networkservices.API;

import Q5.b_2;

import S5.a_2;
import S5.f_2;
import S5.j_2;
import S5.o_2;
import S5.p_2;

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
 * No path has a leading slash, so each resolves under the base URL's api/ segment. Headers come in
 * as a map on every call, and nothing here adds fixed headers.
 */
public interface APIMethods {

    @o_2("attribute/set-attribute")
    b_2<PostAttributeResponse> postAttribute(@j_2 Map<String, String> headers,
                                                       @a_2 AttributeRequest requestBody);


    /**
     * Only this path carries the "v2/" prefix, so it differs in version from "event", the list
     * path.
     */
    @o_2("v2/event/record-event")
    b_2<AddEventResponse> postEvent(@j_2 Map<String, String> headers,
                                               @a_2 EventRequest requestBody);


    @f_2("event")
    b_2<EventListResponse> getEventList(@j_2 Map<String, String> headers);

    @f_2("attribute")
    b_2<AttributeListResponse> getAttributeList(@j_2 Map<String, String> headers);

    @f_2("brand")
    b_2<BrandVerificationResponse> doValidateBrand(@j_2 Map<String, String> headers);

    /**
     * Same path as postIdentificationForLogin. The two differ only in body class, so one server
     * route receives both shapes.
     */
    @o_2("customer/set-identity")
    b_2<BrandVerificationResponse> postIdentification(@j_2 Map<String, String> headers,
                                                                @a_2 SetIdentificationRequest requestBody);

    @o_2("customer/set-identity")
    b_2<BrandVerificationResponse> postIdentificationForLogin(@j_2 Map<String, String> headers,
                                                                         @a_2 SetIdentificationRequestForLogin requestBody);

    /**
     * Annotated with p_2, not the o_2 used by the other methods that send a body, although it is
     * named postToken.
     */
    @p_2("device/add-device-token-app")
    b_2<AddDeviceTokenResponse> postToken(@j_2 Map<String, String> headers,
                                                        @a_2 AppDeviceTokenRequest requestBody);

    /**
     * The "android" segment is fixed in the path, not passed in.
     */
    @f_2("brand-features/android")
    b_2<FeatureResponse> getFeaturesList(@j_2 Map<String, String> headers);
}
