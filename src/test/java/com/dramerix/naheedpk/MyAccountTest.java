/*
 * Robolectric tests that drive the account screens against a local shop server. Before each test
 * the server is started and customer 1 is signed in; each test then builds activities, clicks
 * their views or menu items, and checks both the views and the customer's record on the server.
 * The package-visible static helpers let activities chain the way the app chains them. select
 * feeds a menu item, tileTarget taps a dashboard tile, and follow builds whatever activity the
 * previous one recorded as started. Server answers arrive asynchronously, so checks on loaded
 * views or on the server's record first wait through TestShop.waitFor.
 */
package com.dramerix.naheedpk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.dramerix.naheedpk.activity.AddAddressActivity;
import com.dramerix.naheedpk.activity.IdentifierActivity;
import com.dramerix.naheedpk.activity.LoyaltyActivity;
import com.dramerix.naheedpk.activity.MainActivity;
import com.dramerix.naheedpk.activity.MyAccountActivity;
import com.dramerix.naheedpk.activity.MyAddressActivity;
import com.dramerix.naheedpk.activity.MyOrdersActivity;
import com.dramerix.naheedpk.activity.MyProductReviewActivity;
import com.dramerix.naheedpk.activity.WishlistActivity;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.MyAccount.NameIcon;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.ShopServer;

