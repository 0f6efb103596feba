/*
 * Shows a swipe-to-refresh list of jokes, either one category or the user's favourites, chosen by
 * the arguments given to newInstance. onCreate loads the list from the database through a Joke
 * instance. onCreateView wraps the list in a JokesAdapter and sends taps to JokeDetailActivity.
 * onResume and the refresh callback reload the list and hand it to the adapter. The search box in
 * the options menu narrows the adapter through its filter, while taps still resolve against the
 * unfiltered jokes field, and a list position saved in PrefShared is scrolled to on resume and
 * reset to 0 on destroy.
 */
package com.tallato.vicevi.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.tallato.vicevi.R;
import com.tallato.vicevi.adapter.JokesAdapter;
import com.tallato.vicevi.background_process.callback_interfaces.JokeResponse;
import com.tallato.vicevi.background_process.synchronization.Synchronisation;
import com.tallato.vicevi.model.Joke;
import com.tallato.vicevi.prefs.PrefShared;
import com.tallato.vicevi.ui.activity.JokeDetailActivity;
import com.tallato.vicevi.utils.Connection;
import com.tallato.vicevi.utils.Utils;

import java.util.ArrayList;

public class JokesFragment extends Fragment {

    private Joke joke;
    private ArrayList<Joke> jokes;
    private JokesAdapter adapter;
    private View rootView;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Static, so these list views are shared by every instance of this class: each onCreateView
     * overwrites the one matching its mode, and a field stays null until an instance of that mode
     * has created its view.
     */
    private static ListView listViewJokes;
    private static ListView listViewFavouriteJokes;

    private String category;
    /**
     * Compared with "1" throughout: "1" means the favourites list, and any other value, null
     * included, means the category list.
     */
    private String favourite;
    private Connection connection;
    private PrefShared prefShared;

    /**
     * The values go into the arguments Bundle rather than into fields, so Android can restore them
     * when it recreates the fragment; onCreate reads them back.
     */
    public static JokesFragment newInstance(String category, String favourite){
        JokesFragment fragment = new JokesFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putString("favourite", favourite);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        prefShared = new PrefShared(getActivity());
        setHasOptionsMenu(true);
        if(getArguments()!=null){
            category = getArguments().getString("category");
            favourite = getArguments().getString("favourite");
        }

        // Kept as a field because onResume and the refresh callback reuse this instance for every
        // reload.
        joke = new Joke(getActivity());
        jokes = joke.getAllByCategoryAndFavourites(category, favourite);
    }


    @Override
    public void onResume(){
        super.onResume();
        // Reloads from the database on every resume; adapter exists by now because onCreateView
        // runs before onResume.
        jokes = joke.getAllByCategoryAndFavourites(category, favourite);
        adapter.refreshAdapter(jokes);
        // The saved position minus one is scrolled to, so a stored 5 scrolls to row 4; the list
        // view must match this instance's mode, since the other static one may belong to another
        // fragment or be null.
        Utils.smoothScrollToPositionFromTop("1".equals(favourite) ? listViewFavouriteJokes : listViewJokes,
                prefShared.getListPosition()-1);
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
        // Resets the shared saved position so a later instance does not resume at this list's row.
        prefShared.setListPosition(0);
    }


    /**
     * Returns only the category-mode list view, never the favourites one.
     */
    public static ListView getListView() {
        return listViewJokes;
    }


