/*
 * Adds the session token as a Bearer Authorization header to each outgoing OkHttp request, and
 * generates a token first when the session has none. It regenerates the token and resends while
 * the server answers 401. All of this runs inside a lock on the interceptor, so calls through one
 * instance proceed one at a time. The request, the response and the success flag are instance
 * fields that carry over between those calls.
 */
package com.dramerix.naheedpk.client;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dramerix.naheedpk.MyApp;
import com.dramerix.naheedpk.helper.Utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {

    Request request = null;
    Response response = null;
    /**
     * Holds generateToken's result at first, then each response's isSuccessful; the loop condition
     * reads it together with the status code.
     */
    boolean responseOk = false;
    /**
     * Pause in milliseconds, taken after a first token generation and at the end of every send
     * round.
     */
    private long delay = 500;
    boolean isExecuted = false;


    @Override
    public Response intercept(Chain chain) throws IOException {
        Context context = MyApp.getContext();

            synchronized (this){
                // Clearing the shared response lets the final null check tell whether this call
                // sent anything, rather than seeing a response left from an earlier request.
                response = null;

                try{

                    // When the session holds no non-empty token, generate one, once. If that
                    // fails (e.g. offline), the request fails below with "No usable token" and
                    // releases the lock; the next request tries again.
                    if (!Utils.restoreSession(context).containsKey("token") || TextUtils.isEmpty(Utils.restoreSession(context).get("token").toString())){
                        responseOk = Utils.generateToken(context);
                        Thread.sleep(delay);
                    }
                    
                   // Resend every 500 ms while the response is still a 401. Leave without sending if
                   // the session still has no usable token.
                   do {
                        if (!Utils.restoreSession(context).containsKey("token") || TextUtils.isEmpty(Utils.restoreSession(context).get("token").toString())){
                            break;
                        }

                        request = chain.request().newBuilder()
                                .addHeader("Authorization", "Bearer " + Utils.restoreSession(context).get("token").toString()).build();

                        // On a repeat round the previous response is closed before a new one
                        // replaces it, so its body and connection are freed.
                        if (response != null) response.close();
                        response = chain.proceed(request);
                        responseOk = response.isSuccessful();


                        // A 401 triggers one immediate regeneration and resend within the same
                        // round. If that second answer is also a 401, the loop condition sends
                        // once more after the pause.
                        if(response.code() == 401){
                            Utils.generateToken(context);
                            response.close();
                            request = chain.request().newBuilder()
                                    .addHeader("Authorization", "Bearer " + Utils.restoreSession(context).get("token").toString()).build();

                            response = chain.proceed(request);
                            responseOk = response.isSuccessful();

                        }

                        Thread.sleep(delay);

                    } while (!responseOk && response.code() == 401);

                   
                } catch (IOException e){
                    throw e;
                } catch (Exception e){
                    // Other exceptions, such as an interrupted sleep, are only logged, and the
                    // method falls through to return whatever response it holds.
                    Log.e("Error-->",String.valueOf(e.getMessage()));
                }
                // A null response here also covers an exception that struck before the first send.
                if (response == null) throw new IOException("No usable token");
                return  response;
            }

            
    }
}
