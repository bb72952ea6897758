/*
 * Drives the app's login, sign-up, code verification, password reset and logout screens under
 * Robolectric against a local shop server whose data TestShop.start resets before each test. Each
 * test opens a screen the way a user reaches it, either from the home screen's menu or from the
 * intent a previous screen started, then types into fields and taps buttons. TestShop.waitFor then
 * runs the main looper until the asynchronous reply has been handled. Results are checked in three
 * places: the session saved through Utils, the server's customer records, and the intents each
 * screen started. The last two tests call ApiClient directly to check how an unusable token is
 * handled.
 */
package com.dramerix.naheedpk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;

import com.dramerix.naheedpk.activity.CartDetailActivity;
import com.dramerix.naheedpk.activity.ForgotPasswordActivity;
import com.dramerix.naheedpk.activity.LoginActivity;
import com.dramerix.naheedpk.activity.LogoutActivity;
import com.dramerix.naheedpk.activity.MainActivity;
import com.dramerix.naheedpk.activity.OtpActivity;
import com.dramerix.naheedpk.activity.PasswordActivity;
import com.dramerix.naheedpk.activity.SignUpActivity;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.Cart.CartDetail;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.pusher.pushnotifications.PushNotifications;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Server returned by TestShop.start; its shop() records give the tests each customer's otp,
     * password and is_verified values without going through the app.
     */
    private ShopServer server;
    private Context context;
    /**
     * Set only by openFromHomeMenu, so assertHomeMenuSignedIn must follow a call to it in the same
     * test, or it meets a null or stale controller.
     */
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() throws Exception {
        // Must run before the app's first request: it waits out requests left over from earlier
        // tests, resets the server data, forgets old broadcast receivers and starts the manifest's
        // content providers.
        server = TestShop.start();
        context = RuntimeEnvironment.getApplication();
        // the screens ignore a tap within 1.5-2 s of the clock's start, as of a previous tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * The assertEquals makes a wrong screen fail here with both class names instead of failing
     * later. setup() takes the activity through create, start and resume, so its views and
     * listeners are live when this returns.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Pops one intent off the shadow's queue per call and returns null once it is empty, so
     * assertNull(started(x)) means x started nothing that is still queued.
     */
    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Waits until the activity starts the screen, passing over other intents it starts (e.g. a
     * permission request), and gives the screen's intent.
     */
    private static Intent awaitScreen(Activity from, Class<? extends Activity> screen) {
        // A one-element array lets the lambda hand back the match, since captured locals must be
        // effectively final.
        Intent[] found = {null};
        TestShop.waitFor(screen.getSimpleName(), () -> {
            // Each pass drains what the activity has started so far; intents for other screens are
            // taken off the queue and dropped.
            for (Intent next = started(from); found[0] == null && next != null; next = started(from)) {
                // Intents without a component, such as implicit ones, are skipped by the null
                // check rather than matched.
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            // Returning false makes waitFor idle the looper again, so an intent started by a later
            // callback is seen on a following pass; after waitFor's timeout the test fails.
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * The menu item's screen, as the user opens it from the home screen.
     */
    private <T extends Activity> T openFromHomeMenu(int itemId, Class<T> screen) {
        // A fresh home screen on every call, kept in the field so it can be brought back later.
        home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        // A bare MenuBuilder lets onCreateOptionsMenu fill a menu whose items can be looked up and
        // selected by id without a real toolbar.
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        // The item id must be on the menu for the current session; the guest menu is the one built
        // here.
        main.onOptionsItemSelected(menu.findItem(itemId));
        Intent intent = awaitScreen(main, screen);
        // Moving home to the stopped state, as when the new screen covers it, makes the restart()
        // in assertHomeMenuSignedIn a valid lifecycle step.
        home.pause().stop();
        return open(screen, intent);
    }

    /**
     * The home screen comes back to the front: its menu is the signed-in customer's, and its
     * badge shows her cart's count.
     */
    private void assertHomeMenuSignedIn(String count) {
        // Restart, start, resume is the lifecycle path back from stopped, giving the home screen
        // its chance to rebuild for the new session.
        home.restart().start().resume();
        MainActivity main = home.get();
        // Reads the toolbar's own menu rather than a MenuBuilder, so this checks what the app
        // really put on screen.
        Menu menu = ((Toolbar) main.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        // Item 3 appearing marks the signed-in menu as built; the titles are only read after that.
        TestShop.waitFor("the signed-in menu", () -> menu.findItem(3) != null);
        assertEquals(Arrays.asList("My Account", "My Loyalty Points", "My Wishlist", "Logout"), Arrays.asList(
                menu.findItem(2).getTitle().toString(), menu.findItem(8).getTitle().toString(),
                menu.findItem(11).getTitle().toString(), menu.findItem(3).getTitle().toString()));
        // Item 1, the one that opens the login screen in the other tests, must be gone once signed
        // in.
        assertNull(menu.findItem(1));
        // The count is compared as text, for example "3" after the cart login and "0" for the
        // customer signed in by code.
        TestShop.waitFor("the badge", () -> count.contentEquals(main.textCartItemCount.getText())
                && main.textCartItemCount.getVisibility() == View.VISIBLE);
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /**
     * performClick runs the listener at once; any request it sends still needs waitFor. The idle
     * in setUp keeps this first tap from being ignored.
     */
    private static void tap(Activity activity, int view) {
        activity.findViewById(view).performClick();
    }

    private static String fieldError(Activity activity, int field) {
        CharSequence error = ((EditText) activity.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * The text of the last message popup (MyToast) shown, or null.
     */
    private static String popup() {
        // Returns null when no dialog has been shown, or when the latest dialog has no
        // R.id.message view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private String otpOf(int customerId) {
        // Reads the code from the server's record, so tests never depend on SMS text to know it.
        return server.shop().customer(customerId).get("otp").getAsString();
    }

    private Map<String, ?> session() {
        // Read afresh on each call, so every assertion sees the latest writes.
        return Utils.restoreSession(context);
    }

    @Test
    public void loginFromTheCartSavesTheSessionAndReopensTheCart() {
        // For a guest, the cart item leads to the login screen; the cart screen only comes after a
        // successful login.
        LoginActivity login = openFromHomeMenu(R.id.action_cart, LoginActivity.class);

        type(login, R.id.edt_phone, "03001234567");
        // an e-mail typed, then left for the phone again: the phone shown is what is sent
        tap(login, R.id.txt_login_with_email);
        // An e-mail is typed and then abandoned by switching back to the phone field.
        type(login, R.id.edt_email, "someone@example.pk");
        tap(login, R.id.txt_login_with_number);
        type(login, R.id.edt_password, "secret123");
        tap(login, R.id.btn_login);
        // The login screen finishing is the sign that the reply was handled and the session
        // written.
        TestShop.waitFor("the login", login::isFinishing);

        assertEquals("1", session().get("customer_id"));
        assertEquals("03001234567", session().get("username"));
        // The saved e-mail is the account's, not the one typed and abandoned, so it is taken from
        // the server's reply.
        assertEquals("ayesha@example.pk", session().get("email"));
        // the cart loaded with the new token is customer 1's
        List<CartDetail> cart = Utils.restoreCart(context);
        // The cart saved after login holds this customer's two items, which shows the request used
        // the new token.
        assertEquals(2, cart.get(0).getItems().size());
        awaitScreen(login, CartDetailActivity.class);
        // The push interest is added at login; the logout test checks that it is removed again.
        assertTrue(PushNotifications.getDeviceInterests().contains("loginedusers"));
        assertHomeMenuSignedIn("3");
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() {
        // Item 1 opens the login screen straight from the home menu.
        LoginActivity login = openFromHomeMenu(1, LoginActivity.class);
        tap(login, R.id.txt_login_with_email);
        type(login, R.id.edt_email, "ayesha@example.pk");
        type(login, R.id.edt_password, "wrong");
        tap(login, R.id.btn_login);
        TestShop.waitFor("the refusal", () -> popup() != null);

        // The server's refusal text is shown as it arrives.
        assertEquals("The phone/e-mail or the password is not correct.", popup());
        assertFalse(session().containsKey("customer_id"));
        // Nothing started: no code screen and no return to home.
        assertNull(started(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void aLoginThatCannotReachTheShopSaysSo() {
        LoginActivity login = openFromHomeMenu(1, LoginActivity.class);
        tap(login, R.id.txt_login_with_email);
        type(login, R.id.edt_email, "ayesha@example.pk");
        type(login, R.id.edt_password, "secret123");
        // Stops the server; the app's client keeps the old port, so the request cannot connect.
        // The next start() reopens on that same port.
        TestShop.goOffline();
        tap(login, R.id.btn_login);
        TestShop.waitFor("the message", () -> popup() != null);

        assertEquals("Network error, please try again", popup());
        // The progress bar is hidden again after the failure, not left spinning.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.progressBar).getVisibility());
        assertFalse(session().containsKey("customer_id"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void signUpSendsACodeThatTheSmsConsentFillsIn() {
        // Item 4 opens the sign-up screen directly from home.
        SignUpActivity signUp = openFromHomeMenu(4, SignUpActivity.class);
        type(signUp, R.id.edt_first_name, "Omar");
        type(signUp, R.id.edt_last_name, "Farooq");
        type(signUp, R.id.edt_email, "omar@example.pk");
        type(signUp, R.id.edt_phone, "03451234567");
        type(signUp, R.id.edt_password, "omarpass");
        type(signUp, R.id.edt_password_confirm, "omarpass");
        tap(signUp, R.id.btn_signup);
        Intent toOtp = awaitScreen(signUp, OtpActivity.class);
        assertTrue(signUp.isFinishing());
        // The "type" extra selects the code screen's purpose: "account" here, "forgotpassword" in
        // the reset test. The heading asserted next follows from it.
        assertEquals("account", toOtp.getStringExtra("type"));
        OtpActivity otp = open(OtpActivity.class, toOtp);
        assertEquals("Customer Account Verification", ((TextView) otp.findViewById(R.id.textViewHeading)).getText().toString());

        // the SMS arrives: the retriever's broadcast asks for the user's consent, which gives the text
        Intent consent = new Intent("consent");
        // The same two extras that the SMS retriever's broadcast carries: a success status and the
        // consent intent to launch.
        Bundle extras = new Bundle();
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        extras.putParcelable(SmsRetriever.EXTRA_CONSENT_INTENT, consent);
        // Sent with SEND_PERMISSION as the receiver permission, the broadcast only reaches
        // receivers holding it, so the app is granted it first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SmsRetriever.SEND_PERMISSION);
        context.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras), SmsRetriever.SEND_PERMISSION);
        // Delivers the broadcast, whose receiver runs on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver launches the consent intent it was given, recognised here by its action.
        assertEquals("consent", started(otp).getAction());
        // The new account gets id 4; the data file's customers are 1 to 3, and the refusal test
        // checks that no customer 4 exists there.
        int customer = 4;
        Intent sms = new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your verification code is " + otpOf(customer));
        // Delivers RESULT_OK with the message, as if the user agreed; the code screen must pick
        // out the code from the surrounding text.
        shadowOf(otp).receiveResult(consent, Activity.RESULT_OK, sms);
        assertEquals(otpOf(customer), ((TextView) otp.findViewById(R.id.otp_view)).getText().toString());

        tap(otp, R.id.btn_submit);
        TestShop.waitFor("the verification", otp::isFinishing);
        assertEquals(String.valueOf(customer), session().get("customer_id"));
        // The password saved is the one typed on sign-up.
        assertEquals("omarpass", session().get("password"));
        assertTrue(server.shop().customer(customer).get("is_verified").getAsBoolean());
    }

    @Test
    public void signUpShowsTheFieldChecksAndTheServersRefusal() {
        LoginActivity login = openFromHomeMenu(1, LoginActivity.class);
        // The login screen's own sign-up button, a second way into the sign-up screen.
        tap(login, R.id.btn_signup);
        SignUpActivity signUp = open(SignUpActivity.class, awaitScreen(login, SignUpActivity.class));
        type(signUp, R.id.edt_first_name, "Omar");
        type(signUp, R.id.edt_last_name, "Farooq");
        // Four faults are typed at once: a partial e-mail, a short phone number and a confirmation
        // that differs from the password.
        type(signUp, R.id.edt_email, "omar@");
        type(signUp, R.id.edt_phone, "0345123");
        type(signUp, R.id.edt_password, "omarpass");
        type(signUp, R.id.edt_password_confirm, "omarpas");
        tap(signUp, R.id.btn_signup);

        assertEquals("Please provide valid email", fieldError(signUp, R.id.edt_email));
        assertEquals("Please provide valid number", fieldError(signUp, R.id.edt_phone));
        assertEquals("Password and confirm password should be same", fieldError(signUp, R.id.edt_password_confirm));
        // No dialog means the field checks stopped the sign-up before any request was sent.
        assertNull(ShadowDialog.getLatestDialog());

        // a phone number already registered: the server refuses
        type(signUp, R.id.edt_email, "");
        // An empty e-mail passes the field checks, so with a registered phone only the server can
        // refuse.
        type(signUp, R.id.edt_phone, "03001234567");
        type(signUp, R.id.edt_password_confirm, "omarpass");
        tap(signUp, R.id.btn_signup);
        TestShop.waitFor("the refusal", () -> "An account with this phone number already exists.".equals(popup()));
        // The refusal created no account.
        assertNull(server.shop().customer(4));
        assertNull(started(signUp));
    }

    @Test
    public void anUnverifiedAccountIsSentToTheCodeWhichRefusesAWrongOne() {
        LoginActivity login = openFromHomeMenu(1, LoginActivity.class);
        // The phone of customer 3, whose account is unverified.
        type(login, R.id.edt_phone, "03331234567");
        type(login, R.id.edt_password, "secret789");
        tap(login, R.id.btn_login);
        OtpActivity otp = open(OtpActivity.class, awaitScreen(login, OtpActivity.class));
        // The notice is already shown by the time the code screen's intent is found.
        assertEquals("Your account is not verified yet. Enter the code sent to 03331234567.", popup());
        assertFalse(session().containsKey("customer_id"));

        String code = otpOf(3);
        // Picks a code that is surely wrong: "000000", or "111111" when the real code is "000000".
        type(otp, R.id.otp_view, code.equals("000000") ? "111111" : "000000");
        tap(otp, R.id.btn_submit);
        TestShop.waitFor("the refusal", () -> "Error: The code is not correct.".equals(popup()));
        assertFalse(otp.isFinishing());
        assertFalse(session().containsKey("customer_id"));

        // Lets the screens' tap guard pass; a second submit inside that window would be ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        type(otp, R.id.otp_view, code);
        tap(otp, R.id.btn_submit);
        TestShop.waitFor("the verification", otp::isFinishing);
        assertEquals("3", session().get("customer_id"));
        // Customer 3's cart is empty, so the badge shows "0".
        assertHomeMenuSignedIn("0");
    }

    @Test
    public void forgotPasswordSetsTheNewPasswordAndSignsIn() {
        LoginActivity login = openFromHomeMenu(1, LoginActivity.class);
        tap(login, R.id.txt_forgot_password);
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, awaitScreen(login, ForgotPasswordActivity.class));
        type(forgot, R.id.edt_phone, "03211234567");
        tap(forgot, R.id.btn_submit);

        OtpActivity otp = open(OtpActivity.class, awaitScreen(forgot, OtpActivity.class));
        assertEquals("forgotpassword", otp.getIntent().getStringExtra("type"));
        type(otp, R.id.otp_view, otpOf(2));
        tap(otp, R.id.btn_submit);
        // After a correct code in forgotpassword mode, the next screen sets the new password.
        PasswordActivity password = open(PasswordActivity.class, awaitScreen(otp, PasswordActivity.class));
        type(password, R.id.edt_password, "fresh789");
        type(password, R.id.edt_confirm_password, "fresh789");
        tap(password, R.id.btn_submit);
        // After the new password is set, the app signs in and returns to the home screen.
        awaitScreen(password, MainActivity.class);
        assertTrue(password.isFinishing());
        assertEquals("2", session().get("customer_id"));
        // The server stored the new password.
        assertEquals("fresh789", server.shop().customer(2).get("password").getAsString());
    }

    @Test
    public void logoutClearsTheSessionAndCountsDownToTheHomeScreen() {
        // Writes the session directly, skipping the login screen.
        TestShop.signIn(context, 1);
        PushNotifications.addDeviceInterest("loginedusers");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        // Item 3 is Logout. The session is already cleared when onOptionsItemSelected returns,
        // before the logout screen opens.
        main.onOptionsItemSelected(menu.findItem(3));
        assertFalse(session().containsKey("customer_id"));
        assertFalse(session().containsKey("token"));

        // Cleared first, so the assertion below shows that the logout screen set the flag.
        MainActivity.isRefreshed = false;
        LogoutActivity logout = open(LogoutActivity.class, awaitScreen(main, LogoutActivity.class));
        assertFalse(PushNotifications.getDeviceInterests().contains("loginedusers"));
        assertTrue(MainActivity.isRefreshed);

        // No home screen after 2 s, but one after 6 s in all, so the count-down ends somewhere in
        // between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(started(logout));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        awaitScreen(logout, MainActivity.class);
        assertTrue(logout.isFinishing());
    }

    @Test
    public void aCustomersTokenTheServerForgotIsRenewedByLoggingInAgain() throws Exception {
        TestShop.signIn(context, 1);
        String first = session().get("token").toString();
        // The reset forgets the tokens the server gave out, so the saved token is no longer known
        // to it.
        server.reset();

        // execute() runs on the test thread. Success shows the client obtained a new token on its
        // own with the saved credentials.
        Response<List<CartDetail>> response = ApiClient.getInstance().cartDetails().execute();
        assertTrue(response.isSuccessful());
        // still customer 1's cart, so the new token is the customer's, not a guest's
        assertEquals(2, response.body().get(0).getItems().size());
        assertNotEquals(first, session().get("token").toString());
    }

    @Test
    public void aTokenThatCannotBeRenewedFailsTheRequestInsteadOfHoldingTheOthers() {
        // the session lost its token, and the password was changed on another device
        TestShop.signIn(context, 1);
        // An empty token plus a wrong password leaves no way to get a new token.
        Utils.saveSession("token", "", context);
        Utils.saveSession("password", "changed-elsewhere", context);

        Throwable[] failure = {null};
        // The callbacks come through the main looper, which waitFor idles.
        ApiClient.getInstance().cartDetails().enqueue(new Callback<List<CartDetail>>() {
            @Override
            public void onResponse(Call<List<CartDetail>> call, Response<List<CartDetail>> response) {
            }

            @Override
            public void onFailure(Call<List<CartDetail>> call, Throwable t) {
                failure[0] = t;
            }
        });
        TestShop.waitFor("the failure", () -> failure[0] != null);
        // The failure carries this message, so the request ends instead of waiting for a token.
        assertEquals("No usable token", failure[0].getMessage());
    }
}
