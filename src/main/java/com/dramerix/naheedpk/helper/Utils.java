/*
 * Holds static helpers shared by the app's screens; the class keeps no state of its own. Every
 * session method reads and writes the same private SharedPreferences file, so whatever saveSession
 * or saveSessionJson stores is what restoreSession, restoreCart, checkIfGuest and generateToken
 * read back, and the delete methods clear all of the file or only some of its keys. generateToken
 * writes the "token" key that checkIfGuest looks for. setLinkTypeIntent turns a banner or push
 * link into the screen to open. The remaining helpers convert sizes, measure views, show messages,
 * parse text and log analytics events.
 */
package com.dramerix.naheedpk.helper;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.res.ResourcesCompat;

import com.dramerix.naheedpk.MyApp;
import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.activity.CategoryActivity;
import com.dramerix.naheedpk.activity.ClickActionActivity;
import com.dramerix.naheedpk.activity.LandingActivity;
import com.dramerix.naheedpk.activity.MainActivity;
import com.dramerix.naheedpk.activity.ManufactureLandingActivity;
import com.dramerix.naheedpk.activity.ProductDetailActivity;
import com.dramerix.naheedpk.activity.SearchActivity;
import com.dramerix.naheedpk.client.ApiClient;
import com.dramerix.naheedpk.models.Cart.CartDetail;
import com.dramerix.naheedpk.models.Cart.Item;
import com.dramerix.naheedpk.views.MyToast;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Response;

public class Utils {

    /**
     * Name of the preferences file behind every session read and write.
     */
    private static final String SESSION = "session";
    /**
     * Keys removed on logout by deleteLoginSession; any key not listed, such as an error list,
     * survives logout.
     */
    private static final List<String> LOGIN_KEYS = Arrays.asList("username", "password", "customer_id",
            "token", "quote_id", "email", "loyalty_id", "points", "summary", "CartDetails");

    /**
     * apply() on this file updates the in-memory values at once and writes them to disk later, so
     * a read that follows a save sees the new value.
     */
    private static SharedPreferences session(Context context) {
        return context.getSharedPreferences(SESSION, Context.MODE_PRIVATE);
    }

    // ---- session ----

    public static Map<String, ?> restoreSession(Context context) {
        // Values written by this class are strings or string sets, so callers read them with
        // toString() or a cast to Set.
        return session(context).getAll();
    }

    /**
     * A list saved under the key, e.g. "not_available", or null when there is none.
     */
    public static Set<String> restoreSession(Context context, String key) {
        // If the key holds a plain string instead of a set, SharedPreferences throws
        // ClassCastException.
        return session(context).getStringSet(key, null);
    }

