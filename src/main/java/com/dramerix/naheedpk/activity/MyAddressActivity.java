/*
 * Lists the signed-in customer's addresses in a RecyclerView and lets the user add one through
 * EditAddressFragment shown as a bottom sheet. fetchAddressBook reads the first element of the
 * address-book response and turns the default billing address, the default shipping address and
 * each additional address into MyAccount rows. It then shows either the list or the empty text.
 * The static isactive flag is true between onStart and onStop of this screen.
 */
package com.dramerix.naheedpk.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.adapter.MyAccountAdapter;
import com.dramerix.naheedpk.adapter.VerticalItemDecoration;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.fragment.EditAddressFragment;
import com.dramerix.naheedpk.models.MyAccount.AdditionalAddress;
import com.dramerix.naheedpk.models.MyAccount.MyAccount;
import com.dramerix.naheedpk.models.MyAccount.MyAddress;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAddressActivity extends BaseActivity {

    public RecyclerView recyclerView;
    private final String TAG = MyAddressActivity.this.getClass().getSimpleName();
    private TextView txt_empty;
    private Button btn_add_address;
    private Context context;

    public ProgressBar progressBar;

    /**
     * Static, so it can be read without an instance and is shared by every instance; onStart sets
     * it and onStop clears it.
     */
    public static boolean isactive;

    @Override
    protected void onPostResume() {
        super.onPostResume();
        ActionBar actionBar = getSupportActionBar();

        actionBar.setTitle("Address Book");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isactive = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isactive = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_account_dashboard);

        btn_add_address = findViewById(R.id.btn_add_address);
        context = MyAddressActivity.this;
        recyclerView = findViewById(R.id.recyclerView);
        txt_empty = findViewById(R.id.txt_empty);
        progressBar = findViewById(R.id.progressBar);

        recyclerView.addItemDecoration(new VerticalItemDecoration(this, 7));

        fetchAddressBook();
        btn_add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet receives isShipping as a String: "1" when the empty text is showing,
                // meaning a completed fetch found no rows, and "0" otherwise. That includes the
                // time before the first fetch returns, while txt_empty still has its layout
                // visibility.
                BottomSheetDialogFragment add_address = new EditAddressFragment();

                Bundle bundle = new Bundle();
                if (txt_empty.getVisibility() == View.VISIBLE) {
                    bundle.putSerializable("isShipping", "1");
                } else {
                    bundle.putSerializable("isShipping", "0");
                }
                add_address.setArguments(bundle);
                add_address.show(((FragmentActivity) context).getSupportFragmentManager(), "myDialog");
            }
        });
    }

    public void fetchAddressBook() {
        ApiClient.getInstance().addressbook().enqueue(new Callback<List<MyAddress>>() {
            @Override
            public void onResponse(Call<List<MyAddress>> call, Response<List<MyAddress>> response) {
                if (response.isSuccessful()) {

                    // Only element 0 of the returned list is read; it carries both defaults and
                    // the list of additional addresses.
                    MyAddress myAddress = response.body().get(0);

                    List<MyAccount> listMain = new ArrayList<>();
                    // A default address is listed only when getMessage() is null or empty. Each
                    // MyAccount fills exactly one of its three constructor slots. For example, a
                    // listed billing default, a shipping default with a message and two additional
                    // addresses give three rows in the order billing, extra, extra.
                    if (TextUtils.isEmpty(myAddress.getDefaultBilling().getMessage())) {
                        listMain.add(new MyAccount(myAddress.getDefaultBilling(), null, null));
                    }
                    if (TextUtils.isEmpty(myAddress.getDefaultShipping().getMessage())) {
                        listMain.add(new MyAccount(null, myAddress.getDefaultShipping(), null));
                    }
                    if (myAddress.getAdditionalAddresses().size() > 0) {
                        for (AdditionalAddress address : myAddress.getAdditionalAddresses()) {
                            listMain.add(new MyAccount(null, null, address));
                        }
                    }

                    // With no rows the empty text is shown and the RecyclerView's visibility is
                    // left as it was; with rows the adapter and a vertical layout manager are
                    // installed together.
                    if (listMain.size() > 0) {
                        MyAccountAdapter myAccountAdapter = new MyAccountAdapter(MyAddressActivity.this, listMain);
                        recyclerView.setAdapter(myAccountAdapter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(MyAddressActivity.this));
                        recyclerView.setVisibility(View.VISIBLE);
                        txt_empty.setVisibility(View.GONE);
                    } else {
                        txt_empty.setVisibility(View.VISIBLE);
                    }
                    // Reached for every successful response, whether or not any rows were found.
                    progressBar.setVisibility(View.GONE);

                }
            }

            @Override
            public void onFailure(Call<List<MyAddress>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
