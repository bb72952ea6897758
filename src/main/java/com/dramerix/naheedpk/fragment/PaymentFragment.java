/*
 * Turns a serialized shipping-information JSON passed in the arguments into a payment screen: one
 * radio row per payment method, each with a comment box, a character counter and a place-order
 * button that stays hidden until its radio is checked. Placing an order optionally posts the
 * comment, then submits payment information built from the Addresses argument, and hands the
 * response body to the host activity through OrderStatusInterface. Collapsible discount and
 * gift-card panels apply or remove a coupon and apply, check or remove a gift card through
 * ApiClient, showing server messages in fading text views. onAttach must run before any order is
 * placed, because it binds the callback the order flow reports to.
 */
package com.dramerix.naheedpk.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.Shipping.Addresses;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment whose whole UI, parsing and listener wiring happen in onCreateView; the fields below
 * are shared by the anonymous listeners created there, so they hold view references and toggle
 * state for the life of the view.
 */
public class PaymentFragment extends Fragment {
    RadioGroup radio_group_payment;
    View rootView;
    JSONObject jsonObject;
    /**
     * Set by a radio's check listener to the code of the method last checked; the place-order
     * listeners do not read it, because each uses the final local code captured for its own row.
     */
    private String code;
    /**
     * The remaining and comment text views declared alongside txt_discount_code are never looked
     * up here, so they stay null; only txt_discount_code is bound in onCreateView.
     */
    TextView txt_reamining_1, txt_reamining_2, txt_comments_2, txt_comments_1, txt_discount_code;
    LinearLayout linear_discount, linear_balance,linear_gift_card;
    /**
     * Tracks whether the discount panel is expanded; each click on txt_discount_code flips it and
     * swaps the arrow drawable to match.
     */
    private boolean isDiscountVisible = false;
    /**
     * Same toggle state for the gift-card panel, flipped by txt_gift_card clicks.
     */
    private boolean isGiftVisible = false;
    private Button btn_discount, btn_gift,btn_see,btn_remove_gift;
    private EditText edt_discount,edt_gift_card;
    /**
     * The total_segments array from the parsed totals; the gift-card toggle scans it on every
     * expand, so it must be set before that click can run.
     */
    JSONArray jsonArrayTotalSegments;
    TextView txt_error,txt_success;
    TextView txt_gift_card,txt_gift,txt_balance;
    TextView txt_gift_error,txt_gift_success;
    /**
     * Stays null until the arguments JSON is parsed and holds a totals object.
     */
    JSONObject jsonobjectTotal = null;
    /**
     * True when the serialized payment_methods array contains the exact text "code":"free"; the
     * match is case-sensitive and also depends on how the array serializes.
     */
    private boolean isFree = false;
    /**
     * Host activity cast to the callback type in onAttach; successful order submissions pass the
     * response body string to it.
     */
    OrderStatusInterface statusInterface;
    /**
     * When isFree is set, holds the index of the last payment method whose code equals "free"
     * ignoring case; with two matching entries at indexes 1 and 3, it ends as 3.
     */
    private int freeIndex;

    /**
     * Callback the host activity must implement; orderId receives the payment response body as
     * text.
     */
    public interface OrderStatusInterface{
        /**
         * Receives response.body().toString() from a successful payment call, so the value is
         * whatever JSON the server returned, serialized by Gson.
         */
        void orderId(String Id);
    }

