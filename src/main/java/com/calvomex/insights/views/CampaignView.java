/*
 * Shows a campaign's HTML in a WebView inside an alert dialog and turns taps in that page into
 * native events. The constructor sets up the WebView, loads the HTML, exposes a
 * JavaScriptInterface to the page under the name "Android" and records a visit. When the page
 * finishes loading, CustomWebViewClient injects scripts that wire close buttons, images, buttons,
 * forms, inputs and links to that interface. On the first finish it sets isLoaded and shows the
 * dialog. The overridden show() does nothing until then. Link callbacks store the clicked link's
 * href and target on the dialog, and navigation handling reads them back to decide whether to open
 * an external browser.
 */
package com.calvomex.insights.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import resources.Ids;
import resources.Layouts;

import com.calvomex.insights.classes.EventManager;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public final class CampaignView extends AlertDialog {

    /**
     * Assigned in the constructor through setMContext; it is the context used to start the browser
     * activity and passed to the event manager.
     */
    public Context mContext;
    /**
     * Set on the first onPageFinished; show() refuses to display the dialog while it is false.
     */
    private boolean isLoaded;
    /**
     * Set when the page navigates to the close URL. It is separate from the flag of the same name
     * in JavaScriptInterface.
     */
    private boolean isCrossClicked;
    private final String campaignId;
    /**
     * Target attribute of the last link reported with an href, stored by JavaScriptInterface;
     * starts as "" so the "_blank" check fails until a link sets it.
     */
    private String mTartget;
    /**
     * Href of that same link; shouldOverrideUrlLoading opens this value, not the URL being
     * navigated to.
     */
    private String mLink;
    private final EventManager eventInsights;

    private void handleButtonClick(String buttonId) {
        // Logs the ID of the clicked button
        Log.d("ButtonClick", "Button with ID " + buttonId + " clicked");
    }

    /**
     * Wires the loaded page to native code by injecting listener scripts after each load, and
     * intercepts the close URL and links meant for a new window.
     */
    public final class CustomWebViewClient extends WebViewClient {

    public CustomWebViewClient(@NotNull EventManager eventManager) {
        Intrinsics.checkNotNullParameter(eventManager, "eventManager");
    }

    /**
     * Each script goes to its own evaluateJavascript call, so an error thrown in one, such as
     * querySelector finding no element, does not stop the later ones. Result callbacks are null,
     * so values the scripts return are discarded.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if (view != null) {

            // A click on the cross icon navigates to the custom close URL, which
            // shouldOverrideUrlLoading catches instead of loading.
            view.evaluateJavascript("document.querySelector('.icon-cross').addEventListener('click', function() {\n" +
                    "    window.location.href = 'myapp://closePopup';\n" +
                    "});", null);
        }


        // trimIndent strips the common indentation and the blank first and last lines. The
        // campaign ID is embedded as a single-quoted JS literal, so for ID 42 the close button
        // sends {"campaignId":"42","buttonId":"u-close-button"} to onCloseWebView.
        String closeJs = StringsKt.trimIndent("\n            document.querySelector('.u-close-button').addEventListener('click', function() {\n" +
                "                Android.onCloseWebView(JSON.stringify({\n" +
                "                  campaignId: '" + getCampaignId() + "',\n" +
                "                  buttonId: 'u-close-button',\n" +
                "                }));\n" +
                "            });\n" +
                "        ");


        if (view != null) {
            view.evaluateJavascript(closeJs, null);
        }



        // Each image in the popup container reports its class, id and src to onImageClicked, which
        // records the click and dismisses the dialog. Any error in setup or in the handler goes to
        // closeDialog, which also dismisses it.
        String formValuesJs =  StringsKt.trimIndent(
                "\n                   try {\n" +
                        "    document.querySelectorAll('.u-popup-container img').forEach(e => {\n" +
                        "        e.addEventListener('click', async () => {\n" +
                        "            try {\n" +
                        "                // Capture the src and id of the clicked image\n" +
                        "                const imageSrc = e.src;\n" +
                        "                const imageId = e.id;\n" +
                        "                \n" +
                        "                // Call Kotlin with the captured image src and id\n" +
                        "                Android.onImageClicked(JSON.stringify({\n" +
                        "                  campaignId: '" + getCampaignId() + "',\n" +
                        "                  imageClassName: e.className,\n" +
                        "                  imageId: e.id,\n" +
                        "                  imageSrc: e.src\n" +
                        "                }));\n" +
                        "            } catch (error) {\n" +
                        "                // If an error occurs, call Kotlin to close the dialog\n" +
                        "                Android.closeDialog(error.toString());\n" +
                        "            }\n" +
                        "        });\n" +
                        "    });\n" +
                        "} catch (error) {\n" +
                        "    // If an error occurs during execution, call Kotlin to close the dialog\n" +
                        "    Android.closeDialog(error.toString());\n" +
                        "}\n" +
                        "                    "
        );



        if (view != null) {
            view.evaluateJavascript(formValuesJs, null);


        }

        // Covers elements whose id starts with u_content_button_. Only a button without an inner
        // anchor, or whose anchor's href is blank, reports its id to onButtonClick. Anchors with
        // an href are also matched by the link script further down.
        String script = "(function() {\n" +
                "    var buttonIds = [];\n" +
                "    document.querySelectorAll('[id^=u_content_button_]').forEach(function(element) {\n" +
                "        try {\n" +
                " // Check if the button contains an anchor (<a>) tag with href and target attributes\n" +
                "                var buttonLink = element.querySelector('a');\n" +
                "                \n" +
                "                // Extract href and target attributes if they exist\n" +
                "                var href = buttonLink ? buttonLink.getAttribute('href') : 'not_defined';\n" +
                "                var target = buttonLink ? buttonLink.getAttribute('target') : 'not_defined';" +
                "             element.addEventListener('click', function() {\n" +
                " if (href === 'not_defined' || href.trim() === '') {\n" +
                "                    // Otherwise, pass the campaignId, buttonId, href, and target\n" +
                "                    Android.onButtonClick(JSON.stringify({\n" +
                "                        campaignId: '" + getCampaignId() + "',\n" +
                "                        buttonId: element.id,\n" +
                "                    }));\n" +
                "                } else {\n" +
                "" +
                "                }" +
                "            });\n" +
                "            buttonIds.push(element.id);\n" +
                "        } catch (error) {\n" +
                "            // Handle the error for this specific element\n" +
                "            Android.closeDialog(error.toString());\n" +
                "            // Optionally, you can continue processing other elements or take any other action\n" +
                "        }\n" +
                "    });\n" +
                "    return buttonIds.join(',');\n" +
                "})();";

    if (view != null) {
        view.evaluateJavascript(script, null);
    }


        // Each form inside a div whose id starts with u_content_form_ has its submit blocked and
        // its fields collected into a name-to-value map. A later field with the same name
        // overwrites an earlier one, so two fields both named x keep only the second value. The
        // map goes to onFormDataReceived, which records it and dismisses the dialog.
        String dynamicFormsJs = StringsKt.trimIndent(
                "\n                        document.querySelectorAll('[id^=\"u_content_form_\"]').forEach(formDiv => {\n" +
                        "    const form = formDiv.querySelector('form');\n" +
                        "    if (form) {\n" +
                        "        form.addEventListener('submit', async (event) => {\n" +
                        "            event.preventDefault();\n" +
                        "\n" +
                        "            const formData = new FormData(form);\n" +
                        "            const formValuesMap = {}\n" +
                        "\n" +
                        "            for (const [name, value] of formData.entries()) {\n" +
                        "                formValuesMap[name] = value;\n" +
                        "            }\n" +
                        "\n" +
                        "            // Here you can use formValuesMap to perform any action you want\n" +
                        "            // For example, you can send the form data back to Kotlin\n" +
                        "            Android.onFormDataReceived(JSON.stringify({\n" +
                        "                  campaignId: '" + getCampaignId() + "',\n" +
                        "                  formId: formDiv.id,\n" +
                        "                  formValues: formValuesMap,\n" +
                        "                }));\n" +
                        "        });\n" +
                        "    }\n" +
                        "});"
        );


        if (view != null) {
            view.evaluateJavascript(dynamicFormsJs, null);
        }


        // Any input or textarea calls focus() on itself when clicked.
        String makeInputFieldsClickableJs =
                "(function() {\n" +
                        "    var inputFields = document.querySelectorAll('input, textarea');\n" +
                        "    inputFields.forEach(function(inputField) {\n" +
                        "        inputField.addEventListener('click', function() {\n" +
                        "            inputField.focus();\n" +
                        "        });\n" +
                        "    });\n" +
                        "})();";


        if (view != null) {
            view.evaluateJavascript(makeInputFieldsClickableJs, null);
        }

        // Every anchor gets an id: its own id, or link_ plus its position in the document, so the
        // third anchor without an id becomes link_2. An anchor with no href sends only the JSON.
        // One with an href also passes href and target, where target is not_defined when the
        // attribute is absent, so native code can store them on the dialog.
        String makeLinkClickableJs =
                "(function() {\n" +
                        "    var linkIds = [];\n" +
                        "    // Select all <a> elements on the page\n" +
                        "    document.querySelectorAll('a').forEach(function(element, index) {\n" +
                        "        try {\n" +
                        "            // Extract href and target attributes if they exist\n" +
                        "            var href = element.getAttribute('href') || 'not_defined';\n" +
                        "            var target = element.getAttribute('target') || 'not_defined';\n" +
                        "            // Generate a unique linkId if no id is assigned to the <a> tag\n" +
                        "            var linkId = element.id || 'link_' + index;\n" +
                        "            // Attach click event listener to each link\n" +
                        "            element.addEventListener('click', function(event) {\n" +
                        "                // If href is not defined or is empty, perform the custom action\n" +
                        "                if (href === 'not_defined' || href.trim() === '') {\n" +
                        "                    Android.onButtonClick(JSON.stringify({\n" +
                        "                        campaignId: '" + getCampaignId() + "',\n" +
                        "                        linkId: linkId,\n" +
                        "                    }));\n" +
                        "                } else {\n" +
                        "                    // If href is defined, pass href and target to the custom action\n" +
                        "                    Android.onButtonClick(JSON.stringify({\n" +
                        "                        campaignId: '" + getCampaignId() + "',\n" +
                        "                        linkId: linkId,\n" +
                        "                        href: href,\n" +
                        "                        target: target\n" +
                        "                    }), href, target);\n" +
                        "                }\n" +
                        "            });\n" +
                        "            // Store link IDs (either actual id or generated)\n" +
                        "            linkIds.push(linkId);\n" +
                        "        } catch (error) {\n" +
                        "            // Handle any errors for this specific link\n" +
                        "            Android.closeDialog(error.toString());\n" +
                        "        }\n" +
                        "    });\n" +
                        "    return linkIds.join(',');\n" +
                        "})();";



        if (view != null) {
            view.evaluateJavascript(makeLinkClickableJs, null);
        }

        // onPageFinished can run again after later navigations; the flag makes the dialog appear
        // only once. It must be set before show(), because the overridden show() returns early
        // while it is false.
        if (!isLoaded) {
            isLoaded = true;
            show();
            // Looked up on the dialog itself, which finds the WebView from the view installed by
            // setView.
            final WebView webView = findViewById(Ids.webView);
            webView.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Returning true stops the WebView from loading the URL itself; returning super's result
     * leaves the URL to the default handling.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // This is the URL the injected cross-icon script navigates to; the flag is recorded before
        // the dialog closes.
        if (url != null && url.startsWith("myapp://closePopup")) {
            setCrossClicked(true);
            dismiss();
            return true;
        }
        // Checks the target stored by the last link callback, not anything in the url parameter,
        // and opens the stored href as a browsable VIEW intent.
        if (Intrinsics.areEqual(getMTartget(), "_blank")) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(getMLink()));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector leaves the system to choose a browsable app for
            // the link.
            intent.setComponent(null);
            intent.setSelector(null);
                    getMContext().startActivity(intent);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }


}

    public final String getCampaignId() {
        return this.campaignId;
    }

    /**
     * throwUninitializedPropertyAccessException throws, so the null return is never reached;
     * callers get a non-null context or an exception.
     */
    public final Context getMContext() {
        Context context = this.mContext;
        if (context != null) {
            return context;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            return null;
        }
    }

    public final boolean isCrossClicked() {
        return this.isCrossClicked;
    }

    public final void setCrossClicked(boolean crossClicked) {
        this.isCrossClicked = crossClicked;
    }


    public final void setMContext(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "<set-?>");
        this.mContext = context;
    }

    public final String getMLink() {
        return this.mLink;
    }

    public final void setMLink(@NotNull String link) {
        Intrinsics.checkNotNullParameter(link, "<set-?>");
        this.mLink = link;
    }

    public final String getMTartget() {
        return this.mTartget;
    }

    public final void setMTartget(@NotNull String target) {
        Intrinsics.checkNotNullParameter(target, "<set-?>");
        this.mTartget = target;
    }


    /**
     * The steps run in order: store the fields, build and install the layout, configure the
     * WebView, start loading the HTML, expose the bridge, record a visit, and then pick the window
     * type. Each of the four arguments is checked for null, and a null one throws.
     */
    public CampaignView(Context context, final String htmlResponse, EventManager eventManager, String campaignId) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(htmlResponse, "htmlResponse");
        Intrinsics.checkNotNullParameter(eventManager, "eventManager");
        Intrinsics.checkNotNullParameter(campaignId, "campaignId");
        this.campaignId = campaignId;
        this.eventInsights = eventManager;
        // Empty defaults keep the getters non-null before any link reports a target.
        this.mTartget = "";
        this.mLink = "";
        setMContext(context);
        View views = getLayoutInflater().inflate(Layouts.campaignView, null);
        setView(views);

        final WebView webView = views.findViewById(Ids.webView);
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the scripts injected in onPageFinished and for the Android
        // bridge to run.
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);

        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);

        // The client is set before loading so that the first onPageFinished reaches it.
        webView.setWebViewClient(new CustomWebViewClient(eventManager));
        // With a null base URL the page is loaded as data; loading is asynchronous, and
        // onPageFinished later shows the dialog.
        webView.loadDataWithBaseURL(null, htmlResponse, "text/html", "UTF-8", null);

        // Clicking the WebView dismisses the dialog
        webView.setOnClickListener(v -> dismiss());

        // The injected scripts all call this object through the name "Android"; it holds this
        // dialog so callbacks can dismiss it and store link details.
        webView.addJavascriptInterface(new JavaScriptInterface(this, eventManager, getMContext()), "Android");
        // Replaces the listener above: clicking now only requests focus
        webView.setOnClickListener(v -> {
            webView.requestFocus();
        });

        webView.requestFocus(View.FOCUS_DOWN);
        // A visit is recorded once per dialog built, before the page has finished loading or the
        // dialog is shown.
        eventManager.visit(getMContext());

        // On API 26 and above, with permission to draw overlays, the dialog window becomes an
        // application overlay so it can appear above other apps. Otherwise the window type is left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Settings.canDrawOverlays(context)) {
            Log.d("Campaign View : ", " Overlay is allowed");
            final Window window = getWindow();
            if (window != null) {
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
        }

    }

    /**
     * Calls made before the page finishes loading are ignored; onPageFinished sets isLoaded and
     * then calls this, which is how the dialog actually appears.
     */
    @Override
    public void show() {
        if (!isLoaded) return;
        super.show();
    }


}
