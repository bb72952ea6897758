/*
 * Gives every shop screen one options menu, rebuilt from the saved session each time it is
 * created, and one cart badge kept in step with the server. onCreateOptionsMenu reads whether the
 * session holds a customer_id, adds the matching items and, for a logged-in user, calls
 * fetchSummary; onOptionsItemSelected maps each item id back to a screen. fetchSummary and
 * showLastSummary share the badge views that onCreateOptionsMenu finds, and the session's
 * "summary" value lets a failed request fall back to the last count that was received.
 */
package com.dramerix.naheedpk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.MenuCompat;
import androidx.core.view.MenuItemCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dramerix.naheedpk.activity.CartDetailActivity;
import com.dramerix.naheedpk.activity.IdentifierActivity;
import com.dramerix.naheedpk.activity.LoginActivity;
import com.dramerix.naheedpk.activity.LogoutActivity;
import com.dramerix.naheedpk.activity.LoyaltyActivity;
import com.dramerix.naheedpk.activity.MainActivity;
import com.dramerix.naheedpk.activity.MyAccountActivity;
import com.dramerix.naheedpk.activity.SearchActivity;
import com.dramerix.naheedpk.activity.SignUpActivity;
import com.dramerix.naheedpk.activity.ViewAllActivity;
import com.dramerix.naheedpk.activity.WishlistActivity;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.CartReceiver;
import com.dramerix.naheedpk.helper.Utils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The parent of the shop's screens: the shared options menu (search, the cart with its badge, and
 * the items 1 to 11 by login state) and the cart count.
 */
public class BaseActivity extends SuperBaseActivity {