    /**
     * Lists are kept as string sets; any other value as its text.
     */
    public static void saveSession(String key, Object value, Context context) {
        SharedPreferences.Editor editor = session(context).edit();
        // A list loses its order and its duplicates, and each element is stored as String.valueOf,
        // so ["a", "b", "a"] comes back as the set {"a", "b"}.
        if (value instanceof List) {
            Set<String> set = new HashSet<>();
            for (Object o : (List<?>) value) {
                set.add(String.valueOf(o));
            }
            editor.putStringSet(key, set);
        } else {
            // Any other object is stored as its text: the Integer 5 becomes "5", and null becomes
            // "null".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static void saveSessionJson(String key, Object value, Context context) {
        // Stored as a Gson JSON string; restoreCart reads the "CartDetails" key back this way.
        session(context).edit().putString(key, new Gson().toJson(value)).apply();
    }

    /**
     * The cart saved by saveSessionJson("CartDetails", ...), or null when none is saved.
     */
    public static List<CartDetail> restoreCart(Context context) {
        String json = session(context).getString("CartDetails", null);
        if (json == null) {
            return null;
        }
        // The TypeToken keeps the generic element type; a plain List.class would make Gson build
        // maps instead of CartDetail objects.
        return new Gson().fromJson(json, new TypeToken<List<CartDetail>>() {
        }.getType());
    }

    public static void deleteSession(Context context) {
        // This clears every key, including those outside LOGIN_KEYS.
        session(context).edit().clear().apply();
    }

    public static void deleteLoginSession(Context context) {
        SharedPreferences.Editor editor = session(context).edit();
        // Removing a key that is not present has no effect, so this works whether the user is
        // fully logged in or partly logged in.
        for (String key : LOGIN_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }

    public static void deleteErrorSession(Context context, String key) {
        session(context).edit().remove(key).apply();
    }

    public static void deleteCart(Context context) {
        session(context).edit().remove("CartDetails").apply();
    }

    public static String getMyUsername(Context context) {
        // Returns "" when no username has been saved.
        return session(context).getString("username", "");
    }

    /**
     * A visitor is a guest until the app holds a session token, which the home screen's first
     * request fetches. A screen opened before that (e.g. from a notification) sends the guest to
     * the home screen and closes; it returns true so the caller stops.
     */
    public static boolean checkIfGuest(Activity activity) {
        // Only the presence of the key is checked, not its value.
        if (session(activity).contains("token")) {
            return false;
        }
        Intent intent = new Intent(activity, MainActivity.class);
        // With CLEAR_TOP, if MainActivity is already in the task, the screens above it are closed;
        // finish() then also closes the calling screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
        return true;
    }

    /**
     * Fetches a new token into the session, without the token interceptors: a customer's by
     * logging in again with the stored username and password, a guest's from the guest token
     * endpoint. Runs synchronously; returns whether a token was stored.
     */
    public static boolean generateToken(Context context) {
        Map<String, ?> session = restoreSession(context);
        String token;
        try {
            // The customer path needs all three keys; if any one is missing, a guest token is
            // fetched instead.
            if (session.containsKey("customer_id") && session.containsKey("username") && session.containsKey("password")) {
                MediaType type = MediaType.parse("multipart/formdata");
                // The stored credentials are sent again as two multipart parts, and execute()
                // blocks the calling thread until the reply arrives.
                Response<JsonElement> response = ApiClient.getTokenInstance().login(
                        RequestBody.create(type, session.get("username").toString()),
                        RequestBody.create(type, session.get("password").toString())).execute();
                if (!response.isSuccessful() || response.body() == null) {
                    return false;
                }
                // As in other replies from this API, the first array element carries an "error"
                // string, and non-empty text means the login was refused.
                JsonObject jsonObject = response.body().getAsJsonArray().get(0).getAsJsonObject();
                if (!TextUtils.isEmpty(jsonObject.get("error").getAsString())) {
                    return false;
                }
                token = jsonObject.get("token").getAsString();
            } else {
                Response<String> response = ApiClient.getTokenInstance().tokenFrontend().execute();
                if (!response.isSuccessful() || response.body() == null) {
                    return false;
                }
                // The guest endpoint returns the token itself as a string body.
                token = response.body();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // A quoted body is unwrapped: "\"xyz\" " becomes xyz.
        token = token.replaceAll("\"", "").trim();
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        // Saving it here is what makes checkIfGuest treat the visitor as no longer a guest.
        saveSession("token", token, context);
        return true;
    }

    // ---- notifications and links ----

    public static void generateNotifcation(String body, Context context, String channelId, int notificationId,
                                           String title, Bundle data) {
        // With no bitmap, the long form below shows the whole body as big text.
        generateNotifcation(body, context, channelId, notificationId, title, data, null);
    }

    /**
     * Shows a push notification; a tap opens ClickActionActivity with the push's link_type and
     * link_value. With a bitmap it shows as a big picture.
     */
    public static void generateNotifcation(String body, Context context, String channelId, int notificationId,
                                           String title, Bundle data, Bitmap bitmap) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O onward, and creating one with an existing id does not
        // make a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        Intent intent = new Intent(context, ClickActionActivity.class);
        // data must not be null; a key that is absent becomes a null extra.
        intent.putExtra("link_type", data.getString("link_type"));
        intent.putExtra("link_value", data.getString("link_value"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code is the notification id, so every id has its own PendingIntent;
        // FLAG_UPDATE_CURRENT lets a newer push with the same id replace the link extras, and
        // recent Android versions require a mutability flag such as FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_baseline_info_24)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        if (bitmap != null) {
            // The same bitmap serves as the collapsed icon and as the expanded picture.
            builder.setLargeIcon(bitmap)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
        }
        // A notification with an id already on screen replaces the one shown before.
        manager.notify(notificationId, builder.build());
    }

    /**
     * The screen a banner or push link opens, with the extra each screen reads; null for a link
     * type no screen takes.
     */
    public static Intent setLinkTypeIntent(Context context, String linkType, String linkValue) {
        if (linkType == null) {
            return null;
        }
        Intent intent = null;
        try {
            // Matching ignores case, so "PRODUCT" and "product" both open the product screen.
            if (linkType.equalsIgnoreCase("product")) {
                intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("productId", linkValue);
            } else if (linkType.equalsIgnoreCase("category")) {
                intent = new Intent(context, CategoryActivity.class);
                intent.putExtra("catId", linkValue);
            } else if (linkType.equalsIgnoreCase("search")) {
                intent = new Intent(context, CategoryActivity.class);
                intent.putExtra("isSearched", true);
                // A search value arrives URL-encoded: "red+shoes%21" becomes "red shoes!". A null
                // or malformed value makes decode throw, and the catch below then returns null.
                intent.putExtra(SearchActivity.SEARCHED_TEXT, URLDecoder.decode(linkValue, "UTF-8"));
            } else if (linkType.equalsIgnoreCase("Manufacturer Landing") || linkType.equalsIgnoreCase("Manufacturer Page")) {
                intent = new Intent(context, ManufactureLandingActivity.class);
                intent.putExtra("manufacturer_id", linkValue);
            } else if (linkType.equalsIgnoreCase("Manufacturer List")) {
                intent = new Intent(context, CategoryActivity.class);
                intent.putExtra("manufacturer", linkValue);
                intent.putExtra("isManufacturer", true);
            } else if (linkType.equalsIgnoreCase("Landing Page")) {
                intent = new Intent(context, LandingActivity.class);
                intent.putExtra("id", linkValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // A link type that matches no branch leaves the intent null.
        return intent;
    }

    /**
     * Starts the screen again with the intent it was opened with, e.g. after a failed request.
     */
    public static void refreshActivity(Activity activity) {
        // The intent is read before finish() so the same extras are used again; the two zero
        // transitions make the restart look like an in-place reload.
        Intent intent = activity.getIntent();
        activity.finish();
        activity.overridePendingTransition(0, 0);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    // ---- sizes and fonts ----

    public static int dpToPx(int dp) {
        // This uses the system display metrics instead of a context's: at density 2.0, 16 dp gives
        // 32 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, int dp) {
        return dpToPixels(context, dp);
    }

    public static int dpToPixels(Context context, int dp) {
        // The value is rounded rather than truncated: at density 1.5, 5 dp is 7.5 px and gives 8.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * The screen density in dpi, e.g. 480 for xxhdpi.
     */
    public static int getDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int screenWidth(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    /**
     * The height that keeps a width:height shape across the screen's width.
     */
    public static int aspectRatio(Context context, int width, int height) {
        // The multiplication comes first so integer division loses only the final fraction: a 1080
        // px screen with 16:9 gives 1080 * 9 / 16 = 607. width must not be 0.
        return screenWidth(context) * height / width;
    }

    public static int aspectRatio(Context context, Bitmap bitmap) {
        // Uses the bitmap's pixel size as the shape.
        return aspectRatio(context, bitmap.getWidth(), bitmap.getHeight());
    }

    public static void setFontFamily(Context context, TextView textView, int font, boolean bold, float size) {
        Typeface typeface = ResourcesCompat.getFont(context, font);
        // The size is in sp, so it follows the user's font-size setting.
        textView.setTypeface(typeface, bold ? Typeface.BOLD : Typeface.NORMAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Gives a ListView inside a scrolling parent the height of all its rows.
     */
    public static void justifyListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Rows wrap at the list's width once it has one; before its first layout they are
        // measured unbounded.
        int width = listView.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh, with no view to recycle, so the adapter inflates every row
            // once per call.
            View item = adapter.getView(i, null, listView);
            // Passing UNSPECIFIED as the whole spec means size 0 with no limit, so each row takes
            // its natural height.
            item.measure(width, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: three 100 px rows with a 2 px divider give 304, and an
        // empty adapter gives 0.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    // ---- messages and input ----

    public static void showError(Context context, String message, int gravity) {
        MyToast.makeText(context, message, Toast.LENGTH_SHORT, MyToast.Type.ERROR, gravity).show();
    }

    /**
     * Shows a spinner that the user cannot dismiss; the caller dismisses the returned dialog.
     */
    public static Dialog showLoader(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        // The dialog cannot be closed by Back or by touching outside it, so the caller must
        // dismiss it on every outcome or the screen stays blocked.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // A new view is used when nothing has focus, so there is still a view to take a window
            // token from.
            view = new View(activity);
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no network at all, which counts as not
        // connected.
        return info != null && info.isConnected();
    }

    public static boolean isValidEmailId(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static boolean isValidEmail(String email) {
        return isValidEmailId(email);
    }

    /**
     * The code in an OTP text message: its first run of 4 to 6 digits, or "" when there is none.
     */
    public static String parseOTP(String sms) {
        if (sms == null) {
            return "";
        }
        // The word boundaries reject digits inside a longer run or next to letters: "Code 48213."
        // gives "48213", but "1234567" and "ABC1234" give "".
        Matcher matcher = Pattern.compile("\\b(\\d{4,6})\\b").matcher(sms);
        return matcher.find() ? matcher.group(1) : "";
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 ask only whether the package exists; a missing package throws, and that
            // counts as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String capitalizeFirstLetter(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Only the first character changes, using the default locale: "hello World" gives "Hello
        // World".
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * Whether the server's version (e.g. "1.0.18") is newer than the app's, compared number by
     * number.
     */
    public static boolean checkForUpdate(String localVersion, String serverVersion) {
        if (TextUtils.isEmpty(localVersion) || TextUtils.isEmpty(serverVersion)) {
            return false;
        }
        // Missing parts count as 0, so "1.0" and "1.0.0" are equal and give false, while "1.0.9"
        // against "1.0.18" gives true because 18 > 9.
        String[] local = localVersion.trim().split("\\.");
        String[] server = serverVersion.trim().split("\\.");
        try {
            for (int i = 0; i < Math.max(local.length, server.length); i++) {
                int l = i < local.length ? Integer.parseInt(local[i]) : 0;
                int s = i < server.length ? Integer.parseInt(server[i]) : 0;
                // The first position that differs decides the result; a part that is not a number
                // makes the whole check false.
                if (s != l) {
                    return s > l;
                }
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }

    /**
     * The whole rupees of an amount as shown, e.g. "Rs. 1,250.50" gives 1250.
     */
    public static int getIntCurrency(String amount) {
        if (amount == null) {
            return 0;
        }
        // Everything except digits and dots is dropped, then any leading dots: "Rs. 1,250.50"
        // becomes ".1250.50" and then "1250.50". A string that keeps two dots, such as "1.2.3",
        // fails to parse and gives 0.
        String number = amount.replaceAll("[^0-9.]", "").replaceAll("^\\.+", "");
        if (number.isEmpty()) {
            return 0;
        }
        try {
            // The cast truncates toward zero, so 1250.5 gives 1250.
            return (int) Double.parseDouble(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- analytics ----

    public static void logFbEvent(String event, Bundle params) {
        // A new logger is created on each call, always from the application context.
        AppEventsLogger.newLogger(MyApp.getContext()).logEvent(event, params);
    }

    public static void logFbEvent(String event, double value, Bundle params) {
        AppEventsLogger.newLogger(MyApp.getContext()).logEvent(event, value, params);
    }

    /**
     * Logs a checkout event with the cart's items as content and the total as its value.
     */
    public static void logCheckOutFbEvent(String event, List<Item> items, int total) {
        StringBuilder content = new StringBuilder("[");
        int count = 0;
        if (items != null) {
            for (Iterator<Item> it = items.iterator(); it.hasNext(); ) {
                Item item = it.next();
                // Builds a JSON-style array text, for example two items give [{"id": "A1",
                // "quantity": 2}, {"id": "B2", "quantity": 3}].
                content.append("{\"id\": \"").append(item.getSku()).append("\", \"quantity\": ")
                        .append(item.getQty()).append("}");
                if (it.hasNext()) {
                    content.append(", ");
                }
                // The item count is the total quantity, not the number of lines: 2 + 3 gives 5.
                count += item.getQty().intValue();
            }
        }
        content.append("]");
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, Constants.EVENT_PARAM_VALUE_PRODUCT);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, content.toString());
        params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, count);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, Constants.EVENT_PARAM_VALUE_CURRENCY);
        // The int total is widened to the double value that the logger takes.
        logFbEvent(event, total, params);
    }
}