    /**
     * The tapped joke's index in jokes, which the search filter does not narrow. id is the
     * row ID, which JokesAdapter gives as the joke's ID.
     */
    private int positionInJokes(long id) {
        for (int i = 0; i < jokes.size(); i++) {
            if (jokes.get(i).getId() == id)
                return i;
        }
        // An id not found in jokes falls back to index 0, the first joke.
        return 0;
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.listview_joke, container, false);
        connection = new Connection(getActivity());

        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        // The adapter starts with the list loaded in onCreate; later reloads go through
        // refreshAdapter rather than a new adapter.
        adapter = new JokesAdapter(getActivity(), jokes);
        if("1".equals(favourite)) {
            listViewFavouriteJokes = (ListView) rootView.findViewById(R.id.list_view);
            listViewFavouriteJokes.setAdapter(adapter);

            listViewFavouriteJokes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View row, int position, long id) {
                    Intent detailActivity = new Intent(getActivity(), JokeDetailActivity.class);
                    // The detail screen receives the whole current list plus the tapped joke's
                    // index in it rather than a single joke. The list is read at click time, so it
                    // matches what the adapter shows after a refresh.
                    detailActivity.putExtra("position", positionInJokes(id));
                    detailActivity.putParcelableArrayListExtra("jokes", jokes);
                    detailActivity.putExtra("from_notification", "0");
                    startActivity(detailActivity);
                    getActivity().overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_left);
                }
            });
        }
        else {

            listViewJokes = (ListView) rootView.findViewById(R.id.list_view);
            listViewJokes.setAdapter(adapter);

            listViewJokes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View row, int position, long id) {
                    Intent detailActivity = new Intent(getActivity(), JokeDetailActivity.class);
                    // Same extras as the favourites branch: the full unfiltered list and the index
                    // found by positionInJokes.
                    detailActivity.putExtra("position", positionInJokes(id));
                    detailActivity.putParcelableArrayListExtra("jokes", jokes);
                    detailActivity.putExtra("from_notification", "0");
                    startActivity(detailActivity);
                    getActivity().overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_left);
                }
            });


        }

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

            @Override
            public void onRefresh() {
                // The work runs on the main thread via post. synchronisation.run() syncs on its
                // own thread and the list is reloaded once the jokes are stored.
                swipeLayout.post(new Runnable() {
                    public void run() {
                        swipeLayout.setRefreshing(true);
                        // Without a connection no sync is started and only a message is shown.
                        if(connection.testConnection()){
                            Synchronisation synchronisation = Synchronisation.getInstance(getActivity());
                            synchronisation.run(new JokeResponse() {
                                @Override
                                public void processFinish() {
                                    // Runs after the sync has stored the jokes; assigning the
                                    // field as well as refreshing the adapter keeps the click
                                    // handlers, which read jokes, in step with the rows shown.
                                    jokes = joke.getAllByCategoryAndFavourites(category, favourite);
                                    adapter.refreshAdapter(jokes);
                                }
                            });
                            // This message and the setRefreshing(false) below run as soon as run()
                            // returns, not from processFinish.
                            Toast.makeText(getActivity(), "Sadržaj osvežen", Toast.LENGTH_SHORT).show();
                        }
                        else{
                            Toast.makeText(getActivity(), "Molimo proverite vezu sa internetom!", Toast.LENGTH_SHORT).show();
                        }
                        swipeLayout.setRefreshing(false);
                    }
                });
                // Schemes:
                // - blue
                // - green
                // - orange
                // - red
                swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                        android.R.color.holo_green_light, android.R.color.holo_orange_light,
                        android.R.color.holo_red_light);
            }
        });

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes the items already in the menu, so inflating R.menu.menu does not
        // add them twice when the menu is rebuilt.
        menu.clear();
        inflater.inflate(R.menu.menu, menu);
        ((SearchView) menu.findItem(R.id.search).getActionView()).setOnQueryTextListener(onQuerySearchView);
        // The admin item is shown only when a user is logged in and the privilege is exactly
        // "admin"; otherwise it is hidden explicitly.
        if(prefShared.getIsUserLogged() && prefShared.getUserPrivilege().equals("admin")) {
            menu.findItem(R.id.admin).setVisible(true);
        }
        else{
            menu.findItem(R.id.admin).setVisible(false);
        }
    }


    private SearchView.OnQueryTextListener onQuerySearchView = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String queryText) {
            // Returning false lets the SearchView perform its default submit action; filtering
            // already happens on each change.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String queryText) {
            try {
                // The filter narrows only what the adapter shows; any exception is printed and the
                // query is otherwise ignored.
                adapter.getFilter().filter(queryText);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        }
    };


}
