package com.dramerix.naheedpk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.adapter.SearchAdapter;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.DateConverter;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.Search.Index;
import com.dramerix.naheedpk.models.Search.Item;
import com.dramerix.naheedpk.models.Search.SearchResult;
import com.dramerix.naheedpk.models.SearchHistory.SearchRecord;
import com.dramerix.naheedpk.repository.SearchRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Search box with live suggestions. While the box is empty the saved search history is shown as
 * chips; typing asks the server for suggestions. Submitting opens SearchDetailActivity; the "see
 * all" row and a history chip open CategoryActivity in search mode, which also stores the term in
 * the history.
 */
public class SearchActivity extends BaseActivity {

    /**
     * Extra key of the search text, read by CategoryActivity and SearchDetailActivity.
     */
    public static final String SEARCHED_TEXT = "searched_text";

    private EditText edt_search;
    private ProgressBar progress_search;
    private RecyclerView recycler_suggestions, recycler_history;
    private LinearLayout linear_history;
    private Button btn_clear;
    private SearchAdapter suggestionAdapter, historyAdapter;
    private SearchRepository repository;
    /**
     * The suggestion request in flight; a newer keystroke cancels it so old answers never replace
     * newer ones.
     */
    private Call<SearchResult> searchCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getSupportActionBar().setTitle("Search");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        edt_search = findViewById(R.id.edt_search);
        progress_search = findViewById(R.id.progress_search);
        recycler_suggestions = findViewById(R.id.recycler_suggestions);
        recycler_history = findViewById(R.id.recycler_history);
        linear_history = findViewById(R.id.linear_history);
        btn_clear = findViewById(R.id.btn_clear);

        // Type 1 lists the suggestions plus the "see all" row; type 2 shows the history chips,
        // which need a FlexboxLayoutManager.
        suggestionAdapter = new SearchAdapter(this, 1);
        recycler_suggestions.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recycler_suggestions.setAdapter(suggestionAdapter);

        historyAdapter = new SearchAdapter(this, 2);
        recycler_history.setLayoutManager(new FlexboxLayoutManager(this));
        recycler_history.setAdapter(historyAdapter);

        repository = new SearchRepository(this);
        // Follows the table, so terms saved by CategoryActivity show up on return.
        repository.getHistory().observe(this, new Observer<List<SearchRecord>>() {
            @Override
            public void onChanged(List<SearchRecord> searchRecords) {
                // Newest search first.
                List<SearchRecord> list = new ArrayList<>(searchRecords);
                Collections.reverse(list);
                historyAdapter.addhistoryItem(list);
                showHistory(TextUtils.isEmpty(edt_search.getText().toString().trim()));
            }
        });

        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString().trim();
                if (TextUtils.isEmpty(query)) {
                    if (searchCall != null) {
                        searchCall.cancel();
                    }
                    progress_search.setVisibility(View.GONE);
                    suggestionAdapter.clear();
                    showHistory(true);
                } else {
                    showHistory(false);
                    fetchSuggestions(query);
                }
            }
        });

        edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = edt_search.getText().toString().trim();
                    if (!TextUtils.isEmpty(query)) {
                        Utils.hideKeyboard(SearchActivity.this);
                        openSearchDetails(query);
                    }
                    return true;
                }
                return false;
            }
        });

        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyAdapter.addhistoryItem(repository.clearHistory());
                showHistory(true);
            }
        });
    }

    /**
     * Called by a history chip of SearchAdapter: runs the search again with the chip's text.
     */
    public void opensearchHistory(String searchString) {
        openSearchResults(searchString);
    }

    /**
     * Results open in CategoryActivity in search mode, the same way as the "see all" row.
     */
    private void openSearchResults(String searchString) {
        Intent intent = new Intent(SearchActivity.this, CategoryActivity.class);
        intent.putExtra("isSearched", true);
        intent.putExtra(SEARCHED_TEXT, searchString);
        startActivity(intent);
    }

    /**
     * A search typed and submitted opens SearchDetailActivity, which forwards to the category the
     * server names as the search's landing page; the term goes into the history.
     */
    private void openSearchDetails(String searchString) {
        SearchRecord record = new SearchRecord();
        record.setSearchString(searchString);
        record.setCreatedDate(DateConverter.toDate(System.currentTimeMillis()));
        repository.insertRecord(record);
        Intent intent = new Intent(SearchActivity.this, SearchDetailActivity.class);
        intent.putExtra(SEARCHED_TEXT, searchString);
        startActivity(intent);
    }

    private void fetchSuggestions(String query) {
        if (searchCall != null) {
            searchCall.cancel();
        }
        progress_search.setVisibility(View.VISIBLE);
        searchCall = ApiClient.getInstance().searchResult(query);
        searchCall.enqueue(new Callback<SearchResult>() {
            @Override
            public void onResponse(Call<SearchResult> call, Response<SearchResult> response) {
                progress_search.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    SearchResult result = response.body();
                    // Suggestions of every index are listed together.
                    List<Item> items = new ArrayList<>();
                    if (result.getIndices() != null) {
                        for (Index index : result.getIndices()) {
                            if (index.getItems() != null) {
                                items.addAll(index.getItems());
                            }
                        }
                    }
                    suggestionAdapter.addItems(items, result);
                }
            }

            @Override
            public void onFailure(Call<SearchResult> call, Throwable t) {
                // A cancelled call was replaced by a newer one, which owns the spinner.
                if (!call.isCanceled()) {
                    progress_search.setVisibility(View.GONE);
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * History shows only while the box is empty and there is something to show; the suggestions
     * take its place otherwise.
     */
    private void showHistory(boolean show) {
        linear_history.setVisibility(show && historyAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        recycler_suggestions.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            // This screen is the search already.
            edt_search.requestFocus();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
