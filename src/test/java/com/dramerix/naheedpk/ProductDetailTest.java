/*
 * Robolectric tests for the product page against the local shop server. They open
 * ProductDetailActivity from a home tile or an explicit intent, click its buttons, dialogs and
 * share icons, then check the views, the started intents, and the customer's cart, wishlist and
 * reviews on the server. The page's static flags outlive a single activity, so setUp clears them
 * before each test. The controller field keeps the last page's lifecycle, letting a test pause,
 * restart or destroy it. Toasts are dialogs, so toasts() gathers texts from every dialog shown,
 * and checks on server data first wait or idle the main looper.
 */
package com.dramerix.naheedpk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dramerix.naheedpk.activity.CartDetailActivity;
import com.dramerix.naheedpk.activity.CategoryActivity;
import com.dramerix.naheedpk.activity.ImageZoomActivity;
import com.dramerix.naheedpk.activity.LoginActivity;
import com.dramerix.naheedpk.activity.MainActivity;
import com.dramerix.naheedpk.activity.ProductDetailActivity;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.dialog.MyReviewFragment;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.Cart.CartDetail;
import com.facebook.FacebookActivity;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.ShopServer;

/**
 * setUp signs no one in, so each test signs in the customer it needs, or makes a guest token,
 * before opening a page.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    private ShopServer server;
    private Context context;
    /**
     * The controller of the page opened last by show, which replaces it on each call; tests drive
     * its lifecycle to return from sign-in, to put the cart screen over the page, or to close the
     * page.
     */
    private ActivityController<ProductDetailActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestShop.start();
        context = RuntimeEnvironment.getApplication();
        // These are static fields of the activity, so they would otherwise carry one test's
        // sign-in or add state into the next.
        ProductDetailActivity.isRefreshed = false;
        ProductDetailActivity.isAddCart = false;
        ProductDetailActivity.isLogin = false;
        ProductDetailActivity.isLogout = false;
    }

    /**
     * Opens the product page the way the tap gave, and waits for the server's product.
     */
    private ProductDetailActivity show(Intent intent) {
        // setup() brings the page to resumed. The price text fills only after the product's data
        // has arrived, so a non-empty price marks the product as loaded.
        controller = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup();
        ProductDetailActivity activity = controller.get();
        TextView price = activity.findViewById(R.id.txt_price);
        TestShop.waitFor("the product", () -> price.length() > 0);
        return activity;
    }

    /**
     * The home screen's product tile of the given name, tapped: the intent it starts.
     */
    private Intent tapHomeTile(String name) {
        // The launcher's intent for the package starts MainActivity the way the launcher would.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        RecyclerView list = home.findViewById(R.id.recyclerView);
        TestShop.waitFor("the dashboard", () -> list.getAdapter() != null && list.getChildCount() > 0);
        // Scrolls the dashboard down so that later rows get laid out; the wait then looks for the
        // name among every text in the list.
        list.scrollToPosition(4);
        TestShop.waitFor("the product grid", () -> TestShop.texts(list).contains(name));
        View tile = find(list, name);
        // Climbs from the name's TextView until it reaches a view that is clickable and whose
        // parent is the RecyclerView, or that has its own click listener. The click then lands on
        // the view holding the tile's listener.
        while (!tile.isClickable() || tile.getParent() instanceof RecyclerView == false && !tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        // The home screen records the tap's intent instead of starting it, and the intent is
        // returned for show to open.
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Depth-first search of the view tree, returning the first TextView whose text equals the
     * given text, or null when none matches. Children are visited in index order, so if the text
     * appears twice, the earlier one in the tree wins.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aHomeTileOpensTheProductWithAllItsParts() {
        Intent tapped = tapHomeTile("Sella Basmati Rice 5 kg");
        assertEquals(ProductDetailActivity.class.getName(), tapped.getComponent().getClassName());
        ProductDetailActivity activity = show(tapped);

        // Texts are gathered from the whole scroll view, so the checks do not depend on which view
        // holds each text.
        List<String> texts = TestShop.texts(activity.findViewById(R.id.scrollView));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Sella Basmati Rice 5 kg", "Guard",
                "Rs. 1,299", "Rs. 1,450", "-10%", "4.5", "2 Customer Reviews",
                "Extra long grains", "Aged for one year", "Long grains", "Cooks well.")));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Availability:", "In stock")));
        assertEquals("Sella basmati rice, 5 kg bag.", ((TextView) activity.findViewById(R.id.txt_product_description)).getText().toString().trim());
        // a "no" warranty row is left out
        assertFalse(texts.toString(), texts.contains("Warranty:"));
        ViewPager gallery = activity.findViewById(R.id.viewPager);
        assertEquals(3, gallery.getAdapter().getCount());

        // breadcrumbs: Home, then the product's categories
        TextView crumbs = activity.findViewById(R.id.textviewBreadCrumbs);
        assertEquals("HOME  >  GROCERY  >  RICE & FLOUR", crumbs.getText().toString());
        // The test takes spans[0] as HOME and spans[2] as the last category. Clicking that
        // category passes its id as the catId string extra.
        ClickableSpan[] spans = ((Spanned) crumbs.getText()).getSpans(0, crumbs.length(), ClickableSpan.class);
        spans[0].onClick(crumbs);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        spans[2].onClick(crumbs);
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("11", category.getStringExtra("catId"));
    }

    /**
     * Opens the page by an explicit intent carrying the product id and name extras, instead of
     * tapping a tile.
     */
    private ProductDetailActivity open(String id, String name) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("productId", id);
        intent.putExtra("productName", name);
        return show(intent);
    }

    /**
     * The cart lines of the customer on the server, as "product x qty" (with ":option").
     */
    private List<String> serverCart(int customerId) {
        // Each line is the product id, then ':' and the option value when the line has one, then '
        // x ' and the quantity. For example, product 601 with option 5002 and quantity 1 gives
        // '601:5002 x 1'. Lines keep the order of the server's cart array.
        List<String> lines = new ArrayList<>();
        for (JsonElement e : server.shop().customer(customerId).getAsJsonArray("cart")) {
            JsonObject line = e.getAsJsonObject();
            lines.add(line.get("product").getAsInt() + (line.has("option_value") ? ":" + line.get("option_value").getAsInt() : "")
                    + " x " + line.get("qty").getAsInt());
        }
        return lines;
    }

    /**
     * The texts of the app's toasts (dialogs) shown so far.
     */
    private static List<String> toasts() {
        // Collects texts from every dialog shown so far in the test, not just the latest, so a
        // message can still be found after later dialogs; a message shown twice appears twice.
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            texts.addAll(TestShop.texts(dialog.getWindow().getDecorView()));
        }
        return texts;
    }

    @Test
    public void addToCartThenPlusAndMinusChangeTheCartAndTheBadge() {
        // After one add, the cart holds only '101 x 1', so customer 2 starts with no cart lines.
        TestShop.signIn(context, 2);
        ProductDetailActivity activity = open("101", "Sella Basmati Rice 5 kg");
        Button add = activity.findViewById(R.id.btn_add_cart);
        TextView qty = activity.findViewById(R.id.txt_qty);

        // The add goes to the server, and the quantity counter showing in place of the button
        // marks its answer.
        add.performClick();
        TestShop.waitFor("the counter", () -> activity.findViewById(R.id.linear_qty).getVisibility() == View.VISIBLE);
        assertEquals("1", qty.getText().toString());
        assertEquals(Arrays.asList("101 x 1"), serverCart(2));
        // The toolbar's cart badge is read through the activity's public textCartItemCount field.
        TestShop.waitFor("the badge", () -> "1".contentEquals(activity.textCartItemCount.getText()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_view_cart).getVisibility());

        activity.findViewById(R.id.btn_plus).performClick();
        TestShop.waitFor("the count 2", () -> "2".contentEquals(qty.getText()));
        assertEquals(Arrays.asList("101 x 2"), serverCart(2));
        TestShop.waitFor("the badge 2", () -> "2".contentEquals(activity.textCartItemCount.getText()));

        // Minus from 2 to 1 keeps the counter. Minus from 1 removes the line from the server cart
        // and brings the add button back.
        activity.findViewById(R.id.btn_minus).performClick();
        TestShop.waitFor("the count 1", () -> "1".contentEquals(qty.getText()) && qty.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("101 x 1"), serverCart(2));
        activity.findViewById(R.id.btn_minus).performClick();
        TestShop.waitFor("the add button back", () -> add.getVisibility() == View.VISIBLE);
        assertEquals(new ArrayList<String>(), serverCart(2));

        // View Cart still starts the cart screen after the product's line is gone.
        activity.findViewById(R.id.btn_view_cart).performClick();
        assertEquals(CartDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCartKeptInTheSessionShowsTheProductsQuantity() throws Exception {
        TestShop.signIn(context, 1);
        // the cart as LoginActivity keeps it after signing in
        Utils.saveSessionJson("CartDetails", ApiClient.getInstance().cartDetails().execute().body(), context);
        // The page takes the product's quantity from the session's cart, and these checks run
        // right after the product loads with no further wait.
        ProductDetailActivity activity = open("101", "Sella Basmati Rice 5 kg");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_qty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_add_cart).getVisibility());
        assertEquals("2", ((TextView) activity.findViewById(R.id.txt_qty)).getText().toString());
        // the cart holds another product after this one, and View Cart stays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_view_cart).getVisibility());
    }

    @Test
    public void moreThanTheShopHoldsIsRefused() {
        TestShop.signIn(context, 1);
        // customer 1 has one of the two the shop holds
        ProductDetailActivity activity = open("205", "Herbal Shampoo 400 ml");
        TextView qty = activity.findViewById(R.id.txt_qty);
        activity.findViewById(R.id.btn_add_cart).performClick();
        TestShop.waitFor("the counter", () -> activity.findViewById(R.id.linear_qty).getVisibility() == View.VISIBLE);
        // Customer 1's cart held 101 x 2 and 205 x 1; after the add, product 205 is at 2.
        assertEquals(Arrays.asList("101 x 2", "205 x 2"), serverCart(1));

        // Plus would ask for a third unit of 205. The refusal is looked for among all shown
        // toasts, and the server cart stays as it was after the add.
        activity.findViewById(R.id.btn_plus).performClick();
        TestShop.waitFor("the refusal", () -> toasts().contains("The requested qty is not available"));
        assertEquals("1", qty.getText().toString());
        assertEquals(Arrays.asList("101 x 2", "205 x 2"), serverCart(1));
    }

    @Test
    public void aChosenOptionIsAddedWithItsPriceAndOnlyOptionsInStockAreOffered() throws Exception {
        TestShop.signIn(context, 2);
        // Product 601 has a size option, and its label reads 'Size: ' before any size is chosen.
        ProductDetailActivity activity = open("601", "Full Cream Milk Powder");
        TextView size = activity.findViewById(R.id.txt_size);
        TextView price = activity.findViewById(R.id.txt_price);
        assertEquals("Size: ", ((TextView) activity.findViewById(R.id.txt_attribute)).getText().toString());

        // no size chosen: refused on the page, nothing sent
        activity.findViewById(R.id.btn_add_cart).performClick();
        // The page refuses before sending anything; idling the looper afterwards lets any posted
        // work run before the server cart is checked to be empty.
        assertTrue(toasts().toString(), toasts().contains("Check Size"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<String>(), serverCart(2));

        size.performClick();
        // Right after the click, the size dialog is the latest dialog.
        Dialog sizes = ShadowDialog.getLatestDialog();
        RadioGroup group = sizes.findViewById(R.id.radioGroup);
        // the 2.5 kg option is out of stock
        assertEquals(Arrays.asList("400 g", "900 g"), TestShop.texts(group));
        // check takes a radio button id, and the id 1 picks '900 g', as the next assertion shows.
        group.check(1);
        assertEquals("900 g", size.getText().toString());
        // Choosing the option replaces the displayed price with that option's price.
        assertEquals("Rs. 1,990", price.getText().toString());

        activity.findViewById(R.id.btn_add_cart).performClick();
        TestShop.waitFor("the add", () -> toasts().contains("Successfully added to cart."));
        // The server's line carries the option value 5002 together with the product.
        assertEquals(Arrays.asList("601:5002 x 1"), serverCart(2));
        // the cart, as the app reads it, holds the option at its price
        CartDetail cart = ApiClient.getInstance().cartDetails().execute().body().get(0);
        assertEquals("Rs. 1,990", cart.getGrandTotal());
        assertEquals("900 g", cart.getItems().get(0).getItemOptions().get(0).getValue());
    }

    @Test
    public void buyNowAddsAndOpensTheCart() {
        TestShop.signIn(context, 1);
        ProductDetailActivity activity = open("104", "Brown Rice 1 kg");

        // Buy now adds first and then opens the cart. The wait only peeks at the started intent,
        // leaving it for getNextStartedActivity to take.
        activity.findViewById(R.id.btn_buy_now).performClick();
        TestShop.waitFor("the cart screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CartDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Customer 1's earlier lines, 101 x 2 and 205 x 1, stay ahead of the new 104 line.
        assertEquals(Arrays.asList("101 x 2", "205 x 1", "104 x 1"), serverCart(1));
    }

    @Test
    public void aGuestSignsInFirstAndTheAddGoesOnAfterwards() throws Exception {
        // A token without a signed-in customer, so the page treats the visitor as a guest.
        Utils.generateToken(context);
        ProductDetailActivity activity = open("103", "Fine Maida 2 kg");

        activity.findViewById(R.id.btn_add_cart).performClick();
        // The add turns into a start of LoginActivity, whose extras name the screen and the
        // product so that sign-in can return to them.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("productdetailactivity", login.getStringExtra("screen"));
        assertEquals("103", login.getStringExtra("productId"));
        assertEquals("Fine Maida 2 kg", login.getStringExtra("productName"));

        // what LoginActivity leaves behind when the customer signs in
        TestShop.signIn(context, 2);
        // With the flags set as sign-in leaves them, cycling through stop and restart runs the
        // page's onRestart and onResume, and the page then sends the pending add.
        ProductDetailActivity.isAddCart = true;
        ProductDetailActivity.isRefreshed = true;
        controller.pause().stop().restart().start().resume();
        TestShop.waitFor("the add after sign-in", () -> !serverCart(2).isEmpty());
        assertEquals(Arrays.asList("103 x 1"), serverCart(2));
        // After handling it, the page clears isRefreshed.
        assertEquals(false, ProductDetailActivity.isRefreshed);
    }

    @Test
    public void aCartThatNoLongerExistsIsReplacedByANewQuote() {
        TestShop.signIn(context, 1);
        // the customer's quote was closed (an order placed from it elsewhere)
        server.shop().customer(1).add("quote_id", JsonNull.INSTANCE);
        ProductDetailActivity activity = open("103", "Fine Maida 2 kg");

        activity.findViewById(R.id.btn_add_cart).performClick();
        TestShop.waitFor("the counter", () -> activity.findViewById(R.id.linear_qty).getVisibility() == View.VISIBLE);
        // After the add, the session holds the new quote id, 1000, and the line sits in the new
        // cart.
        assertEquals("1000", Utils.restoreSession(context).get("quote_id").toString());
        assertEquals(Arrays.asList("103 x 1"), serverCart(1));
    }

    @Test
    public void outOfStockIsNotAdded() {
        TestShop.signIn(context, 2);
        // The page shows 'Out of stock'. The click ends with the add button visible again, no
        // counter, and nothing on the server.
        ProductDetailActivity activity = open("602", "Pure Saffron 1 g");
        Button add = activity.findViewById(R.id.btn_add_cart);
        assertTrue(TestShop.texts(activity.findViewById(R.id.scrollView)).contains("Out of stock"));

        add.performClick();
        TestShop.waitFor("the add button back", () -> add.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.linear_qty).getVisibility());
        assertEquals(new ArrayList<String>(), serverCart(2));
        // The first page is destroyed before the second open replaces the controller.
        controller.pause().stop().destroy();

        // a product whose every option is sold out offers no option, so nothing can be added
        ProductDetailActivity shoes = open("603", "Soft Baby Shoes");
        shoes.findViewById(R.id.txt_size).performClick();
        // The size dialog holds no radio buttons at all.
        assertEquals(0, ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.radioGroup)).getChildCount());
        shoes.findViewById(R.id.btn_add_cart).performClick();
        assertTrue(toasts().toString(), toasts().contains("Check Size"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<String>(), serverCart(2));
    }

    @Test
    public void aCartChangeOnTheCartScreenReachesTheOpenProductPage() {
        TestShop.signIn(context, 2);
        ProductDetailActivity activity = open("101", "Sella Basmati Rice 5 kg");
        activity.findViewById(R.id.btn_add_cart).performClick();
        TestShop.waitFor("the counter", () -> activity.findViewById(R.id.linear_qty).getVisibility() == View.VISIBLE);
        // the cart screen opens over the product page
        controller.pause().stop();

        // CartDetailActivity's broadcast after the quantity was changed there
        Intent event = new Intent("ProductEvent");
        // The action and extras are the ones the page's receiver reads. LocalBroadcastManager
        // delivers through the main looper, so idle() runs the receiver before the check, even
        // while the page is stopped.
        event.putExtra("productId", "101");
        event.putExtra("isCountUpdated", true);
        event.putExtra("productQty", 4);
        LocalBroadcastManager.getInstance(context).sendBroadcast(event);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The counter takes the quantity from the broadcast, so the page is current when it
        // returns to the front.
        assertEquals("4", ((TextView) activity.findViewById(R.id.txt_qty)).getText().toString());

        // ... and after the product was removed there
        event.putExtra("productQty", 0);
        // A quantity of 0 hides the counter and brings back the add button.
        LocalBroadcastManager.getInstance(context).sendBroadcast(event);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.linear_qty).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_add_cart).getVisibility());
    }

    @Test
    public void theWishlistIconAddsTheProductOnce() {
        TestShop.signIn(context, 1);
        ProductDetailActivity activity = open("202", "Sunblock SPF 50");

        // Customer 1's wishlist starts with 102, 201 and 301, and the add appends 202.
        activity.findViewById(R.id.image_wishlist).performClick();
        TestShop.waitFor("the answer", () -> toasts().contains("Sunblock SPF 50 has been added to your wishlist."));
        assertEquals("[102,201,301,202]", server.shop().customer(1).get("wishlist").toString());

        // The second tap is refused, and the server list still holds 202 only once.
        activity.findViewById(R.id.image_wishlist).performClick();
        TestShop.waitFor("the refusal", () -> toasts().contains("Sunblock SPF 50 is already in your wishlist."));
        assertEquals("[102,201,301,202]", server.shop().customer(1).get("wishlist").toString());
    }

    @Test
    public void aGuestIsSentToSignInForTheWishlist() throws Exception {
        // For a guest, the wishlist tap starts LoginActivity and sets the static isLogin flag,
        // which setUp clears for the next test.
        Utils.generateToken(context);
        ProductDetailActivity activity = open("202", "Sunblock SPF 50");

        activity.findViewById(R.id.image_wishlist).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ProductDetailActivity.isLogin);
    }

    @Test
    public void aProductWithoutReviewsTakesOneInline() {
        TestShop.signIn(context, 1);
        ProductDetailActivity activity = open("103", "Fine Maida 2 kg");
        // no reviews yet: the form is on the page, the dialog's button is not
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearReviews).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_add_review).getVisibility());
        // The inline form names the product in its own txt_name view.
        assertEquals("Fine Maida 2 kg", ((TextView) activity.findViewById(R.id.linearReviews).findViewById(R.id.txt_name)).getText().toString());

        ((RatingBar) activity.findViewById(R.id.ratingProductBar)).setRating(4);
        ((EditText) activity.findViewById(R.id.edt_nick)).setText("Ayesha");
        ((EditText) activity.findViewById(R.id.edt_summary)).setText("Fine flour");
        ((EditText) activity.findViewById(R.id.edt_review)).setText("Soft rotis.");
        // The submitted review is read as the last entry of customer 1's reviews on the server.
        activity.findViewById(R.id.btn_submit).performClick();
        TestShop.waitFor("the answer", () -> toasts().contains("You submitted your review for moderation."));
        JsonArray reviews = server.shop().customer(1).getAsJsonArray("reviews");
        JsonObject review = reviews.get(reviews.size() - 1).getAsJsonObject();
        assertEquals(103, review.get("product").getAsInt());
        // The nickname, title, detail and rating are joined with '/', so one assertion checks all
        // four.
        assertEquals("Ayesha/Fine flour/Soft rotis./4", review.get("nickname").getAsString() + "/" + review.get("title").getAsString()
                + "/" + review.get("detail").getAsString() + "/" + review.get("rating").getAsInt());
        // the form is cleared
        assertEquals("", ((EditText) activity.findViewById(R.id.edt_nick)).getText().toString());
    }

    @Test
    public void reviewsWithAnEmptyFieldOrNoRatingAreRefused() {
        TestShop.signIn(context, 1);
        ProductDetailActivity activity = open("103", "Fine Maida 2 kg");
        EditText summary = activity.findViewById(R.id.edt_summary);

        // an empty field: refused on the page, nothing sent
        ((EditText) activity.findViewById(R.id.edt_nick)).setText("Ayesha");
        // Whitespace alone counts as empty, and the page refuses it with 'Please fill all fields'
        // before sending anything.
        summary.setText("   ");
        ((EditText) activity.findViewById(R.id.edt_review)).setText("Soft rotis.");
        activity.findViewById(R.id.btn_submit).performClick();
        assertTrue(toasts().toString(), toasts().contains("Please fill all fields"));

        // no stars: the shop refuses it
        summary.setText("Fine flour");
        // All text fields are now filled but no rating is set, so the refusal comes from the shop;
        // the typed summary is kept.
        activity.findViewById(R.id.btn_submit).performClick();
        TestShop.waitFor("the refusal", () -> toasts().contains("Please select one of each of the ratings above."));
        // customer 1's six reviews of the data file, and no new one
        assertEquals(6, server.shop().customer(1).getAsJsonArray("reviews").size());
        assertEquals("Fine flour", summary.getText().toString());
    }

    @Test
    public void aProductWithReviewsTakesOneThroughTheReviewDialog() {
        TestShop.signIn(context, 1);
        ProductDetailActivity activity = open("205", "Herbal Shampoo 400 ml");
        // When the product already has reviews, the inline form is hidden and the review dialog is
        // used instead.
        assertEquals(View.GONE, activity.findViewById(R.id.linearReviews).getVisibility());

        activity.findViewById(R.id.btn_add_review).performClick();
        // The dialog fragment is committed asynchronously; idling lets it attach so that
        // findFragmentByTag finds it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MyReviewFragment dialog = (MyReviewFragment) activity.getSupportFragmentManager().findFragmentByTag("MyReview");
        View form = dialog.getView();
        assertEquals("Herbal Shampoo 400 ml", ((TextView) form.findViewById(R.id.txt_product_name)).getText().toString());

        // an empty field is refused as on the page
        form.findViewById(R.id.btn_submit).performClick();
        assertTrue(toasts().toString(), toasts().contains("Please fill all fields"));

        ((RatingBar) form.findViewById(R.id.ratingBar)).setRating(5);
        ((EditText) form.findViewById(R.id.edt_nick)).setText("Ayesha");
        ((EditText) form.findViewById(R.id.edt_summary)).setText("Lovely");
        ((EditText) form.findViewById(R.id.edt_review)).setText("Smells fresh.");
        form.findViewById(R.id.btn_submit).performClick();
        TestShop.waitFor("the answer", () -> toasts().contains("You submitted your review for moderation."));
        // After the accepted submission, the dialog is dismissed and no longer found in the
        // fragment manager.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("MyReview"));
        // Here the new review is read at index 0 of customer 1's reviews.
        assertEquals(5, server.shop().customer(1).getAsJsonArray("reviews").get(0).getAsJsonObject().get("rating").getAsInt());
    }

    @Test
    public void theShareButtonsShareTheProductsAddress() {
        TestShop.signIn(context, 1);
        ProductDetailActivity activity = open("101", "Sella Basmati Rice 5 kg");
        // The product's page address on the server, built from the server's base URL and the
        // product's URL key.
        String url = server.url() + "rice-sella-5kg.html";

        activity.findViewById(R.id.image_twitter).performClick();
        Intent tweet = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        assertEquals("https://twitter.com/intent/tweet?url=" + url, tweet.getDataString());

        // WhatsApp missing, then installed
        activity.findViewById(R.id.image_whatsapp).performClick();
        // Robolectric's package manager starts without WhatsApp, so the page shows its message.
        // Installing a PackageInfo with that package name makes the same tap send an ACTION_SEND
        // intent to it.
        assertTrue(toasts().toString(), toasts().contains("Please install WhatsApp"));
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(context.getPackageManager()).installPackage(whatsapp);
        activity.findViewById(R.id.image_whatsapp).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));

        // Facebook's share dialog, through the SDK's own screen without the Facebook app; the
        // INTERNET permission of the manifest, which Android grants at install
        shadowOf((android.app.Application) context).grantPermissions(android.Manifest.permission.INTERNET);
        // The SDK's share dialog starts FacebookActivity, and the product address is looked for
        // anywhere in the string form of its extras.
        activity.findViewById(R.id.image_facebook).performClick();
        Intent facebook = shadowOf(activity).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        assertTrue(facebook.getExtras().toString(), facebook.getExtras().toString().contains(url));
    }

    @Test
    public void tappingThePictureZoomsItsGallery() {
        TestShop.signIn(context, 1);
        ProductDetailActivity activity = open("101", "Sella Basmati Rice 5 kg");
        ViewPager gallery = activity.findViewById(R.id.viewPager);
        // Switching to page 1 without animation, then idling, lets the pager lay that page out.
        gallery.setCurrentItem(1, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // the second page lies one pager width to the right
        View page = null;
        assertTrue(gallery.getWidth() > 0);
        for (int i = 0; i < gallery.getChildCount(); i++) {
            // ViewPager places pages side by side at multiples of its width, and child order need
            // not follow page order. A left edge equal to the width therefore picks page 1 among
            // the children it keeps.
            if (gallery.getChildAt(i).getLeft() == gallery.getWidth()) {
                page = gallery.getChildAt(i);
            }
        }
        page.findViewById(R.id.imageViewPerson).performClick();
        Intent zoom = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageZoomActivity.class.getName(), zoom.getComponent().getClassName());
        // The zoom intent carries the product id, the page position and the product title.
        assertEquals("101", zoom.getStringExtra("product_id"));
        assertEquals(1, zoom.getIntExtra("position", -1));
        assertEquals("Sella Basmati Rice 5 kg", zoom.getStringExtra("title"));

        // The zoom screen is built from that same intent.
        ImageZoomActivity zoomed = Robolectric.buildActivity(ImageZoomActivity.class, zoom).setup().get();
        ViewPager pager = zoomed.findViewById(R.id.viewPager);
        TestShop.waitFor("the gallery", () -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        LinearLayout bullets = zoomed.findViewById(R.id.linear_bullet);
        assertEquals(3, bullets.getChildCount());
        // Bullet 1 is selected, matching the position the zoom opened at.
        assertTrue(bullets.getChildAt(1).isSelected());
        assertTrue(pager.getChildAt(0).findViewById(R.id.imageViewPerson) instanceof PhotoView);
        // the pages' images arrive through the zoom's transformation, which reads the screen's
        // width; Picasso hands on its loads in batches, after a delay
        for (int i = 0; i < pager.getChildCount(); i++) {
            PhotoView photo = pager.getChildAt(i).findViewById(R.id.imageViewPerson);
            // Each poll advances the main looper by 100 ms, letting delayed deliveries reach the
            // PhotoView before its drawable is checked.
            TestShop.waitFor("the zoomed image", () -> {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return photo.getDrawable() != null;
            });
        }
    }
}
