/*
 * Shows the comments for one joke in a list that loads more pages as it scrolls, can be filtered
 * from the search box and refreshed by swiping, and lets a logged-in user post a new comment. The
 * activity keeps one comment list and one adapter for its whole life, and each server call gets a
 * new RestComment built over that same list and adapter with a freshly built URL. onResume and a
 * swipe refresh clear the adapter and fetch page 1, and the scroll listener fetches the next page.
 * The page, previousTotal and loading fields are shared by the scroll listener and firstPage.
 */
package com.tallato.vicevi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.tallato.vicevi.R;
import com.tallato.vicevi.adapter.CommentsAdapter;
import com.tallato.vicevi.model.Comment;
import com.tallato.vicevi.prefs.AppProperties;
import com.tallato.vicevi.prefs.PrefShared;
import com.tallato.vicevi.rest.RestComment;
import com.tallato.vicevi.utils.Connection;
import com.tallato.vicevi.utils.GUIUtils;
import com.tallato.vicevi.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CommentActivity extends AppCompatActivity {

    private CommentsAdapter adapter;
    /**
     * Owned by this activity and handed to the adapter and to every RestComment, so rows loaded by
     * any request end up in this one list.
     */
    private ArrayList<Comment> comments;
    private RestComment restComment;
    /**
     * The page number used in the next list URL; firstPage sets it to 1 and onScroll raises it by
     * one each time new rows arrive.
     */
    private int page = 1;
    private int currentFirstVisibleItem, currentVisibleItemCount, currentScrollState;
    private Long idUser = 0L, idJoke;
    private PrefShared prefShared;
    private FloatingActionButton fabSendComment;
    private EditText etComment;
    private ListView listView;
    /**
     * Static, so the value from the most recent launch intent is shared by every instance of this
     * activity.
     */
    private static String fromNotification;
    private String url = AppProperties.serverAddress + "getAllComments.php?id_joke=" + idJoke +
            "&id_user=" + idUser + "&page=" + page;
    /**
     * Item count of the list when the last page arrived; a larger count means another page has
     * come in.
     */
    private int previousTotal = 0;
    /**
     * True while a page request is outstanding; it starts true so the first rows to arrive count
     * as page 1.
     */
    private boolean loading = true;
    private SwipeRefreshLayout swipeLayout;
    private Connection connection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_comment);

        restoreActionBar();

        prefShared = new PrefShared(getApplicationContext());
        connection = new Connection(getApplicationContext());
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        // A user who is not logged in is sent to the login screen and this activity is finished.
        if (!(prefShared.getIsUserLogged())) {
            Intent intent = new Intent(this, LoginActivity.class);
            finish();
            startActivity(intent);
        }

        Intent intent = getIntent();
        fromNotification = intent.getStringExtra("from_notification");
        // With no "id_joke" extra in the intent, joke 1 is used.
        idJoke = intent.getLongExtra("id_joke", 1);
        idUser = prefShared.getUserId();

        this.listView = (ListView) findViewById(R.id.list_view);
        this.fabSendComment = (FloatingActionButton) findViewById(R.id.fabSendComment);
        this.etComment = (EditText) findViewById(R.id.etComment);

        comments = new ArrayList<>();
        restComment = new RestComment(getApplicationContext());
        adapter = new CommentsAdapter(getApplicationContext(), comments);

        listView.setAdapter(adapter);

        fabSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<Integer> requiredIDs = new ArrayList();
                requiredIDs.add(R.id.etComment);
                // The comment is sent only if the etComment field passes the filled-in check.
                Boolean populated = GUIUtils.areAllEditViewsFilled(getApplicationContext(), getWindow().getDecorView(),
                        true, requiredIDs);

                if (populated) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    Comment comment = new Comment();
                    // New comments start at id 0 with all like and dislike counts at zero.
                    comment.setIdOnServer(0L);
                    comment.setIdUser(prefShared.getUserId());
                    comment.setUsernameUser(prefShared.getUserUsername());
                    comment.setEmailUser(prefShared.getUserEmail());
                    comment.setIdJoke(idJoke);
                    comment.setComment(etComment.getText().toString());
                    comment.setHaveLike(1L);
                    comment.setLikeNumber(0L);
                    comment.setDislikeNumber(0L);
                    comment.setLikes(0L);
                    comment.setDislikes(0L);
                    // The creation time is the device's local time, formatted as "yyyy-MM-dd
                    // HH:mm:ss".
                    comment.setCommentCreated(simpleDateFormat.format(new Date()));

                    // The current list URL goes in with the shared list and adapter, so create
                    // works on the same rows the screen shows.
                    RestComment restComment = new RestComment(getApplicationContext(), comments, adapter, url);
                    restComment.create(comment);

                    // The text box is emptied and the keyboard hidden right after create is
                    // called, without waiting for a result.
                    etComment.setText("");

                    Utils.hideKeyboard(CommentActivity.this);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                currentFirstVisibleItem = firstVisibleItem;
                currentVisibleItemCount = visibleItemCount;

                // Example: page 1 brings 20 rows while previousTotal is 0, so loading turns false,
                // previousTotal becomes 20 and page becomes 2. With 8 rows visible, page 2 is then
                // requested once 20 - 8 <= firstVisibleItem + 10, that is, once the first visible
                // row is at index 2 or more.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                        page++;
                    }
                }
                // Load the next page when the list is scrolled close to its end
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + 10)) {

                    isScrollCompleted();
                    loading = true;
                }
            }

            private void isScrollCompleted() {
                // No request is made if nothing is visible, and the URL is rebuilt first so it
                // carries the page value raised in onScroll.
                if (currentVisibleItemCount > 0 && currentScrollState == SCROLL_STATE_IDLE) {

                    url = AppProperties.serverAddress + "getAllComments.php?id_joke=" + String.valueOf(idJoke) +
                            "&id_user=" + String.valueOf(idUser) + "&page=" + page;
                    restComment = new RestComment(getApplicationContext(), comments, adapter, url);
                    restComment.getAll();
                }
            }
        });

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Posting the work to the layout lets the refresh spinner be shown before the
                // reload starts and be hidden when it ends.
                swipeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(true);

                        if (connection.testConnection()) {
                            // Paging is reset before the URL is built, so the next page fetched on
                            // scroll is page 2.
                            firstPage();
                            url = AppProperties.serverAddress + "getAllComments.php?id_joke=" + String.valueOf(idJoke) +
                                    "&id_user=" + String.valueOf(idUser) + "&page=" + 1;
                            // The adapter is cleared first so that page 1 replaces the old rows
                            // and is not added after them.
                            adapter.clearAdapter();
                            restComment = new RestComment(getApplicationContext(), comments, adapter, url);
                            restComment.getAll();
                            Toast.makeText(getApplicationContext(), "Sadržaj osvežen", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Molimo proverite vezu sa internetom!",
                                    Toast.LENGTH_SHORT).show();
                        }

                        swipeLayout.setRefreshing(false);
                    }
                });

                // The spinner colours are set again each time a refresh starts.
                swipeLayout.setColorSchemeResources(
                        android.R.color.holo_blue_bright,
                        android.R.color.holo_green_light,
                        android.R.color.holo_orange_light,
                        android.R.color.holo_red_light
                );
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each return to the screen drops the loaded rows and fetches page 1 again with reset
        // paging.
        firstPage();
        url = AppProperties.serverAddress + "getAllComments.php?id_joke=" + idJoke +
                "&id_user=" + idUser + "&page=" + page;
        adapter.clearAdapter();

        restComment = new RestComment(getApplicationContext(), comments, adapter, url);
        restComment.getAll();
    }

    /**
     * The list is filled again from the first page, and the scroll listener pages on from there.
     */
    private void firstPage() {
        page = 1;
        previousTotal = 0;
        // With loading set to true, the next rise in the list size is taken as page 1 arriving,
        // which moves page on to 2.
        loading = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        ((SearchView) menu.findItem(R.id.search).getActionView()).setOnQueryTextListener(onQuerySearchView);
        return super.onCreateOptionsMenu(menu);
    }

    private SearchView.OnQueryTextListener onQuerySearchView = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            // Returning false leaves the submit action to the SearchView's default handling;
            // filtering happens as the text changes.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            try {
                // The adapter's filter runs on every change to the query, and any exception it
                // throws is printed and ignored.
                CommentActivity.this.adapter.getFilter().filter(s);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean response;

        switch (item.getItemId()) {
            case android.R.id.home:
                // When the screen was opened from a notification ("1"), Up opens MainActivity and
                // finishes this screen instead of just finishing it.
                if ("1".equals(fromNotification)) {
                    Intent intent = new Intent(this, MainActivity.class);
                    finish();
                    startActivity(intent);
                } else {
                    finish();
                }
                response = true;
                break;
            default:
                response = super.onOptionsItemSelected(item);
                break;
        }

        return response;
    }

    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.comments);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Back follows the same rule as Up: from a notification it opens MainActivity, and
        // otherwise it does the default back action.
        if ("1".equals(fromNotification)) {
            Intent intent = new Intent(this, MainActivity.class);
            finish();
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }
}
