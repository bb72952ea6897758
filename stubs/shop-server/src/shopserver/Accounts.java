// Part of the shop server stand-in (see ShopServer): customer accounts. Login with phone or e-mail
// and password, sign up, one-time codes (OTP) for verifying a new account's phone and for a
// password reset, and the reset itself, checked against the customers of the data file and those
// signed up since. No SMS can be sent here: each code "sent" is written to the server's log
// (System.out) instead. Refusals are answered with status 200 and the error in the body, which is
// where the app's screens read it (the app resends every non-2xx answer).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Locale;

final class Accounts {

    private static final SecureRandom RANDOM = new SecureRandom();

    private Accounts() {
    }

    static Shop.Answer answer(Shop shop, Shop.Request r) {
        switch (r.route) {
            case "dramerix-customapi/login":
                return Shop.ok(Shop.array(login(shop, r.param("email_phone"), r.secret("password"))));
            case "dramerix-customapi/signup":
                return Shop.ok(Shop.array(signUp(shop, r)));
            case "dramerix-customapi/sendotp":
                return Shop.ok(Shop.array(sendOtp(shop, r.param("phone"), r.param("type"), r.param("resend"))));
            case "dramerix-customapi/verifyotp":
                return Shop.ok(Shop.array(verifyOtp(shop, r.param("phone"), r.secret("password"), r.secret("otp"), r.param("type"))));
            case "dramerix-customapi/reset/password":
                return Shop.ok(Shop.array(resetPassword(shop, r.param("phone"), r.secret("otp"), r.secret("password"))));
            default:
                return null;
        }
    }

    /**
     * A verified customer with the right password gets a new token; an unverified one gets
     * is_verified 0 and the phone the code is to be sent to.
     */
    static JsonObject login(Shop shop, String emailOrPhone, String password) {
        JsonObject customer = byEmailOrPhone(shop, emailOrPhone);
        if (customer == null || password == null || !password.equals(customer.get("password").getAsString())) {
            JsonObject refused = session(shop, null, false);
            refused.addProperty("error", "The phone/e-mail or the password is not correct.");
            return refused;
        }
        if (!isVerified(customer)) {
            JsonObject unverified = session(shop, customer, false);
            unverified.addProperty("error", "Your account is not verified yet. Enter the code sent to " + phoneOf(customer) + ".");
            unverified.addProperty("is_verified", 0);
            return unverified;
        }
        return session(shop, customer, true);
    }

    /**
     * A new unverified customer, who confirms the phone with a code before signing in.
     */
    static JsonObject signUp(Shop shop, Shop.Request r) {
        String email = trim(r.param("email"));
        String phone = trim(r.param("phone"));
        JsonObject result = new JsonObject();
        result.addProperty("quote_id", "");
        result.addProperty("customer_id", "");
        result.addProperty("redirect_to_otp", 0);
        result.add("account_info", new JsonObject());
        String error = "";
        if (phone.isEmpty() || trim(r.secret("password")).isEmpty() || trim(r.param("firstname")).isEmpty()
                || trim(r.param("lastname")).isEmpty()) {
            error = "First name, last name, phone and password are required.";
        } else if (byPhone(shop, phone) != null) {
            error = "An account with this phone number already exists.";
        } else if (!email.isEmpty() && byEmail(shop, email) != null) {
            error = "An account with this e-mail address already exists.";
        }
        if (!error.isEmpty()) {
            result.addProperty("error", error);
            return result;
        }
        int id = 1;
        for (int known : shop.customers.keySet()) {
            id = Math.max(id, known + 1);
        }
        JsonObject customer = new JsonObject();
        customer.addProperty("id", id);
        customer.addProperty("firstname", trim(r.param("firstname")));
        customer.addProperty("lastname", trim(r.param("lastname")));
        customer.addProperty("email", email);
        customer.addProperty("phone", phone);
        customer.addProperty("password", r.secret("password"));
        customer.addProperty("gender", "male".equalsIgnoreCase(r.param("gender")) ? "1" : "2");
        customer.addProperty("is_verified", false);
        customer.add("cart", new JsonArray());
        shop.customers.put(id, customer);

        result.addProperty("error", "");
        result.addProperty("quote_id", String.valueOf(id));
        result.addProperty("customer_id", String.valueOf(id));
        result.addProperty("redirect_to_otp", 1);
        result.add("account_info", accountInfo(customer));
        return result;
    }

    /**
     * Sends a new six-digit code for the type ("account" or "forgotpassword") to the customer's
     * phone, i.e. writes it to the log. A first request ("resend" 0) while a code of that type is
     * still unused keeps that code and says it was already sent.
     */
    static JsonObject sendOtp(Shop shop, String phone, String type, String resend) {
        JsonObject result = new JsonObject();
        result.addProperty("success", "");
        JsonObject customer = byPhone(shop, phone);
        String error = "";
        if (!"account".equals(type) && !"forgotpassword".equals(type)) {
            error = "Unknown code type.";
        } else if (customer == null) {
            error = "No account is registered with this phone number.";
        } else if ("account".equals(type) && isVerified(customer)) {
            error = "This account is already verified.";
        }
        if (!error.isEmpty()) {
            result.addProperty("error", error);
            return result;
        }
        if (!"1".equals(resend) && customer.has("otp") && type.equals(customer.get("otp_type").getAsString())) {
            result.addProperty("error", "A code has already been sent to " + phoneOf(customer) + ".");
            return result;
        }
        String otp = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        customer.addProperty("otp", otp);
        customer.addProperty("otp_type", type);
        System.out.println("[shop server] SMS to " + phoneOf(customer) + ": Your verification code is " + otp);
        result.addProperty("error", "");
        result.addProperty("success", "A verification code has been sent to " + phoneOf(customer) + ".");
        return result;
    }

