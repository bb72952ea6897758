/*
 * Shows a dialog that sends one product review through ApiClient.review. onCreateView binds the
 * form's views and reads which product is being reviewed from the fragment arguments. onClick
 * checks the text fields and starts the request; the reply comes back later on a Retrofit
 * callback. The first JSON object of a successful reply decides the outcome: an empty "error"
 * closes the dialog with the server's message, and any other text keeps it open. An HTTP error or
 * a failed call restarts the host activity instead.
 */
package com.dramerix.naheedpk.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.views.MyToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Review form shown over the product screen. Arguments "productId" and "productName" name the
 * product; the form posts rating, nickname, summary and review text, like the inline form of
 * ProductDetailActivity.
 */
public class MyReviewFragment extends DialogFragment implements View.OnClickListener {

    /**
     * The inflated layout, returned to the framework as this dialog's view.
     */
    private View root;
    private TextView txt_product_name;
    private RatingBar ratingBar;
    private EditText edt_nick, edt_summary, edt_review;
    private Button btn_submit;
    /**
     * Both are null when the dialog is created without arguments, and productId is then sent as it
     * is.
     */
    private String productId, productName;

    /**
     * The framework recreates fragments through this no-argument constructor, so the product must
     * come in the arguments bundle rather than through a constructor parameter.
     */
    public MyReviewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.dialog_my_review, container, false);
        txt_product_name = root.findViewById(R.id.txt_product_name);
        ratingBar = root.findViewById(R.id.ratingBar);
        edt_nick = root.findViewById(R.id.edt_nick);
        edt_summary = root.findViewById(R.id.edt_summary);
        edt_review = root.findViewById(R.id.edt_review);
        btn_submit = root.findViewById(R.id.btn_submit);

        // Each missing key gives null, so the name label may show nothing.
        if (getArguments() != null) {
            productId = getArguments().getString("productId");
            productName = getArguments().getString("productName");
        }
        txt_product_name.setText(productName);

        // Only the submit button is wired to this fragment, and onClick tells clicks apart by view
        // id.
        btn_submit.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_submit:

                // getActivity() must be non-null here, which holds while the dialog is on screen
                // and its button can be tapped.
                Utils.hideKeyboard(getActivity());
                // All three fields must be non-blank after trimming, but the untrimmed text is
                // sent.
                if (!TextUtils.isEmpty(edt_nick.getText().toString().trim())
                        && !TextUtils.isEmpty(edt_review.getText().toString().trim())
                        && !TextUtils.isEmpty(edt_summary.getText().toString().trim())) {

                    // The rating is truncated to an int, as in the inline form.
                    ApiClient.getInstance().review(productId, (int) ratingBar.getRating(),
                            edt_nick.getText().toString(), edt_summary.getText().toString(), edt_review.getText().toString())
                            .enqueue(new Callback<JsonElement>() {
                                @Override
                                public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {

                                    // The dialog may have been closed while the request ran.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    // This is true only for an HTTP 2xx status; the body is then
                                    // read as a JSON array whose first element holds string fields
                                    // "error" and "success".
                                    if (response.isSuccessful()) {
                                        JsonObject jsonObject = response.body().getAsJsonArray().get(0).getAsJsonObject();
                                        String error = jsonObject.get("error").getAsString();
                                        String success = jsonObject.get("success").getAsString();

                                        // An empty error means the review was accepted, and the
                                        // form closes.
                                        if (TextUtils.isEmpty(error)) {
                                            MyToast.makeText(getActivity(), "" + success, Toast.LENGTH_SHORT, MyToast.Type.SUCCESS).show();
                                            // The dialog closes only on this path, so the user can
                                            // correct the fields and send again after an error.
                                            dismiss();
                                        } else {
                                            // The server's error text is shown as it is, and the
                                            // typed review is kept.
                                            MyToast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                                        }
                                    } else {
                                        // A non-2xx status restarts the host screen with the
                                        // intent it was opened with.
                                        Utils.refreshActivity(getActivity());
                                    }
                                }

                                @Override
                                public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {

                                    // Reached on a network failure or when the body cannot be
                                    // converted; after the trace is printed, the screen restarts
                                    // only if the dialog is still attached.
                                    t.printStackTrace();
                                    if (getActivity() != null) {
                                        Utils.refreshActivity(getActivity());
                                    }
                                }
                            });
                } else {
                    // Reached when any of the three fields is empty or only whitespace; nothing is
                    // sent.
                    MyToast.makeText(getActivity(), "Please fill all fields", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                }
                break;
        }
    }
}