    /**
     * Uses the Activity overload of onAttach; if the host does not implement OrderStatusInterface,
     * the cast fails and a ClassCastException with a descriptive message is rethrown, so the
     * fragment cannot attach to such a host.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            statusInterface = (OrderStatusInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement onSomeEventListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching to container, because the fragment framework
        // attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_payment, container, false);
        radio_group_payment = rootView.findViewById(R.id.radio_group_payment);
        txt_discount_code = rootView.findViewById(R.id.txt_discount_code);
        linear_discount = rootView.findViewById(R.id.linear_discount);
        linear_balance = rootView.findViewById(R.id.linear_balance);
        linear_gift_card = rootView.findViewById(R.id.linear_gift_card);
        edt_discount = rootView.findViewById(R.id.edt_discount);
        edt_gift_card = rootView.findViewById(R.id.edt_gift_card);
        btn_discount = rootView.findViewById(R.id.btn_discount);
        btn_gift = rootView.findViewById(R.id.btn_gift);
        btn_see = rootView.findViewById(R.id.btn_see);
        txt_error = rootView.findViewById(R.id.txt_error);
        txt_success = rootView.findViewById(R.id.txt_success);
        txt_gift_card = rootView.findViewById(R.id.txt_gift_card);
        txt_gift = rootView.findViewById(R.id.txt_gift);
        txt_balance = rootView.findViewById(R.id.txt_balance);
        txt_gift_error = rootView.findViewById(R.id.txt_gift_error);
        txt_gift_success = rootView.findViewById(R.id.txt_gift_success);
        btn_remove_gift = rootView.findViewById(R.id.btn_remove_gift);

        // getArguments() must be non-null and hold an Addresses under "Address"; the local is
        // captured by the place-order listeners, which read its fields only when the button is
        // clicked.
        Addresses addresses = (Addresses) getArguments().getSerializable("Address");
        try {
            // Every key read here is required: a missing "totals", "total_segments" or
            // "payment_methods" throws JSONException, which skips the rest of the try, so no
            // payment rows are built, and jsonArrayTotalSegments stays null if parsing stopped
            // before it.
            jsonObject = new JSONObject(getArguments().getString("ShippingInformation"));
            jsonobjectTotal =jsonObject.getJSONObject("totals");
            jsonArrayTotalSegments = jsonobjectTotal.getJSONArray("total_segments");

            JSONArray jsonArray = jsonObject.getJSONArray("payment_methods");
            // The loop below runs only after this substring test succeeds; it then compares each
            // code ignoring case.
            isFree = jsonArray.toString().contains("\"code\":\"free\"");
            if (isFree){
                for (int i =0;i<jsonArray.length();i++){
                    if (jsonArray.getJSONObject(i).getString("code").equalsIgnoreCase("free")){
                        freeIndex = i;
                    }
                }
            }
            // For each method, five views are appended to the RadioGroup in a fixed order (radio,
            // comment box, counter, button, divider), so each row's extra controls sit directly
            // under its radio; a JSONException on any entry stops the loop, leaving earlier rows
            // in place.
            for (int i = 0; i < jsonArray.length(); i++) {
                // Shadows the field of the same name; this final copy is what the listeners of
                // this row capture, so each button submits its own row's method code.
                final String code = jsonArray.getJSONObject(i).getString("code");
                String title = jsonArray.getJSONObject(i).getString("title");
                final RadioButton button = new RadioButton(getContext());
                button.setText(title);
                // Comment box for this method; it is fixed to exactly two lines through min, exact
                // and max line counts and starts hidden until its radio is checked.
                final EditText tvComments = new EditText(getContext());
                tvComments.setBackground(getContext().getResources().getDrawable(R.drawable.drawable_address));
                RadioGroup.LayoutParams rp = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.MATCH_PARENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);
                // Utils.dpToPx converts the 10 dp margins to pixels for the current display, so
                // spacing scales with screen density.
                rp.setMargins(Utils.dpToPx(getContext(),10),Utils.dpToPx(getContext(),10),
                        Utils.dpToPx(getContext(),10),Utils.dpToPx(getContext(),10));
                tvComments.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                tvComments.setGravity(Gravity.START);
                tvComments.setLayoutParams(rp);
                tvComments.setVerticalScrollBarEnabled(true);
                tvComments.setMinLines(2);
                tvComments.setLines(2);
                tvComments.setMaxLines(2);
                tvComments.setVisibility(View.GONE);
                // Counter label under the comment box; it starts at the 300-character budget and
                // is updated by the TextWatcher added below.
                final TextView tvRemaining = new TextView(getContext());
                RadioGroup.LayoutParams rp1 = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);
                rp1.setMargins(Utils.dpToPx(getContext(),10),
                        Utils.dpToPx(getContext(),2),
                        Utils.dpToPx(getContext(),10),
                        Utils.dpToPx(getContext(),2));
                tvRemaining.setLayoutParams(rp1);
                tvRemaining.setVisibility(View.GONE);
                tvRemaining.setText("Remaining characters: 300");

                // Place-order button for this method, hidden until its radio is checked, so only
                // the selected method's button can be pressed.
                final Button btn = new Button(getContext());

                btn.setBackgroundColor(Color.parseColor("#f4c269"));
                btn.setText("Place Order");
                btn.setVisibility(View.GONE);
                RadioGroup.LayoutParams rp3 = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.MATCH_PARENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT);
                rp3.setMargins(Utils.dpToPx(getContext(),10),0,
                        Utils.dpToPx(getContext(),10),0);
                btn.setLayoutParams(rp3);


                // Thin 2 dp divider closing the row, in a light grey, separating one method from
                // the next.
                View view1 = new View(getContext());
                RadioGroup.LayoutParams rp2 = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                rp2.height = Utils.dpToPx(getContext(), 2);
                view1.setLayoutParams(rp2);
                view1.setBackgroundColor(Color.parseColor("#F0F0F0"));
                radio_group_payment.addView(button);
                radio_group_payment.addView(tvComments);
                radio_group_payment.addView(tvRemaining);
                radio_group_payment.addView(btn);
                radio_group_payment.addView(view1);

                // The RadioGroup unchecks the previously checked radio when another is checked, so
                // this listener fires for both; the checked row shows its comment box, counter and
                // button, and the unchecked row hides them, leaving one expanded row at a time.
                button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                        if (compoundButton.isChecked()) {
                            // Records the selected method code on the fragment, qualified with
                            // PaymentFragment.this because the local code shadows the field.
                            PaymentFragment.this.code = code;
                            tvComments.setVisibility(View.VISIBLE);
                            tvRemaining.setVisibility(View.VISIBLE);
                            btn.setVisibility(View.VISIBLE);
                        } else {
                            tvComments.setVisibility(View.GONE);
                            tvRemaining.setVisibility(View.GONE);
                            btn.setVisibility(View.GONE);
                        }
                    }
                });

                // Submits the order for this row's method; the progress dialog is modal and not
                // cancelable, and every success, error and failure branch dismisses it.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final ProgressDialog pd = new ProgressDialog(getContext());
                        pd.setIndeterminate(true);
                        pd.setIndeterminateDrawable(getContext().getDrawable(R.drawable.my_progress_indeterminate));
                        pd.setCancelable(false);
                        pd.setMessage("Please wait...");
                        // With a non-empty comment, the comment is posted first and payment is
                        // submitted only after that call succeeds; an empty comment skips straight
                        // to the payment call below.
                        if (!TextUtils.isEmpty(tvComments.getText()))
                        {
                            pd.show();
                            // Retrofit delivers these callbacks on the Android main thread, so the
                            // nested call and the dialog dismissal run there.
                            ApiClient.getInstance().setorderComment(tvComments.getText().toString()).enqueue(new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, final Response<String> response) {
                                    if (response.isSuccessful())
                                    {
                                        // Builds the payment request from the address fields, a
                                        // fixed "PK" country code and the email stored in the
                                        // saved session; a failed comment call never reaches this
                                        // point.
                                        ApiClient.getInstance().paymentInformation(code,addresses.getRegionId(),
                                                addresses.getRegion(),"PK",addresses.getStreet1(),addresses.getStreet2(),
                                                addresses.getFirstName(),addresses.getLastName(), Utils.restoreSession(getContext()).get("email").toString(),
                                                addresses.getTelephone(),addresses.getCity()).enqueue(new Callback<JsonElement>() {
                                            @Override
                                            public void onResponse(Call<JsonElement> call, Response<JsonElement> response2) {
                                                if (response2.isSuccessful())
                                                {
                                                    // The callback runs before dismissing the dialog, so
                                                    // the host receives the order response while the
                                                    // dialog is still showing.
                                                    statusInterface.orderId(response2.body().toString());
                                                    pd.dismiss();
                                                }else
                                                    pd.dismiss();
                                            }

                                            @Override
                                            public void onFailure(Call<JsonElement> call, Throwable t) {
                                                pd.dismiss();
                                            }
                                        });
                                } else
                                    pd.dismiss();

                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable t) {
                                    pd.dismiss();
                                }
                            });
                        }else {
                            pd.show();
                            // Same payment submission as in the comment branch, with the same
                            // address fields, "PK" country code and session email.
                            ApiClient.getInstance().paymentInformation(code,addresses.getRegionId(),
                                addresses.getRegion(),"PK",addresses.getStreet1(),addresses.getStreet2(),
                                addresses.getFirstName(),addresses.getLastName(), Utils.restoreSession(getContext()).get("email").toString(),
                                addresses.getTelephone(),addresses.getCity()).enqueue(new Callback<JsonElement>() {
                                    @Override
                                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                        if (response.isSuccessful())
                                        {
                                            // On success the response body is forwarded as the
                                            // order identifier text; a non-successful response
                                            // only dismisses the dialog, and nothing is shown to
                                            // the user.
                                            statusInterface.orderId(response.body().toString());
                                            pd.dismiss();
                                        }else
                                            pd.dismiss();
                                    }

                                    @Override
                                    public void onFailure(Call<JsonElement> call, Throwable t) {
                                        pd.dismiss();
                                    }
                                });
                        }
                }
                });
                // Keeps the counter label in step with the comment length; only afterTextChanged
                // does work.
                tvComments.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // The label changes only below 300 characters: at 120 characters it reads
                        // 300 - 120 = 180, and at 299 it reads 1. At 300 or more the update is
                        // skipped, so the label keeps its last value; no length limit is set on
                        // the box here.
                        if (editable.length() < 300) {
                            int remainingCharacters = 300 - editable.length();
                            tvRemaining.setText("Remaining characters: " + remainingCharacters);
                        }
                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Expands or collapses the discount panel and swaps the trailing arrow icon between up and
        // down to match.
        txt_discount_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDiscountVisible) {
                    linear_discount.setVisibility(View.VISIBLE);
                    isDiscountVisible = true;
                    txt_discount_code.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.ic_arrow_up), null);
                } else {
                    linear_discount.setVisibility(View.GONE);
                    isDiscountVisible = false;
                    txt_discount_code.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.ic_arrow_down), null);
                }
            }
        });

        // Removes the gift card whose code is currently in the field; an empty field sends
        // nothing.
        btn_remove_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(edt_gift_card.getText().toString())){
                    ApiClient.getInstance().deletegiftCards(edt_gift_card.getText().toString()).enqueue(new Callback<JsonElement>() {
                        @Override
                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                            // On success the field is cleared and re-enabled and the remove button
                            // hidden, so a new code can be entered; the confirmation uses
                            // txt_success, the discount panel's message view.
                            if (response.isSuccessful()){
                                edt_gift_card.getText().clear();
                                edt_gift_card.setEnabled(true);
                                btn_remove_gift.setVisibility(View.GONE);
                                txt_success.setVisibility(View.VISIBLE);
                                txt_success.setText("Your coupon was successfully removed.");
                                // The message fades out via the fade_out animation and is then set
                                // to GONE after 1700 ms by a Handler on the main looper, so it
                                // does not keep its layout space.
                                Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.fade_out);
                                txt_success.startAnimation(animation);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        txt_success.setVisibility(View.GONE);
                                    }
                                },1700);
                            } else if (response.code() == 400) {
                                try {
                                    // The error body is expected to be a JSON object with a
                                    // "message" string; an IO or parse error is only logged.
                                    JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                    System.out.println("Here----------->"+response.errorBody().string());
                                    txt_gift_error.setText(jsonObject.getString("message"));
                                    txt_gift_error.setVisibility(View.VISIBLE);
                                    Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.fade_out);
                                    txt_gift_error.startAnimation(animation);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            txt_gift_error.setVisibility(View.GONE);
                                        }
                                    },1700);
                                } catch (IOException | JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonElement> call, Throwable t) {

                        }
                    });
                }
            }
        });

        // The button's own label selects the action: "apply discount" (ignoring case) applies the
        // code in edt_discount, and any other label, such as "Cancel coupon", removes the current
        // coupon.
        btn_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn_discount.getText().toString().equalsIgnoreCase("apply discount")) {
                    if (!TextUtils.isEmpty(edt_discount.getText().toString())) {
                        // An empty discount field sends nothing.
                        ApiClient.getInstance().coupons(edt_discount.getText().toString()).enqueue(new Callback<JsonElement>() {
                            @Override
                            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                if (response.isSuccessful()) {
                                    // A successful response carrying a JSON object is treated as a
                                    // rejection and its "message" is shown in txt_error, which
                                    // stays visible without fading; any other body counts as
                                    // applied.
                                    if (response.body().isJsonObject()) {
                                        JsonObject object = response.body().getAsJsonObject();
                                        txt_error.setVisibility(View.VISIBLE);
                                        txt_error.setText(object.get("message").getAsString());
                                    } else {
                                        txt_success.setVisibility(View.VISIBLE);
                                        txt_success.setText("Your coupon was successfully applied.");
                                        // After a successful apply, the field is locked and the
                                        // label becomes "Cancel coupon", so the next click takes
                                        // the removal branch.
                                        edt_discount.setEnabled(false);
                                        Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.fade_out);
                                        txt_success.startAnimation(animation);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                txt_success.setVisibility(View.GONE);
                                            }
                                        },1700);
                                        btn_discount.setText("Cancel coupon");
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<JsonElement> call, Throwable t) {

                            }
                        });
                    }
                } else {
                    // Removes the applied coupon; the UI resets only when the successful body is
                    // the boolean true.
                    ApiClient.getInstance().deleteCoupon().enqueue(new Callback<JsonElement>() {
                        @Override
                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                            if (response.isSuccessful()) {
                                if (response.body().getAsBoolean()) {
                                    txt_success.setText("Your coupon was successfully removed.");
                                    txt_success.setVisibility(View.VISIBLE);
                                    Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.fade_out);
                                    txt_success.startAnimation(animation);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            txt_success.setVisibility(View.GONE);
                                        }
                                    },1700);
                                    // Clearing and re-enabling the field and restoring the "Apply
                                    // Discount" label sends the next click back to the apply
                                    // branch.
                                    edt_discount.setText("");
                                    btn_discount.setText("Apply Discount");
                                    edt_discount.setEnabled(true);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonElement> call, Throwable t) {

                        }
                    });
                }
            }
        });

        // Expanding the gift-card panel also pre-fills any card already applied to the cart, as
        // recorded in the totals from the arguments; collapsing only hides the panel.
        txt_gift_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isGiftVisible) {
                    linear_gift_card.setVisibility(View.VISIBLE);
                    isGiftVisible = true;
                    txt_gift_card.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.ic_arrow_up), null);
                    // Each segment has its own try, so a malformed segment is logged and skipped
                    // while the others are still scanned; this needs jsonArrayTotalSegments to
                    // have been set during parsing.
                    for (int i = 0; i < jsonArrayTotalSegments.length(); i++)
                        try {
                            if (jsonArrayTotalSegments.getJSONObject(i).getString("code").equalsIgnoreCase("giftcardaccount")) {
                                JSONObject object = jsonArrayTotalSegments.getJSONObject(i).getJSONObject("extension_attributes");
                                // gift_cards is stored as a string holding a JSON array, so it is
                                // parsed a second time here.
                                JSONArray jsonArray = new JSONArray(object.getString("gift_cards"));
                                for (int j=0;j<jsonArray.length();j++){
                                    // Each entry's "c" value overwrites the field, so with several
                                    // cards the last one is shown; the field is locked and the
                                    // remove button shown for as long as any card is present.
                                    edt_gift_card.setText(jsonArray.getJSONObject(j).getString("c"));
                                    edt_gift_card.setEnabled(false);
                                    btn_remove_gift.setVisibility(View.VISIBLE);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                } else {
                    linear_gift_card.setVisibility(View.GONE);
                    isGiftVisible = false;
                    txt_gift_card.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.ic_arrow_down), null);
                }
            }
        });

        // Checks the balance of the code in the gift-card field; the previous balance row is
        // hidden first, so a failed check leaves no stale balance visible.
        btn_see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linear_balance.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(edt_gift_card.getText().toString()))
                {
                    ApiClient.getInstance().checkGiftCard(edt_gift_card.getText().toString()).enqueue(new Callback<JsonElement>() {
                        @Override
                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                            if (response.isSuccessful()){
                                // A non-object body is read as the balance and shown with the card
                                // code; a JSON-object body shows nothing.
                                if (!response.body().isJsonObject())
                                {
                                    linear_balance.setVisibility(View.VISIBLE);
                                    txt_gift.setText("Gift Card: "+edt_gift_card.getText().toString());
                                    txt_balance.setText("Current Balance: "+response.body().getAsString());
                                }
                            }else if (response.code() == 400) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                    System.out.println("Here----------->"+response.errorBody().string());
                                    txt_gift_error.setText(jsonObject.getString("message"));
                                    txt_gift_error.setVisibility(View.VISIBLE);
                                    Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.fade_out);
                                    txt_gift_error.startAnimation(animation);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            txt_gift_error.setVisibility(View.GONE);
                                        }
                                    },1700);
                                } catch (IOException | JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        @Override
                        public void onFailure(Call<JsonElement> call, Throwable t) {

                        }
                    });
                }
            }
        });

        // Applies the code in the gift-card field to the order; an empty field sends nothing.
        btn_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(edt_gift_card.getText().toString())){
                    ApiClient.getInstance().giftCards(edt_gift_card.getText().toString()).enqueue(new Callback<JsonElement>() {
                        @Override
                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                            if (response.isSuccessful()){
                                // Only a boolean true body locks the field and shows the remove
                                // button, which puts the panel in the applied state that
                                // btn_remove_gift undoes; false changes nothing.
                                if (response.body().getAsBoolean())
                                {
                                    btn_remove_gift.setVisibility(View.VISIBLE);
                                    edt_gift_card.setEnabled(false);
                                    txt_gift_success.setVisibility(View.VISIBLE);
                                    // The success message includes the applied code and fades out,
                                    // then is hidden after 1700 ms.
                                    txt_gift_success.setText("Gift Card "+edt_gift_card.getText().toString()+" was added");
                                    Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.fade_out);
                                    txt_gift_success.startAnimation(animation);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            txt_gift_success.setVisibility(View.GONE);
                                        }
                                    },1700);
                                }
                            }else {
                                try {
                                    JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                    txt_gift_error.setText(jsonObject.getString("message"));
                                    txt_gift_error.setVisibility(View.VISIBLE);
                                    Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.fade_out);
                                    txt_gift_error.startAnimation(animation);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            txt_gift_error.setVisibility(View.GONE);
                                        }
                                    },1700);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonElement> call, Throwable t) {

                        }
                    });
                }
            }
        });
        // Returns the fully wired view; every listener above only runs after it is attached.
        return rootView;
    }
}
