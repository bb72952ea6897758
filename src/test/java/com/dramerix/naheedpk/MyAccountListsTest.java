/*
 * Each test signs customer 1 in against the shop server from TestShop, opens a screen with helpers
 * shared from MyAccountTest, drives it, and then checks both the screen and the customer record
 * held by the server. The server check shows what the app actually sent. List helpers scroll a row
 * into view and idle the main looper before reading it, because view holders exist only for
 * laid-out rows. The address sheet helpers wait for the dialog and all three of its spinners
 * before typing. refreshes collects the key extra of every "anEvent" broadcast, so a test can
 * count the refresh signals a save sends.
 */
package com.dramerix.naheedpk;

import static com.dramerix.naheedpk.MyAccountTest.follow;
import static com.dramerix.naheedpk.MyAccountTest.openAccount;
import static com.dramerix.naheedpk.MyAccountTest.tapTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.naheedpk.activity.CartDetailActivity;
import com.dramerix.naheedpk.activity.MyAccountActivity;
import com.dramerix.naheedpk.activity.MyAddressActivity;
import com.dramerix.naheedpk.activity.MyOrdersActivity;
import com.dramerix.naheedpk.activity.MyProductReviewActivity;
import com.dramerix.naheedpk.activity.ReorderActivity;
import com.dramerix.naheedpk.activity.ReviewDetailActivity;
import com.dramerix.naheedpk.activity.TrackOrderActivity;
import com.dramerix.naheedpk.activity.WishlistActivity;
import com.dramerix.naheedpk.models.Checkout.State__1;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.ShopServer;

