/*
 * Receives calls from the scripts injected into the campaign page and turns them into event
 * manager calls and dialog dismissals. Each callback gets a JSON string built in the page, or
 * error text. Close, error, form and image callbacks always dismiss the dialog. Button callbacks
 * record a click while the close flag is unset and only dismiss once it is set. The three-argument
 * button callback also writes the link's href and target onto the dialog for its navigation
 * handling.
 */
package com.calvomex.insights.views;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.calvomex.insights.classes.EventManager;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class JavaScriptInterface {
    private final CampaignView campaignResponse;
    private final EventManager eventManager;
    /**
     * Set only by onCloseWebView or setCrossClicked. It is independent of CampaignView's flag,
     * which the cross-icon URL sets.
     */
    private boolean isCrossClicked;
    private final Context mContext;


    /**
     * The parameter holds the JSON with campaign ID and button ID, not a bare ID. The flag is set
     * before dismissing so any later button callback only dismisses.
     */
    @JavascriptInterface
    public final void onCloseWebView(String buttonId) {
        Intrinsics.checkNotNullParameter(buttonId, "buttonId");
        isCrossClicked = true;
        Log.d("CampaignView", "Dismiss Button Id : " + buttonId);
        eventManager.close(buttonId, mContext);
            campaignResponse.dismiss();
    }


    @JavascriptInterface
    public final void closeDialog(@NotNull String error) {
        Intrinsics.checkNotNullParameter(error, "error");
        Log.d("CampaignView", " An error has occurred in popup action " + error);
        campaignResponse.dismiss();
    }

    @JavascriptInterface
    public final void onFormDataReceived(@NotNull String formData) {
        Intrinsics.checkNotNullParameter(formData, "formData");
        Log.d("CampaignView", " formData : " + formData);
        // The dialog itself is passed along with the form JSON, before it is dismissed.
        eventManager.form_submit(formData, mContext,campaignResponse);
        campaignResponse.dismiss();
    }

    /**
     * While the close flag is unset it records the click and leaves the dialog open; afterwards it
     * only dismisses.
     */
    @JavascriptInterface
    public final void onButtonClick(@NotNull String buttonId) {
        Intrinsics.checkNotNullParameter(buttonId, "buttonId");
        if (!isCrossClicked) {
            Log.d("CampaignView", " Button Id : " + buttonId);
            eventManager.button_click(buttonId, mContext);
        } else {
            campaignResponse.dismiss();
        }
    }

    public final boolean isCrossClicked() {
        return this.isCrossClicked;
    }

    public final void setCrossClicked(boolean crossClicked) {
        this.isCrossClicked = crossClicked;
    }


    public JavaScriptInterface(CampaignView campaignResponse, EventManager eventManager, Context mContext) {
        Intrinsics.checkNotNullParameter(campaignResponse, "campaignResponse");
        Intrinsics.checkNotNullParameter(eventManager, "eventManager");
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        this.campaignResponse = campaignResponse;
        this.eventManager = eventManager;
        this.mContext = mContext;
    }

    @JavascriptInterface
    public final void onImageClicked(@NotNull String imageInfo) {
        Intrinsics.checkNotNullParameter(imageInfo, "imageInfo");
            eventManager.click(imageInfo, mContext);
            campaignResponse.dismiss();
    }


    /**
     * For target "_self" it stores the link and records the click; the dialog stays open and the
     * WebView's default handling takes the navigation. For "_blank" it also dismisses the dialog,
     * and shouldOverrideUrlLoading opens the stored href externally.
     */
    @JavascriptInterface
    public final void onButtonClick(@NotNull String buttonId, @NotNull String href, @NotNull String target) {
        Intrinsics.checkNotNullParameter(buttonId, "buttonId");
        Intrinsics.checkNotNullParameter(href, "href");
        Intrinsics.checkNotNullParameter(target, "target");
        if (!isCrossClicked) {
            Log.d("CampaignView", " Button Id : " + buttonId);
            Log.d("CampaignView", " Button Id : " + href);
            Log.d("CampaignView", " Button Id : " + target);

            campaignResponse.setMTartget(target);
            campaignResponse.setMLink(href);
            eventManager.button_click(buttonId, mContext);

            if (Intrinsics.areEqual(target, "_blank")) {
                campaignResponse.dismiss();
            }


        } else {
            campaignResponse.dismiss();
        }
    }





}
