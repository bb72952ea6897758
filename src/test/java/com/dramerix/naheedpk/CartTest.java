/*
 * Robolectric tests of the cart screen against the local shop server, signed in as customer 1
 * before each test. openCart reaches the cart through the home screen's cart menu item: it builds
 * the cart activity from the intent that was started and waits until every adapter item has a row
 * view. Each test clicks rows or page views, polls with TestShop.waitFor until the screen shows
 * the result, and then checks the customer's server record for cart lines, coupon, gift cards or
 * loyalty sync. cartController keeps the open cart's lifecycle available, so a test can stop and
 * restart it.
 */
package com.dramerix.naheedpk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.naheedpk.activity.CartDetailActivity;
import com.dramerix.naheedpk.activity.MainActivity;
import com.dramerix.naheedpk.activity.ProductDetailActivity;
import com.dramerix.naheedpk.helper.Utils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

    private ShopServer server;
    private Context context;
    /**
     * openCart sets this. Each call replaces it, so it always holds the most recently opened cart.
     */
    private ActivityController<CartDetailActivity> cartController;

    @Before
    public void setUp() throws Exception {
        server = TestShop.start();
        context = RuntimeEnvironment.getApplication();
        TestShop.signIn(context, 1);
    }

    /**
     * The cart as the home screen's cart icon opens it, once its rows are shown.
     */
    private CartDetailActivity openCart() {
        // selecting the menu item only records the intent on the home activity's shadow. The cart
        // is then built from that intent here instead of being launched.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        MenuBuilder menu = new MenuBuilder(home);
        home.onCreateOptionsMenu(menu);
        home.onOptionsItemSelected(menu.findItem(R.id.action_cart));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CartDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The lifecycle is split so that onCreateOptionsMenu runs after create and before start
        // and resume.
        cartController = Robolectric.buildActivity(CartDetailActivity.class, intent).create();
        CartDetailActivity cart = cartController.get();
        // the action bar's menu, which Android makes with the first frame, before any answer
        cart.onCreateOptionsMenu(new MenuBuilder(cart));
        cartController.start().postCreate(null).resume().visible();
        RecyclerView rows = cart.findViewById(R.id.recycler_view_cart);
        // row() later assumes child index equals adapter position. That holds only when every
        // adapter item has a laid-out child, which is why the wait compares the two counts.
        TestShop.waitFor("the cart rows", () -> rows.getAdapter() != null && rows.getChildCount() == rows.getAdapter().getItemCount());
        return cart;
    }

    /**
     * getChildAt indexes laid-out child views and returns null past the last one. It is not an
     * adapter lookup.
     */
    private static View row(CartDetailActivity cart, int position) {
        RecyclerView rows = cart.findViewById(R.id.recycler_view_cart);
        return rows.getChildAt(position);
    }

    private static String text(CartDetailActivity cart, int id) {
        return ((TextView) view(cart, id)).getText().toString();
    }

    /**
     * A view of the page itself, outside the rows (whose ids repeat some of the page's).
     */
    private static <T extends View> T view(CartDetailActivity cart, int id) {
        // relativeDiscount is searched first, so an id that also appears in a row resolves to the
        // discount area's view. Only when that area lacks the id does the whole-page search run,
        // and it returns the first match in the tree.
        T view = cart.findViewById(R.id.relativeDiscount).findViewById(id);
        return view != null ? view : cart.findViewById(id);
    }

    /**
     * Returns the qty of the first server cart line for productId, or 0 when there is none, so a
     * removed product reads as 0.
     */
    private int serverQty(int productId) {
        for (com.google.gson.JsonElement line : server.shop().customer(1).getAsJsonArray("cart")) {
            if (line.getAsJsonObject().get("product").getAsInt() == productId) {
                return line.getAsJsonObject().get("qty").getAsInt();
            }
        }
        return 0;
    }

    @Test
    public void plusAndMinusChangeTheServersCartAndTotal() {
        CartDetailActivity cart = openCart();
        // 2 x Rs. 1,299 + 1 x Rs. 699
        assertEquals("Rs. 3,297", text(cart, R.id.txt_total));
        assertEquals("2", ((TextView) row(cart, 0).findViewById(R.id.txt_qty)).getText().toString());

        // Row 0 is product 101 at Rs. 1,299. Three of them plus one at 699 gives 3,897 + 699 =
        // 4,596.
        row(cart, 0).findViewById(R.id.txt_plus).performClick();
        TestShop.waitFor("the new total", () -> text(cart, R.id.txt_total).equals("Rs. 4,596"));
        assertEquals(3, serverQty(101));
        assertEquals("3", ((TextView) row(cart, 0).findViewById(R.id.txt_qty)).getText().toString());

        row(cart, 0).findViewById(R.id.txt_minus).performClick();
        TestShop.waitFor("the total after minus", () -> text(cart, R.id.txt_total).equals("Rs. 3,297"));
        // Back to 2 x 1,299 + 699 = 3,297. The badge shows 3 because it counts quantities (2 + 1),
        // not rows.
        assertEquals(2, serverQty(101));
        assertEquals("3", cart.textCartItemCount.getText().toString());
    }

    @Test
    public void removingAnItemTakesItOutOfTheCart() {
        CartDetailActivity cart = openCart();

        // Row 1 is product 205 at Rs. 699. Removing it leaves 2 x 1,299 = 2,598.
        row(cart, 1).findViewById(R.id.imageCancel).performClick();
        TestShop.waitFor("the total without the shampoo", () -> text(cart, R.id.txt_total).equals("Rs. 2,598"));
        assertEquals(0, serverQty(205));
        RecyclerView rows = cart.findViewById(R.id.recycler_view_cart);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Your have 1 item ready in your cart", text(cart, R.id.txt_header));

        // the last item out leaves the empty cart's message and no checkout
        row(cart, 0).findViewById(R.id.imageCancel).performClick();
        // Once the last item is gone there is no total to wait on, so the empty-cart message's
        // visibility marks completion.
        TestShop.waitFor("the empty cart", () -> cart.findViewById(R.id.txt_message).getVisibility() == View.VISIBLE);
        assertEquals("You have no items in your shopping cart.", text(cart, R.id.txt_message));
        assertFalse(cart.findViewById(R.id.btn_checkout).isEnabled());
        assertEquals(View.GONE, rows.getVisibility());
    }

    @Test
    public void tappingAnItemsPictureOpensItsProduct() {
        CartDetailActivity cart = openCart();

        // The picture click starts ProductDetailActivity with the id and name as string extras.
        // The shadow returns that intent without launching the activity.
        row(cart, 1).findViewById(R.id.imageProduct).performClick();
        Intent intent = shadowOf(cart).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("205", intent.getStringExtra("productId"));
        assertEquals("Herbal Shampoo 400 ml", intent.getStringExtra("productName"));
    }

    @Test
    public void aValidCouponDiscountsTheCartUntilCancelled() {
        CartDetailActivity cart = openCart();
        Button apply = cart.findViewById(R.id.btn_discount);

        ((EditText) cart.findViewById(R.id.edt_discount)).setText("save10");
        // The code is typed in lower case, but the screen and the server both hold SAVE10.
        apply.performClick();
        // The discount view joins code and amount with no separator. 10% of 3,297 is 329.7, and it
        // appears as Rs. 329.
        TestShop.waitFor("the coupon line", () -> cart.findViewById(R.id.txt_discount).getVisibility() == View.VISIBLE
                && text(cart, R.id.txt_discount).startsWith("SAVE10"));
        assertEquals("Your coupon was successfully applied.", text(cart, R.id.txt_success));
        // 10% of Rs. 3,297
        assertEquals("SAVE10Rs. 329", text(cart, R.id.txt_discount));
        assertEquals("Cancel coupon", apply.getText().toString());
        assertEquals("SAVE10", server.shop().customer(1).get("coupon").getAsString());

        // The same button toggles. Its second click cancels the coupon, and the server then drops
        // the coupon key entirely.
        apply.performClick();
        TestShop.waitFor("the coupon cancelled", () -> apply.getText().toString().equals("Apply Discount Code"));
        assertEquals("Your coupon was successfully removed.", text(cart, R.id.txt_success));
        assertEquals(View.GONE, cart.findViewById(R.id.txt_discount).getVisibility());
        assertFalse(server.shop().customer(1).has("coupon"));
    }

    @Test
    public void aRefusedCouponShowsTheServersMessage() {
        CartDetailActivity cart = openCart();

        // FLAT500 needs a subtotal of Rs. 10,000
        ((EditText) cart.findViewById(R.id.edt_discount)).setText("FLAT500");
        cart.findViewById(R.id.btn_discount).performClick();
        // view() reads the discount area's error, not a row's view with the same id.
        TestShop.waitFor("the refusal", () -> view(cart, R.id.txt_error).getVisibility() == View.VISIBLE);
        assertEquals("The coupon code \"FLAT500\" needs a subtotal of at least Rs. 10,000.", text(cart, R.id.txt_error));
        assertEquals("Apply Discount Code", ((Button) cart.findViewById(R.id.btn_discount)).getText().toString());

        ((EditText) cart.findViewById(R.id.edt_discount)).setText("NOSUCH");
        cart.findViewById(R.id.btn_discount).performClick();
        // The error view is already visible from the first refusal, so the wait keys on the new
        // code appearing in its text.
        TestShop.waitFor("the second refusal", () -> text(cart, R.id.txt_error).contains("NOSUCH"));
        assertEquals("The coupon code \"NOSUCH\" is not valid.", text(cart, R.id.txt_error));
        assertFalse(server.shop().customer(1).has("coupon"));
    }

    @Test
    public void aGiftCardIsCheckedAppliedAndRemoved() {
        CartDetailActivity cart = openCart();
        EditText code = cart.findViewById(R.id.edt_gift_card);

        code.setText("GIFT1000");
        // btn_see only checks the balance. btn_gift below applies the code still in the field.
        cart.findViewById(R.id.btn_see).performClick();
        TestShop.waitFor("the balance", () -> cart.findViewById(R.id.linear_balance).getVisibility() == View.VISIBLE);
        assertEquals("Gift Card: GIFT1000", text(cart, R.id.txt_gift));
        assertEquals("Current Balance: 1000", text(cart, R.id.txt_balance));

        cart.findViewById(R.id.btn_gift).performClick();
        LinearLayout applied = cart.findViewById(R.id.linear_gift_items);
        TestShop.waitFor("the applied card", () -> applied.getChildCount() == 1);
        assertEquals("GIFT1000 - Rs. 1,000", ((TextView) applied.getChildAt(0).findViewById(R.id.txt_gift_card)).getText().toString());
        // 3,297 minus the card's 1,000 gives 2,297. The value is read from the locally saved cart,
        // not from the screen.
        assertEquals("Rs. 2,297", Utils.restoreCart(context).get(0).getGrandTotal());

        applied.getChildAt(0).findViewById(R.id.image_remove).performClick();
        TestShop.waitFor("the card removed", () -> applied.getChildCount() == 0);
        // The card's removal leaves the server's gift_cards array present but empty.
        assertEquals(0, server.shop().customer(1).getAsJsonArray("gift_cards").size());

        // a card with nothing left is refused with the server's message
        code.setText("GIFTUSED");
        cart.findViewById(R.id.btn_gift).performClick();
        TestShop.waitFor("the refusal", () -> cart.findViewById(R.id.txt_gift_error).getVisibility() == View.VISIBLE);
        assertEquals("The gift card \"GIFTUSED\" has no balance left.", text(cart, R.id.txt_gift_error));
        assertEquals(0, applied.getChildCount());
    }

    @Test
    public void aLoyaltyMemberIsSyncedWhenTheCartOpens() {
        // The loyalty id has to be in the session before the cart opens for the opening to trigger
        // the sync.
        Utils.saveSession("loyalty_id", "NLC-100234", context);
        openCart();
        TestShop.waitFor("the loyalty sync", () -> server.shop().customer(1).has("loyalty_synced"));
    }

    @Test
    public void aNewerAppVersionPromptsAnUpdate() {
        // The test edits the server's android_app entry between openings. Each later opening's
        // prompt depends on these edits.
        JsonObject app = server.shop().data().getAsJsonObject("android_app");
        app.addProperty("version", "1.0.18");
        CartDetailActivity cart = openCart();
        TestShop.waitFor("the update prompt", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertNotNull(prompt.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("Later", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() runs the work the click posted, so the store intent has been started before it is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent store = shadowOf(cart).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dramerix.naheedpk", store.getDataString());

        // a forced update can't be put off: no Later, and Update leaves the prompt up
        app.addProperty("force_update", "1");
        // reset() clears the latest dialog, so the wait below can only match a prompt from the new
        // opening.
        ShadowDialog.reset();
        CartDetailActivity forced = openCart();
        TestShop.waitFor("the forced prompt", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog forcedPrompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, forcedPrompt.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        forcedPrompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(forcedPrompt.isShowing());
        assertEquals("market://details?id=com.dramerix.naheedpk", shadowOf(forced).getNextStartedActivity().getDataString());

        // the server's own version prompts nothing
        app.addProperty("version", "1.0.17");
        ShadowDialog.reset();
        openCart();
        // No wait here: only a dialog shown before openCart's row wait ended would be caught.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void anErrorLeftForTheCartShowsItsUnavailableItemsOnReturn() {
        CartDetailActivity cart = openCart();
        // as a reorder or a failed payment leaves them while another screen is in front
        Utils.saveSession("error", "Some items are no longer available.", context);
        Utils.saveSession("not_available", java.util.Arrays.asList("Chakki Atta 10 kg"), context);
        // The error keys are saved while the cart is open, and the stop-restart-resume path is
        // what reads them. The dialog is checked without waiting, so it must be shown during
        // resume.
        cartController.pause().stop().restart().start().resume();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Some items are no longer available.", ((TextView) dialog.findViewById(R.id.errorTitle)).getText().toString());
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        // One unavailable name gives one list item.
        assertEquals(1, list.getAdapter().getItemCount());
        // shown once: the session forgets the error
        assertFalse(Utils.restoreSession(context).containsKey("error"));
        assertFalse(Utils.restoreSession(context).containsKey("not_available"));
    }
}
