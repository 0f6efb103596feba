/*
 * Runs category sync and then joke sync, in that order, on one new thread per run call. A single
 * shared instance keeps the context it was first created with, while each getInstance call
 * refreshes the static PrefShared from the context passed in. An exception in either step is
 * printed and ends that run. The optional JokeResponse is passed only to RestJoke.
 */
package com.tallato.vicevi.background_process.synchronization;

import android.content.Context;

import com.tallato.vicevi.adapter.CategoriesAdapter;
import com.tallato.vicevi.background_process.callback_interfaces.JokeResponse;
import com.tallato.vicevi.model.Category;
import com.tallato.vicevi.prefs.PrefShared;
import com.tallato.vicevi.rest.RestCategory;
import com.tallato.vicevi.rest.RestJoke;

import java.util.ArrayList;

public class Synchronisation {

    private static Synchronisation instance;
    private Context context;
    private static PrefShared prefShared;

    private String url;

    public synchronized static Synchronisation getInstance(Context context){
        if(instance == null){
            instance = new Synchronisation(context);
        }
        // Reassigned on every call, even when the instance already exists.
        prefShared = new PrefShared(context);
        return instance;
    }

    public Synchronisation(Context context){
        this.context = context;
    }

    public void run()
    {
        run(null);
    }

    public void run(final JokeResponse jokeResponse)
    {
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run() {
                try {
                    syncCategory();
                    syncJoke(jokeResponse);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        thread.start();
    }

    private void syncCategory()
    {
        // Sends the stored category last-update value as a query parameter, with spaces turned
        // into %20.
        String url = ("http://www.jokes-server.example/jokes/getAllCategories.php?category_last_update="+prefShared.getCategoryLastUpdate()).replace(" ", "%20");
        RestCategory restCategory = new RestCategory(context, new ArrayList<Category>(), new CategoriesAdapter(context, new ArrayList<Category>()), url);
        restCategory.getAll();
    }

    private void syncJoke(JokeResponse jokeResponse)
    {
        RestJoke restJoke = new RestJoke(context, jokeResponse);
        restJoke.getAll();
    }
}
