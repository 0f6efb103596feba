/*
 * Lists a category's server jokes in a ListView, filtered by a visibility flag passed through
 * newInstance, and pages more of them in as the user scrolls. Every load goes through a fresh
 * RestInternetJoke given the shared jokes list, the adapter and a URL holding category, visibility
 * and page number. The list, the adapter and the paging counters are therefore state that all
 * loaders share. onCreate must read the arguments before onCreateView builds the adapter.
 * onResume, pull-to-refresh and an admin delete each reset paging with firstPage, clear the
 * adapter and fetch page 1 again, while tapping a row opens EditJokeActivity and the search box
 * filters the adapter.
 */
package com.tallato.vicevi.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.tallato.vicevi.R;
import com.tallato.vicevi.adapter.InternetJokesAdapter;
import com.tallato.vicevi.model.InternetJoke;
import com.tallato.vicevi.prefs.PrefShared;
import com.tallato.vicevi.rest.RestInternetJoke;
import com.tallato.vicevi.ui.activity.EditJokeActivity;
import com.tallato.vicevi.utils.Connection;

import java.util.ArrayList;

public class InternetJokesFragment extends Fragment {

    /**
     * category and visibility come from the arguments bundle; url is rebuilt from them and the
     * current page number before each fetch.
     */
    private String category, url;
    private Boolean visibility;

    private SearchView.OnQueryTextListener onQuerySearchView;
    private ListView listView;
    private InternetJokesAdapter adapter;
    private PrefShared prefShared;
    private Connection connection;
    private RestInternetJoke restInternetJoke;
    private ArrayList<InternetJoke> jokes;
    public SwipeRefreshLayout swipeLayout;
    public View rootView;

    /**
     * Each visibility mode has its own page counter, and only the one matching visibility is
     * advanced or put into URLs. Once a page has arrived, the counter holds the number of the next
     * page to request.
     */
    private int pageNonVisible = 1;
    private int pageVisible = 1;
    private int currentFirstVisibleItem;
    /**
     * previousTotal is the item count when the last page was counted. loading stays true while a
     * page is awaited, which holds back another request.
     */
    private int currentVisibleItemCount, previousTotal = 0, currentScrollState;
    private boolean  loading = true;

    /**
     * Keeping the values in the arguments bundle lets onCreate read them again when the system
     * recreates the fragment through the no-argument constructor.
     */
    public static InternetJokesFragment newInstance(String category, Boolean visibility) {
        InternetJokesFragment fragment = new InternetJokesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putBoolean("visibility", visibility);
        fragment.setArguments(bundle);
        return fragment;
    }

