/*
 * Sends the user's email and suggestion text to the create-suggestion endpoint on the configured
 * server. When a non-null body comes back, it shows a thank-you toast from a Runnable handed to
 * RestClient.post.
 */
package com.tallato.vicevi.rest;

import android.content.Context;
import android.widget.Toast;

import com.tallato.vicevi.prefs.AppProperties;
import com.tallato.vicevi.prefs.Url;

/**
 * Slanje predloga za poboljšanje aplikacije.
 */
public class RestSuggestion {

    private Context context;

    public RestSuggestion(Context context) {
        this.context = context;
    }

    public void createSuggestion(String email, String message) {
        RestClient.call(AppProperties.serverAddress + Url.TAG_CREATE_SUGGESTION, new Object[]{"email", email,
                "message", message}, new RestClient.Callback() {
            @Override
            public void done(String body) throws Exception {
                // The body's content is never checked: any non-null reply counts as accepted, and
                // a null one shows no toast.
                if (body != null)
                    RestClient.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Hvala na predlogu!", Toast.LENGTH_SHORT).show();
                        }
                    });
            }
        });
    }
}
