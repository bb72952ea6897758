/*
 * Exercises search through the real screens. openSearch reaches SearchActivity from the home
 * screen's menu, and submitSearch goes one step further to SearchDetailActivity. Some tests also
 * start CategoryActivity directly with isSearched and SEARCHED_TEXT extras. Results, suggestions
 * and history arrive asynchronously, so each test polls with TestShop.waitFor before reading
 * adapter contents or laid-out children. The expected names, counts and ids are those the shop
 * started in setUp answers with.
 */
package com.dramerix.naheedpk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.dramerix.naheedpk.activity.CategoryActivity;
import com.dramerix.naheedpk.activity.MainActivity;
import com.dramerix.naheedpk.activity.ProductDetailActivity;
import com.dramerix.naheedpk.activity.SearchActivity;
import com.dramerix.naheedpk.activity.SearchDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Search from the menu: suggestions while typing, the results in the category list's search mode
 * and in the search detail list, and the history of past searches.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // The returned server is not kept; the tests only need it running.
        TestShop.start();
        context = RuntimeEnvironment.getApplication();
    }

    private static SearchActivity openSearch() {
        MainActivity home = CatalogueTest.launchHome();
        // The options menu is inflated into a standalone MenuBuilder, and the search item is
        // selected by hand, as a tap on the toolbar icon would do.
        MenuBuilder menu = new MenuBuilder(home);
        home.onCreateOptionsMenu(menu);
        home.onOptionsItemSelected(menu.findItem(R.id.action_search));
        return CatalogueTest.next(home, SearchActivity.class);
    }

    /**
     * The search detail screen for the text, submitted from the search box.
     */
    private static SearchDetailActivity submitSearch(String text) {
        SearchActivity search = openSearch();
        EditText box = search.findViewById(R.id.edt_search);
        box.setText(text);
        // IME_ACTION_SEARCH submits the box as the keyboard's search key does.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return CatalogueTest.next(search, SearchDetailActivity.class);
    }

    /**
     * Flattens rows in order, so [[a], [b, c]] gives [a, b, c]. Header, product and footer text
     * all end up in one list.
     */
    private static List<String> lines(RecyclerView list) {
        List<String> lines = new ArrayList<>();
        for (List<String> row : CatalogueTest.rows(list)) {
            lines.addAll(row);
        }
        return lines;
    }

    @Test
    public void typingSuggestsAndSeeAllRunsTheSearchIntoTheHistory() {
        SearchActivity search = openSearch();
        EditText box = search.findViewById(R.id.edt_search);
        RecyclerView suggestions = search.findViewById(R.id.recycler_suggestions);
        box.setText("tea");
        // Suggestions load after typing, so the adapter is empty at first.
        TestShop.waitFor("the suggestions", () -> suggestions.getAdapter().getItemCount() > 0);
        // Four product suggestions are followed by a "Show all" row counting them, which sits at
        // position 4.
        assertEquals(Arrays.asList("Black Tea 450 g", "Green Tea 25 bags", "Jasmine Green Tea 100 g", "Tea Whitener 400 g",
                "Show all 4 results for \"tea\""), lines(suggestions));

        // findViewByPosition returns null until the row is laid out, so the click waits for it.
        TestShop.waitFor("the rows laid out", () -> suggestions.getLayoutManager().findViewByPosition(4) != null);
        suggestions.getLayoutManager().findViewByPosition(4).findViewById(R.id.txt_search).performClick();
        CategoryActivity results = CatalogueTest.next(search, CategoryActivity.class);
        RecyclerView list = CatalogueTest.categoryList(results);
        // The first row of the results list is a header; products follow it.
        assertEquals(Arrays.asList("Search results for: 'tea'"), CatalogueTest.rows(list).get(0));
        assertEquals(Arrays.asList("Black Tea 450 g", "Green Tea 25 bags", "Jasmine Green Tea 100 g", "Tea Whitener 400 g"),
                CatalogueTest.productNames(list));

        // back on the search screen with an empty box, the search is in the history; a chip runs it again
        box.setText("");
        RecyclerView history = search.findViewById(R.id.recycler_history);
        TestShop.waitFor("the history", () -> lines(history).contains("tea"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.linear_history).getVisibility());
        TestShop.waitFor("the chips laid out", () -> history.getChildCount() > 0);
        // The chip's position is taken as the index of "tea" among the history lines, which then
        // locates its view.
        int chip = lines(history).indexOf("tea");
        history.getLayoutManager().findViewByPosition(chip).performClick();
        Intent again = shadowOf(search).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("tea", again.getStringExtra(SearchActivity.SEARCHED_TEXT));
        // A history chip starts CategoryActivity in search mode directly, not the detail screen.
        assertTrue(again.getBooleanExtra("isSearched", false));
    }

    @Test
    public void searchResultsSortThroughTheSearch() {
        Intent intent = new Intent(context, CategoryActivity.class);
        intent.putExtra("isSearched", true);
        intent.putExtra(SearchActivity.SEARCHED_TEXT, "tea");
        CategoryActivity results = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        RecyclerView list = CatalogueTest.categoryList(results);
        // Opens the sort choices; the third radio button is then picked.
        results.findViewById(R.id.linear_sort).performClick();
        RadioGroup sorts = results.findViewById(R.id.radioGroup);
        ((RadioButton) sorts.getChildAt(2)).performClick();
        TestShop.waitFor("the sorted results", () -> list.getVisibility() == View.VISIBLE
                && CatalogueTest.productNames(list).get(0).equals("Black Tea 450 g"));
        // The sorted order differs from the unsorted order above, and the header row stays first.
        assertEquals(Arrays.asList("Black Tea 450 g", "Jasmine Green Tea 100 g", "Tea Whitener 400 g", "Green Tea 25 bags"),
                CatalogueTest.productNames(list));
        assertEquals(Arrays.asList("Search results for: 'tea'"), CatalogueTest.rows(list).get(0));
    }

    @Test
    public void aSearchWithoutResultsSaysSoAndListsNothing() {
        SearchActivity search = openSearch();
        EditText box = search.findViewById(R.id.edt_search);
        RecyclerView suggestions = search.findViewById(R.id.recycler_suggestions);
        box.setText("xyz");
        TestShop.waitFor("the answer", () -> suggestions.getAdapter().getItemCount() > 0);
        // With no match, the only row is an apology, and clicking it starts nothing.
        assertEquals(Arrays.asList("Sorry, nothing found for \"xyz\"."), lines(suggestions));
        TestShop.waitFor("the row laid out", () -> suggestions.getChildCount() > 0);
        suggestions.getChildAt(0).findViewById(R.id.txt_search).performClick();
        assertNull(shadowOf(search).getNextStartedActivity());

        Intent intent = new Intent(context, CategoryActivity.class);
        intent.putExtra("isSearched", true);
        intent.putExtra(SearchActivity.SEARCHED_TEXT, "xyz");
        CategoryActivity results = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        RecyclerView list = CatalogueTest.categoryList(results);
        // An empty result shows just the end row, so the test waits for that row instead of for
        // products.
        TestShop.waitFor("the end row", () -> lines(list).contains("No more products"));
        assertEquals(0, CatalogueTest.productNames(list).size());
    }

    @Test
    public void aSubmittedSearchListsItsProducts() {
        // "coffee" yields three results; clicking the first must carry its name and id 505.
        SearchDetailActivity details = submitSearch("coffee");
        RecyclerView list = details.findViewById(R.id.recycler_search);
        TestShop.waitFor("the results", () -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Instant Coffee 100 g", "Ground Coffee 250 g", "Coffee Beans 500 g"),
                CatalogueTest.productNames(list));

        // a result opens its product page
        TestShop.waitFor("the results laid out", () -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        Intent product = shadowOf(details).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("Instant Coffee 100 g", product.getStringExtra("productName"));
        assertEquals("505", product.getStringExtra("productId"));
    }

    @Test
    public void scrollingPastTheLastPageOfResultsAddsNothingAgain() {
        // "g" matches enough products to need a second page, loaded when the list is scrolled to
        // its end.
        SearchDetailActivity details = submitSearch("g");
        RecyclerView list = details.findViewById(R.id.recycler_search);
        TestShop.waitFor("the results", () -> list.getAdapter() != null && list.getChildCount() > 0);
        CatalogueTest.scrollToEnd(list);
        // More than 8 names means page 2 has been appended.
        TestShop.waitFor("page 2", () -> CatalogueTest.productNames(list).size() > 8);
        CatalogueTest.scrollToEnd(list);
        // Pending requests are settled and the main looper idled, so any reload triggered by the
        // second scroll lands before counting.
        TestShop.settleRequests();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = CatalogueTest.productNames(list);
        // The names are the failure message. Both 14 names and 14 distinct names are required, so
        // a repeated page fails either way.
        assertEquals(names.toString(), 14, names.size());
        assertEquals(14, new HashSet<>(names).size());

        // one row bound in turn to each result, as a recycled row is, shows only that product's
        // stars; of these, the two rice packs have reviews
        RecyclerView.Adapter adapter = list.getAdapter();
        // A single holder of view type 2 is rebound to every product, as recycling does, so a
        // rating left visible from an earlier product would show up on the wrong row.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 2);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == 2) {
                adapter.bindViewHolder(row, i);
                String name = ((TextView) row.itemView.findViewById(R.id.txtProduct)).getText().toString();
                // The rating bar must be visible exactly when the name contains "Rice".
                assertEquals(name, name.contains("Rice"), row.itemView.findViewById(R.id.ratingBar).getVisibility() == View.VISIBLE);
            }
        }
    }

    @Test
    public void aSearchNamingACategoryOpensThatCategory() {
        SearchDetailActivity details = submitSearch("Cooking Oil");
        // The detail screen forwards and finishes itself, so the test waits for that instead of
        // for a list.
        TestShop.waitFor("the forward", () -> details.isFinishing());

        // the search's landing page is category 12, handed on in the form CategoryActivity reads
        CategoryActivity category = CatalogueTest.next(details, CategoryActivity.class);
        RecyclerView list = CatalogueTest.categoryList(category);
        // Category 12's products, as CategoryActivity lists them.
        assertEquals(Arrays.asList("Canola Oil 3 litre", "Olive Oil 500 ml"), CatalogueTest.productNames(list));
    }
}
