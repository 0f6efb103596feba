/*
 * Loads server jokes into the shared list for an adapter and sends edits and deletions for them,
 * all through RestClient. getAll parses each reply inline and appends it on the main thread.
 * update and delete pass no callback, so their replies are read and dropped and the local list is
 * left as it is.
 */
package com.tallato.vicevi.rest;

import android.content.Context;

import com.tallato.vicevi.adapter.IAdapter;
import com.tallato.vicevi.model.InternetJoke;
import com.tallato.vicevi.prefs.AppProperties;
import com.tallato.vicevi.prefs.Url;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Administracija viceva na serveru: stranice viceva, izmena i brisanje.
 */
public class RestInternetJoke {

    private Context context;
    private ArrayList<InternetJoke> jokes;
    private IAdapter<InternetJoke> adapter;
    private String url;

    public RestInternetJoke(Context context) {
        this.context = context;
    }

    /**
     * The list and adapter are used only by getAll; update and delete work with the one-argument
     * constructor.
     */
    public RestInternetJoke(Context context, ArrayList<InternetJoke> jokes, IAdapter<InternetJoke> adapter, String url) {
        this.context = context;
        this.jokes = jokes;
        this.adapter = adapter;
        this.url = url;
    }

    public void getAll() {
        RestClient.call(url, null, new RestClient.Callback() {
            @Override
            public void done(String body) throws Exception {
                // A failed request leaves body null, so parsing throws and RestClient.call prints
                // the error; nothing is added.
                JSONArray array = new JSONArray(body);
                ArrayList<InternetJoke> page = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    InternetJoke joke = new InternetJoke(context);
                    joke.setId(o.getLong("id"));
                    joke.setIdOnServer(o.getLong("id"));
                    joke.setIdCategory(o.optLong("id_category"));
                    joke.setCategory(o.optString("category"));
                    joke.setIdUser(o.optLong("id_user"));
                    joke.setUsernameUser(o.optString("username_user"));
                    joke.setEmailUser(o.optString("email_user"));
                    joke.setDescription(o.optString("description"));
                    joke.setLikes(o.optLong("likes"));
                    joke.setSumMarks(o.optLong("sum_marks"));
                    joke.setNumVoters(o.optLong("num_voters"));
                    // A missing or non-numeric average becomes 0.
                    joke.setAverageMark(o.optDouble("average_mark", 0));
                    joke.setReports(o.optLong("reports"));
                    joke.setViews(o.optLong("views"));
                    joke.setJokeCreated(o.optString("joke_created"));
                    joke.setLastUpdate(o.optString("last_update"));
                    joke.setVisibility(o.optLong("visibility"));
                    page.add(joke);
                }
                // Each page is appended after the rows already in the list.
                RestClient.show(jokes, adapter, page, false);
            }
        });
    }

    public void update(InternetJoke joke) {
        // Form names match the JSON keys getAll reads, and the joke is identified by its server
        // ID.
        RestClient.call(AppProperties.serverAddress + Url.TAG_UPDATE_JOKE, new Object[]{"id", joke.getIdOnServer(),
                "id_category", joke.getIdCategory(), "category", joke.getCategory(), "description", joke.getDescription(),
                "username_user", joke.getUsernameUser(), "email_user", joke.getEmailUser(), "likes", joke.getLikes(),
                "sum_marks", joke.getSumMarks(), "num_voters", joke.getNumVoters(), "visibility", joke.getVisibility()}, null);
    }

    public void delete(InternetJoke joke) {
        // Neither the list nor the adapter is changed here.
        RestClient.call(AppProperties.serverAddress + Url.TAG_DELETE_JOKE, new Object[]{"id", joke.getIdOnServer()}, null);
    }
}
