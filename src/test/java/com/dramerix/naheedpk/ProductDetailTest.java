package com.dramerix.naheedpk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dramerix.naheedpk.activity.CategoryActivity;
import com.dramerix.naheedpk.activity.MainActivity;
import com.dramerix.naheedpk.activity.ProductDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    private ShopServer server;
    private Context context;
    private ActivityController<ProductDetailActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestShop.start();
        context = RuntimeEnvironment.getApplication();
        ProductDetailActivity.isRefreshed = false;
        ProductDetailActivity.isAddCart = false;
        ProductDetailActivity.isLogin = false;
        ProductDetailActivity.isLogout = false;
    }

    /**
     * Opens the product page the way the tap gave, and waits for the server's product.
     */
    private ProductDetailActivity show(Intent intent) {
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
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        RecyclerView list = home.findViewById(R.id.recyclerView);
        TestShop.waitFor("the dashboard", () -> list.getAdapter() != null && list.getChildCount() > 0);
        list.scrollToPosition(4);
        TestShop.waitFor("the product grid", () -> TestShop.texts(list).contains(name));
        View tile = find(list, name);
        while (!tile.isClickable() || tile.getParent() instanceof RecyclerView == false && !tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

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

        List<String> texts = TestShop.texts(activity.findViewById(R.id.scrollView));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Sella Basmati Rice 5 kg", "Guard",
                "Rs. 1,299", "Rs. 1,450", "-10%", "4.5", "2 Customer Reviews",
                "Extra long grains", "Aged for one year", "Long grains", "Cooks well.")));
        System.out.println(texts);
        ViewPager gallery = activity.findViewById(R.id.viewPager);
        assertEquals(3, gallery.getAdapter().getCount());

        // breadcrumbs: Home, then the product's categories
        TextView crumbs = activity.findViewById(R.id.textviewBreadCrumbs);
        assertEquals("HOME  >  GROCERY  >  RICE & FLOUR", crumbs.getText().toString());
        ClickableSpan[] spans = ((Spanned) crumbs.getText()).getSpans(0, crumbs.length(), ClickableSpan.class);
        spans[0].onClick(crumbs);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        spans[2].onClick(crumbs);
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("11", category.getStringExtra("catId"));
    }
}
