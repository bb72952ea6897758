/*
 * Shows an API response as plain text in a dialog whose close button dismisses it.
 */
package com.calvomex.insights.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import resources.Ids;
import resources.Layouts;

import kotlin.jvm.internal.Intrinsics;

public final class ResponseView extends AlertDialog {
    public ResponseView(Context context, String apiResponse) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(apiResponse, "apiResponse");
        View view = getLayoutInflater().inflate(Layouts.responseView, null);
        setView(view);
        TextView textView = view.findViewById(Ids.responseText);
        ((TextView) view.findViewById(Ids.closeButton)).setOnClickListener(v -> dismiss());
        // The text is shown as given, with no parsing or formatting.
        textView.setText(apiResponse);
    }
}
