/*
 * Lists categories fetched from the server page by page, lets the user add a new category, and
 * filters the shown rows by a search query. onResume resets the paging state and loads page 1. The
 * scroll listener then asks for the next page as the user nears the end of the list, and
 * pull-to-refresh repeats the page-1 reload. Each fetch or create goes through a new RestCategory
 * built with the same categories list, adapter and current url, so they all fill the one list the
 * ListView shows.
 */
package com.tallato.vicevi.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.tallato.vicevi.R;
import com.tallato.vicevi.adapter.CategoriesAdapter;
import com.tallato.vicevi.model.Category;
import com.tallato.vicevi.prefs.AppProperties;
import com.tallato.vicevi.prefs.PrefShared;
import com.tallato.vicevi.rest.RestCategory;
import com.tallato.vicevi.utils.Connection;
import com.tallato.vicevi.utils.GUIUtils;

import java.util.ArrayList;

/**
 * Add Category Activity.<br>
 * Display all internet categories<br>
 * User can add own category from this activity.
 *
 */
public class AddCategoryActivity extends AppCompatActivity {

    private SwipeRefreshLayout swipeLayout;
    private ListView listView;
    private EditText etCategory;
    private ImageButton ivAddCategory;

    /**
     * Backing list shared with the adapter and handed to every RestCategory, so fetched rows land
     * in the list the ListView displays.
     */
    private ArrayList<Category> categories;
    private CategoriesAdapter adapter;

    private PrefShared prefShared;
    private Connection connection;

    private RestCategory restCategory;
    /**
     * Next page number to request. It starts at 1, firstPage resets it, and onScroll advances it
     * when a page of rows arrives.
     */
    private int page = 1;
    /**
     * Built once when the object is created, with page 1; every request rebuilds it from the
     * current page before use.
     */
    private String url = AppProperties.serverAddress + "getAllInternetCategories.php?page=" + page;

