/*
 * Drives the catalogue screens under Robolectric and checks what they show. Each test opens a
 * screen, either the home dashboard through the package's launch intent or an activity built from
 * a hand-made Intent. It then waits through TestShop.waitFor until an asynchronous answer has
 * filled a list, clicks views and compares texts and extras. Screens reached by a click are
 * followed with next, which builds the target from the intent the previous activity started, so
 * extras arrive as Android would deliver them. Lists are read by creating and binding a view
 * holder for each adapter position, so rows off the screen count as well.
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
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.naheedpk.activity.CategoryActivity;
import com.dramerix.naheedpk.activity.LandingActivity;
import com.dramerix.naheedpk.activity.MainActivity;
import com.dramerix.naheedpk.activity.ManufactureLandingActivity;
import com.dramerix.naheedpk.activity.ViewAllActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Browsing the catalogue: a category with its sub-categories, sort, filters and pages; all
 * categories; a landing page; a brand's landing page and its product list.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    /**
     * The application, used as the Context of the Intents the tests build by hand.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Called before any activity is built, since every test opens a screen that waits for
        // data.
        TestShop.start();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns only once the dashboard list has an adapter and at least one laid-out child, so
     * callers can search its tiles straight away.
     */
    static MainActivity launchHome() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestShop.waitFor("the dashboard", () -> list.getAdapter() != null && list.getChildCount() > 0);
        return activity;
    }

    /**
     * The screen the activity started last, started the way Android would.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call answers
        // the activity started after it; peekNextStartedActivity leaves it in place.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible in that order, so the
        // returned screen is fully started when the caller gets it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The texts of every row of a list, each row bound the way the list binds it when shown.
     */
    static List<List<String>> rows(RecyclerView list) {
        // Binding every position into a fresh holder reaches rows the RecyclerView hasn't laid
        // out, which getChildAt would miss because it sees only the children on screen.
        List<List<String>> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // The view type is asked per position because the list mixes header, strip, title,
            // product and end rows, each with its own layout.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(TestShop.texts(holder.itemView));
        }
        return rows;
    }

    /**
     * Only positions of view type 2 are read, as product rows with a txtProduct text; every other
     * row is skipped, so the result holds product names alone, in list order.
     */
    static List<String> productNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == 2) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 2);
                adapter.bindViewHolder(holder, i);
                names.add(((TextView) holder.itemView.findViewById(R.id.txtProduct)).getText().toString());
            }
        }
        return names;
    }

    /**
     * The wait needs an adapter, a visible list and at least one item, because an adapter can be
     * present while the list is hidden or still empty; the sort tests also wait for the list to
     * show again.
     */
    static RecyclerView categoryList(CategoryActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_health_beauty);
        TestShop.waitFor("the product list", () -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE
                && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /**
     * Scrolls the list to its end, which asks for the next page.
     */
    static void scrollToEnd(RecyclerView list) {
        // A scroll moves only laid-out children, so at least one must exist first; 100000 pixels
        // is far more than any page's height, so the list lands on its last row.
        TestShop.waitFor("the list laid out", () -> list.getChildCount() > 0);
        list.scrollBy(0, 100000);
    }

    /**
     * Opens Grocery the way a user does: the picture in its dashboard tile is clicked, and the
     * CategoryActivity that click started is built from its intent.
     */
    private CategoryActivity openGrocery() {
        MainActivity home = launchHome();
        RecyclerView dashboard = home.findViewById(R.id.recyclerView);
        View grocery = tileWithText(dashboard, "Grocery");
        grocery.findViewById(R.id.imageCategory).performClick();
        return next(home, CategoryActivity.class);
    }

    /**
     * Searches depth first for a TextView whose text equals the given one exactly, and the first
     * match in child order wins. From there it climbs through the parents until it reaches a view
     * holding an imageCategory, which is the tile. It answers null when no TextView matches.
     */
    static View tileWithText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            View tile = root;
            while (tile.findViewById(R.id.imageCategory) == null) {
                tile = (View) tile.getParent();
            }
            return tile;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = tileWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Opens the filter panel and waits for its rows.
     */
    static ListView openFilters(CategoryActivity activity, int rows) {
        // The count must equal rows exactly, so a panel still filling is not taken for the whole
        // one; a category with only the app's own Price row passes 1.
        activity.findViewById(R.id.linear_filter).performClick();
        ListView filters = activity.findViewById(R.id.list_filter);
        TestShop.waitFor("the filter rows", () -> filters.getChildCount() == rows);
        return filters;
    }

    @Test
    public void aDashboardCategoryShowsItsSubCategoriesAndFirstPage() {
        CategoryActivity activity = openGrocery();
        RecyclerView list = categoryList(activity);

        List<List<String>> rows = rows(list);
        // Row 0 is the header, row 1 the sub-category strip (read below through its own
        // RecyclerView), row 2 the category's title and row 3 the first product.
        assertEquals(Arrays.asList("Shop By Category"), rows.get(0));
        assertEquals(Arrays.asList("Grocery"), rows.get(2));
        // page 1 of 2: eight products in the catalogue's order
        assertEquals(Arrays.asList("Sella Basmati Rice 5 kg", "Chakki Atta 10 kg", "Fine Maida 2 kg", "Brown Rice 1 kg",
                "Canola Oil 3 litre", "Olive Oil 500 ml", "Black Tea 450 g", "Green Tea 25 bags"), productNames(list));
        // The row's texts go in the failure message so a miss shows what the row held; Rs. 1,299
        // is 151 under Rs. 1,450, about 10.4%.
        assertTrue(rows.get(3).toString(), rows.get(3).containsAll(Arrays.asList("Rs. 1,299", "Rs. 1,450", "-10%")));

        // a sub-category tile opens its own list
        RecyclerView strip = list.getLayoutManager().findViewByPosition(1).findViewById(R.id.recycler_popular_category);
        TestShop.waitFor("the sub-categories", () -> strip.getChildCount() == 3);
        strip.getLayoutManager().findViewByPosition(0).performClick();
        // Peeked rather than taken, so next below can still consume the same intent.
        Intent started = shadowOf(activity).peekNextStartedActivity();
        // The first sub-category's id; the list it opens has Tea & Coffee as its header.
        assertEquals("50", started.getStringExtra("catId"));
        CategoryActivity tea = next(activity, CategoryActivity.class);
        RecyclerView teaList = categoryList(tea);
        // A sub-category's first page holds eight products, like Grocery's.
        assertEquals(8, productNames(teaList).size());
        assertEquals(Arrays.asList("Tea & Coffee"), rows(teaList).get(0));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageThenTheEnd() {
        CategoryActivity activity = openGrocery();
        RecyclerView list = categoryList(activity);

        scrollToEnd(list);
        // Two pages of eight: after one scroll to the end the list must hold 16 products, the new
        // eight appended after the first.
        TestShop.waitFor("page 2", () -> productNames(list).size() == 16);
        assertEquals(Arrays.asList("Jasmine Green Tea 100 g", "Kashmiri Chai Mix 200 g", "Instant Coffee 100 g",
                "Ground Coffee 250 g", "Coffee Beans 500 g", "Tea Whitener 400 g", "Full Cream Milk Powder", "Pure Saffron 1 g"),
                productNames(list).subList(8, 16));

        // past the last page the list ends with its end row
        scrollToEnd(list);
        // A second scroll past the last page adds no products, only the end row, which becomes the
        // list's last row.
        TestShop.waitFor("the end row", () -> rows(list).get(rows(list).size() - 1).contains("No more products"));
        assertEquals(16, productNames(list).size());

        // a sort after the end of the list pages the sorted list again
        activity.findViewById(R.id.linear_sort).performClick();
        ((RadioButton) ((RadioGroup) activity.findViewById(R.id.radioGroup)).getChildAt(1)).performClick();
        // Child 1 is Price: Low to High (see aSortReordersTheList). The wait needs the list
        // visible again with the cheapest product first, so it cannot pass on the old order.
        TestShop.waitFor("the sorted list", () -> list.getVisibility() == View.VISIBLE
                && productNames(list).get(0).equals("Fine Maida 2 kg"));
        scrollToEnd(list);
        // Even though the unsorted list had reached its end, the sorted one must page again: 16
        // products after one more scroll.
        TestShop.waitFor("the sorted page 2", () -> productNames(list).size() == 16);
    }

    @Test
    public void aSortReordersTheList() {
        CategoryActivity activity = openGrocery();
        RecyclerView list = categoryList(activity);
        activity.findViewById(R.id.linear_sort).performClick();
        RadioGroup sorts = activity.findViewById(R.id.radioGroup);
        // The sort panel is shown by the click on the sort bar.
        assertEquals(View.VISIBLE, sorts.getVisibility());
        List<String> labels = TestShop.texts(sorts);
        assertEquals(Arrays.asList("Position", "Price: Low to High", "Price: High to Low", "Name"), labels);
        // Position, child 0, is the choice checked before any sort.
        assertTrue(((RadioButton) sorts.getChildAt(0)).isChecked());

        ((RadioButton) sorts.getChildAt(1)).performClick();
        TestShop.waitFor("the sorted list", () -> list.getVisibility() == View.VISIBLE
                && productNames(list).get(0).equals("Fine Maida 2 kg"));
        // The first page of the sorted list, cheapest first; products from what was page 2 appear
        // here because the whole category is sorted, not just the eight shown.
        assertEquals(Arrays.asList("Fine Maida 2 kg", "Green Tea 25 bags", "Kashmiri Chai Mix 200 g", "Brown Rice 1 kg",
                "Jasmine Green Tea 100 g", "Tea Whitener 400 g", "Full Cream Milk Powder", "Black Tea 450 g"), productNames(list));
        // the header rows stay
        assertEquals(Arrays.asList("Shop By Category"), rows(list).get(0));
    }

    @Test
    public void aBrandFilterNarrowsTheList() {
        CategoryActivity activity = openGrocery();
        RecyclerView list = categoryList(activity);
        ListView filters = openFilters(activity, 3);
        // The panel's texts alternate between a filter's title and its current value, All while
        // nothing is chosen, for the three rows.
        assertEquals(Arrays.asList("Price", "All", "Brand", "All", "Country", "All"), TestShop.texts(filters));

        // Child 1 is the Brand row, since none of the panel's rows is scrolled off here.
        filters.getChildAt(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView options = dialog.findViewById(R.id.list_data);
        List<String> brands = new ArrayList<>();
        // getView with no convert view builds each option afresh, so every option is read whether
        // or not it would be on the screen.
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            brands.add(((TextView) options.getAdapter().getView(i, null, options).findViewById(R.id.txt_value)).getText().toString());
        }
        assertEquals(Arrays.asList("Chai Bagh", "Morning Roast", "Sunfield"), brands);
        // Picking Chai Bagh closes the dialog but changes only the panel; the list changes when
        // Apply is pressed.
        options.getAdapter().getView(0, null, options).performClick();
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.btn_apply).performClick();
        TestShop.waitFor("the filtered list", () -> productNames(list).size() == 4);
        assertEquals(Arrays.asList("Black Tea 450 g", "Green Tea 25 bags", "Jasmine Green Tea 100 g", "Kashmiri Chai Mix 200 g"),
                productNames(list));
        // One chosen filter, the brand, counted on the filter bar.
        assertEquals("1", ((TextView) activity.findViewById(R.id.txt_filter_count)).getText().toString());

        // Clear brings the whole category back
        activity.findViewById(R.id.btn_clear).performClick();
        // Clearing reloads the unfiltered category, back to its eight-product first page.
        TestShop.waitFor("the cleared list", () -> productNames(list).size() == 8);
    }

    @Test
    public void aFilterPickedInAScrolledFilterListIsApplied() {
        CategoryActivity activity = openGrocery();
        RecyclerView list = categoryList(activity);
        ListView filters = openFilters(activity, 3);
        // room for two rows, as on a short screen, scrolled down by one: Brand is the first row shown
        RelativeLayout.LayoutParams shortScreen = (RelativeLayout.LayoutParams) filters.getLayoutParams();
        // With the ABOVE rule dropped, the two-row height set next decides how much of the list
        // shows.
        shortScreen.removeRule(RelativeLayout.ABOVE);
        shortScreen.height = filters.getChildAt(0).getHeight() * 2;
        filters.requestLayout();
        // Idling the main looper runs the layout pass, so the new height holds before the list is
        // scrolled.
        shadowOf(Looper.getMainLooper()).idle();
        filters.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolled by one: child 0 is now adapter position 1, the Brand row.
        assertEquals(1, filters.getFirstVisiblePosition());

        // Child 0 must open Brand, so the panel has to map the clicked view to its adapter
        // position rather than its child index; the four-product result below is Chai Bagh's.
        filters.getChildAt(0).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.list_data);
        options.getAdapter().getView(0, null, options).performClick();
        activity.findViewById(R.id.btn_apply).performClick();
        TestShop.waitFor("the filtered list", () -> productNames(list).size() == 4);
        assertEquals("1", ((TextView) activity.findViewById(R.id.txt_filter_count)).getText().toString());
    }

    @Test
    public void aPriceRangeFiltersAndAnInvertedRangeIsRefused() {
        Intent intent = new Intent(context, CategoryActivity.class);
        // 10 is the id the first tile of all categories, Grocery, starts with (see
        // allCategoriesFromTheMenuOpenEachLink).
        intent.putExtra("catId", "10");
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        RecyclerView list = categoryList(activity);
        ListView filters = openFilters(activity, 3);

        // Child 0 is the Price row, which opens a dialog with minimum and maximum fields.
        filters.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText min = dialog.findViewById(R.id.edt_min);
        EditText max = dialog.findViewById(R.id.edt_max);
        min.setText("600");
        max.setText("400");
        dialog.findViewById(R.id.btn_apply).performClick();
        // A minimum above the maximum is refused: the price dialog stays open and an error dialog
        // opens over it, which getLatestDialog now answers.
        assertTrue(dialog.isShowing());
        assertEquals(Arrays.asList("Maximum value can not be less than minimum value..."),
                TestShop.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));

        min.setText("400");
        max.setText("600");
        dialog.findViewById(R.id.btn_apply).performClick();
        assertFalse(dialog.isShowing());
        // The chosen range shows as the Price row's value, written min - max.
        assertEquals(Arrays.asList("Price", "400 - 600", "Brand", "All", "Country", "All"), TestShop.texts(filters));
        activity.findViewById(R.id.btn_apply).performClick();
        TestShop.waitFor("the filtered list", () -> productNames(list).size() == 4);
        assertEquals(Arrays.asList("Brown Rice 1 kg", "Jasmine Green Tea 100 g", "Kashmiri Chai Mix 200 g", "Tea Whitener 400 g"),
                productNames(list));

        // a cleared price stays out of the next filter: every Chai Bagh product, whatever its price
        activity.findViewById(R.id.btn_clear).performClick();
        TestShop.waitFor("the cleared list", () -> productNames(list).size() == 8);
        activity.findViewById(R.id.linear_filter).performClick();
        // Waits for the three rows to be filled again before one is clicked.
        TestShop.waitFor("the filter rows again", () -> filters.getChildCount() == 3);
        filters.getChildAt(1).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.list_data);
        // Option 0 is Chai Bagh, as in aBrandFilterNarrowsTheList.
        options.getAdapter().getView(0, null, options).performClick();
        activity.findViewById(R.id.btn_apply).performClick();
        TestShop.waitFor("the brand's list", () -> productNames(list).size() == 4);
        assertEquals(Arrays.asList("Black Tea 450 g", "Green Tea 25 bags", "Jasmine Green Tea 100 g", "Kashmiri Chai Mix 200 g"),
                productNames(list));
    }

    @Test
    public void aOnePageCategoryWithoutServerFiltersKeepsEveryProductWhenSortedAndFiltersByPrice() {
        MainActivity home = launchHome();
        tileWithText(home.findViewById(R.id.recyclerView), "Baby Care").findViewById(R.id.imageCategory).performClick();
        CategoryActivity activity = next(home, CategoryActivity.class);
        RecyclerView list = categoryList(activity);
        activity.findViewById(R.id.linear_sort).performClick();
        ((RadioButton) ((RadioGroup) activity.findViewById(R.id.radioGroup)).getChildAt(1)).performClick();
        TestShop.waitFor("the sorted list", () -> list.getVisibility() == View.VISIBLE
                && productNames(list).get(0).equals("Baby Wipes 80 pcs"));
        // Every product stays after the sort, and with three products there is no second page.
        assertEquals(Arrays.asList("Baby Wipes 80 pcs", "Soft Baby Shoes", "Baby Diapers Medium 56 pcs"), productNames(list));
        List<List<String>> rows = rows(list);
        // The one page ends the list at once, so the end row is already its last row.
        assertTrue(rows.toString(), rows.get(rows.size() - 1).contains("No more products"));

        // the app's own Price row is the only filter
        ListView filters = openFilters(activity, 1);
        filters.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_min)).setText("300");
        ((EditText) dialog.findViewById(R.id.edt_max)).setText("1600");
        dialog.findViewById(R.id.btn_apply).performClick();
        activity.findViewById(R.id.btn_apply).performClick();
        // The list is sorted low to high and the first two are kept, so both are at least 300; the
        // diapers, dearest of the three, must then lie above 1600.
        TestShop.waitFor("the filtered list", () -> productNames(list).size() == 2);
        assertEquals(Arrays.asList("Baby Wipes 80 pcs", "Soft Baby Shoes"), productNames(list));
    }

    @Test
    public void allCategoriesFromTheMenuOpenEachLink() {
        MainActivity home = launchHome();
        MenuBuilder menu = new MenuBuilder(home);
        home.onCreateOptionsMenu(menu);
        // The menu item with id 6 must start ViewAllActivity, which next checks.
        home.onOptionsItemSelected(menu.findItem(6));
        ViewAllActivity all = next(home, ViewAllActivity.class);
        RecyclerView tiles = all.findViewById(R.id.recyclerView);
        TestShop.waitFor("the categories", () -> tiles.getAdapter() != null);
        List<String> titles = new ArrayList<>();
        // Each tile's texts are joined into one flat list of titles.
        for (List<String> row : rows(tiles)) {
            titles.addAll(row);
        }
        // Four category tiles, then four more whose links lead elsewhere; the last, Tea Time,
        // opens a landing page below.
        assertEquals(Arrays.asList("Grocery", "Health & Beauty", "Baby Care", "Household", "Chai Bagh", "Morning Roast",
                "Sunfield", "Tea Time"), titles);

        // The tiles are scrolled into view first, because performClick on getChildAt needs
        // laid-out children.
        tiles.scrollToPosition(0);
        TestShop.waitFor("the tiles", () -> tiles.getChildCount() > 0);
        tiles.getChildAt(0).performClick();
        assertEquals("10", shadowOf(all).getNextStartedActivity().getStringExtra("catId"));
        tiles.scrollToPosition(7);
        // scrollToPosition lays out its target only on a later pass, hence the wait before the
        // last tile is clicked.
        TestShop.waitFor("the last tile", () -> tiles.getLayoutManager().findViewByPosition(7) != null);
        tiles.getLayoutManager().findViewByPosition(7).performClick();
        LandingActivity landing = next(all, LandingActivity.class);
        // Position 7's link opens the landing page with id 1, whose title is Tea Time.
        assertEquals("1", landing.getIntent().getStringExtra("id"));
    }

    @Test
    public void aLandingPageShowsItsSlidersBlocksAndProducts() {
        Intent intent = new Intent(context, LandingActivity.class);
        intent.putExtra("id", "1");
        LandingActivity activity = Robolectric.buildActivity(LandingActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_landing);
        TestShop.waitFor("the landing page", () -> list.getAdapter() != null);

        // The page's title sits in the action bar's custom view.
        assertEquals("Tea Time", ((TextView) activity.getSupportActionBar().getCustomView()).getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());
        // View type 3 is given by hand for position 2, the products section, whose nested grid is
        // read next.
        RecyclerView.ViewHolder products = list.getAdapter().createViewHolder(list, 3);
        list.getAdapter().bindViewHolder(products, 2);
        RecyclerView grid = products.itemView.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("Black Tea 450 g", "Green Tea 25 bags", "Instant Coffee 100 g", "Ground Coffee 250 g"),
                namesIn(grid, R.id.txtProduct));
        // bound again, as after scrolling back, the grid keeps one spacing between its cells
        list.getAdapter().bindViewHolder(products, 2);
        // Binding the same holder twice must leave one decoration, so the adapter must not add a
        // spacing on every bind.
        assertEquals(1, grid.getItemDecorationCount());
        // a block's picture opens its link: here a brand's product list
        View block = bound(bound(list, 1).findViewById(R.id.recyclerView), 0);
        View picture = bound(block.findViewById(R.id.recyclerView), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        picture.performClick();
        Intent brandList = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), brandList.getComponent().getClassName());
        // The picture's link opens CategoryActivity as a brand's list, with the same two extras
        // aBrandListFiltersThroughTheBrandsOwnFilters passes by hand.
        assertTrue(brandList.getBooleanExtra("isManufacturer", false));
        assertEquals("70", brandList.getStringExtra("manufacturer"));
    }

    /**
     * The row at the position, bound the way the list binds it.
     */
    static View bound(RecyclerView list, int position) {
        // Like rows, for one position only: the view comes from a fresh holder, so the position
        // need not be on the screen.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void aBrandListFiltersThroughTheBrandsOwnFilters() {
        Intent intent = new Intent(context, CategoryActivity.class);
        intent.putExtra("isManufacturer", true);
        // The same extras a landing page's brand picture sends: isManufacturer set and brand 70.
        intent.putExtra("manufacturer", "70");
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        RecyclerView list = categoryList(activity);
        assertEquals(4, productNames(list).size());
        ListView filters = openFilters(activity, 3);
        // A brand's list filters by Category in place of Brand.
        assertEquals(Arrays.asList("Price", "All", "Category", "All", "Country", "All"), TestShop.texts(filters));

        // Child 2 is the Country row.
        filters.getChildAt(2).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.list_data);
        // Kenya, Sri Lanka, Pakistan
        options.getAdapter().getView(1, null, options).performClick();
        // the choice asks the brand's filters again
        TestShop.waitFor("the filters again", () -> activity.findViewById(R.id.progress_filter).getVisibility() != View.VISIBLE
                && TestShop.texts(filters).contains("Sri Lanka"));
        activity.findViewById(R.id.btn_apply).performClick();
        TestShop.waitFor("the filtered list", () -> productNames(list).size() == 2);
        assertEquals(Arrays.asList("Green Tea 25 bags", "Jasmine Green Tea 100 g"), productNames(list));
    }

    /**
     * Reads the given text view from every position whatever its type, so each row must hold a
     * view with that id.
     */
    static List<String> namesIn(RecyclerView list, int textId) {
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(textId)).getText().toString());
        }
        return names;
    }

    @Test
    public void anUnknownLandingPageShowsTheServersErrorTitleAndNoSections() {
        Intent intent = new Intent(context, LandingActivity.class);
        intent.putExtra("id", "99");
        LandingActivity activity = Robolectric.buildActivity(LandingActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_landing);
        // The adapter is set even when the answer is an error, with no sections, so this wait ends
        // without a timeout.
        TestShop.waitFor("the answer", () -> list.getAdapter() != null);

        // The title comes from the server's error answer for the unknown id 99.
        assertEquals("Page not found", ((TextView) activity.getSupportActionBar().getCustomView()).getText().toString());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aBrandLandingLeadsToTheBrandsProductList() {
        // a signed-in customer, whose cart count reaches the open page
        TestShop.signIn(context, 1);
        Intent intent = new Intent(context, ManufactureLandingActivity.class);
        // 70 is the same brand id the landing page's picture passes as manufacturer.
        intent.putExtra(ManufactureLandingActivity.MANUFACTURER_ID, "70");
        ManufactureLandingActivity brand = Robolectric.buildActivity(ManufactureLandingActivity.class, intent).setup().get();
        Button viewAll = brand.findViewById(R.id.btn_view_all);
        // The View all button turns visible once the brand page has loaded.
        TestShop.waitFor("the brand page", () -> viewAll.getVisibility() == View.VISIBLE);
        // textCartItemCount is a field of BaseActivity, hence the cast; contentEquals compares the
        // CharSequence without turning it into a String.
        TestShop.waitFor("the badge", () -> "3".contentEquals(((BaseActivity) brand).textCartItemCount.getText()));
        assertEquals("View all Chai Bagh products", viewAll.getText().toString());
        List<String> texts = TestShop.texts(brand.findViewById(R.id.linearBody));
        assertTrue(texts.toString(), texts.contains("Tea & Coffee"));
        // one bullet per slide
        assertEquals(2, ((ViewGroup) brand.findViewById(R.id.linear_bullet)).getChildCount());

        // a carousel's own view-all: its category, the brand preset as filter
        brand.findViewById(R.id.btnViewCarousels).performClick();
        // next takes the first started intent, so the one View all starts below is left for the
        // second call.
        CategoryActivity filtered = next(brand, CategoryActivity.class);
        RecyclerView inCategory = categoryList(filtered);
        assertEquals(Arrays.asList("Black Tea 450 g", "Green Tea 25 bags", "Jasmine Green Tea 100 g", "Kashmiri Chai Mix 200 g"),
                productNames(inCategory));
        // The brand was preset as a filter, so the count shows 1 without any choice in the panel.
        assertEquals("1", ((TextView) filtered.findViewById(R.id.txt_filter_count)).getText().toString());

        viewAll.performClick();
        CategoryActivity list = next(brand, CategoryActivity.class);
        RecyclerView products = categoryList(list);
        // A brand's list has the brand's name as its header row.
        assertEquals(Arrays.asList("Chai Bagh"), rows(products).get(0));
        assertEquals(Arrays.asList("Black Tea 450 g", "Green Tea 25 bags", "Jasmine Green Tea 100 g", "Kashmiri Chai Mix 200 g"),
                productNames(products));
    }
}
