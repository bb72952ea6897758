/*
 * Implements OkHttp's authenticator hook. When a response is challenged, it asks Utils to generate
 * a token for the app context, then replays the original request with a Bearer header read back
 * from the restored session.
 */
package com.dramerix.naheedpk.client;

import android.content.Context;

import com.dramerix.naheedpk.MyApp;
import com.dramerix.naheedpk.helper.Utils;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class AuthInterceptor implements Authenticator {

    @Override
    public Request authenticate(Route route, Response response) throws  IOException{
        Context context = MyApp.getContext();

        // Locking on this instance makes concurrent challenged requests refresh and read the token
        // one after another.
        synchronized (this){
            Utils.generateToken(context);

            // header() replaces any Authorization value the failed request carried, so the retry
            // sends only the newly stored token.
            return response.request()
                    .newBuilder()
                    .header("Authorization", "Bearer " + Utils.restoreSession(context).get("token").toString()).build();
        }

    }
}
