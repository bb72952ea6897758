/*
 * Drives the app's home screen under Robolectric against the shop server from TestShop and checks
 * the dashboard rows, paging, reloads after login or logout, the options menu, the cart badge and
 * token renewal. Most tests start with launch, which resolves the launcher intent, runs
 * MainActivity through setup and waits until the dashboard list has rows bound. launch also keeps
 * the controller so a later test can pause and resume the same activity. Row layouts are compared
 * through the adapter's view type numbers, and row text through TestShop helpers that wait until a
 * condition holds.
 */
package com.dramerix.naheedpk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.naheedpk.activity.LoginActivity;
import com.dramerix.naheedpk.activity.MainActivity;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.CartReceiver;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.interfaces.CounterInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Response;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class HomeDashboardTest {

    /**
     * Kept so aTokenTheServerForgotIsRenewed can reset it in the middle of a test.
     */
    private ShopServer server;
    private Context context;
    /**
     * Set by launch and used by loginStateChangesReloadTheDashboard to pause and resume the
     * activity it built.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestShop.start();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the app's launcher activity as Android does and waits for the first dashboard page.
     */
    private MainActivity launch() {
        // Resolving the intent through the package manager makes the test fail here if the
        // manifest declares another launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // menus and views exist on return.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The dashboard arrives from the server after setup returns, so this waits for an adapter
        // and at least one bound child before any test reads rows.
        TestShop.waitFor("the dashboard", () -> list.getAdapter() != null && list.getChildCount() > 0);
        return activity;
    }

    /**
     * Asks the adapter for every position, so rows that are not laid out still count.
     */
    private static List<Integer> viewTypes(RecyclerView list) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        return types;
    }

    @Test
    public void homeShowsTheRowsTheServerComputed() {
        MainActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        // slider, categories, then per section a title, its image blocks and grids; loading last
        assertEquals(Arrays.asList(4, 5, 1, 2, 3, 1, 3, 6), viewTypes(list));
        // Row 0 is the slider; its bullet strip has one dot per slide, three in this data.
        LinearLayout bullets = list.getChildAt(0).findViewById(R.id.linear_bullet);
        assertEquals(3, bullets.getChildCount());
        List<String> texts = TestShop.texts(list);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Grocery", "Health & Beauty",
                "Rice & Flour", "All Categories")));

        // Rows are bound only near the visible area, so each part is scrolled into view before its
        // text is read; position 2 is the first section title.
        list.scrollToPosition(2);
        TestShop.waitFor("the first heading", () -> TestShop.texts(list).contains("Fresh Deals"));
        // Position 4 is the first grid, type 3, in the row list asserted above.
        list.scrollToPosition(4);
        TestShop.waitFor("the first product grid", () -> TestShop.texts(list).contains("Sella Basmati Rice 5 kg"));
        // the grid shows the server's prices: special price, list price struck through, discount
        texts = TestShop.texts(list);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Rs. 1,299", "Rs. 1,450", "-10%")));
    }

    @Test
    public void reachingTheEndLoadsTheNextPages() {
        MainActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        // Scrolling to the last row, the loading row of type 6, asks for the next page. Page 2
        // inserts five rows before it (1, 2, 3, 1, 3), so the count goes from 8 to 13 and the
        // loading row moves to index 12.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestShop.waitFor("page 2", () -> list.getAdapter().getItemCount() == 13);
        assertEquals(Arrays.asList(4, 5, 1, 2, 3, 1, 3, 1, 2, 3, 1, 3, 6), viewTypes(list));
        // Index 7 is the first title that page 2 added.
        list.scrollToPosition(7);
        TestShop.waitFor("the page 2 heading", () -> TestShop.texts(list).contains("Baby Care"));

        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Page 3 brings the count to 15; its last row, index 14, has type 7 instead of the loading
        // type 6.
        TestShop.waitFor("page 3", () -> list.getAdapter().getItemCount() == 15);
        // after the last page the list ends with the back-to-top row
        assertEquals(7, (int) viewTypes(list).get(14));
    }

    @Test
    public void loginStateChangesReloadTheDashboard() {
        MainActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // A reload installs a new adapter, so comparing adapter identity shows whether the
        // dashboard was fetched again.
        RecyclerView.Adapter<?> first = list.getAdapter();

        // LoginActivity's broadcast after a login
        Intent event = new Intent("anEvent");
        event.putExtra("isRefresh", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(event);
        TestShop.waitFor("the reload after login", () -> list.getAdapter() != first);

        // the flag LogoutActivity sets, seen when the home screen comes back
        RecyclerView.Adapter<?> second = list.getAdapter();
        // The static flag is read when the activity resumes; pause then resume simulates returning
        // to the home screen, and the flag must be back to false afterwards.
        MainActivity.isRefreshed = true;
        controller.pause().resume();
        TestShop.waitFor("the reload after logout", () -> list.getAdapter() != second);
        assertEquals(false, MainActivity.isRefreshed);
    }

    @Test
    public void menuSignInStartsLogin() {
        MainActivity activity = launch();
        // A plain MenuBuilder gives onCreateOptionsMenu a real menu to fill without a toolbar.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);

        // With no saved session the badge shows 0.
        assertEquals("0", ((TextView) activity.textCartItemCount).getText().toString());
        // Item 1 is the sign-in entry and item 3 the logout entry; only the first exists while
        // signed out.
        MenuItem signIn = menu.findItem(1);
        assertEquals("Sign In", signIn.getTitle().toString());
        assertEquals(null, menu.findItem(3));
        activity.onOptionsItemSelected(signIn);
        // Robolectric records the started intent instead of launching it, so the target class is
        // read from the shadow.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badgeShowsTheServersCartCount() {
        // A saved customer id before launch makes the menu show Logout and makes the app fetch the
        // cart count.
        Utils.saveSession("customer_id", "1", context);
        // A one-element array lets the anonymous receiver write the count; -1 means nothing
        // received yet, because 0 is a valid count.
        final int[] received = {-1};
        // A second receiver on the same action sees the count the app broadcasts, independently of
        // the badge.
        LocalBroadcastManager.getInstance(context).registerReceiver(new CartReceiver(new CounterInterface() {
            @Override
            public void passCount(int count) {
                received[0] = count;
            }

            @Override
            public void refreshProduct(boolean refresh) {
            }
        }), new android.content.IntentFilter(CartReceiver.ACTION));
        MainActivity activity = launch();
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);

        assertEquals("Logout", menu.findItem(3).getTitle().toString());
        TestShop.waitFor("the cart count", () -> received[0] != -1);
        // customer 1 has 2 + 1 items in the data file's cart
        assertEquals(3, received[0]);
        assertEquals("3", activity.textCartItemCount.getText().toString());
        assertEquals(View.GONE, activity.myProgress.getVisibility());
    }

    @Test
    public void aTokenTheServerForgotIsRenewed() throws Exception {
        launch();
        // Launching stores a token in the session; it is read before the server forgets it.
        String first = Utils.restoreSession(context).get("token").toString();
        server.reset();

        // execute() runs the call synchronously on the test thread. A successful answer together
        // with a different stored token shows that the client obtained a new token instead of
        // failing.
        Response<?> response = ApiClient.getInstance().appDashboard().execute();
        assertTrue(response.isSuccessful());
        assertNotEquals(first, Utils.restoreSession(context).get("token").toString());
    }
}
