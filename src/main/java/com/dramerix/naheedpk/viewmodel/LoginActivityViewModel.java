package com.dramerix.naheedpk.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonElement;
import com.dramerix.naheedpk.client.ApiClient;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the credentials given to setUser and publishes the raw JSON body of a successful login
 * response, or a message text when the login fails.
 */
public class LoginActivityViewModel extends ViewModel
{
    MutableLiveData mutableLiveData;
    String email_phone, password;
    /**
     * Each call sends a new login request, even when the LiveData already exists. Call setUser
     * first, because login builds its request bodies from those fields.
     */
    public LiveData getLogin()
    {
        if(mutableLiveData == null)
        {
            mutableLiveData = new MutableLiveData<>();
        }

        login();

        return mutableLiveData;
    }

    public void setUser(String email, String password)
    {
        this.email_phone = email;
        this.password = password;
    }

    private void login()
    {
        RequestBody email_requestBody = RequestBody.create(MediaType.parse("multipart/formdata"), email_phone);
        RequestBody password_requestBody = RequestBody.create(MediaType.parse("multipart/formdata"), password);

        ApiClient.getInstance().login(email_requestBody, password_requestBody).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                // A successful response publishes its JSON body. An error response or a network
                // failure publishes a message text, which the login screen shows.
                if(response.isSuccessful())
                {
                    // setValue is allowed here because Retrofit on Android runs enqueue callbacks
                    // on the main thread.
                    mutableLiveData.setValue(response.body());
                } else {
                    mutableLiveData.setValue("Login failed, please try again");
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                mutableLiveData.setValue("Network error, please try again");
            }
        });

    }
}