/**
 * The signed-in customer's lists: the address book with its add and edit sheet, reviews,
 * wishlist, orders with their details, reorder and tracking.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAccountListsTest {

    /**
     * Read through customer() and shop() to check what the app wrote.
     */
    private ShopServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Signing in inside setUp makes every test start as customer 1; a test may sign in again
        // to switch customers.
        server = TestShop.start();
        context = RuntimeEnvironment.getApplication();
        TestShop.signIn(context, 1);
    }

    /**
     * Reads customer 1's stored JSON from the server on each call, so polling it sees changes as
     * requests land.
     */
    private JsonObject customer() {
        return server.shop().customer(1);
    }

    /**
     * Returns only once the list has an adapter and at least one bound child.
     */
    private static RecyclerView loadedList(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestShop.waitFor("the list", () -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    // ---- address book ----

    private MyAddressActivity openAddressBook() {
        // tapTile opens the account page, taps the tile with that label and returns the activity
        // it started.
        MyAddressActivity book = (MyAddressActivity) tapTile(openAccount(), "Address Book");
        loadedList(book);
        return book;
    }

    /**
     * The row at the position, scrolled into view.
     */
    private static View row(RecyclerView list, int position) {
        // scrollToPosition only requests a layout. Idling the main looper runs that layout, and
        // without it the view holder for an off-screen position would be null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Scrolls to each card in turn so every card's type label can be read, not only the visible
     * ones.
     */
    private static List<String> cardTypes(RecyclerView list) {
        List<String> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.add(((TextView) row(list, i).findViewById(R.id.textViewShippingType)).getText().toString());
        }
        return types;
    }

    /**
     * The add/edit sheet the address book shows, once its three lists have loaded.
     */
    private static View sheet(MyAddressActivity book) {
        // The fragment is added before its view is created, so both must exist before the sheet
        // can be used.
        TestShop.waitFor("the address sheet", () -> book.getSupportFragmentManager().findFragmentByTag("myDialog") != null
                && ((DialogFragment) book.getSupportFragmentManager().findFragmentByTag("myDialog")).getView() != null);
        View sheet = ((DialogFragment) book.getSupportFragmentManager().findFragmentByTag("myDialog")).getView();
        // Each spinner gets its adapter when its list arrives, and chooseCity and state need them.
        TestShop.waitFor("the cities, states and areas", () -> ((Spinner) sheet.findViewById(R.id.spinner_city)).getAdapter() != null
                && ((Spinner) sheet.findViewById(R.id.spinner_state)).getAdapter() != null
                && ((Spinner) sheet.findViewById(R.id.spinner_area)).getAdapter() != null);
        return sheet;
    }

    /**
     * Selects every entry whose label matches, so with duplicates the last one wins and with no
     * match the selection is unchanged. Idling afterwards lets the selection listener run, which
     * sets the province.
     */
    private static void chooseCity(View sheet, String city) {
        Spinner cities = sheet.findViewById(R.id.spinner_city);
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            if (cities.getAdapter().getItem(i).toString().equals(city)) {
                cities.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The province spinner holds State__1 objects, so the label comes from getLabel rather than
     * toString.
     */
    private static String state(View sheet) {
        return ((State__1) ((Spinner) sheet.findViewById(R.id.spinner_state)).getSelectedItem()).getLabel();
    }

    private static void type(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    /**
     * Must be called before the action under test; the returned list keeps filling for the rest of
     * the test because the receiver is never unregistered.
     */
    private List<String> refreshes() {
        List<String> keys = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                keys.add(intent.getStringExtra("key"));
            }
        }, new IntentFilter("anEvent"));
        return keys;
    }

    @Test
    public void addressBookListsAddsAndEditsAddresses() {
        MyAddressActivity book = openAddressBook();
        RecyclerView list = book.findViewById(R.id.recyclerView);
        // Customer 1 starts with two addresses, but there are three cards. One address fills both
        // default cards, and the other gets an Additional card.
        assertEquals(Arrays.asList("Default Billing", "Default Shipping", "Additional Address"), cardTypes(list));
        assertTrue(TestShop.texts(row(list, 0)).containsAll(Arrays.asList("House 12, Street 4, Block 5, Karachi, Pakistan", "DHA")));
        List<String> refreshes = refreshes();

        // add: choosing the city picks its province
        book.findViewById(R.id.btn_add_address).performClick();
        View sheet = sheet(book);
        type(sheet, R.id.edt_first_name, "Ayesha");
        type(sheet, R.id.edt_last_name, "Khan");
        type(sheet, R.id.edt_address_1, "Flat 3, Blue Area");
        type(sheet, R.id.edt_phone_number, "03001234567");
        chooseCity(sheet, "Islamabad");
        // The province was never chosen by hand, so this checks that selecting the city filled it
        // in.
        assertEquals("Islamabad", state(sheet));
        sheet.findViewById(R.id.btn_done).performClick();

        // The new address is appended, so it is index 2 of the three; the region id checked is the
        // one sent for the selected province.
        TestShop.waitFor("the new address", () -> customer().getAsJsonArray("addresses").size() == 3);
        JsonObject added = customer().getAsJsonArray("addresses").get(2).getAsJsonObject();
        assertEquals("Islamabad", added.get("city").getAsString());
        assertEquals("3", added.get("region_id").getAsString());
        // Four cards: the two default cards plus one Additional card for each of the two other
        // addresses.
        TestShop.waitFor("the list with the new address", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 4);
        // Each save sends exactly one refresh broadcast with key "Refresh".
        assertEquals(Arrays.asList("Refresh"), refreshes);

        // edit the Lahore address: the sheet comes filled in
        row(list, 2).performClick();
        View edit = sheet(book);
        // The edit sheet fills its spinners after their lists load, so the city is waited for
        // rather than read at once.
        TestShop.waitFor("the address's city", () -> ((Spinner) edit.findViewById(R.id.spinner_city)).getSelectedItem().toString().equals("Lahore"));
        assertEquals("Punjab", state(edit));
        assertEquals("45 Main Boulevard", ((TextView) edit.findViewById(R.id.edt_address_1)).getText().toString());
        type(edit, R.id.edt_address_1, "46 Main Boulevard");
        edit.findViewById(R.id.btn_done).performClick();

        // An edit changes address index 1 in place; the count stays three.
        TestShop.waitFor("the edited address", () -> customer().getAsJsonArray("addresses").get(1).getAsJsonObject()
                .get("street_1").getAsString().equals("46 Main Boulevard"));
        TestShop.waitFor("the list after the edit", () -> list.getVisibility() == View.VISIBLE
                && TestShop.texts(row(list, 2)).contains("46 Main Boulevard, Gulberg III, Lahore, Pakistan"));
        assertEquals(Arrays.asList("Refresh", "Refresh"), refreshes);
    }

    /**
     * Adds a complete address in Islamabad so that only the street differs between calls.
     */
    private static void addAddress(MyAddressActivity book, String street) {
        book.findViewById(R.id.btn_add_address).performClick();
        View sheet = sheet(book);
        type(sheet, R.id.edt_first_name, "Bilal");
        type(sheet, R.id.edt_last_name, "Ahmed");
        type(sheet, R.id.edt_address_1, street);
        type(sheet, R.id.edt_phone_number, "03211234567");
        chooseCity(sheet, "Islamabad");
        sheet.findViewById(R.id.btn_done).performClick();
    }

    @Test
    public void theFirstAddressTakesBothDefaultsAndTheNextIsAdditional() {
        // Customer 2 has no addresses, so the book first shows its empty text.
        TestShop.signIn(context, 2);
        MyAddressActivity book = (MyAddressActivity) tapTile(openAccount(), "Address Book");
        View empty = book.findViewById(R.id.txt_empty);
        TestShop.waitFor("the empty address book", () -> empty.getVisibility() == View.VISIBLE);

        addAddress(book, "Flat 3, Blue Area");
        RecyclerView list = book.findViewById(R.id.recyclerView);
        TestShop.waitFor("the first address", () -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        assertEquals(View.GONE, empty.getVisibility());
        addAddress(book, "House 9, Street 20, F-7");
        // Two addresses give three cards: the first fills both default cards and the second
        // becomes Additional at index 2.
        TestShop.waitFor("the second address", () -> list.getAdapter().getItemCount() == 3);
        JsonObject bilal = server.shop().customer(2);
        // Both default fields hold the same value after the first address was added.
        assertEquals(1, bilal.get("default_billing").getAsInt());
        assertEquals(1, bilal.get("default_shipping").getAsInt());
        assertTrue(TestShop.texts(row(list, 2)).toString(), TestShop.texts(row(list, 2)).contains("House 9, Street 20, F-7, Islamabad, Pakistan"));
    }

    @Test
    public void anAddressWithAnEmptyFieldIsNotSent() {
        MyAddressActivity book = openAddressBook();
        book.findViewById(R.id.btn_add_address).performClick();
        View sheet = sheet(book);
        type(sheet, R.id.edt_first_name, "Ayesha");
        type(sheet, R.id.edt_last_name, "Khan");
        type(sheet, R.id.edt_phone_number, "03001234567");
        chooseCity(sheet, "Lahore");
        sheet.findViewById(R.id.btn_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the empty field's error shows, and the server still has two addresses, so nothing
        // was sent.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.txt_error_address).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.txt_error_first_name).getVisibility());
        assertEquals(2, customer().getAsJsonArray("addresses").size());

        // Karachi needs an area too
        type(sheet, R.id.edt_address_1, "House 7");
        // Switching to Karachi sets its province and, with no area chosen, the area error appears
        // while the count stays at two.
        chooseCity(sheet, "Karachi");
        assertEquals("Sindh", state(sheet));
        sheet.findViewById(R.id.btn_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.txt_error_area).getVisibility());
        assertEquals(2, customer().getAsJsonArray("addresses").size());
    }

    // ---- reviews ----

    private static List<String> titles(RecyclerView list, int id) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return titles;
    }

    @Test
    public void myReviewsArePagedAndOpenTheirDetail() {
        MyProductReviewActivity reviews = (MyProductReviewActivity) tapTile(openAccount(), "Reviews");
        RecyclerView list = loadedList(reviews);
        // The first page holds five reviews; scrolling far past the end requests the second, which
        // adds one.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Soothing", titles(list, R.id.textViewTitle).get(0));

        list.scrollBy(0, 10000);
        TestShop.waitFor("the second page", () -> list.getAdapter().getItemCount() == 6);
        list.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(titles(list, R.id.textViewTitle).contains("Great aroma"));

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The clicked row starts the detail screen, which follow returns once started.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ReviewDetailActivity detail = (ReviewDetailActivity) follow(reviews);
        TestShop.waitFor("the review", () -> detail.findViewById(R.id.linear_review).getVisibility() == View.VISIBLE);
        assertEquals("Aloe Vera Face Cream 100 ml", ((TextView) detail.findViewById(R.id.txt_product_name)).getText().toString());
        assertEquals("Calms sunburn quickly.", ((TextView) detail.findViewById(R.id.txt_detail)).getText().toString());
        assertEquals("Reviewed by Ayesha on 2026-12-14", ((TextView) detail.findViewById(R.id.txt_reviewed_by)).getText().toString());
    }

    // ---- wishlist ----

    @Test
    public void wishlistFromTheMenuRemovesAProduct() {
        MyAccountActivity account = openAccount();
        // Selects entry 11 from the account page; the wishlist screen it starts is then followed.
        MyAccountTest.select(account, 11);
        WishlistActivity wishlist = (WishlistActivity) follow(account);
        RecyclerView list = loadedList(wishlist);
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(TestShop.texts(list).contains("Chakki Atta 10 kg"));

        // The remove icon is on every wishlist row; position 0 holds the product removed here.
        View cancel = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageCancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        MyAccountTest.waitForToast("Chakki Atta 10 kg has been removed from your Wish List.");
        TestShop.waitFor("the wishlist without it", () -> !TestShop.texts(list).contains("Chakki Atta 10 kg"));
        assertEquals(2, list.getAdapter().getItemCount());
        // The server's wishlist shrinks from three to two as well, so the removal reached it.
        assertEquals(2, customer().getAsJsonArray("wishlist").size());
    }

    // ---- orders ----

    private MyOrdersActivity openOrders() {
        MyAccountActivity account = openAccount();
        account.findViewById(R.id.relative_my_order).performClick();
        return (MyOrdersActivity) follow(account);
    }

    /**
     * Starts the order screen directly with an order id extra, skipping the orders list.
     */
    private ReorderActivity openOrder(String orderId) {
        Intent intent = new Intent(context, ReorderActivity.class);
        intent.putExtra("orderId", orderId);
        ReorderActivity order = Robolectric.buildActivity(ReorderActivity.class, intent).setup().get();
        loadedList(order);
        return order;
    }

    /**
     * Returns the quantity of the first cart line for the product, or 0 when it is not in the
     * cart.
     */
    private static int qtyInCart(JsonObject customer, int product) {
        for (JsonElement e : customer.getAsJsonArray("cart")) {
            if (e.getAsJsonObject().get("product").getAsInt() == product) {
                return e.getAsJsonObject().get("qty").getAsInt();
            }
        }
        return 0;
    }

    @Test
    public void myOrdersArePagedAndOpenTheOrder() {
        MyOrdersActivity orders = openOrders();
        RecyclerView list = loadedList(orders);
        // five orders and the loading row, which goes after a moment
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Order No. 100000106", ((TextView) list.getChildAt(0).findViewById(R.id.txt_order)).getText().toString());
        assertEquals("Rs. 3,447", ((TextView) list.getChildAt(0).findViewById(R.id.txt_order_total)).getText().toString());
        assertEquals("3 items, 1 package", ((TextView) list.getChildAt(0).findViewById(R.id.txt_item)).getText().toString());
        assertEquals("Shipped", ((TextView) list.getChildAt(0).findViewById(R.id.txt_status)).getText().toString());

        // at the end the loading row goes and the second page comes
        list.scrollBy(0, 10000);
        // idleFor advances the main looper clock by 100 ms on each check, so the delayed removal
        // of the loading row can run. The count goes 6, then 5 without the loading row, then 6
        // again with one order from page 2 at index 5, whose type is 2.
        TestShop.waitFor("the second page", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getAdapter().getItemCount() == 6 && list.getAdapter().getItemViewType(5) == 2;
        });
        assertEquals("Order No. 100000101", ((TextView) row(list, 5).findViewById(R.id.txt_order)).getText().toString());

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ReorderActivity order = (ReorderActivity) follow(orders);
        RecyclerView rows = loadedList(order);
        // header, two items, price lines, address, counts
        assertEquals(6, rows.getAdapter().getItemCount());
        List<String> texts = TestShop.texts(rows);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("100000106", "Shipped", "Sella Basmati Rice 5 kg")));
    }

    @Test
    public void trackOrderShowsTheTimeline() {
        ReorderActivity order = openOrder("100000106");
        RecyclerView rows = order.findViewById(R.id.recyclerView);
        // Row 0 is the order header, which holds the track and reorder buttons.
        rows.getChildAt(0).findViewById(R.id.btn_track_order).performClick();
        TrackOrderActivity track = (TrackOrderActivity) follow(order);
        // The hidden progress bar marks the tracking answer as shown.
        TestShop.waitFor("the tracking", () -> track.findViewById(R.id.progressBar).getVisibility() == View.GONE);

        assertEquals("100000106", ((TextView) track.findViewById(R.id.textViewOrderNoValue)).getText().toString());
        assertEquals("Shipped", ((TextView) track.findViewById(R.id.textViewCurrentStatusValue)).getText().toString());
        RecyclerView timeline = track.findViewById(R.id.recyclerViewTimeline);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Order Placed", "Order Confirmed", "Order Shipped"), titles(timeline, R.id.textViewOrder));
        // two items, the separator and the totals
        assertEquals(4, ((RecyclerView) track.findViewById(R.id.recyclerViewItems)).getAdapter().getItemCount());
    }

    @Test
    public void reorderPutsTheOrderInTheCart() {
        // After a reorder the activity finishes and hands its result to the cart screen in intent
        // extras.
        ReorderActivity order = openOrder("100000105");
        RecyclerView rows = order.findViewById(R.id.recyclerView);
        rows.getChildAt(0).findViewById(R.id.btn_reorder).performClick();
        TestShop.waitFor("the reorder", order::isFinishing);

        Intent cart = shadowOf(order).getNextStartedActivity();
        assertEquals(CartDetailActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals("The products of order #100000105 have been added to your cart.", cart.getStringExtra("success"));
        // the blanket is sold no more
        assertEquals(Arrays.asList("Winter Baby Blanket"), cart.getStringArrayListExtra("not_available"));
        // Product 302 ends with quantity 4 in the server's cart after the order's items were
        // added.
        assertEquals(4, qtyInCart(customer(), 302));
    }

    @Test
    public void theServerRefusesAReorderOfProductsNoLongerSold() {
        // A deep copy keeps the cart as it was even if the server's JSON is changed in place, so
        // the final comparison can show it untouched.
        JsonArray cartBefore = customer().getAsJsonArray("cart").deepCopy();
        ReorderActivity order = openOrder("100000104");
        RecyclerView rows = order.findViewById(R.id.recyclerView);
        rows.getChildAt(0).findViewById(R.id.btn_reorder).performClick();
        TestShop.waitFor("the answer", order::isFinishing);

        Intent cart = shadowOf(order).getNextStartedActivity();
        // When nothing could be added, the success extra is empty and the message arrives in the
        // error extra.
        assertEquals("", cart.getStringExtra("success"));
        assertEquals("None of the products of order #100000104 are available any more.", cart.getStringExtra("error"));
        assertEquals(Arrays.asList("Eid Gift Hamper"), cart.getStringArrayListExtra("not_available"));
        assertEquals(cartBefore, customer().getAsJsonArray("cart"));
    }
}