    /**
     * Paging bookkeeping: previousTotal is the row count seen when the last page arrived, and
     * loading is true while a page request is outstanding, which keeps the listener from sending
     * the same request twice.
     */
    private int currentFirstVisibleItem;
    private int currentVisibleItemCount;
    private int currentScrollState;
    private int previousTotal = 0;
    private boolean loading = true;

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains
     *                           the data it most recently supplied in
     *                           onSaveInstanceState(Bundle). Note: Otherwise it is null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_category);

        restoreActionBar();

        prefShared = new PrefShared(getApplicationContext());
        connection = new Connection(getApplicationContext());

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        listView = (ListView) findViewById(R.id.lvCategory);
        etCategory = (EditText) findViewById(R.id.etCategory);
        ivAddCategory = (ImageButton) findViewById(R.id.ivAddCategory);

        // Created before the adapter because the adapter and each RestCategory are handed this
        // same list instance.
        categories = new ArrayList<Category>();
        restCategory = new RestCategory(getApplicationContext());

        /*
         * Create Adapter
         */
        adapter = new CategoriesAdapter(getApplicationContext(), categories);

        /*
         * Set adapter to ListView
         */
        listView.setAdapter(adapter);

        /*
         * Add category on server
         */
        ivAddCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /*
                 * Show alert if necessary input fields is empty
                 */
                ArrayList<Integer> requiredIDs = new ArrayList<Integer>();
                requiredIDs.add(R.id.etCategory);
                // Checks each EditText whose id is in requiredIDs, here only the category name, so
                // an empty name stops the add before any connection check.
                Boolean populated = GUIUtils.areAllEditViewsFilled(getApplicationContext(), getWindow().getDecorView(), true, requiredIDs);

                if (populated) {


                    /*
                     * Check connection
                     */
                    Connection connection = new Connection(getApplicationContext());
                    if (connection.testConnection()) {

                        /*
                         * Create category
                         */
                        Category category = new Category(getApplicationContext());
                        // A new category is sent with id 0, empty created and update dates, and
                        // visibility 0.
                        category.setIdOnServer(0L);// id in database
                        category.setIdUser(prefShared.getUserId());
                        category.setCategoryName(etCategory.getText().toString());
                        category.setCategoryCreated("");
                        category.setLastUpdate("");
                        category.setVisibility(0L);

                        /*
                         * Create category on server
                         */
                        RestCategory restCategory = new RestCategory(getApplicationContext(), categories, adapter, url);
                        restCategory.create(category);

                        /*
                         * Clear EditText
                         */
                        etCategory.setText("");

                        /*
                         * Show Toast message
                         */
                        Toast.makeText(getApplicationContext(), "Uspešno dodata nova kategorija!", Toast.LENGTH_SHORT).show();

                    } else {
                        /*
                         * Show Toast message
                         */
                        Toast.makeText(getApplicationContext(), "Molimo proverite vezu sa internetom!", Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });

        AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                currentFirstVisibleItem = firstVisibleItem;
                currentVisibleItemCount = visibleItemCount;

                // Treats growth past previousTotal as the arrival of the requested page, then
                // moves page on to the next one to ask for. Example: the first load brings 20
                // rows, so previousTotal becomes 20 and page goes from 1 to 2.
                if (loading && totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                    page++;
                }

                // Asks for more once the last visible row is within 10 rows of the end. With 20
                // rows and 8 visible, 20 - 8 = 12 <= firstVisibleItem + 10 holds once
                // firstVisibleItem reaches 2, so page 2 is requested.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + 10)) {// visibleThreshold=10

                    isScrollCompleted();

                    // Set whether or not isScrollCompleted sent a request, so the next page is
                    // only asked for after totalItemCount exceeds previousTotal again.
                    loading = true;
                }
            }

            private void isScrollCompleted() {

                // onScrollStateChanged never assigns currentScrollState, so it keeps its default
                // 0, which equals SCROLL_STATE_IDLE; the request then depends on at least one row
                // being visible.
                if (currentVisibleItemCount > 0 && currentScrollState == SCROLL_STATE_IDLE) {

                    // call service
                    url = AppProperties.serverAddress + "getAllInternetCategories.php?page=" + page;
                    restCategory = new RestCategory(getApplicationContext(), categories, adapter, url);
                    restCategory.getAllInternetCategory();

                }
            }

        };

        // Set onScrollListener
        listView.setOnScrollListener(onScrollListener);

        /*
         * Define onRefreshListener
         */
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // post runs the refresh from the layout's message queue after the current callback
                // returns.
                swipeLayout.post(new Runnable() {
                    @Override
                    public void run() {

                        // Both setRefreshing calls run in this one Runnable, so the indicator is
                        // cleared as soon as getAllInternetCategory returns.
                        swipeLayout.setRefreshing(true);

                        if (connection.testConnection()) {

                            // Paging state is reset first so the scroll listener counts the
                            // reloaded rows from zero.
                            firstPage();
                            url = AppProperties.serverAddress + "getAllInternetCategories.php?page=" + 1;

                            // Empties the shown list so the reload of page 1 starts from no rows.
                            adapter.clearAdapter();

                            restCategory = new RestCategory(getApplicationContext(), categories, adapter, url);
                            restCategory.getAllInternetCategory();

                            Toast.makeText(getApplicationContext(), "Sadržaj osvežen", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(getApplicationContext(), "Molimo proverite vezu sa internetom!", Toast.LENGTH_SHORT).show();
                        }

                        swipeLayout.setRefreshing(false);

                    }
                });
                // Sets the refresh indicator's colours on each refresh, after the Runnable is
                // posted.
                swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs after onCreate and again on every return to the activity, so this is both
        // the first load and a full reload from page 1.
        firstPage();
        url = AppProperties.serverAddress + "getAllInternetCategories.php?page=" + page;

        adapter.clearAdapter();

        restCategory = new RestCategory(getApplicationContext(), categories, adapter, url);
        restCategory.getAllInternetCategory();
    }

    /**
     * The list is filled again from the first page, and the scroll listener pages on from there.
     */
    private void firstPage() {
        page = 1;
        previousTotal = 0;
        loading = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        ((SearchView) menu.findItem(R.id.search).getActionView()).setOnQueryTextListener(onQuerySearchView);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The listener interface used when performing a search word.
     */
    private SearchView.OnQueryTextListener onQuerySearchView = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String queryText) {
            // Returning false leaves the submit to the SearchView's default handling.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String queryText) {

            try {
                // Filters the adapter's rows on each change of the query text; any exception from
                // the filter is printed and ignored.
                adapter.getFilter().filter(queryText);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }
    };

    /**
     * This hook is called whenever an item in your options menu is selected.
     *
     * @param item The menu item that was selected.
     * @return boolean Return false to allow normal menu processing to proceed,
     * true to consume it here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            // The action bar's up button closes this activity and returns to the one that started
            // it.
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * This method will set the home action bar.
     */
    public void restoreActionBar() {

        ActionBar actionBar = getSupportActionBar();

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        // The up button enabled below is what sends android.R.id.home to onOptionsItemSelected.
        actionBar.setTitle(R.string.add_category);

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

    }
}
