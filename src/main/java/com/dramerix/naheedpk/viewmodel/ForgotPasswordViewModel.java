package com.dramerix.naheedpk.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonElement;
import com.dramerix.naheedpk.client.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Drives the password reset: getForgotPassword sends the OTP to the phone, and updatePassword
 * sets the new password with that OTP. Each publishes the raw JSON body of a successful response.
 */
public class ForgotPasswordViewModel extends ViewModel
{
    MutableLiveData<JsonElement> forgotPasswordData, updatePasswordData;
    String phone, otp, password;

    /**
     * Each call sends a new OTP request for the phone given to setPhone.
     */
    public LiveData<JsonElement> getForgotPassword()
    {
        if(forgotPasswordData == null)
        {
            forgotPasswordData = new MutableLiveData<>();
        }

        sendOtp();

        return forgotPasswordData;
    }

    /**
     * Each call sends a new reset request. Call setPhone, setOtp and setPassword first.
     */
    public LiveData<JsonElement> updatePassword()
    {
        if(updatePasswordData == null)
        {
            updatePasswordData = new MutableLiveData<>();
        }

        resetPassword();

        return updatePasswordData;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public void setOtp(String otp)
    {
        this.otp = otp;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    private void sendOtp()
    {
        // resend "0": this is the first OTP of a reset; OtpActivity resends with "1".
        ApiClient.getInstance().forgotPassword(phone, "forgotpassword", "0").enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                // Only successful HTTP responses update the LiveData, as in the login view model.
                if(response.isSuccessful())
                {
                    forgotPasswordData.setValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void resetPassword()
    {
        ApiClient.getInstance().updatePassword(phone, otp, password).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                if(response.isSuccessful())
                {
                    updatePasswordData.setValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
