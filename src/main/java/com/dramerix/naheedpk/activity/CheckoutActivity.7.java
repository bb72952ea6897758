package com.dramerix.naheedpk.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.Cart.CartDetail;
import com.dramerix.naheedpk.models.Checkout.AdditionalAddress;
import com.dramerix.naheedpk.models.Checkout.PaymentMethod;
import com.dramerix.naheedpk.models.Checkout.PaymentMethod__1;
import com.dramerix.naheedpk.models.Checkout.State__1;
import com.dramerix.naheedpk.models.MyAddress.Area_;
import com.dramerix.naheedpk.views.MyToast;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Checkout screen. It collects or reuses a delivery address, posts the shipping information, lists
 * the payment methods and places the order through a chain of ApiClient calls, each started from
 * the previous one's success callback.
 */
public class CheckoutActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    Button btn_next;
    RadioGroup radio_group_payment;
    RadioButton radioButtonPayment;
    List<PaymentMethod__1> paymentMethods = new ArrayList<>();
    LinearLayout linear_recyclerview, linear_payment_method;
    CardView card_container, card_footer, card_payment_method;
    EditText edt_first_name, edt_last_name, edt_address_1, edt_address_2, edt_phone_number, edt_comments;
    Spinner spinner_state, spinner_city, spinner_area;
    /**
     * When non-null, placeOrder sends this address and ignores the address form fields.
     */
    AdditionalAddress additionalAddress;
    /**
     * Shown elsewhere and dismissed here once payment methods arrive or the payment call fails;
     * placeOrder uses its own local dialog instead.
     */
    ProgressDialog pd;
    TextView txt_estimated_amount;

    /**
     * Posts the shipping information, then loads the payment methods and swaps the screen to the
     * payment step. The payment request starts only after shipping succeeds, so methods are always
     * fetched for the address just posted.
     */
    public void fetchPaymentMethod(Map<String, String> mapParams) {
        ApiClient.getInstance().shippinginformation(
                mapParams
        ).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {

                    ApiClient.getInstance().paymentInformation(
                            "1"
                    ).enqueue(new Callback<JsonElement>() {
                        @Override
                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                            if (response.isSuccessful()) {

                                // Hides the address and cart sections and shows the payment
                                // section; the button now triggers placeOrder.
                                pd.dismiss();
                                btn_next.setText("Place Order");
                                linear_recyclerview.setVisibility(View.GONE);
                                card_container.setVisibility(View.GONE);
                                card_footer.setVisibility(View.GONE);
                                linear_payment_method.setVisibility(View.VISIBLE);

                                PaymentMethod paymentMethod = new Gson().fromJson(response.body(), PaymentMethod.class);
                                LayoutInflater inflater = LayoutInflater.from(CheckoutActivity.this);
                                // Inflated with no parent because it is attached to
                                // card_payment_method further down.
                                final View view = inflater.inflate(R.layout.layout_payment, null);
                                radio_group_payment = (RadioGroup) view.findViewById(R.id.radio_group_payment);
                                radio_group_payment.removeAllViews();

                                // Cleared so a repeated call does not append duplicates, which
                                // would break the id-to-index match that placeOrder relies on.
                                paymentMethods.clear();
                                for (int i = 0; i < paymentMethod.getPaymentMethods().size(); i++) {
                                    TextView text = null;
                                    paymentMethods.add(paymentMethod.getPaymentMethods().get(i));
                                    radioButtonPayment = new RadioButton(CheckoutActivity.this);
                                    // the button id doubles as the index into paymentMethods
                                    radioButtonPayment.setId(i);
                                    radioButtonPayment.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(CheckoutActivity.this, R.color.blue)));
                                    radioButtonPayment.setText(paymentMethod.getPaymentMethods().get(i).getTitle());
                                    radioButtonPayment.setChecked(false);
                                    radioButtonPayment.setPadding(Utils.dpToPx(0), Utils.dpToPx(12), Utils.dpToPx(0), Utils.dpToPx(12));
                                    radio_group_payment.addView(radioButtonPayment);
                                    radio_group_payment.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);

                                    // A method that comes with an error message is still listed,
                                    // but disabled, with the message in red beneath it.
                                    if (!TextUtils.isEmpty(paymentMethod.getPaymentMethods().get(i).getErrorMessage())) {

                                        radioButtonPayment.setEnabled(false);
                                        // Zero padding pulls the disabled option closer to its
                                        // message than the 12dp used for normal options.
                                        radioButtonPayment.setPadding(Utils.dpToPx(0), Utils.dpToPx(0), Utils.dpToPx(0), Utils.dpToPx(0));
                                        text = new TextView(CheckoutActivity.this);

                                        LinearLayout.LayoutParams tParam = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                                        // The 32dp left margin indents the message under the
                                        // option's label, and the -7dp top margin tucks it up
                                        // against the option.
                                        tParam.setMargins(Utils.dpToPixels(getApplicationContext(), 32), Utils.dpToPixels(getApplicationContext(), -7), 0, 0);
                                        text.setLayoutParams(tParam);
                                        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                        text.setTextColor(Color.RED);

                                        text.setText(paymentMethod.getPaymentMethods().get(i).getErrorMessage());
                                    }

                                    // The message is added right after its radio button, so group
                                    // children are not one per method. Lookups go by button id,
                                    // never by child position.
                                    if (text != null) {
                                        radio_group_payment.addView(text);
                                    }
                                }

                                // Replaces any layout left by an earlier call, so only one payment
                                // list is ever attached.
                                card_payment_method.removeAllViews();
                                card_payment_method.addView(view);
                                // No option starts checked, so getCheckedRadioButtonId would
                                // return -1 before a choice. Keeping the button disabled until the
                                // first check change stops placeOrder from indexing paymentMethods
                                // with -1.
                                btn_next.setEnabled(false);
                                radio_group_payment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                                        btn_next.setEnabled(true);
                                    }
                                });
                                // Shows the grand total of the first cart entry returned.
                                ApiClient.getInstance().cartDetails().enqueue(new Callback<List<CartDetail>>() {
                                    @Override
                                    public void onResponse(Call<List<CartDetail>> call, Response<List<CartDetail>> response) {
                                        if (response.isSuccessful()) {
                                            txt_estimated_amount.setText(response.body().get(0).getGrandTotal());
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<List<CartDetail>> call, Throwable t) {

                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonElement> call, Throwable t) {
                            t.printStackTrace();
                            pd.dismiss();
                        }
                    });

                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
            }
        });

    }

    /**
     * Adds a listener that marks the field red and shows txt_error whenever the field becomes
     * empty, and reverts both once it has text. Each call adds another listener, so call it once
     * per field.
     */
    private void toggleInputError(final EditText editText, final TextView txt_error) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editText.getText().length() > 0) {
                    editText.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_grey));
                    txt_error.setVisibility(View.GONE);
                } else {
                    editText.setBackground(getResources().getDrawable(R.drawable.drawable_edit_text_red));
                    txt_error.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Hides the soft keyboard when a touch lifts or moves outside the focused EditText. Web views
     * are skipped.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        if (v != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) && v instanceof EditText && !v.getClass().getName().startsWith("android.webkit.")) {
            int scrcoords[] = new int[2];
            v.getLocationOnScreen(scrcoords);
            // Converts raw screen coordinates into the parent's coordinates so they can be
            // compared with getLeft/getTop. Example: view at screen x 40 with getLeft 16 and raw
            // touch x 30 gives x = 30 + 16 - 40 = 6, which is below 16, so the touch counts as
            // outside.
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom())
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getWindow().getDecorView().getApplicationWindowToken(), 0);
        }
        // The event is always passed on, so the touched view still gets it after the keyboard is
        // hidden.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Posts the form as a new address, marked as both shipping and billing address when isShipping
     * is true, and as neither otherwise.
     */
    private void saveAddress(boolean isShipping) {

        String isShipToThis, isBillingAddress;

        // Both flags always carry the same value.
        if (isShipping) {
            isShipToThis = "1";
            isBillingAddress = "1";
        } else {
            isShipToThis = "0";
            isBillingAddress = "0";
        }

        // For any city other than Karachi the area is forced to the entry labelled "other",
        // whatever the user picked. The adapter items must be Area_ for the cast.
        if (!spinner_city.getSelectedItem().toString().equalsIgnoreCase("karachi")) {
            for (int x = 0; x < spinner_area.getAdapter().getCount(); x++) {
                if (
                        ((Area_) spinner_area.getAdapter().getItem(x)).getLabel().equalsIgnoreCase("other")
                ) {
                    // The loop does not stop at a match, so if several entries are labelled
                    // "other" the last one is selected.
                    spinner_area.setSelection(x);
                }
            }
        }

        ApiClient.getInstance().addnewaddress(
                edt_first_name.getText().toString(),
                edt_last_name.getText().toString(),
                ((State__1) spinner_state.getSelectedItem()).getValue(),
                edt_address_1.getText().toString(),
                edt_address_2.getText().toString(),
                edt_phone_number.getText().toString(),
                spinner_city.getSelectedItem().toString(),
                ((Area_) spinner_area.getSelectedItem()).getValue(),
                isShipToThis,
                isBillingAddress
        ).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    // The body is expected as an array whose first object has "error", "success"
                    // and "address_id" string fields.
                    JsonObject jobj = response.body().getAsJsonArray().get(0).getAsJsonObject();
                    String error = jobj.get("error").getAsString();
                    jobj.get("success").getAsString();
                    jobj.get("address_id").getAsString();
                    // Only the name and street fields are cleared on success; the phone number and
                    // spinners keep their values.
                    if (TextUtils.isEmpty(error)) {
                        edt_first_name.getText().clear();
                        edt_last_name.getText().clear();
                        edt_address_1.getText().clear();
                        edt_address_2.getText().clear();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

            }
        });
    }

    /**
     * Sends the optional order comment, then the payment information, then tags the order's source
     * as "android_app", and finally calls fetchPaymentParams with the id the payment call
     * returned.
     */
    private void placeOrder() {
        // This local dialog is separate from the field pd; every failure path in the chain
        // dismisses this one.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setIndeterminate(true);
        pd.setIndeterminateDrawable(getDrawable(R.drawable.my_progress_indeterminate));
        pd.setCancelable(false);
        pd.setMessage("Please wait...");
        // With a comment, the comment is saved first and the payment chain starts only after that
        // call succeeds. Without one, the chain starts at once below.
        if (!TextUtils.isEmpty(edt_comments.getText())) {
            pd.show();
            ApiClient.getInstance().setorderComment(
                    edt_comments.getText().toString()
            ).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if (response.isSuccessful()) {
                        // A saved additional address takes priority over whatever is typed into
                        // the form.
                        if (additionalAddress != null) {
                            ApiClient.getInstance().paymentInformation(
                                    paymentMethods.get(radio_group_payment.getCheckedRadioButtonId()).getCode(),
                                    additionalAddress.getRegionId(),
                                    additionalAddress.getRegion(),
                                    "PK",
                                    additionalAddress.getStreet1(),
                                    additionalAddress.getStreet2(),
                                    additionalAddress.getFirstname(),
                                    additionalAddress.getLastname(),
                                    Utils.restoreSession(CheckoutActivity.this).get("email").toString(),
                                    additionalAddress.getPhone(),
                                    additionalAddress.getCity()
                            ).enqueue(new Callback<JsonElement>() {
                                @Override
                                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                    if (response.isSuccessful()) {
                                        // The payment response body is a bare string id, which is
                                        // passed to the source call and to fetchPaymentParams.
                                        final String id = response.body().getAsString();
                                        getQuoteId();
                                        // fetchPaymentParams runs only after the source call
                                        // succeeds.
                                        ApiClient.getInstance().source(
                                                id, "android_app"
                                        ).enqueue(new Callback<JsonElement>() {
                                            @Override
                                            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                                if (response.isSuccessful()) {
                                                    fetchPaymentParams(id);
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<JsonElement> call, Throwable t) {

                                            }
                                        });

                                    } else {
                                        pd.dismiss();
                                        MyToast.makeText(CheckoutActivity.this, "Something went wrong. Please check for special characters in the address field.", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<JsonElement> call, Throwable t) {
                                    pd.dismiss();
                                }
                            });
                        } else {
                            // Form branch. The state spinner supplies both the region id
                            // (getValue) and the region name (getLabel); the country is always
                            // "PK".
                            ApiClient.getInstance().paymentInformation(
                                    paymentMethods.get(radio_group_payment.getCheckedRadioButtonId()).getCode(),
                                    ((State__1) spinner_state.getSelectedItem()).getValue(),
                                    ((State__1) spinner_state.getSelectedItem()).getLabel(),
                                    "PK",
                                    edt_address_1.getText().toString(),
                                    edt_address_2.getText().toString(),
                                    edt_first_name.getText().toString(),
                                    edt_last_name.getText().toString(),
                                    Utils.restoreSession(CheckoutActivity.this).get("email").toString(),
                                    edt_phone_number.getText().toString(),
                                    spinner_city.getSelectedItem().toString()
                            ).enqueue(new Callback<JsonElement>() {
                                @Override
                                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                    if (response.isSuccessful()) {
                                        getQuoteId();
                                        final String id = response.body().getAsString();
                                        ApiClient.getInstance().source(
                                                id, "android_app"
                                        ).enqueue(new Callback<JsonElement>() {
                                            @Override
                                            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                                if (response.isSuccessful()) {
                                                    fetchPaymentParams(id);
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<JsonElement> call, Throwable t) {

                                            }
                                        });
                                    } else {
                                        pd.dismiss();
                                        MyToast.makeText(CheckoutActivity.this, "Something went wrong. Please check for special characters in the address field.", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                                    }
                                }

                                @Override
                                public void onFailure(Call<JsonElement> call, Throwable t) {
                                    pd.dismiss();
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    pd.dismiss();
                }
            });
        } else {
            pd.show();
            if (additionalAddress != null) {
                // Same request as in the comment branch, made without saving a comment first.
                ApiClient.getInstance().paymentInformation(
                        paymentMethods.get(radio_group_payment.getCheckedRadioButtonId()).getCode(),
                        additionalAddress.getRegionId(),
                        additionalAddress.getRegion(),
                        "PK",
                        additionalAddress.getStreet1(),
                        additionalAddress.getStreet2(),
                        additionalAddress.getFirstname(),
                        additionalAddress.getLastname(),
                        Utils.restoreSession(CheckoutActivity.this).get("email").toString(),
                        additionalAddress.getPhone(),
                        additionalAddress.getCity()
                ).enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        if (response.isSuccessful()) {
                            getQuoteId();
                            final String id = response.body().getAsString();
                            ApiClient.getInstance().source(
                                    id, "android_app"
                            ).enqueue(new Callback<JsonElement>() {
                                @Override
                                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                    if (response.isSuccessful()) {
                                        fetchPaymentParams(id);
                                    }
                                }

                                @Override
                                public void onFailure(Call<JsonElement> call, Throwable t) {

                                }
                            });
                        } else {
                            pd.dismiss();
                            MyToast.makeText(CheckoutActivity.this, "Something went wrong. Please check for special characters in the address field.", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        pd.dismiss();
                    }
                });
            } else {
                // Form-field variant of the call above, used when no additional address is set.
                ApiClient.getInstance().paymentInformation(
                        paymentMethods.get(radio_group_payment.getCheckedRadioButtonId()).getCode(),
                        ((State__1) spinner_state.getSelectedItem()).getValue(),
                        ((State__1) spinner_state.getSelectedItem()).getLabel(),
                        "PK",
                        edt_address_1.getText().toString(),
                        edt_address_2.getText().toString(),
                        edt_first_name.getText().toString(),
                        edt_last_name.getText().toString(),
                        //邮箱
                        Utils.restoreSession(CheckoutActivity.this).get("email").toString(),
                        edt_phone_number.getText().toString(),
                        spinner_city.getSelectedItem().toString()
                ).enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        if (response.isSuccessful()) {
                            getQuoteId();
                            final String id = response.body().getAsString();
                            ApiClient.getInstance().source(
                                    id, "android_app"
                            ).enqueue(new Callback<JsonElement>() {
                                @Override
                                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                    if (response.isSuccessful()) {
                                        fetchPaymentParams(id);
                                    }
                                }

                                @Override
                                public void onFailure(Call<JsonElement> call, Throwable t) {

                                }
                            });
                        } else {
                            pd.dismiss();
                            MyToast.makeText(CheckoutActivity.this, "Something went wrong. Please check for special characters in the address field.", Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        pd.dismiss();
                    }
                });
            }
        }
    }

}
