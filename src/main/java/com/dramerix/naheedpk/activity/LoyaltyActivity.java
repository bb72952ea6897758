/*
 * Shows the customer's loyalty card. onCreate sets the landscape layout and stops early for
 * guests. Otherwise initViews looks up the views and creates the Gson instance the network
 * callback needs. One Retrofit request returns a JSON array, and its first LoyaltyPoint fills the
 * headings, status, points, barcode image, id and name, and wires up the terms link. The progress
 * bar then gives way to the card or to a warning, depending on the image load, the call result or
 * a server message.
 */
package com.dramerix.naheedpk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dramerix.naheedpk.MyApp;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.SuperBaseActivity;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.helper.Utils;
import com.dramerix.naheedpk.models.Loyalty.LoyaltyPoint;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoyaltyActivity extends SuperBaseActivity {

    TextView textView8,textViewLink, txtHeading,textViewBarcode, txtName, txtStatus, txtPointsValue;
    ImageView imageViewBarcode;
    ProgressBar progressBar;
    LinearLayout linearBody,linearTerms,linearLayoutText;
    /**
     * Created in initViews and used by the response callback to turn the JSON array into
     * LoyaltyPoint objects, so initViews must run before the request is enqueued.
     */
    Gson gson;
    CardView cardView;
    /**
     * Holds the raw response array as a string and is overwritten on each successful response.
     */
    String json;
    private TextView txtPoints;
    TextView textViewWarning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Loyalty Points");
        actionBar.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_loyalty_landscape);
        // For guests the method returns here, after the layout is set but before any view is bound
        // or the request is sent, so every view field stays null.
        if (Utils.checkIfGuest(LoyaltyActivity.this))
            return;

        initViews();

        textViewLink.setClickable(true);
        // LinkMovementMethod lets link spans in the text respond to taps. The click listener that
        // opens the terms page is only attached after a successful response.
        textViewLink.setMovementMethod(LinkMovementMethod.getInstance());

        txtHeading.setElegantTextHeight(true);
        // These flags let the heading wrap across the several lines that the space-to-newline
        // replacement below produces.
        txtHeading.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        txtHeading.setSingleLine(false);

        // The callbacks run after onCreate returns. Each branch hides the progress bar, except a
        // successful response with no message and no barcode URL, where only the text fields are
        // filled.
        ApiClient.getInstance().loyaltyDramerixSync().enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, final Response<JsonElement> response) {
                if(response.isSuccessful()) {
                    json = response.body().getAsJsonArray().toString();
                    Type listType = new TypeToken<List<LoyaltyPoint>>() {}.getType();
                    List<LoyaltyPoint> points = gson.fromJson(json, listType);
                    // Only the first element of the returned array is read.
                    final LoyaltyPoint docs = points.get(0);
                    // A non-empty server message is shown as a warning, but the remaining fields
                    // are still filled from the same record.
                    if(!TextUtils.isEmpty(docs.getMessage())){
                        progressBar.setVisibility(View.GONE);
                        textViewWarning.setText(docs.getMessage());
                        textViewWarning.setVisibility(View.VISIBLE);
                    }
                    // The loyalty id is saved to the session under the key loyalty_id before any
                    // view is updated.
                    Utils.saveSession("loyalty_id",docs.getLoyaltyId(), MyApp.getContext());
                    textView8.setText((docs.getPageHeading()));
                    // One word per line on the card heading
                    txtHeading.setText(docs.getCardHeading().replace(" ","\n"));
                    txtStatus.setText(Utils.capitalizeFirstLetter(docs.getActive()));
                    txtPointsValue.setText(docs.getPoints());
                    if(!TextUtils.isEmpty(docs.getBarcode())){
                        // Picasso loads the barcode image from the URL asynchronously and rotates
                        // it 90 degrees. The card stays hidden until one of the two callbacks
                        // below runs.
                        Picasso.get().load(docs.getBarcode()).rotate(90).into(imageViewBarcode, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.GONE);
                                cardView.setVisibility(View.VISIBLE);
                                Display display = getWindowManager().getDefaultDisplay();
                                int width = display.getWidth();
                                int height = display.getHeight();
                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linearTerms.getLayoutParams();
                                LinearLayout.LayoutParams tp = (LinearLayout.LayoutParams) linearLayoutText.getLayoutParams();
                            }

                            @Override
                            public void onError(Exception e) {
                                // A failed image load still hides the spinner and reveals the
                                // card, so the text fields remain visible without the barcode.
                                progressBar.setVisibility(View.GONE);
                                cardView.setVisibility(View.VISIBLE);
                            }
                        });
                        // The id and name are set right away, while the image is still loading,
                        // and only when a barcode URL is present.
                        textViewBarcode.setText(docs.getLoyaltyId());
                        txtName.setText(docs.getCustomerName());
                    }
                    textViewLink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens IdentifierActivity with the record's static page identifier
                            // under the extra key identifier. docs is final so this listener can
                            // capture it.
                            Intent i = new Intent(v.getContext(),IdentifierActivity.class);
                            i.putExtra("identifier",docs.getStaticPageIdentifier());
                            startActivity(i);
                        }
                    });
                } else {
                    // A non-successful HTTP status shows the same retry message as a network
                    // failure.
                    progressBar.setVisibility(View.GONE);
                    textViewWarning.setText("Unable to load loyalty points. Please try again.");
                    textViewWarning.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Reached when the request could not complete or its body could not be converted,
                // so no record is available.
                progressBar.setVisibility(View.GONE);
                textViewWarning.setText("Unable to load loyalty points. Please try again.");
                textViewWarning.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Binds every view field and creates the Gson instance. The response callback reads these
     * fields, so this must run before the request is sent.
     */
    private void initViews() {
        textView8 = findViewById(R.id.textView8);
        txtHeading = findViewById(R.id.txtHeading);
        txtStatus = findViewById(R.id.txtStatus);
        txtName = findViewById(R.id.txtName);
        txtPointsValue = findViewById(R.id.txtPointsValue);
        textViewBarcode = findViewById(R.id.textViewBarcode);
        textViewLink = findViewById(R.id.textViewLink);
        txtPoints = findViewById(R.id.txtPoints);
        textViewWarning = findViewById(R.id.textViewWarning);
        imageViewBarcode = findViewById(R.id.imageViewBarcode);
        progressBar = findViewById(R.id.progressBar);
        linearBody = findViewById(R.id.linearBody);
        gson = new Gson();
        cardView = (CardView) findViewById(R.id.cardView);
        linearTerms = findViewById(R.id.linearTerms);
        linearLayoutText = findViewById(R.id.linearLayoutText);

        // Larger text on high-density screens
        if(Utils.getDensity(this)>= 480){
            // When Utils.getDensity reports 480 or more, fixed sp sizes replace the layout's text
            // sizes for the heading, name, status, points label and points value.
            txtHeading.setTextSize(TypedValue.COMPLEX_UNIT_SP,26);
            txtName.setTextSize(TypedValue.COMPLEX_UNIT_SP,17F);
            txtStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP,17F);
            txtPoints.setTextSize(TypedValue.COMPLEX_UNIT_SP,17F);
            txtPointsValue.setTextSize(TypedValue.COMPLEX_UNIT_SP,28);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and finishes the activity.
        // Every item, including that one, is still passed on to the superclass.
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;
            default:

        }
        return super.onOptionsItemSelected(item);
    }
}
