/*
 * Shows the signed-in customer's account screen: one request to the API's mine endpoint fills the
 * name, the order and wishlist counts, two header icons and a four-row list of further sections,
 * and tapping a row opens that section's screen. onCreate binds the views and wires the order and
 * wishlist tiles only when Utils.checkIfGuest reports a non-guest, then fetches. onPostResume sets
 * the action bar and fetches again, so the data is requested on create and on every resume.
 * onResume starts MainActivity when the stored username is empty. The Retrofit callback runs after
 * the response arrives and writes into the view fields that onCreate bound.
 */
package com.dramerix.naheedpk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dramerix.naheedpk.BaseActivity;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.MyAccount.NameIcon;
import com.dramerix.naheedpk.views.MyToast;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAccountActivity extends BaseActivity {

    /**
     * The spinner stays up until fetchMine's callback runs; the success path, the HTTP error path
     * and the transport failure path each hide it.
     */
    private ProgressBar progressBar;
    private TextView textCartItemCount;
    private RelativeLayout relative_my_order, relative_my_wishlist;
    /**
     * Made visible only on a successful fetch, after the header text and counts have been filled
     * in.
     */
    private LinearLayout linearBody;
    private ImageView image_order, image_wishlist;
    private TextView txt_wishlist_count, txt_order_count, txt_profile;
    private ListView listView;
    private RequestBody requestcustomerid;

    private ProgressBar myProgress;

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty stored username is treated as signed out. FLAG_ACTIVITY_CLEAR_TOP means that,
        // if MainActivity is already in the back stack, the activities above it, this one
        // included, are cleared rather than a second copy being stacked.
        if (Utils.getMyUsername(MyAccountActivity.this).equals("")) {
            Intent myIntent = new Intent(this, MainActivity.class);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(myIntent);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("My Account");
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Runs on every resume for signed-in users, so the name and counts refresh after
        // returning from the wishlist or orders screen. onCreate has already sent a guest home.
        if (!isFinishing()) {
            // Skipped once finish() has been called, so an activity that is closing starts no
            // request.
            fetchMine();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);


        // For a guest nothing is bound or wired: the view fields stay null and onCreate starts no
        // fetch.
        if (Utils.checkIfGuest(MyAccountActivity.this)) {

        } else {

            progressBar = findViewById(R.id.progressBar);
            relative_my_order = findViewById(R.id.relative_my_order);
            relative_my_wishlist = findViewById(R.id.relative_my_wishlist);
            image_order = findViewById(R.id.image_order);
            image_wishlist = findViewById(R.id.image_wishlist);
            linearBody = findViewById(R.id.linearBody);
            txt_profile = findViewById(R.id.txt_profile);
            txt_order_count = findViewById(R.id.txt_order_count);
            txt_wishlist_count = findViewById(R.id.txt_wishlist_count);
            listView = findViewById(R.id.listView);

            // The two header tiles open the wishlist and orders screens directly; the list rows
            // are wired separately in the adapter's getView.
            relative_my_wishlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myIntent = new Intent(v.getContext(), WishlistActivity.class);
                    startActivity(myIntent);
                }
            });

            relative_my_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent myIntent = new Intent(v.getContext(), MyOrdersActivity.class);
                    startActivity(myIntent);
                }
            });

            // This is the first request. onPostResume calls fetchMine again right after this, so a
            // fresh launch sends two mine requests, and whichever response is handled last stays
            // on screen.
            fetchMine();
        }

    }

    /**
     * Sends the mine request asynchronously and handles the result on the callback. The body must
     * be a JSON array whose first element holds customer_name, orders_count, wishlist_count and an
     * icons object of six image URLs. On success it fills the header, loads the orders and
     * wishlist icons with Picasso and builds a fresh list adapter. Otherwise it hides the spinner
     * and toasts either the HTTP status code or the exception message.
     */
    private void fetchMine() {

        ApiClient.getInstance().mine()
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        if (response.isSuccessful()) {

                            // The array must have at least one element, and only element 0 is
                            // read; every key below must be present, because each get() result is
                            // converted immediately.
                            JsonArray jsonArray = response.body().getAsJsonArray();
                            JsonObject jsonObject = jsonArray.get(0).getAsJsonObject();

                            String customer_name = jsonObject.get("customer_name").getAsString();
                            String orders_count = jsonObject.get("orders_count").getAsString();
                            String wishlist_count = jsonObject.get("wishlist_count").getAsString();

                            // Of the six icon URLs, my-orders and my-wishlist go to the header
                            // tiles and the other four become list rows; each is loaded by Picasso
                            // straight from the URL string.
                            JsonObject icons = jsonObject.get("icons").getAsJsonObject();
                            String address_book = icons.get("address-book").getAsString();
                            String loyalty_points = icons.get("loyalty-points").getAsString();
                            String my_orders = icons.get("my-orders").getAsString();
                            String my_wishlist = icons.get("my-wishlist").getAsString();
                            String personal_information = icons.get("personal-information").getAsString();
                            String reviews = icons.get("reviews").getAsString();

                            // Declared final so the anonymous adapter can read it. Each fetch
                            // builds a new list and a new adapter, so a refresh replaces the rows
                            // rather than adding to them.
                            final List<NameIcon> iconList = new ArrayList<>();
                            txt_profile.setText(customer_name);
                            txt_order_count.setText(orders_count);
                            txt_wishlist_count.setText(wishlist_count);

                            Picasso.get().load(my_orders).into(image_order);
                            Picasso.get().load(my_wishlist).into(image_wishlist);

                            // Row titles are literal English strings, while the click handler
                            // compares them, ignoring case, against string resources and one
                            // literal. A row whose title matches none of those leaves myIntent
                            // null, and tapping it does nothing.
                            iconList.add(new NameIcon("Address Book", address_book));
                            iconList.add(new NameIcon("Loyalty Points", loyalty_points));
                            iconList.add(new NameIcon("Personal Information", personal_information));
                            iconList.add(new NameIcon("Reviews", reviews));

                            // The body appears only on this path; an error response or failure
                            // leaves it in whatever state it had before.
                            progressBar.setVisibility(View.GONE);
                            linearBody.setVisibility(View.VISIBLE);


                            BaseAdapter adapter = new BaseAdapter() {

                                @Override
                                public int getCount() {
                                    return iconList.size();
                                }

                                @Override
                                public Object getItem(int position) {
                                    return iconList.get(position);
                                }

                                @Override
                                public long getItemId(int position) {
                                    // Every row reports id 0; nothing in this class reads the id.
                                    return 0;
                                }

                                @Override
                                public View getView(int position, View convertView, ViewGroup parent) {
                                    ViewHolder holder;

                                    // The usual holder pattern applies: a row layout is inflated
                                    // only when there is no recycled view, and its looked-up
                                    // children are cached in the tag so later binds skip
                                    // findViewById.
                                    if (convertView == null) {
                                        convertView = LayoutInflater.from(MyAccountActivity.this).inflate(R.layout.list_my_account, parent, false);

                                        holder = new ViewHolder();

                                        holder.image_icon = convertView.findViewById(R.id.image_icon);
                                        holder.txt_title = convertView.findViewById(R.id.txt_title);

                                        convertView.setTag(holder);
                                    } else {
                                        holder = (ViewHolder) convertView.getTag();
                                    }
                                    // The final local lets the click listener capture this row's
                                    // item. The listener is set again on every bind, so a recycled
                                    // view always opens the screen for the row it currently shows.
                                    final NameIcon nameIcon = iconList.get(position);
                                    Picasso.get().load(nameIcon.getIcon()).into(holder.image_icon);
                                    holder.txt_title.setText(nameIcon.getName());

                                    convertView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent myIntent = null;
                                            // The first matching test wins. For example, the
                                            // "Address Book" row opens MyAddressActivity if
                                            // R.string.address_book equals that text ignoring
                                            // case.
                                            if (nameIcon.getName().equalsIgnoreCase(getString(R.string.address_book))) {
                                                myIntent = new Intent(v.getContext(), MyAddressActivity.class);
                                            } else if (nameIcon.getName().equalsIgnoreCase(getString(R.string.loyalty_points))) {
                                                myIntent = new Intent(v.getContext(), LoyaltyActivity.class);
                                            } else if (nameIcon.getName().equalsIgnoreCase(getString(R.string.my_orders))) {
                                                myIntent = new Intent(v.getContext(), MyOrdersActivity.class);
                                            } else if (nameIcon.getName().equalsIgnoreCase(getString(R.string.my_product_reviews))) {
                                                myIntent = new Intent(v.getContext(), MyProductReviewActivity.class);
                                            } else if (nameIcon.getName().equalsIgnoreCase("Personal Information")) {
                                                myIntent = new Intent(v.getContext(), AddAddressActivity.class);
                                            }

                                            // Only a matched title starts anything; unmatched rows
                                            // fall through silently.
                                            if (myIntent != null) {
                                                startActivity(myIntent);
                                            }
                                        }
                                    });
                                    return convertView;
                                }

                                class ViewHolder {
                                    ImageView image_icon;
                                    TextView txt_title;
                                }
                            };
                            listView.setAdapter(adapter);
                        } else {
                            // On a non-2xx status the body is never parsed or shown; the toast
                            // carries the numeric code, for example "Error: 401".
                            progressBar.setVisibility(View.GONE);
                            MyToast.makeText(MyAccountActivity.this, "Error: " + response.code(), Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        t.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        MyToast.makeText(MyAccountActivity.this, "Error: " + t.getMessage(), Toast.LENGTH_SHORT, MyToast.Type.ERROR).show();
                    }
                });


    }

    private void replaceFragment(Fragment replacerFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
        fragmentTransaction.replace(R.id.fragment_container, replacerFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
