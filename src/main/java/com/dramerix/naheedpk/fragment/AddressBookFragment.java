/*
 * Shows the account's address book as a list. On creation it requests the address book from the
 * API, and a shared callback turns the first element of the returned array into rows: a header,
 * default billing, default shipping, a second header, then each additional address. A local
 * broadcast carrying "refresh" clears the list and repeats the same request, so edits made on the
 * address screen appear here. The add button opens that screen, flagged as shipping when the
 * default shipping entry has a message.
 */
package com.dramerix.naheedpk.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.activity.EditAddressActivity;
import com.dramerix.naheedpk.adapter.AddressBookAdapter;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.models.MyAddress.AddressBook;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressBookFragment extends Fragment {

    private View root;
    private RecyclerView recyclerView;
    private AddressBookAdapter adapter;
    /**
     * Rows backing the adapter. Entries built with view type 0 are section headers and parsed
     * addresses get view type 1; onCreate seeds it with the first header, so it is never empty.
     */
    private List<AddressBook> list;
    private AddressBookInterface bookInterface;
    private Button btn_add_address;
    BroadcastReceiver receiver;
    private BroadcastReceiver aLBReceiver;
    /**
     * Kept after parsing so the button state and its click handler can check it; it stays null
     * until a response is parsed, so the button starts disabled.
     */
    private AddressBook book_default_shipping;

    @Override
    public void onStart() {
        // aLBReceiver is created in onCreateView, which runs before onStart, so it is set by the
        // time it is registered here. It stays registered while stopped, since the refresh comes
        // from the address screen opened on top; a later start does not register it twice.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(aLBReceiver);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                aLBReceiver, new IntentFilter("anEvent"));
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ArrayList<>();
        list.add(new AddressBook(0, "Default Addresses"));

        // Shared by the first request and every refresh. It parses only when the body is an array,
        // and it needs onCreateView to have set adapter, recyclerView and the button, because it
        // uses them at the end.
        bookInterface = new AddressBookInterface() {
            @Override
            public void address(JsonElement element) {
                if (element.isJsonArray()) {
                    try {
                        JsonArray jsonArray = element.getAsJsonArray();
                        // Only the first array element is read, and rows are appended after the
                        // header already in the list; for example, one additional address yields
                        // five rows: header, billing, shipping, header, additional.
                        JsonObject jsonObject = jsonArray.get(0).getAsJsonObject();
                        JsonObject def_billing = jsonObject.getAsJsonObject("default_billing");
                        def_billing.addProperty("subheading", "Default Billing Address");
                        def_billing.addProperty("footer", "Change Billing Address");
                        Gson gson = new Gson();
                        AddressBook book = gson.fromJson(def_billing, AddressBook.class);
                        book.setViewType(1);
                        list.add(book);

                        //Default Shipping Address
                        JsonObject def_shipping = jsonObject.getAsJsonObject("default_shipping");
                        def_shipping.addProperty("subheading", "Default Shipping Address");
                        def_shipping.addProperty("footer", "Change Shipping Address");
                        book_default_shipping = gson.fromJson(def_shipping, AddressBook.class);
                        book_default_shipping.setViewType(1);
                        list.add(book_default_shipping);

                        list.add(new AddressBook(0, "Additional Address Entries"));

                        //Additional Addresses
                        JsonArray addresses = jsonObject.getAsJsonArray("additional_addresses");
                        for (int i = 0; i < addresses.size(); i++) {
                            JsonObject at = addresses.get(i).getAsJsonObject();
                            at.addProperty("subheading", "Additional Address");
                            at.addProperty("footer", "Edit Address");
                            // Each of these reads the existing value and writes it back as a
                            // string. A missing key makes get return null, so the exception falls
                            // to the catch and the remaining entries are skipped, while rows
                            // already added stay.
                            at.addProperty("region", at.get("region").getAsString());
                            at.addProperty("message", "");
                            at.addProperty("area", at.get("area").getAsString());
                            at.addProperty("area_value", at.get("area_value").getAsString());
                            at.addProperty("error", at.get("error").getAsString());
                            AddressBook book1 = gson.fromJson(at, AddressBook.class);
                            book1.setViewType(1);
                            list.add(book1);
                        }

                    } catch (Exception x) {
                        x.printStackTrace();
                    }
                }
                // Runs even when the body was not an array or parsing failed, so the button is
                // enabled after every successful response.
                adapter.addItems(list);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                btn_add_address.setEnabled(true);
            }
        };

        // Started in onCreate, before the view exists. If this first request fails or is
        // unsuccessful, only the header shows and the button stays disabled.
        Call<JsonElement> addressbook = ApiClient.getInstance().addressBook();
        addressbook.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    bookInterface.address(response.body());
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_address_book, container, false);
        recyclerView = root.findViewById(R.id.recyclerView);
        // The adapter outlives a recreated view, so it is filled from the list only the first
        // time.
        if (adapter == null) {
            adapter = new AddressBookAdapter();
            adapter.addItems(list);
        }
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        btn_add_address = root.findViewById(R.id.btn_add_address);
        // Enabled only once a default shipping entry has been parsed.
        btn_add_address.setEnabled(book_default_shipping != null);

        aLBReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String message = intent.getStringExtra("key");
                // Only the "refresh" value acts. Adapter and list are both cleared and the first
                // header re-added before refetching, so address() rebuilds the same row order
                // instead of appending to the old rows.
                if (message.equalsIgnoreCase("refresh")) {
                    adapter.clear();
                    list.clear();
                    list.add(new AddressBook(0, "Default Addresses"));
                    Call<JsonElement> addressbook = ApiClient.getInstance().addressBook();
                    addressbook.enqueue(new Callback<JsonElement>() {
                        @Override
                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                            if (response.isSuccessful()) {
                                bookInterface.address(response.body());
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonElement> call, Throwable t) {
                            t.printStackTrace();
                        }
                    });
                }
            }
        };

        btn_add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(root.getContext(), EditAddressActivity.class);
                // isShipping is true only when a default shipping entry exists and its message is
                // non-empty; otherwise it is false, including before any response.
                if (book_default_shipping != null && !TextUtils.isEmpty(book_default_shipping.getMessage())) {
                    intent.putExtra("isShipping", true);
                } else {
                    intent.putExtra("isShipping", false);
                }
                startActivity(intent);
            }
        });
        return root;
    }

    @Override
    public void onDestroy() {
        // Removes the receiver registered in onStart, so broadcasts stop reaching this fragment
        // once it is destroyed.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(aLBReceiver);
        super.onDestroy();
    }

    /**
     * Lets both network callbacks hand the response body to one parsing routine.
     */
    private interface AddressBookInterface {
        void address(JsonElement element);
    }
}
