/*
 * Runs checkout end to end under Robolectric, signed in as customer 1, and checks both the screens
 * and the server's JSON record of that customer. Most tests open checkout from the cart through
 * openCheckout; awaitShipping, toPayment and payOnline then move it a step at a time, each waiting
 * for the answers before the next click. The cart's ActivityController is kept so a test can bring
 * the same cart back after checkout finishes. Online payment is followed onto the gateway page by
 * browse, which fetches that page itself and hands its HTML to the app's JavaScript bridge. The
 * PlayReview shadow swaps Play's review manager for the library's fake and notes the activity the
 * flow ran over.
 */
package com.dramerix.naheedpk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.naheedpk.activity.CartDetailActivity;
import com.dramerix.naheedpk.activity.CheckoutActivity;
import com.dramerix.naheedpk.activity.MainActivity;
import com.dramerix.naheedpk.activity.MyOrdersActivity;
import com.dramerix.naheedpk.activity.OrderIdActivity;
import com.dramerix.naheedpk.fragment.EditAddressFragment;
import com.dramerix.naheedpk.helper.Utils;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.google.android.play.core.tasks.Task;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    /**
     * The running shop; customer() and order() read its JSON, and some tests change it before
     * opening a screen, such as an empty address book or a gateway that pays.
     */
    private ShopServer server;
    private Context context;
    /**
     * Set by openCheckout; kept so anUnpaidOnlinePaymentPutsTheItemsBackInTheCart can stop and
     * resume the same cart after checkout.
     */
    private ActivityController<CartDetailActivity> cartController;

    @Before
    public void setUp() throws Exception {
        server = TestShop.start();
        context = RuntimeEnvironment.getApplication();
        // Customer 1 is the one customer() reads, so the screens and the JSON checks concern the
        // same account.
        TestShop.signIn(context, 1);
    }

    private JsonObject customer() {
        // Called anew on every poll, so waits that read it see whatever the server has recorded by
        // then.
        return server.shop().customer(1);
    }

    /**
     * Checkout as the cart's Checkout button opens it.
     */
    private CheckoutActivity openCheckout() {
        cartController = Robolectric.buildActivity(CartDetailActivity.class).create();
        CartDetailActivity cart = cartController.get();
        // the action bar's menu, which Android makes with the first frame, before any answer
        cart.onCreateOptionsMenu(new MenuBuilder(cart));
        // The rest of the lifecycle, in the order setup() would run it, now that the menu exists.
        cartController.start().postCreate(null).resume().visible();
        RecyclerView rows = cart.findViewById(R.id.recycler_view_cart);
        TestShop.waitFor("the cart", () -> rows.getAdapter() != null);
        cart.findViewById(R.id.btn_checkout).performClick();
        Intent intent = shadowOf(cart).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), intent.getComponent().getClassName());
        // The cart passes its total, Rs. 3,297, to checkout as the summary extra.
        assertEquals("Rs. 3,297", intent.getStringExtra("summary"));
        return Robolectric.buildActivity(CheckoutActivity.class, intent).setup().get();
    }

    /**
     * Waits for the saved address to be chosen and its shipping methods and total shown.
     */
    private static void awaitShipping(CheckoutActivity checkout, String total) {
        // The total is matched exactly, in the .00 format this field uses on arrival: Rs. 3,297
        // plus Rs. 150 standard shipping gives Rs. 3,447.00.
        RadioGroup methods = checkout.findViewById(R.id.radio_group_shipping_method);
        TextView amount = checkout.findViewById(R.id.txt_estimated_amount);
        TestShop.waitFor("the shipping methods and total", () -> methods.getChildCount() > 0 && amount.getText().toString().equals(total));
    }

    /**
     * Next, then waits for the payment methods.
     */
    private static RadioGroup toPayment(CheckoutActivity checkout) {
        checkout.findViewById(R.id.btn_next).performClick();
        // The payment group is only added after the answer arrives, so the wait needs both the
        // panel visible and the group present before the group is looked up.
        TestShop.waitFor("the payment methods", () -> checkout.findViewById(R.id.linear_payment_method).getVisibility() == View.VISIBLE
                && checkout.findViewById(R.id.radio_group_payment) != null);
        return checkout.findViewById(R.id.radio_group_payment);
    }

    /**
     * Text of the TextView with the given id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    @Config(shadows = PlayReview.class, instrumentedPackages = "com.google.android.play.core.review")
    public void cashOnDeliveryEndsAtTheConfirmationWithTheCartEmpty() {
        CheckoutActivity checkout = openCheckout();
        // the default address is in Karachi: both methods; standard's Rs. 150 on Rs. 3,297
        awaitShipping(checkout, "Rs. 3,447.00");
        RadioGroup shipping = checkout.findViewById(R.id.radio_group_shipping_method);
        assertEquals("Standard Delivery - Rs. 150", ((RadioButton) shipping.getChildAt(0)).getText().toString());
        // Child 1, express, is enabled for a Karachi address.
        assertTrue(shipping.getChildAt(1).isEnabled());
        ((EditText) checkout.findViewById(R.id.edt_comments)).setText("Please ring twice");

        RadioGroup payment = toPayment(checkout);
        assertEquals("Cash On Delivery", ((RadioButton) payment.getChildAt(0)).getText().toString());
        // the order details: the cart's items and the server's totals
        TestShop.waitFor("the order details", () -> text(checkout.getWindow().getDecorView(), R.id.textViewItemCount).equals("2 Items in Cart"));
        ListView summary = checkout.findViewById(R.id.listOrderSummary);
        // Three summary rows with Grand Total last, at index 2.
        assertEquals(3, summary.getAdapter().getCount());
        View grandTotal = summary.getAdapter().getView(2, null, summary);
        assertEquals("Grand Total", text(grandTotal, R.id.textViewTitle));
        // 3,297 plus 150 shipping; this list shows no decimals.
        assertEquals("Rs. 3,447", text(grandTotal, R.id.textViewValue));
        ListView items = checkout.findViewById(R.id.list_item);
        // Index 1 is the cart's second line.
        assertEquals("Herbal Shampoo 400 ml", text(items.getAdapter().getView(1, null, items), R.id.textViewProductName));
        Button placeOrder = checkout.findViewById(R.id.btn_next);
        assertEquals("Place Order", placeOrder.getText().toString());
        // Place Order stays disabled until a payment method is chosen.
        assertFalse(placeOrder.isEnabled());
        payment.getChildAt(0).performClick();
        assertTrue(placeOrder.isEnabled());
        placeOrder.performClick();

        // Peeked, so getNextStartedActivity below can still take the same intent.
        TestShop.waitFor("the confirmation", () -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent confirmation = shadowOf(checkout).getNextStartedActivity();
        assertEquals(OrderIdActivity.class.getName(), confirmation.getComponent().getClassName());
        JsonObject order = order();
        assertEquals("100000202", confirmation.getStringExtra("order_id"));
        assertEquals("pending", order.get("status").getAsString());
        assertEquals("cashondelivery", order.get("payment_method").getAsString());
        assertEquals("android_app", order.get("source").getAsString());
        assertEquals("Please ring twice", order.get("comment").getAsString());
        assertEquals(150, order.get("shipping").getAsInt());
        // The server's cart is emptied once the order is placed.
        assertEquals(0, customer().getAsJsonArray("cart").size());
        assertTrue(checkout.isFinishing());

        // the confirmation: order number, the cashback card (5% from Rs. 2,500), review, home
        OrderIdActivity done = Robolectric.buildActivity(OrderIdActivity.class, confirmation).setup().get();
        assertEquals("Order Number: 100000202", text(done.getWindow().getDecorView(), R.id.txt_order_id));
        assertEquals(1, confirmation.getIntExtra("showReview", 0));
        // Picasso hands loaded pictures over in batches, 200 ms of the clock apart
        TestShop.waitFor("the cashback card", () -> {
            // Each poll moves the clock 250 ms, past one 200 ms batch, so the picture can arrive
            // while the wait keeps checking.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            return done.findViewById(R.id.item_cash).getVisibility() == View.VISIBLE;
        });
        assertEquals("CASHBACK100000202", text(done.findViewById(R.id.item_cash), R.id.textViewCodeValue));
        // Matches 5% of the Rs. 3,447 grand total, 172.35, shown without decimals.
        assertEquals("Rs. 172", text(done.findViewById(R.id.item_cash), R.id.textViewAmountValue));
        // No cart is left saved on the device after the order.
        assertEquals(null, Utils.restoreCart(context));
        // Play's review flow, on its fake manager: asked for and launched over the confirmation
        TestShop.waitFor("the review flow", () -> PlayReview.launchedOver == done);
        // No toast, so nothing on this screen failed.
        assertEquals(null, ShadowToast.getLatestToast());
        done.findViewById(R.id.btn_continue).performClick();
        // Continue goes to the home screen.
        assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());

        // a confirmation the server doesn't mark for review asks for none
        PlayReview.launchedOver = null;
        // The same intent, now with showReview 0, builds a second confirmation.
        confirmation.putExtra("showReview", 0);
        OrderIdActivity again = Robolectric.buildActivity(OrderIdActivity.class, confirmation).setup().get();
        // Idling runs any posted work, so a review request, had one been made, would already show
        // in the field.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, PlayReview.launchedOver);
        assertTrue(again.findViewById(R.id.txt_order_id).isShown());
    }

    @Test
    public void aPlacedOrderIsListedFirstInMyOrders() {
        CheckoutActivity checkout = openCheckout();
        awaitShipping(checkout, "Rs. 3,447.00");
        toPayment(checkout).getChildAt(0).performClick();
        checkout.findViewById(R.id.btn_next).performClick();
        TestShop.waitFor("the confirmation", () -> shadowOf(checkout).peekNextStartedActivity() != null);

        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        TestShop.waitFor("My Orders", () -> list.getAdapter() != null && list.getChildCount() > 0);
        View first = list.getChildAt(0);
        assertEquals("Order No. 100000202", text(first, R.id.txt_order));
        assertEquals("Rs. 3,447", text(first, R.id.txt_order_total));
        assertEquals("3 items, 1 package", text(first, R.id.txt_item));
        assertEquals("Pending", text(first, R.id.txt_status));
    }

    /**
     * Play's review manager under the tests: the library's fake, noting the activity the flow was
     * launched over. The real manager waits for the Play Store app, which isn't here.
     */
    @Implements(ReviewManagerFactory.class)
    public static class PlayReview {
        /**
         * Static because the shadow has no instance the tests can reach; tests reset it to null
         * before checking again.
         */
        static volatile Activity launchedOver;

        @Implementation
        protected static ReviewManager create(Context context) {
            return new FakeReviewManager(context) {
                @Override
                public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
                    // Noted before the fake runs its own flow, so a wait for the activity ends
                    // even if that flow answers later.
                    launchedOver = activity;
                    return super.launchReviewFlow(activity, info);
                }
            };
        }
    }

    @Test
    public void theAddressFormIsCheckedBeforeItIsSent() {
        // a customer without a saved address gets the form
        customer().add("addresses", new JsonArray());
        CheckoutActivity checkout = openCheckout();
        // Spinners counting more than one item have had their lists filled from the answer.
        TestShop.waitFor("the address form", () -> checkout.findViewById(R.id.edt_first_name) != null
                && ((Spinner) checkout.findViewById(R.id.spinner_city)).getCount() > 1
                && ((Spinner) checkout.findViewById(R.id.spinner_state)).getCount() > 1);
        Spinner city = checkout.findViewById(R.id.spinner_city);
        Spinner state = checkout.findViewById(R.id.spinner_state);

        // Next with an empty form shows all six errors.
        checkout.findViewById(R.id.btn_next).performClick();
        for (int error : new int[]{R.id.txt_error_first_name, R.id.txt_error_last_name, R.id.txt_error_address,
                R.id.txt_error_city, R.id.txt_error_province, R.id.txt_error_phone_number}) {
            assertEquals(View.VISIBLE, checkout.findViewById(error).getVisibility());
        }

        // Karachi needs an area too
        city.setSelection(1);
        // The listener is called by hand so the city's choice takes effect straight away, with its
        // areas and province loaded.
        city.getOnItemSelectedListener().onItemSelected(city, null, 1, 1);
        Spinner area = checkout.findViewById(R.id.spinner_area);
        TestShop.waitFor("Karachi's areas", () -> area.getCount() > 1 && state.getSelectedItemPosition() > 0);
        checkout.findViewById(R.id.btn_next).performClick();
        // With Karachi chosen the city error goes, but an empty area is refused.
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.txt_error_area).getVisibility());
        assertEquals(View.GONE, checkout.findViewById(R.id.txt_error_city).getVisibility());

        ((EditText) checkout.findViewById(R.id.edt_first_name)).setText("Bilal");
        ((EditText) checkout.findViewById(R.id.edt_last_name)).setText("Ahmed");
        ((EditText) checkout.findViewById(R.id.edt_address_1)).setText("House 7, Mall Road");
        // a number not starting 03 is refused
        ((EditText) checkout.findViewById(R.id.edt_phone_number)).setText("04211234567");
        // Position 2 is Lahore.
        city.setSelection(2);
        city.getOnItemSelectedListener().onItemSelected(city, null, 2, 2);
        TestShop.waitFor("Lahore's province", () -> state.getSelectedItemPosition() > 0);
        // The province chosen for Lahore is reported to its listener by hand, as for the city.
        state.getOnItemSelectedListener().onItemSelected(state, null, state.getSelectedItemPosition(), 0);
        RadioGroup shipping = checkout.findViewById(R.id.radio_group_shipping_method);
        // express delivers in Karachi only
        TestShop.waitFor("Lahore's methods", () -> shipping.getChildCount() == 3);
        assertFalse(shipping.getChildAt(1).isEnabled());
        assertEquals("Express Delivery delivers in Karachi only.", ((TextView) shipping.getChildAt(2)).getText().toString());
        checkout.findViewById(R.id.btn_next).performClick();
        // Only the phone error remains once the other fields are filled.
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.txt_error_phone_number).getVisibility());
        assertEquals(View.GONE, checkout.findViewById(R.id.txt_error_first_name).getVisibility());
        assertEquals(View.GONE, checkout.findViewById(R.id.txt_error_province).getVisibility());

        ((EditText) checkout.findViewById(R.id.edt_phone_number)).setText("03211234567");
        RadioGroup payment = toPayment(checkout);
        // Both payment methods are offered for the Lahore address.
        assertEquals(2, payment.getChildCount());
        JsonObject address = customer().getAsJsonObject("shipping_address");
        assertEquals("Lahore", address.get("city").getAsString());
        // The province's id goes to the server as region_id.
        assertEquals("2", address.get("region_id").getAsString());
        assertEquals("House 7, Mall Road", address.get("street_1").getAsString());

        // the order goes to the form's address, which joins the address book
        payment.getChildAt(0).performClick();
        checkout.findViewById(R.id.btn_next).performClick();
        TestShop.waitFor("the confirmation", () -> shadowOf(checkout).peekNextStartedActivity() != null);
        assertEquals("Lahore", order().getAsJsonObject("address").get("city").getAsString());
        // The address book is written after the order, so it is waited for.
        TestShop.waitFor("the saved address", () -> customer().getAsJsonArray("addresses").size() == 1);
        JsonObject saved = customer().getAsJsonArray("addresses").get(0).getAsJsonObject();
        assertEquals("Bilal", saved.get("firstname").getAsString());
        assertEquals("2", saved.get("region_id").getAsString());
        // The new address also becomes the default shipping address.
        assertEquals(saved.get("id").getAsInt(), customer().get("default_shipping").getAsInt());
    }

    @Test
    public void aNewAddressIsAddedAndChosenForShipping() {
        CheckoutActivity checkout = openCheckout();
        awaitShipping(checkout, "Rs. 3,447.00");
        checkout.findViewById(R.id.btn_new_address).performClick();
        // Idling lets the fragment transaction commit, so the sheet can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        EditAddressFragment sheet = (EditAddressFragment) checkout.getSupportFragmentManager().findFragmentByTag("myDialog");
        View form = sheet.getView();
        Spinner city = form.findViewById(R.id.spinner_city);
        Spinner state = form.findViewById(R.id.spinner_state);
        TestShop.waitFor("the sheet's lists", () -> city.getCount() > 1 && state.getCount() > 1
                && ((Spinner) form.findViewById(R.id.spinner_area)).getCount() > 1);
        ((EditText) form.findViewById(R.id.edt_first_name)).setText("Ayesha");
        ((EditText) form.findViewById(R.id.edt_last_name)).setText("Khan");
        ((EditText) form.findViewById(R.id.edt_address_1)).setText("Flat 3, Gulberg");
        ((EditText) form.findViewById(R.id.edt_phone_number)).setText("03001234567");
        city.setSelection(2);
        city.getOnItemSelectedListener().onItemSelected(city, null, 2, 2);
        TestShop.waitFor("Lahore's province", () -> state.getSelectedItemPosition() > 0);
        // Done sends the sheet's address to the server.
        form.findViewById(R.id.btn_done).performClick();

        RecyclerView addresses = checkout.findViewById(R.id.recyclerView);
        // Two addresses, both laid out, so child 1 is the new one.
        TestShop.waitFor("the new address listed", () -> addresses.getAdapter() != null && addresses.getAdapter().getItemCount() == 2
                && addresses.getChildCount() == 2);
        // Index 1 is the address just added, after the saved one.
        JsonObject added = customer().getAsJsonArray("addresses").get(1).getAsJsonObject();
        assertEquals("Lahore", added.get("city").getAsString());
        assertEquals("2", added.get("region_id").getAsString());

        // shipping to it: express doesn't go to Lahore
        addresses.getChildAt(1).findViewById(R.id.btn_ship).performClick();
        RadioGroup shipping = checkout.findViewById(R.id.radio_group_shipping_method);
        TestShop.waitFor("Lahore's methods", () -> shipping.getChildCount() == 3);
        assertFalse(shipping.getChildAt(1).isEnabled());
        // shippingCity answers null while no shipping address exists, so the wait keeps polling
        // instead of throwing.
        TestShop.waitFor("the shipping address", () -> "Lahore".equals(shippingCity(customer())));
    }

    private static String shippingCity(JsonObject customer) {
        return customer.has("shipping_address") ? customer.getAsJsonObject("shipping_address").get("city").getAsString() : null;
    }

    @Test
    public void loyaltyPointsAreCheckedThenTakenOffTheTotal() {
        // A loyalty id in the session makes checkout ask for the customer's points.
        Utils.saveSession("loyalty_id", "NLC-100234", context);
        CheckoutActivity checkout = openCheckout();
        awaitShipping(checkout, "Rs. 3,447.00");
        toPayment(checkout);
        TextView available = checkout.findViewById(R.id.txt_loyalty_available);
        TestShop.waitFor("the points", () -> available.getText().toString().equals("1250"));
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.txt_loyalty_points).getVisibility());
        EditText points = checkout.findViewById(R.id.edt_loyalty_discount);
        Button apply = checkout.findViewById(R.id.btn_loyalty);

        // 1300 is more than the 1250 held, so it is refused.
        points.setText("1300");
        apply.performClick();
        TextView error = checkout.findViewById(R.id.txt_loyalty_error);
        TestShop.waitFor("the refusal", () -> error.getVisibility() == View.VISIBLE);
        assertEquals("You have only 1250 points.", error.getText().toString());

        points.setText("200");
        apply.performClick();
        // 1250 - 200 leaves 1050 available.
        TestShop.waitFor("the points applied", () -> available.getText().toString().equals("1050"));
        assertEquals("REMOVE POINTS", apply.getText().toString());
        assertEquals(200, customer().get("applied_points").getAsInt());
        TextView total = checkout.findViewById(R.id.txt_estimated_amount);
        // 3,447 - 200 = 3,247: each point takes a rupee off.
        TestShop.waitFor("the new total", () -> total.getText().toString().equals("Rs. 3,247"));
    }

    @Test
    public void aCouponAndAGiftCardAtCheckoutLowerTheTotal() {
        CheckoutActivity checkout = openCheckout();
        awaitShipping(checkout, "Rs. 3,447.00");
        toPayment(checkout);
        TextView total = checkout.findViewById(R.id.txt_estimated_amount);

        ((EditText) checkout.findViewById(R.id.edt_discount)).setText("SAVE10");
        checkout.findViewById(R.id.btn_discount).performClick();
        // The coupon shows 329, 10% of 3,297 (329.70) without decimals.
        TestShop.waitFor("the coupon", () -> text(checkout.getWindow().getDecorView(), R.id.txt_discount).equals("SAVE10 Rs. 329"));
        // Rs. 3,297 - 329 + 150
        TestShop.waitFor("the discounted total", () -> total.getText().toString().equals("Rs. 3,118"));

        ((EditText) checkout.findViewById(R.id.edt_gift_card)).setText("GIFT1000");
        checkout.findViewById(R.id.btn_gift).performClick();
        // The card must be recorded on the server before the total is checked.
        TestShop.waitFor("the gift card", () -> customer().has("gift_cards"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        // The card takes Rs. 1,000 off 3,118.
        TestShop.waitFor("the total after the card", () -> total.getText().toString().equals("Rs. 2,118"));
    }

    /**
     * Online payment up to the gateway page in the payment dialog's WebView.
     */
    private WebView payOnline(CheckoutActivity checkout) {
        awaitShipping(checkout, "Rs. 3,447.00");
        RadioGroup payment = toPayment(checkout);
        // Child 1 is card payment; child 0 is cash on delivery.
        assertEquals("Credit / Debit Card", ((RadioButton) payment.getChildAt(1)).getText().toString());
        payment.getChildAt(1).performClick();
        checkout.findViewById(R.id.btn_next).performClick();
        // The payment page loads in a dialog's WebView, found by searching that dialog's views.
        TestShop.waitFor("the payment page", () -> ShadowDialog.getLatestDialog() != null
                && webView(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
        WebView page = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        String token = Utils.restoreSession(context).get("token").toString();
        // The page's address carries the session token and the order's id, 5102.
        assertEquals(server.url() + "customapi/index/paymentredirect?token=" + token + "&id=5102", shadowOf(page).getLastLoadedUrl());
        // The order exists, awaiting payment, and the cart is already emptied.
        assertEquals("pending_payment", order().get("status").getAsString());
        assertEquals(0, customer().getAsJsonArray("cart").size());
        return page;
    }

    /**
     * What the browser does with the gateway page: follows it to the shop's page it redirects to,
     * then runs the app's script there, which hands the page to the app. Answers where it landed.
     */
    private static String browse(WebView page) throws Exception {
        ShadowWebView browser = shadowOf(page);
        // HttpURLConnection follows same-protocol redirects by itself, so after the body is read
        // getURL answers the page the gateway redirected to.
        HttpURLConnection connection = (HttpURLConnection) new URL(browser.getLastLoadedUrl()).openConnection();
        String body;
        try (InputStream in = connection.getInputStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String landed = connection.getURL().toString();
        // Loading the landed address makes it the WebView's last URL, as if the browser had
        // followed the redirect.
        page.loadUrl(landed);
        // The shadow WebView runs no client of its own, so onPageFinished is called by hand; the
        // client answers by loading the javascript: URL checked next.
        browser.getWebViewClient().onPageFinished(page, landed);
        assertTrue(browser.getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.processHTML("));
        // a javascript: URL runs in the page, which stays where it is
        page.loadUrl(landed);
        // The bridge the app registered under HTMLOUT.
        Object bridge = browser.getJavascriptInterface("HTMLOUT");
        Method processHTML = bridge.getClass().getMethod("processHTML", String.class);
        // The bridge's class may not be public, so the method is made callable through reflection.
        processHTML.setAccessible(true);
        // A browser's document always has a head, so an empty one is added before the HTML is
        // handed over the way the script would.
        processHTML.invoke(bridge, body.replace("<html>", "<html><head></head>"));
        // Idling runs whatever the bridge posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        return landed;
    }

    /**
     * The order just placed: the last of the customer's orders.
     */
    private JsonObject order() {
        // The customer's orders in the order they were placed, newest last.
        JsonArray orders = customer().getAsJsonArray("orders");
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    @Test
    public void anUnpaidOnlinePaymentPutsTheItemsBackInTheCart() throws Exception {
        CheckoutActivity checkout = openCheckout();
        WebView page = payOnline(checkout);

        // the gateway stand-in answers unpaid: back to the shop's cancel page
        assertEquals(server.url() + "payfast/index/cancelorder?id=5102", browse(page));
        // Checkout closes once the cancel page is reached.
        assertTrue(checkout.isFinishing());
        // The server puts the two lines back into the cart later, so this is waited for.
        TestShop.waitFor("the items back in the cart", () -> customer().getAsJsonArray("cart").size() == 2);
        assertEquals("canceled", order().get("status").getAsString());

        // back in the cart: the error, and the items
        cartController.pause().stop().restart().start().resume();
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("The payment was not completed. Order #100000202 was cancelled.", text(error.getWindow().getDecorView(), R.id.errorTitle));
        CartDetailActivity cart = cartController.get();
        // The cart's total is the original Rs. 3,297 again.
        TestShop.waitFor("the cart again", () -> ((TextView) cart.findViewById(R.id.txt_total)).getText().toString().equals("Rs. 3,297"));
    }

    @Test
    public void aPaidOnlinePaymentEndsAtTheConfirmation() throws Exception {
        // The gateway's data is told to pay before checkout opens, so payment succeeds.
        server.shop().data().getAsJsonObject("payment_gateway").addProperty("pays", true);
        CheckoutActivity checkout = openCheckout();
        WebView page = payOnline(checkout);

        // A paid order lands on the shop's confirmation page.
        assertEquals(server.url() + "payfast/index/customerconfirmation?id=5102", browse(page));
        TestShop.waitFor("the confirmation", () -> shadowOf(checkout).peekNextStartedActivity() != null);
        Intent confirmation = shadowOf(checkout).getNextStartedActivity();
        assertEquals(OrderIdActivity.class.getName(), confirmation.getComponent().getClassName());
        assertEquals("100000202", confirmation.getStringExtra("order_id"));
        // The paid order moves to processing.
        assertEquals("processing", order().get("status").getAsString());
        assertEquals(0, customer().getAsJsonArray("cart").size());
    }

    /**
     * Depth-first search for the first WebView under view; null when there is none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
