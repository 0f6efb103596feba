/*
 * Fetches categories from the server over RestClient and sends them one of two ways. getAll and
 * getAllForFirstStart write them into the local table and advance the stored category last-update
 * time. getAllInternetCategory and create add them to the shared list and hand the adapter a fresh
 * copy on the main thread. Both paths parse replies through toCategories. The list-and-adapter
 * path needs the four-argument constructor; getAll needs a url, which getAllForFirstStart
 * supplies.
 */
package com.tallato.vicevi.rest;

import android.content.Context;

import com.tallato.vicevi.adapter.IAdapter;
import com.tallato.vicevi.model.Category;
import com.tallato.vicevi.prefs.AppProperties;
import com.tallato.vicevi.prefs.PrefShared;
import com.tallato.vicevi.prefs.Url;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Kategorije sa servera: u lokalnu tabelu ili u listu sa adapterom.
 */
public class RestCategory {

    private Context context;
    private ArrayList<Category> categories;
    private IAdapter<Category> adapter;
    private String url;

    public RestCategory(Context context) {
        this.context = context;
    }

    public RestCategory(Context context, ArrayList<Category> categories, IAdapter<Category> adapter, String url) {
        this.context = context;
        this.categories = categories;
        this.adapter = adapter;
        this.url = url;
    }

    /**
     * Upisuje (nove ili izmenjene) kategorije sa url-a u lokalnu tabelu i pomera datum poslednje izmene.
     */
    public void getAll() {
        RestClient.call(url, null, new RestClient.Callback() {
            @Override
            public void done(String body) throws Exception {
                // A failed request hands null here, so parsing throws and RestClient.call only
                // prints the error; neither the table nor the stored time changes.
                ArrayList<Category> list = toCategories(body);
                for (Category category : list) {
                    category.createOrUpdate();
                }
                PrefShared prefShared = new PrefShared(context);
                // Keeps the larger of the stored time and every category's last update, so an
                // empty reply leaves the stored value as it was.
                prefShared.setCategoryLastUpdate(RestClient.newest(prefShared.getCategoryLastUpdate(), list));
            }
        });
    }

    public void getAllForFirstStart() {
        // Replaces any url given to the constructor, asking for changes since the default time
        // instead of the stored one.
        url = AppProperties.serverAddress + Url.TAG_GET_ALL_CATEGORIES + "?" + PrefShared.TAG_CATEGORY_LAST_UPDATE
                + "=" + AppProperties.defaultDateTime;
        getAll();
    }

    public void getAllInternetCategory() {
        RestClient.call(url, null, new RestClient.Callback() {
            @Override
            public void done(String body) throws Exception {
                RestClient.show(categories, adapter, toCategories(body), false);
            }
        });
    }

    public void create(Category category) {
        RestClient.call(AppProperties.serverAddress + Url.TAG_CREATE_CATEGORY,
                new Object[]{"id_user", category.getIdUser(), "name", category.getCategoryName()},
                new RestClient.Callback() {
                    @Override
                    public void done(String body) throws Exception {
                        // The server replies with a single object; the brackets make it a
                        // one-element array for toCategories, and the row is put at the top.
                        RestClient.show(categories, adapter, toCategories("[" + body + "]"), true);
                    }
                });
    }

    private ArrayList<Category> toCategories(String body) throws Exception {
        JSONArray array = new JSONArray(body);
        ArrayList<Category> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            Category category = new Category(context);
            category.setId(o.getLong("id"));
            category.setIdOnServer(o.getLong("id"));
            // optLong gives 0 and optString gives an empty string when a key is missing, but a
            // missing id makes getLong throw, which drops the whole reply.
            category.setIdUser(o.optLong("id_user"));
            category.setUsernameUser(o.optString("username_user"));
            category.setEmailUser(o.optString("email_user"));
            category.setCategoryName(o.optString("name"));
            category.setCategoryCreated(o.optString("category_created"));
            category.setLastUpdate(o.optString("last_update"));
            category.setVisibility(o.optLong("visibility"));
            list.add(category);
        }
        return list;
    }
}