    /**
     * Badge text and spinner inside the cart's action view; they stay null until
     * onCreateOptionsMenu runs, which is why the summary code checks the text view before using
     * them.
     */
    public TextView textCartItemCount;
    public ProgressBar myProgress;
    /**
     * Obtained by casting the application context, so the cast holds only while the running
     * Application is a MyApp.
     */
    public MyApp mMyApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMyApp = (MyApp) getApplicationContext();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_menu, menu);
        // Groups 1 (pages) and 2 (contact) are made exclusively checkable, and the divider call
        // draws lines between groups 0, 1 and 2 as they are added below.
        menu.setGroupCheckable(1, true, true);
        menu.setGroupCheckable(2, true, true);
        MenuCompat.setGroupDividerEnabled(menu, true);
        final MenuItem menuItem = menu.findItem(R.id.action_cart);
        // Login state is just the presence of customer_id in the saved session; it is read on
        // every menu build, so invalidateOptionsMenu is enough to switch between guest and
        // customer items.
        boolean loggedIn = Utils.restoreSession(getApplicationContext()).containsKey("customer_id");

        menu.add(1, 5, 0, "Home");
        menu.add(1, 6, 0, "All Categories");
        menu.add(1, 7, 0, "Delivery Information");
        // Id 8 is shared: guests get it here as an info page, logged-in users get it in group 0 as
        // their points, and onOptionsItemSelected checks the login state again to tell the two
        // apart.
        if (!loggedIn)
            menu.add(1, 8, 0, "Dramerix Loyalty");
        menu.add(1, 9, 0, "Frequently Asked Questions");

        if (loggedIn) {
            menu.add(0, 2, 0, "My Account");
            menu.add(0, 8, 0, "My Loyalty Points");
            menu.add(0, 11, 0, "My Wishlist");
            menu.add(0, 3, 0, "Logout");
        } else {
            menu.add(0, 1, 0, "Sign In");
            menu.add(0, 4, 0, "Register");
        }
        menu.add(2, 10, 0, "Contact Us");

        // The action_cart item must have an action view layout containing cart_badge and
        // myProgress, since both are looked up in it without checks.
        final View menu_hotlist = MenuItemCompat.getActionView(menuItem);
        textCartItemCount = menu_hotlist.findViewById(R.id.cart_badge);
        myProgress = menu_hotlist.findViewById(R.id.myProgress);

        // A logged-in user sees the spinner until the cart summary arrives; a guest sees "0".
        if (loggedIn) {
            textCartItemCount.setVisibility(View.GONE);
            myProgress.setVisibility(View.VISIBLE);
            // false because the menu only needs the count, so the listeners are told not to reload
            // their products.
            fetchSummary(false);
        } else {
            myProgress.setVisibility(View.GONE);
            textCartItemCount.setVisibility(View.VISIBLE);
            textCartItemCount.setText("0");
        }

        // The custom action view does not route clicks to the menu, so they are forwarded by hand.
        menu_hotlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(menuItem);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Read again here rather than kept from menu creation, so a login or logout since then
        // still sends the cart and id 8 to the right screen.
        boolean loggedIn = Utils.restoreSession(getApplicationContext()).containsKey("customer_id");
        Intent intent = null;

        if (item.getItemId() == R.id.action_search) {
            intent = new Intent(getApplicationContext(), SearchActivity.class);
        } else if (item.getItemId() == R.id.action_cart) {
            if (loggedIn) {
                intent = new Intent(getApplicationContext(), CartDetailActivity.class);
            } else {
                intent = new Intent(getApplicationContext(), LoginActivity.class);
                // Marks the login as started from the cart, with "cartdetailactivity" under the
                // "screen" extra.
                intent.putExtra("screen", "cartdetailactivity");
            }
        } else if (item.getItemId() == android.R.id.home) {
            // The up arrow acts like Back and returns at once, because no intent is started for
            // it.
            onBackPressed();
            return true;
        } else if (item.getItemId() == 1) {
            intent = new Intent(getApplicationContext(), LoginActivity.class);
        } else if (item.getItemId() == 2) {
            intent = new Intent(getApplicationContext(), MyAccountActivity.class);
        } else if (item.getItemId() == 3) {
            // The session is cleared before the logout screen opens.
            Utils.deleteSession(getApplicationContext());
            intent = new Intent(getApplicationContext(), LogoutActivity.class);
            // CLEAR_TOP removes the screens above an existing LogoutActivity in the task instead
            // of stacking another copy on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (item.getItemId() == 4) {
            intent = new Intent(getApplicationContext(), SignUpActivity.class);
        } else if (item.getItemId() == 5) {
            intent = new Intent(getApplicationContext(), MainActivity.class);
        } else if (item.getItemId() == 6) {
            intent = new Intent(getApplicationContext(), ViewAllActivity.class);
        } else if (item.getItemId() == 7) {
            intent = new Intent(getApplicationContext(), IdentifierActivity.class);
            intent.putExtra("title", "Delivery Information");
            intent.putExtra("identifier", "delivery-shipping");
        } else if (item.getItemId() == 8) {
            if (loggedIn) {
                intent = new Intent(getApplicationContext(), LoyaltyActivity.class);
            } else {
                intent = new Intent(getApplicationContext(), IdentifierActivity.class);
                intent.putExtra("title", "Dramerix Loyalty");
                intent.putExtra("identifier", "loyalty");
            }
        } else if (item.getItemId() == 9) {
            intent = new Intent(getApplicationContext(), IdentifierActivity.class);
            intent.putExtra("title", "Frequently Asked Questions");
            intent.putExtra("identifier", "faq");
        } else if (item.getItemId() == 10) {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call, so no call permission is needed.
            intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:0215550100"));
        } else if (item.getItemId() == 11) {
            intent = new Intent(getApplicationContext(), WishlistActivity.class);
        }

        // Ids not matched above leave intent null and fall through to the superclass's handling.
        if (intent != null) {
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the server for the logged-in customer's cart count, shows it on the badge, keeps it in
     * the session as "summary" and sends it to the CartReceiver listeners ("MyEvent"), telling
     * them whether to refresh their products too.
     */
    public void fetchSummary(final boolean refresh) {
        // Guests have no server cart, so nothing is requested and the badge keeps the "0" set by
        // the menu.
        if (!Utils.restoreSession(getApplicationContext()).containsKey("customer_id"))
            return;

        // The customer id from the session is sent as a text request body built from its toString
        // value.
        RequestBody customerId = RequestBody.create(MediaType.parse("multipart/formdata"),
                Utils.restoreSession(getApplicationContext()).get("customer_id").toString());
        ApiClient.getInstance().viewCart(customerId).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // A non-2xx answer shows the previous count instead of leaving the spinner
                // running.
                if (!response.isSuccessful()) {
                    showLastSummary();
                    return;
                }
                // Expects a JSON array whose first object has "error" and "summary"; an empty
                // error string means the count is valid.
                JsonObject jsonObject = response.body().getAsJsonArray().get(0).getAsJsonObject();
                if (!TextUtils.isEmpty(jsonObject.get("error").getAsString())) {
                    showLastSummary();
                    return;
                }

                String summary = jsonObject.get("summary").getAsString();
                // Saved before the badge is touched, so showLastSummary can reuse it after a later
                // failure even when no badge exists yet.
                Utils.saveSession("summary", summary, getApplicationContext());
                // The answer may arrive before the menu has been built; then only the session and
                // the broadcast are updated.
                if (textCartItemCount != null) {
                    textCartItemCount.setText(summary);
                    textCartItemCount.setVisibility(View.VISIBLE);
                    myProgress.setVisibility(View.GONE);
                }

                Intent intent = new Intent(CartReceiver.ACTION);
                // Listeners get the count as an int, so summary must be a plain decimal number,
                // e.g. "3" becomes 3.
                intent.putExtra(CartReceiver.COUNT, Integer.parseInt(summary));
                intent.putExtra(CartReceiver.REFRESH, refresh);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                showLastSummary();
            }
        });
    }

    /** Stops the spinner and shows the last saved cart count on the badge. */
    private void showLastSummary() {
        // Nothing to update until the menu has created the badge.
        if (textCartItemCount == null)
            return;
        Object summary = Utils.restoreSession(getApplicationContext()).get("summary");
        // With no saved count the badge keeps whatever text it already shows.
        if (summary != null)
            textCartItemCount.setText(summary.toString());
        textCartItemCount.setVisibility(View.VISIBLE);
        myProgress.setVisibility(View.GONE);
    }
}
