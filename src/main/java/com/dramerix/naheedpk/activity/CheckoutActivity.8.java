package com.dramerix.naheedpk.activity;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.google.gson.JsonElement;
import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.Cart.AppliedGiftCard;
import com.dramerix.naheedpk.models.Cart.CartDetail;
import com.dramerix.naheedpk.views.MyToast;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Checkout screen that shows the applied discount coupon and the applied gift cards. It lets the
 * user apply a gift card, remove one, or check a card's balance. All results come back through
 * Retrofit callbacks that update views directly.
 */
public class CheckoutActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    LinearLayout linear_balance;
    TextView txt_balance, txt_gift_error, txt_gift, txt_gift_success;
    ProgressBar progress_gift;
    private Button btn_discount;
    private EditText edt_discount, edt_gift_card;
    /**
     * Set to true only when the cart reports an applied coupon. Nothing in this class sets it back
     * to false.
     */
    private boolean isDiscountVisible = false;
    TextView txt_gift_card, txt_discount;
    private LinearLayout linear_gift_items;
    /**
     * Dereferenced with no null check when a gift card removal succeeds, so it must be assigned
     * before any remove icon can be tapped.
     */
    DeleteListener deleteListener;

    /**
     * Reads the cart to restore the coupon line and rebuild the gift card rows. If no detail has
     * gift cards, rows already on screen are left in place.
     */
    private void fetchDiscountCoupon() {
        ApiClient.getInstance().cartDetails().enqueue(new Callback<List<CartDetail>>() {
            @Override
            public void onResponse(Call<List<CartDetail>> call, Response<List<CartDetail>> response) {
                if (response.isSuccessful()) {
                    for (CartDetail cartDetail : response.body()) {
                        if (!TextUtils.isEmpty(cartDetail.getAppliedCoupon())) {
                            isDiscountVisible = true;
                            txt_discount.setText(cartDetail.getAppliedCoupon() + " " + cartDetail.getDiscount());
                            txt_discount.setVisibility(View.VISIBLE);
                            btn_discount.setText("Cancel coupon");
                            edt_discount.setVisibility(View.GONE);
                        }
                        if (cartDetail.getAppliedGiftCards().size() > 0) {
                            // This clear runs once per detail that has cards. With two such
                            // details, the second clear drops the first one's rows, so only the
                            // last detail's cards stay listed.
                            linear_gift_items.removeAllViews();
                            for (final AppliedGiftCard giftCard : cartDetail.getAppliedGiftCards()) {
                                // Inflating with a null parent means the row root's layout_*
                                // attributes are not applied; addView then gives the row default
                                // params.
                                final View row = LayoutInflater.from(CheckoutActivity.this).inflate(R.layout.row_gift_card, null);
                                // This local shadows the txt_gift_card field. Only the row's own
                                // label is set here.
                                final TextView txt_gift_card = row.findViewById(R.id.txt_gift_card);
                                final ImageView image_remove = row.findViewById(R.id.image_remove);
                                txt_gift_card.setText(giftCard.getCode() + " - " + giftCard.getAmount());
                                image_remove.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ApiClient.getInstance().deletegiftCards(giftCard.getCode()).enqueue(new Callback<JsonElement>() {
                                            @Override
                                            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                                if (response.isSuccessful()) {
                                                    // The listener fires as soon as the delete succeeds,
                                                    // before the cart is fetched again. The similar
                                                    // handler in applyCoupons fires it only after that
                                                    // fetch succeeds.
                                                    deleteListener.onDeleteClicked(true);
                                                    ApiClient.getInstance().cartDetails().enqueue(new Callback<List<CartDetail>>() {
                                                        @Override
                                                        public void onResponse(Call<List<CartDetail>> call, Response<List<CartDetail>> response) {
                                                            if (response.isSuccessful()) {
                                                                // The row is removed only if the follow-up cart
                                                                // fetch succeeds. If it fails, the row stays even
                                                                // though the server accepted the delete.
                                                                linear_gift_items.removeView(row);
                                                                for (CartDetail detail : response.body()) {
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(Call<List<CartDetail>> call, Throwable t) {
                                                        }
                                                    });
                                                } else if (response.code() == 400) {
                                                    try {
                                                        // The error body is expected to be a JSON object
                                                        // with a "message" key. Without that key, a
                                                        // JSONException is thrown and no toast appears.
                                                        JSONObject object = new JSONObject(response.errorBody().string());
                                                        System.out.println("Here----------->" + response.errorBody().string());
                                                        MyToast.makeText(CheckoutActivity.this, object.getString("message"), 0, MyToast.Type.ERROR).show();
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
                                });
                                linear_gift_items.addView(row);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<CartDetail>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Hides the input and shows the spinner before the request. Both are restored only by the
     * delayed runnables below. A success response whose body is false, or a network failure,
     * leaves the spinner visible and the input hidden.
     */
    private void applyCoupons() {
        progress_gift.setVisibility(View.VISIBLE);
        edt_gift_card.setVisibility(View.GONE);
        // The code is trimmed here, but seeBalance sends the untrimmed text.
        ApiClient.getInstance().giftCards(edt_gift_card.getText().toString().trim()).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    // The success body is read as a JSON boolean. Any other shape makes
                    // getAsBoolean throw.
                    if (response.body().getAsBoolean()) {
                        progress_gift.setVisibility(View.GONE);
                        txt_gift_success.setVisibility(View.VISIBLE);
                        // Reads the typed code before the field is cleared further down.
                        txt_gift_success.setText("Gift Card " + edt_gift_card.getText().toString() + " was added");
                        Animation animation = AnimationUtils.loadAnimation(CheckoutActivity.this, R.anim.fade_out);
                        txt_gift_success.startAnimation(animation);
                        // A Handler built without a Looper binds to the current thread. Retrofit
                        // on Android delivers callbacks on the main thread, so the runnable
                        // touches views on the UI thread. The delay is in milliseconds.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                txt_gift_success.setVisibility(View.GONE);
                                edt_gift_card.setVisibility(View.VISIBLE);
                                // The cart is fetched again only after the message timeout. The
                                // new card row therefore appears once the success text is hidden.
                                ApiClient.getInstance().cartDetails().enqueue(new Callback<List<CartDetail>>() {
                                    @Override
                                    public void onResponse(Call<List<CartDetail>> call, Response<List<CartDetail>> response) {
                                        if (response.isSuccessful()) {
                                            // Cleared once before the loop, so cards from every
                                            // detail add up. This differs from
                                            // fetchDiscountCoupon, which clears per detail.
                                            linear_gift_items.removeAllViews();
                                            for (CartDetail detail : response.body()) {
                                                if (detail.getAppliedGiftCards().size() > 0) {
                                                    for (final AppliedGiftCard giftCard : detail.getAppliedGiftCards()) {
                                                        final View row = LayoutInflater.from(CheckoutActivity.this).inflate(R.layout.row_gift_card, null);
                                                        final TextView txt_gift_card = row.findViewById(R.id.txt_gift_card);
                                                        final ImageView image_remove = row.findViewById(R.id.image_remove);
                                                        txt_gift_card.setText(giftCard.getCode() + " - " + giftCard.getAmount());
                                                        image_remove.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                ApiClient.getInstance().deletegiftCards(giftCard.getCode()).enqueue(new Callback<JsonElement>() {
                                                                    @Override
                                                                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                                                        if (response.isSuccessful()) {
                                                                            ApiClient.getInstance().cartDetails().enqueue(new Callback<List<CartDetail>>() {
                                                                                @Override
                                                                                public void onResponse(Call<List<CartDetail>> call, Response<List<CartDetail>> response) {
                                                                                    if (response.isSuccessful()) {
                                                                                        // Here the listener fires only after the follow-up
                                                                                        // cart fetch succeeds, and at the same moment the
                                                                                        // row is removed.
                                                                                        deleteListener.onDeleteClicked(true);
                                                                                        linear_gift_items.removeView(row);
                                                                                        for (CartDetail detail : response.body()) {
                                                                                        }
                                                                                    }
                                                                                }

                                                                                @Override
                                                                                public void onFailure(Call<List<CartDetail>> call, Throwable t) {
                                                                                }
                                                                            });
                                                                        } else if (response.code() == 400) {
                                                                            try {
                                                                                JSONObject object = new JSONObject(response.errorBody().string());
                                                                                System.out.println("Here----------->" + response.errorBody().string());
                                                                                MyToast.makeText(CheckoutActivity.this, object.getString("message"), 0, MyToast.Type.ERROR).show();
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
                                                        });
                                                        linear_gift_items.addView(row);
                                                        // Runs once per added row. If the cart returns no
                                                        // gift cards, the typed code is not cleared.
                                                        edt_gift_card.getText().clear();
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<List<CartDetail>> call, Throwable t) {
                                    }
                                });
                            }
                        }, CartDetailActivity.messageTimeout);
                    }
                } else {
                    try {
                        JSONObject object = new JSONObject(response.errorBody().string());
                        txt_gift_error.setText(object.getString("message"));
                        progress_gift.setVisibility(View.GONE);
                        txt_gift_error.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(CheckoutActivity.this, R.anim.fade_out);
                        txt_gift_error.startAnimation(animation);
                        // Restores the input hidden at the start of applyCoupons, after the error
                        // has been shown for messageTimeout milliseconds.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                txt_gift_error.setVisibility(View.GONE);
                                edt_gift_card.setVisibility(View.VISIBLE);
                            }
                        }, CartDetailActivity.messageTimeout);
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

    /**
     * Looks up a card's balance without applying it. The input is never hidden here, so only the
     * error text needs resetting.
     */
    private void seeBalance() {
        ApiClient.getInstance().checkGiftCard(edt_gift_card.getText().toString()).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    // A balance is shown only when the body is not a JSON object, for example a
                    // plain string or number. An object body changes nothing on screen.
                    if (!response.body().isJsonObject()) {
                        linear_balance.setVisibility(View.VISIBLE);
                        txt_gift.setText("Gift Card: " + edt_gift_card.getText().toString());
                        txt_balance.setText("Current Balance: " + response.body().getAsString());
                    }
                } else if (response.code() == 400) {
                    try {
                        JSONObject object = new JSONObject(response.errorBody().string());
                        System.out.println("Here----------->" + response.errorBody().string());
                        txt_gift_error.setText(object.getString("message"));
                        txt_gift_error.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(CheckoutActivity.this, R.anim.fade_out);
                        txt_gift_error.startAnimation(animation);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The balance row is not hidden here, so an earlier balance stays
                                // on screen beside the error.
                                txt_gift_error.setVisibility(View.GONE);
                            }
                        }, CartDetailActivity.messageTimeout);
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

    /**
     * Stores the cart's quote id in the session under "quote_id". On an unsuccessful response or a
     * failure, nothing is saved.
     */
    private void getQuoteId() {
        ApiClient.getInstance().quoteId().enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    Utils.saveSession("quote_id", response.body().getAsString(), CheckoutActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