    public InternetJokesFragment() {

        url = "http://www.jokes-server.example/jokes/getAllInternetJokes.php?category=" + category + "&visibility=0&page=" + pageNonVisible;

        // Each keystroke filters the adapter, and returning false leaves default handling to the
        // SearchView. Any exception, including one raised while adapter is still null, is only
        // printed.
        onQuerySearchView = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                try {
                    adapter.getFilter().filter(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setHasOptionsMenu(true);

        if(getArguments() != null) {
            category = getArguments().getString("category");
            visibility = getArguments().getBoolean("visibility");
        }

        prefShared = new PrefShared(getActivity());
        jokes = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including a return from EditJokeActivity, so the list is reloaded
        // from page 1 rather than kept.
        firstPage();
        if(visibility) {
            url = "http://www.jokes-server.example/jokes/getAllInternetJokes.php?category=" + category + "&visibility=1&page=1";
        } else {
            url = "http://www.jokes-server.example/jokes/getAllInternetJokes.php?category=" + category + "&visibility=0&page=1";
        }
        // Cleared before the loader starts, so page 1 replaces the old rows instead of being added
        // to them.
        adapter.clearAdapter();
        restInternetJoke = new RestInternetJoke(getActivity(), jokes, adapter, url);
        restInternetJoke.getAll();
    }

    /**
     * The list is filled again from the first page, and the scroll listener pages on from there.
     */
    private void firstPage() {
        // Both counters are reset even though only one mode is shown. loading is set so that
        // onScroll counts the first page when it arrives.
        pageVisible = 1;
        pageNonVisible = 1;
        previousTotal = 0;
        loading = true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstance) {

        rootView = inflater.inflate(R.layout.listview_joke, container, false);
        connection = new Connection(getActivity());

        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        adapter = new InternetJokesAdapter(getActivity(), jokes);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View row, int position, long id) {

                Intent intent = new Intent(getActivity(), EditJokeActivity.class);
                Bundle bundle = new Bundle();

                // The adapter item must be an InternetJoke that implements Parcelable;
                // EditJokeActivity receives it under the "internet_joke" key.
                bundle.putParcelable("internet_joke", (Parcelable) adapter.getItem(position));
                intent.putExtras(bundle);
                startActivity(intent);
                // Called right after startActivity, so the slide animation replaces the default
                // transition.
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View row, final int position, long id) {

                // The && skips the privilege lookup for logged-out users. Only admins get the
                // delete dialog; for everyone else false leaves the long press unconsumed.
                if (prefShared.getIsUserLogged() && prefShared.getUserPrivilege().equals("admin")) {

                    final Dialog dialog = new Dialog(getActivity());
                    dialog.setContentView(R.layout.delete_joke_dialog);
                    dialog.setTitle("Brisanje viceva");
                    dialog.show();

                    final Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
                    final Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

                    btnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The delete goes through the current loader before that loader is
                            // replaced. The list is then rebuilt from page 1 with a new one.
                            restInternetJoke.delete((InternetJoke) adapter.getItem(position));

                            firstPage();
                            if(visibility)
                                url = "http://www.jokes-server.example/jokes/getAllInternetJokes.php?category=" + category + "&visibility=1&page=1";
                            else
                                url = "http://www.jokes-server.example/jokes/getAllInternetJokes.php?category=" + category + "&visibility=0&page=1";

                            restInternetJoke = new RestInternetJoke(getActivity(), jokes, adapter, url);
                            adapter.clearAdapter();
                            restInternetJoke.getAll();
                            dialog.dismiss();
                        }
                    });

                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    return true;
                }
                return false;
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Trace: loading starts true with previousTotal 0. When page 1 brings 20 rows, the
                // total of 20 exceeds 0, so loading is cleared, 20 is stored and the page counter
                // moves to 2. With 8 rows visible, 20 - 8 = 12 <= first + 10 once the first
                // visible index reaches 2. Page 2 is then requested and loading is set again until
                // the total passes 20.
                currentFirstVisibleItem = firstVisibleItem;
                currentVisibleItemCount = visibleItemCount;

                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;

                        if(visibility)
                            pageVisible++;
                        else
                            pageNonVisible++;
                    }
                }
                // load the next page when the end of the list is near
                if (!loading && ((totalItemCount - visibleItemCount) <= (firstVisibleItem + 10))) {
                    isScrollCompleted();
                    loading = true;
                }
            }

            private void isScrollCompleted() {
                // A request goes out only when rows are visible and the recorded scroll state is
                // idle; the caller sets loading either way.
                if (currentVisibleItemCount > 0 && currentScrollState == SCROLL_STATE_IDLE) {

                    if(visibility)
                        url = "http://www.jokes-server.example/jokes/getAllInternetJokes.php?category=" + category + "&visibility=1&page=" + pageVisible;
                    else
                        url = "http://www.jokes-server.example/jokes/getAllInternetJokes.php?category=" + category + "&visibility=0&page=" + pageNonVisible;

                    restInternetJoke = new RestInternetJoke(getActivity(), jokes, adapter, url);

                    restInternetJoke.getAll();
                }
            }
        });

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The work runs later from the layout's message queue, and the spinner is turned
                // on and off within that one runnable.
                swipeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(true);

                        // Without a connection the list is left as it is and only a toast is
                        // shown.
                        if(connection.testConnection()) {
                            firstPage();
                            if(visibility)
                                url = "http://www.jokes-server.example/jokes/getAllInternetJokes.php?category=" + category + "&visibility=1&page=1";
                            else
                                url = "http://www.jokes-server.example/jokes/getAllInternetJokes.php?category=" + category + "&visibility=0&page=1";

                            adapter.clearAdapter();
                            restInternetJoke = new RestInternetJoke(getActivity(), jokes, adapter, url);
                            restInternetJoke.getAll();
                            Toast.makeText(getActivity(), "Sadržaj osvežen", Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(getActivity(), "Molimo proverite vezu sa internetom!", Toast.LENGTH_SHORT).show();
                        swipeLayout.setRefreshing(false);
                    }
                });
                swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                        android.R.color.holo_green_light,
                        android.R.color.holo_orange_light,
                        android.R.color.holo_red_light);
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clearing drops items already in the menu before internet_menu is inflated. This runs
        // only because onCreate called setHasOptionsMenu(true), and the cast needs the search
        // item's action view to be the support SearchView.
        menu.clear();
        inflater.inflate(R.menu.internet_menu, menu);
        ((SearchView) menu.findItem(R.id.search).getActionView()).setOnQueryTextListener(onQuerySearchView);
    }
}