    /**
     * Checks the code. For "account" it verifies the account (its password must match when given)
     * and signs the customer in; for "forgotpassword" the code stays valid for reset/password.
     */
    static JsonObject verifyOtp(Shop shop, String phone, String password, String otp, String type) {
        JsonObject customer = byPhone(shop, phone);
        String error = checkOtp(customer, otp, type);
        if (error.isEmpty() && "account".equals(type) && password != null
                && !password.equals(customer.get("password").getAsString())) {
            error = "The password is not correct.";
        }
        if (!error.isEmpty()) {
            return Shop.refusal(error);
        }
        JsonObject result;
        if ("account".equals(type)) {
            customer.addProperty("is_verified", true);
            customer.remove("otp");
            customer.remove("otp_type");
            result = session(shop, customer, true);
            result.addProperty("success", "Your account has been verified.");
        } else {
            result = session(shop, customer, false);
            result.addProperty("success", "The code is correct. Choose a new password.");
        }
        return result;
    }

    /**
     * Sets the new password with a code sent for "forgotpassword" and signs the customer in.
     */
    static JsonObject resetPassword(Shop shop, String phone, String otp, String password) {
        JsonObject customer = byPhone(shop, phone);
        String error = checkOtp(customer, otp, "forgotpassword");
        if (error.isEmpty() && trim(password).isEmpty()) {
            error = "The new password is required.";
        }
        if (!error.isEmpty()) {
            return Shop.refusal(error);
        }
        customer.addProperty("password", password);
        // the code reached the phone, so the phone is the customer's
        customer.addProperty("is_verified", true);
        customer.remove("otp");
        customer.remove("otp_type");
        JsonObject result = session(shop, customer, true);
        result.addProperty("success", "Your password has been changed.");
        return result;
    }

    // ---- helpers ----

    private static String checkOtp(JsonObject customer, String otp, String type) {
        if (customer == null) {
            return "No account is registered with this phone number.";
        }
        if (!customer.has("otp") || !customer.get("otp_type").getAsString().equals(type)
                || !customer.get("otp").getAsString().equals(trim(otp))) {
            return "The code is not correct.";
        }
        return "";
    }

    /**
     * The login answer's fields; with signIn a new token for the customer, else an empty one.
     */
    private static JsonObject session(Shop shop, JsonObject customer, boolean signIn) {
        JsonObject result = new JsonObject();
        result.addProperty("error", "");
        result.addProperty("customer_id", customer == null ? "" : String.valueOf(customer.get("id").getAsInt()));
        result.addProperty("token", signIn ? shop.newToken(customer.get("id").getAsInt()) : "");
        result.addProperty("quote_id", customer == null ? "" : String.valueOf(customer.get("id").getAsInt()));
        result.addProperty("is_verified", customer == null || isVerified(customer) ? 1 : 0);
        result.add("account_info", customer == null ? accountInfo(new JsonObject()) : accountInfo(customer));
        return result;
    }

    private static JsonObject accountInfo(JsonObject customer) {
        JsonObject info = new JsonObject();
        info.addProperty("firstname", text(customer, "firstname"));
        info.addProperty("lastname", text(customer, "lastname"));
        info.addProperty("email", text(customer, "email"));
        info.addProperty("phone", text(customer, "phone"));
        info.addProperty("loyalty_id", text(customer, "loyalty_id"));
        return info;
    }

    /**
     * Customers of the data file without "is_verified" are verified.
     */
    private static boolean isVerified(JsonObject customer) {
        return !customer.has("is_verified") || customer.get("is_verified").getAsBoolean();
    }

    private static JsonObject byEmailOrPhone(Shop shop, String emailOrPhone) {
        JsonObject customer = byPhone(shop, emailOrPhone);
        return customer != null ? customer : byEmail(shop, emailOrPhone);
    }

    private static JsonObject byPhone(Shop shop, String phone) {
        for (JsonObject customer : shop.customers.values()) {
            if (!trim(phone).isEmpty() && trim(phone).equals(text(customer, "phone"))) {
                return customer;
            }
        }
        return null;
    }

    private static JsonObject byEmail(Shop shop, String email) {
        for (JsonObject customer : shop.customers.values()) {
            if (!trim(email).isEmpty() && trim(email).equalsIgnoreCase(text(customer, "email"))) {
                return customer;
            }
        }
        return null;
    }

    private static String phoneOf(JsonObject customer) {
        return text(customer, "phone");
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String trim(String text) {
        return text == null ? "" : text.trim();
    }
}