/**
 * The signed-in customer's account: the dashboard with its tiles, personal information, the
 * loyalty card and the static pages of the menu, as the menu and the tiles reach them.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

    /**
     * The shop server from TestShop.start(); customer(id) reads a customer's record from it, so
     * tests can see what the app's requests changed.
     */
    private ShopServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so each test begins with a fresh server and customer 1 signed in;
        // a test that needs another customer, or a guest, replaces this session itself.
        server = TestShop.start();
        context = RuntimeEnvironment.getApplication();
        TestShop.signIn(context, 1);
    }

    /**
     * Starts the activity the given one started last, with its intent, as Android would.
     */
    static Activity follow(Activity from) {
        // Robolectric records startActivity calls instead of launching them;
        // getNextStartedActivity takes the most recently recorded intent off that record. If
        // nothing was started, next is null and the next line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            // The class is resolved by name from the intent's component, and setup() takes the new
            // activity through create, start and resume, so its views exist when it is returned. A
            // ClassNotFoundException becomes an unchecked exception, so callers need no throws
            // clause.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Acts as the toolbar would: it inflates the activity's options menu into a fresh MenuBuilder,
     * then hands the item with the given id to onOptionsItemSelected. If the menu has no such id,
     * findItem returns null and the activity receives null.
     */
    static void select(Activity activity, int menuItem) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(menuItem);
        activity.onOptionsItemSelected(item);
    }

    /**
     * My Account, opened from the menu as the app opens it, with its tiles loaded.
     */
    static MyAccountActivity openAccount() {
        // The dashboard list gets its adapter only once the server's data has arrived, so the wait
        // below marks the screen as ready.
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAccountActivity.class)).setup().get();
        ListView tiles = account.findViewById(R.id.listView);
        TestShop.waitFor("the account dashboard", () -> tiles.getAdapter() != null);
        return account;
    }

    /**
     * tileTarget only peeks at the started intent, leaving it in the record for follow to take and
     * build.
     */
    static Activity tapTile(MyAccountActivity account, String title) {
        tileTarget(account, title);
        return follow(account);
    }

    /**
     * Taps the tile and names the activity it started.
     */
    static String tileTarget(MyAccountActivity account, String title) {
        // Rows are built fresh through the adapter's getView rather than read from the laid-out
        // list, so a tile need not be on screen to be found.
        ListView tiles = account.findViewById(R.id.listView);
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            View tile = tiles.getAdapter().getView(i, null, tiles);
            if (((TextView) tile.findViewById(R.id.txt_title)).getText().toString().equals(title)) {
                tile.performClick();
                // peek leaves the intent recorded; if the tap started nothing, peek returns null
                // and this line throws.
                return shadowOf(account).peekNextStartedActivity().getComponent().getClassName();
            }
        }
        // Reached only when no row's title equals the given text exactly.
        throw new AssertionError("no tile " + title);
    }

    /**
     * The text of the app's last toast (a MyToast dialog).
     */
    static String lastToast() {
        // Only the latest dialog is read, so an older message is hidden once another dialog
        // appears. The result is null when no dialog has been shown, and the cast assumes the
        // dialog has an R.id.message TextView.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    static void waitForToast(String text) {
        // The whole text is compared with equals, so the message must match exactly, punctuation
        // included.
        TestShop.waitFor("the message " + text, () -> text.equals(lastToast()));
    }

    private JsonObject customer(int id) {
        return server.shop().customer(id);
    }

    @Test
    public void menuOpensTheAccountDashboardWithTheCustomersCounts() {
        // MainActivity is built without an intent. The cast on the followed activity fails if menu
        // item 2 starts any other screen.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        select(home, 2);
        MyAccountActivity account = (MyAccountActivity) follow(home);
        ListView tiles = account.findViewById(R.id.listView);
        TestShop.waitFor("the account dashboard", () -> tiles.getAdapter() != null);

        assertEquals("Ayesha Khan", ((TextView) account.findViewById(R.id.txt_profile)).getText().toString());
        // The name and both counts are read only after the wait, since they come from the server's
        // data for customer 1.
        assertEquals("6", ((TextView) account.findViewById(R.id.txt_order_count)).getText().toString());
        assertEquals("3", ((TextView) account.findViewById(R.id.txt_wishlist_count)).getText().toString());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            // Titles come from the adapter's NameIcon items, so the order checked is the adapter's
            // order.
            titles.add(((NameIcon) tiles.getAdapter().getItem(i)).getName());
        }
        assertEquals(Arrays.asList("Address Book", "Loyalty Points", "Personal Information", "Reviews"), titles);

        // each tile opens its screen
        assertEquals(MyAddressActivity.class.getName(), tileTarget(account, "Address Book"));
        assertEquals(LoyaltyActivity.class.getName(), tileTarget(account, "Loyalty Points"));
        // Personal Information opens AddAddressActivity, the same screen openPersonalInformation
        // casts to.
        assertEquals(AddAddressActivity.class.getName(), tileTarget(account, "Personal Information"));
        assertEquals(MyProductReviewActivity.class.getName(), tileTarget(account, "Reviews"));
        // tileTarget only peeked, so the tiles' intents are still recorded; getNextStartedActivity
        // takes the newest, which is the one this click started.
        account.findViewById(R.id.relative_my_order).performClick();
        assertEquals(MyOrdersActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        account.findViewById(R.id.relative_my_wishlist).performClick();
        assertEquals(WishlistActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- personal information ----

    private AddAddressActivity openPersonalInformation() {
        // The form fills its fields from the server after it starts, so a non-empty first name
        // marks the load as finished.
        AddAddressActivity screen = (AddAddressActivity) tapTile(openAccount(), "Personal Information");
        TextView firstName = screen.findViewById(R.id.edit_first_name);
        TestShop.waitFor("the account information", () -> firstName.getText().length() > 0);
        return screen;
    }

    /**
     * Sets the text directly instead of sending key events; TextWatchers on the field still fire.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void personalInformationShowsAndSavesTheAccount() {
        AddAddressActivity screen = openPersonalInformation();
        assertEquals("Khan", ((TextView) screen.findViewById(R.id.edit_last_name)).getText().toString());
        assertEquals("03001234567", ((TextView) screen.findViewById(R.id.edt_phone_number)).getText().toString());
        assertEquals("ayesha@example.pk", ((TextView) screen.findViewById(R.id.edt_email)).getText().toString());
        assertEquals("Female", ((Spinner) screen.findViewById(R.id.spinner_gender)).getSelectedItem().toString());

        // a new name and, with the current password, a new phone number
        type(screen, R.id.edit_first_name, "Aisha");
        // The box is ticked before the phone and its password are typed. After the save, the phone
        // section is hidden again, as the last assertion checks.
        screen.findViewById(R.id.check_change_phone).performClick();
        type(screen, R.id.edt_phone_number, "03331112222");
        type(screen, R.id.edt_phone_password, "secret123");
        screen.findViewById(R.id.btn_save).performClick();

        // The server's phone is awaited in its own wait as well as the toast, so the check holds
        // whichever of the two arrives first.
        waitForToast("You saved the account information.");
        TestShop.waitFor("the new phone number", () -> customer(1).get("phone").getAsString().equals("03331112222"));
        assertEquals("Aisha", customer(1).get("firstname").getAsString());
        // the phone number is the login name from now on
        assertEquals("03331112222", Utils.getMyUsername(context));
        assertEquals(View.GONE, screen.findViewById(R.id.linearPhone).getVisibility());
    }

    @Test
    public void theServerRefusesAWrongCurrentPasswordAndBadNewValues() {
        AddAddressActivity screen = openPersonalInformation();

        // Each save below keeps the fields left by the one before, so each step adds one reason to
        // refuse: a wrong current password, then mismatched new passwords, then an email without
        // '@'.
        screen.findViewById(R.id.check_change_password).performClick();
        type(screen, R.id.edt_current_password, "not-my-password");
        type(screen, R.id.edt_new_password, "newsecret1");
        type(screen, R.id.edt_confirm_password, "newsecret1");
        screen.findViewById(R.id.btn_save).performClick();
        waitForToast("Error: The password doesn't match this account. Verify the password and try again.");
        // The stored password stays unchanged after every refusal in this test.
        assertEquals("secret123", customer(1).get("password").getAsString());

        type(screen, R.id.edt_current_password, "secret123");
        // Only the confirmation changes, so the current password is now right and the mismatch is
        // the only reason left to refuse.
        type(screen, R.id.edt_confirm_password, "newsecret2");
        screen.findViewById(R.id.btn_save).performClick();
        waitForToast("Error: Please make sure your passwords match.");
        assertEquals("secret123", customer(1).get("password").getAsString());

        screen.findViewById(R.id.check_change_email).performClick();
        // The address has no '@'; the stored email stays as it was.
        type(screen, R.id.edt_email, "ayesha.example.pk");
        type(screen, R.id.edt_password, "secret123");
        screen.findViewById(R.id.btn_save).performClick();
        waitForToast("Error: Please enter a valid email address (Ex: johndoe@domain.com).");
        assertEquals("ayesha@example.pk", customer(1).get("email").getAsString());

        // the form itself asks for the password before sending anything
        type(screen, R.id.edt_password, "");
        screen.findViewById(R.id.btn_save).performClick();
        // There is no wait here, because the form refuses on click before any request, so this
        // toast is already the latest dialog.
        assertEquals("To change email please provide new email address and password", lastToast());
    }

    // ---- loyalty card and static pages ----

    @Test
    public void loyaltyCardShowsTheCustomersPoints() {
        MyAccountActivity account = openAccount();
        // For a signed-in customer, menu item 8 leads to LoyaltyActivity, as the cast shows; for a
        // guest, the same item opens a static page.
        select(account, 8);
        LoyaltyActivity loyalty = (LoyaltyActivity) follow(account);
        TextView points = loyalty.findViewById(R.id.txtPointsValue);
        TestShop.waitFor("the loyalty card", () -> points.getText().length() > 0);

        assertEquals("1250", points.getText().toString());
        assertEquals("NLC-100234", ((TextView) loyalty.findViewById(R.id.textViewBarcode)).getText().toString());
        assertEquals("Ayesha Khan", ((TextView) loyalty.findViewById(R.id.txtName)).getText().toString());
        // The session holds the same loyalty id that the card displays.
        assertEquals("NLC-100234", Utils.restoreSession(context).get("loyalty_id"));
        // the terms link opens the static page the server names
        loyalty.findViewById(R.id.textViewLink).performClick();
        Intent terms = shadowOf(loyalty).getNextStartedActivity();
        // Only the identifier extra is checked here, not the class the intent targets.
        assertEquals("loyalty", terms.getStringExtra("identifier"));
    }

    @Test
    public void aCustomerWithoutACardSeesTheServersMessage() {
        // Customer 2 replaces setUp's customer, and the screen is built directly rather than
        // through the menu.
        TestShop.signIn(context, 2);
        LoyaltyActivity loyalty = Robolectric.buildActivity(LoyaltyActivity.class).setup().get();
        TextView warning = loyalty.findViewById(R.id.textViewWarning);
        TestShop.waitFor("the loyalty message", () -> warning.getVisibility() == View.VISIBLE);
        assertTrue(warning.getText().toString().startsWith("You are not a member of the loyalty programme"));
        // When the customer has no card, the points field shows 0 rather than staying empty.
        assertEquals("0", ((TextView) loyalty.findViewById(R.id.txtPointsValue)).getText().toString());
    }

    /**
     * The page's scroll view turns visible once its content has loaded, and the wait uses that as
     * the sign of completion.
     */
    private IdentifierActivity openPage(Activity from, int menuItem) {
        select(from, menuItem);
        IdentifierActivity page = (IdentifierActivity) follow(from);
        TestShop.waitFor("the page", () -> page.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        return page;
    }

    @Test
    public void menuOpensTheStaticPagesAndDialsContactUs() {
        MyAccountActivity account = openAccount();

        IdentifierActivity delivery = openPage(account, 7);
        assertEquals("Delivery Information", ((TextView) delivery.findViewById(R.id.txt_title)).getText().toString());
        assertTrue(((TextView) delivery.findViewById(R.id.textViewBody)).getText().toString().contains("2 to 4 working days"));

        IdentifierActivity faq = openPage(account, 9);
        assertTrue(((TextView) faq.findViewById(R.id.textViewBody)).getText().toString().contains("How do I track my order?"));

        // Item 10 starts a dial intent rather than a page, so nothing is followed; only the action
        // and the tel scheme are checked, not the number.
        select(account, 10);
        Intent dial = shadowOf(account).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());

        // a guest's loyalty item is the programme's page
        Utils.deleteSession(context);
        // The session is cleared and then given only a token, taken from the server's signIn for
        // id 0.
        Utils.saveSession("token", server.shop().signIn(0), context);
        // The same account activity is reused; select asks it again, so the choice follows the new
        // session.
        IdentifierActivity loyalty = openPage(account, 8);
        assertEquals("Loyalty Programme", ((TextView) loyalty.findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void anUnknownPageShowsTheServersError() {
        // The server knows no page with this identifier; only the error message is checked, not
        // the page itself.
        Intent intent = new Intent(context, IdentifierActivity.class);
        intent.putExtra("identifier", "no-such-page");
        Robolectric.buildActivity(IdentifierActivity.class, intent).setup();
        waitForToast("The page you requested was not found.");
    }
}
