/*
 * Drives the comment screen from end to end. It reaches CommentActivity the way the user does,
 * through JokeDetailActivity's comments menu item, then posts, votes on and searches comments
 * while logged in under two accounts, waiting with Host.await or UserJobsTest.drain while requests
 * run. The second test gives CommentsAdapter a fixed list and checks its filter with no screen at
 * all. The helpers read rows by building fresh adapter views, and they find the search box by
 * walking the window's view tree.
 */
package com.tallato.vicevi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tallato.vicevi.adapter.CommentsAdapter;
import com.tallato.vicevi.model.Comment;
import com.tallato.vicevi.model.Joke;
import com.tallato.vicevi.ui.activity.CommentActivity;
import com.tallato.vicevi.ui.activity.JokeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** Comments listed, added, liked, disliked and searched; CommentsAdapter's filter. */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest {

    @Test
    public void commentsListedAddedLikedAndDisliked() {
        // firstStart fills the local joke table, which getAll then reads. The loop picks the first
        // joke whose user id is 1 and throws IndexOutOfBoundsException if there is none.
        Application app = Host.device();
        Host.firstStart();
        ArrayList<Joke> jokes = new Joke(app).getAll();
        int position = 0;
        while (jokes.get(position).getIdUser() != 1L) {
            position++;
        }
        // The nanoTime suffix makes each text distinct from every other comment in the list, so
        // the closing search can expect exactly one hit.
        String first = "Prvi komentar " + System.nanoTime(), second = "Drugi komentar " + System.nanoTime();
        UserJobsTest.login(null, "admin", "admin123");
        ListView list = open(jokes, position).get().findViewById(R.id.list_view);
        send(list, first);
        send(list, second);
        // The list puts the newest comment first, so the second text sent sits at position 0.
        assertEquals(second, item(list, 0).getComment());
        assertEquals(first, item(list, 1).getComment());

        // Under a second account the same joke shows the first account's comments. Row 1 reads "0
        // 0 true": no likes, no dislikes, and the like button still enabled.
        UserJobsTest.login(null, "pera", "pera123");
        CommentActivity screen = open(jokes, position).get();
        ListView listed = screen.findViewById(R.id.list_view);
        assertEquals(second + " admin", item(listed, 0).getComment() + " " + item(listed, 0).getUsernameUser());
        assertEquals(first, item(listed, 1).getComment());
        assertEquals("0 0 true", row(listed, 1));

        // This likes the older comment and dislikes the newer one. The toasts come at once, and
        // the counts are read only after drain lets the requests finish.
        row(listed, 1, R.id.tvLike).performClick();
        assertEquals("Sviđa mi se", ShadowToast.getTextOfLatestToast());
        row(listed, 0, R.id.tvDislike).performClick();
        assertEquals("Ne sviđa mi se", ShadowToast.getTextOfLatestToast());
        UserJobsTest.drain();
        // After one vote each row shows its count and a disabled like button, as in "1 0 false".
        assertEquals("1 0 false", row(listed, 1));
        assertEquals("0 1 false", row(listed, 0));
        // A second vote on a comment already voted on leaves its counts as they were.
        row(listed, 1, R.id.tvDislike).performClick();
        UserJobsTest.drain();
        assertEquals("1 0 false", row(listed, 1));

        // ten more make two pages: a new screen, a pull to refresh and a return list them all
        for (int i = 0; i < 10; i++) {
            // These go through the first screen, so all counts that screen's adapter after the ten
            // extra rows arrive.
            send(listed, "Još jedan " + i);
        }
        int all = listed.getAdapter().getCount();
        ActivityController<CommentActivity> again = open(jokes, position);
        ListView pages = again.get().findViewById(R.id.list_view);
        // A screen opened afresh loads its list asynchronously, so the count is polled rather than
        // read at once. The same holds after a refresh and after pause and resume.
        Host.await(() -> pages.getAdapter().getCount() == all);
        Host.pullToRefresh(again.get().findViewById(R.id.swipe_container));
        Host.await(() -> pages.getAdapter().getCount() == all);
        again.pause().resume();
        Host.await(() -> pages.getAdapter().getCount() == all);

        // The search runs on the first screen. For "Prvi komentar 123" substring(6) gives "omentar
        // 123", sent as "OMENTAR 123", which matches only the first comment because the filter
        // ignores case.
        SearchView search = searchView(screen);
        search.setQuery(first.substring(6).toUpperCase(), false);
        Host.await(() -> listed.getAdapter().getCount() == 1);
        assertEquals(first, item(listed, 0).getComment());
    }

    @Test
    public void commentsAdapterFilter() {
        // The filter matches a username or a comment text, ignoring case. "ANA" keeps the "ana"
        // row and, through its text, "Banana". "zor" matches only a username, and "" brings back
        // all three.
        Application app = Host.device();
        ArrayList<Comment> comments = new ArrayList<>();
        comments.add(comment("ana", "Dobar vic"));
        comments.add(comment("marko", "Banana"));
        comments.add(comment("zoran", "Slab"));
        CommentsAdapter adapter = new CommentsAdapter(app, comments);
        assertEquals("Dobar vic,Banana", filter(adapter, "ANA"));
        assertEquals("Slab", filter(adapter, "zor"));
        assertEquals("", filter(adapter, "nema"));
        assertEquals("Dobar vic,Banana,Slab", filter(adapter, ""));
        // "dobar" matches only the first of the three comments, as the shared helper requires.
        JokeRulesTest.filterKeepsToTheData(adapter, comments, "dobar");
    }

    /**
     * Builds the detail screen with the extras it reads, clicks its comments item, and waits
     * because the next activity may start after main-thread work. The started intent must name
     * CommentActivity and carry the joke's server id as id_joke; that intent then builds the
     * returned screen.
     */
    private static ActivityController<CommentActivity> open(ArrayList<Joke> jokes, int position) {
        Intent intent = new Intent(Host.device(), JokeDetailActivity.class).putExtra("position", position)
                .putParcelableArrayListExtra("jokes", jokes).putExtra("from_notification", "0");
        JokeDetailActivity detail = Robolectric.buildActivity(JokeDetailActivity.class, intent).setup().get();
        shadowOf(detail).clickMenuItem(R.id.comments);
        Host.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent comments = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(jokes.get(position).getIdOnServer().longValue(), comments.getLongExtra("id_joke", 0));
        ActivityController<CommentActivity> screen = Robolectric.buildActivity(CommentActivity.class, comments).setup();
        UserJobsTest.drain();
        return screen;
    }

    /**
     * The field and the send button are looked up from the list's root view, so the helper works
     * on whichever screen owns the list. The count taken before the click lets it wait for the new
     * row, and the field must be empty again afterwards.
     */
    private static void send(ListView list, String text) {
        View screen = list.getRootView();
        ((EditText) screen.findViewById(R.id.etComment)).setText(text);
        int count = list.getAdapter().getCount();
        screen.findViewById(R.id.fabSendComment).performClick();
        Host.await(() -> list.getAdapter().getCount() > count);
        assertEquals("", ((EditText) screen.findViewById(R.id.etComment)).getText().toString());
    }

    private static Comment item(ListView list, int position) {
        return (Comment) list.getAdapter().getItem(position);
    }

    /**
     * Passing a null convertView builds a new row each time, so the row reflects the adapter's
     * current data and not a view built earlier.
     */
    private static View row(ListView list, int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    /** Likes, dislikes and whether the row still takes a vote. */
    private static String row(ListView list, int position) {
        return ((TextView) row(list, position, R.id.tvCommentLike)).getText() + " "
                + ((TextView) row(list, position, R.id.tvCommentDislike)).getText() + " " + row(list, position, R.id.tvLike).isEnabled();
    }

    private static SearchView searchView(CommentActivity screen) {
        // Runs main-thread work due within the next 100 ms before the action menu is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MenuItem item = find(screen.getWindow().getDecorView()).getMenu().findItem(R.id.search);
        // The SearchView is expanded before it is returned and receives the query.
        item.expandActionView();
        return (SearchView) item.getActionView();
    }

    /**
     * Depth-first, in child order: returns the first ActionMenuView under the view, or null. A
     * view that is not a ViewGroup is never entered by the loop.
     */
    private static ActionMenuView find(View view) {
        if (view instanceof ActionMenuView) {
            return (ActionMenuView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ActionMenuView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Only the two fields the filter looks at are set.
     */
    private static Comment comment(String username, String text) {
        Comment comment = new Comment();
        comment.setUsernameUser(username);
        comment.setComment(text);
        return comment;
    }

    /**
     * Joins the shown comment texts with commas, for example "Dobar vic,Banana". When nothing
     * matches it returns "".
     */
    private static String filter(CommentsAdapter adapter, String query) {
        JokeRulesTest.filterAndWait(adapter, query);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.append(i == 0 ? "" : ",").append(((Comment) adapter.getItem(i)).getComment());
        }
        return shown.toString();
    }
}
