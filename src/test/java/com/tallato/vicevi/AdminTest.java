/*
 * Robolectric tests for the admin's work on server data. They cover the admin menu item that moves
 * between MainActivity and InternetMainActivity, the paged and searchable joke lists of one
 * category, editing with the mark rules, deleting, and adding categories. Each test starts as a
 * first launch and logs in through UserJobsTest.login. It then creates its own jokes or categories
 * marked with a per-instance tag, so they can be picked out of what the server already holds.
 * Checks on loaded lists are passed as conditions to Host.await, and helpers find the two tab
 * lists by their visibility argument and read rows back through the adapters.
 */
package com.tallato.vicevi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import br.liveo.Model.HelpLiveo;

import com.tallato.vicevi.model.Category;
import com.tallato.vicevi.model.InternetJoke;
import com.tallato.vicevi.model.Joke;
import com.tallato.vicevi.prefs.PrefShared;
import com.tallato.vicevi.rest.RestJoke;
import com.tallato.vicevi.ui.activity.AddCategoryActivity;
import com.tallato.vicevi.ui.activity.EditJokeActivity;
import com.tallato.vicevi.ui.activity.InternetMainActivity;
import com.tallato.vicevi.ui.activity.LoginActivity;
import com.tallato.vicevi.ui.activity.MainActivity;
import com.tallato.vicevi.ui.fragment.InternetJokesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The admin's jobs: the switch between modes, the server's joke lists, edit, delete and categories. */
@RunWith(RobolectricTestRunner.class)
public class AdminTest {

    /**
     * Application context shared by the preferences, the connectivity shadow and the local Joke
     * table.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * nanoTime makes the tag differ per test instance, so texts created here match nothing from
     * earlier runs. Its upper-cased form checks that search ignores case.
     */
    private final String tag = "testc" + System.nanoTime();

    @Test
    public void switchBetweenModes() {
        Intent start = Host.firstStart();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, start).setup();
        Host.settle();
        assertFalse(menu(main.get()).findItem(R.id.admin).isVisible());
        login("pera", "pera123");
        // The login happens on another screen while MainActivity stays created, so each check
        // follows a pause and resume before the menu is read.
        main.pause().resume();
        Host.settle();
        assertFalse(menu(main.get()).findItem(R.id.admin).isVisible());
        login("admin", "admin123");
        main.pause().resume();
        Host.settle();
        // Only the admin account shows the item.
        assertTrue(menu(main.get()).findItem(R.id.admin).isVisible());

        // The admin item starts InternetMainActivity and finishes MainActivity; there the same
        // item id leads back the same way.
        menu(main.get()).performIdentifierAction(R.id.admin, 0);
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(InternetMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.get().isFinishing());
        InternetMainActivity internet = Robolectric.buildActivity(InternetMainActivity.class, next).setup().get();
        Host.settle();
        menu(internet).performIdentifierAction(R.id.admin, 0);
        assertEquals(MainActivity.class.getName(), shadowOf(internet).getNextStartedActivity().getComponent().getClassName());
        assertTrue(internet.isFinishing());
    }

    @Test
    public void jokeListsPagedAndSearched() {
        admin();
        // Created in order a to l, so l is the newest and a the oldest of the twelve.
        for (char c = 'a'; c <= 'l'; c++) {
            createJoke(3, "Životinje", tag + " vic " + c);
        }
        // Drawer row 2 must be this category; internetController asserts that before clicking.
        ActivityController<InternetMainActivity> c = internetController(2, "Životinje");
        InternetMainActivity a = c.get();
        ListView waiting = list(a, false), visible = list(a, true);
        // the oldest of the twelve comes only with the second page
        Host.await(() -> texts(waiting).contains(tag + " vic a") && !texts(visible).isEmpty());
        // Newest first: the last created joke heads the waiting list.
        assertEquals(tag + " vic l", texts(waiting).get(0));
        // Waiting rows all have visibility 0; visible rows all have 1 and belong to this category.
        for (InternetJoke joke : jokes(waiting)) {
            assertEquals(0L, (long) joke.getVisibility());
        }
        for (InternetJoke joke : jokes(visible)) {
            assertEquals(1L, (long) joke.getVisibility());
            assertEquals("Životinje", joke.getCategory());
        }
        // A joke that is already visible on the server is expected among the visible rows.
        assertTrue(texts(visible).contains("Dve krave na livadi. Prva kaže: Muuu! Druga kaže: Baš sam to htela da kažem!"));

        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
        Host.settle();
        // Pager index 1 is the waiting tab, the one built with false, so the search below filters
        // that list. all is its full count before the filter.
        int all = waiting.getAdapter().getCount();
        SearchView search = (SearchView) menu(a).findItem(R.id.search).getActionView();
        // An upper-cased part of the text still matches one lower-case row.
        search.setQuery(tag.toUpperCase() + " VIC C", false);
        Host.await(() -> waiting.getAdapter().getCount() == 1);
        assertEquals(tag + " vic c", texts(waiting).get(0));
        // a found row opens that joke for editing
        waiting.performItemClick(null, 0, waiting.getItemIdAtPosition(0));
        // The clicked row reaches the edit screen as the internet_joke extra.
        InternetJoke opened = shadowOf(a).getNextStartedActivity().getParcelableExtra("internet_joke");
        assertEquals(tag + " vic c", opened.getDescription());
        search.setQuery("", false);
        // Clearing the query brings back the full count.
        Host.await(() -> waiting.getAdapter().getCount() == all);

        // a pull to refresh, a return and a delete list them again from the first page on
        Host.pullToRefresh((View) waiting.getParent());
        Host.await(() -> waiting.getAdapter().getCount() == all);
        c.pause().resume();
        Host.await(() -> waiting.getAdapter().getCount() == all);
        // longClick is true when the listener handled the press, which here opens the delete
        // dialog.
        assertTrue(longClick(waiting, tag + " vic b"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        Host.settle();
        // One row fewer, and a, which the list reaches only through its second page, is back, so
        // the reload paged past the first page again.
        Host.await(() -> waiting.getAdapter().getCount() == all - 1 && texts(waiting).contains(tag + " vic a"));
    }

    @Test
    public void editJokeWithMarkRules() {
        admin();
        String text = tag + " za izmenu", edited = tag + " izmenjen";
        createJoke(2, "Škola", text);
        ActivityController<InternetMainActivity> c = internetController(1, "Škola");
        ListView waiting = list(c.get(), false);
        Host.await(() -> texts(waiting).contains(text));
        // The created joke's position, used to click a real row view from the adapter.
        int pos = texts(waiting).indexOf(text);
        waiting.performItemClick(waiting.getAdapter().getView(pos, null, waiting), pos, waiting.getItemIdAtPosition(pos));
        Intent intent = shadowOf(c.get()).getNextStartedActivity();
        // Clicking a waiting row starts EditJokeActivity with that joke.
        assertEquals(EditJokeActivity.class.getName(), intent.getComponent().getClassName());
        EditJokeActivity e = Robolectric.buildActivity(EditJokeActivity.class, intent).setup().get();
        EditText description = e.findViewById(R.id.etDescription), likes = e.findViewById(R.id.etLikes),
                voters = e.findViewById(R.id.etVoters), sum = e.findViewById(R.id.etSumMark);
        CheckBox visibility = e.findViewById(R.id.cbVisibility);
        assertEquals(text, description.getText().toString());
        // The author field shows the user who created the joke, here the logged-in admin.
        assertEquals("admin", ((EditText) e.findViewById(R.id.etUsernameUser)).getText().toString());
        assertFalse(visibility.isChecked());
        // marks gives sum/voters/average; a new joke starts at a sum of 5 from one voter.
        assertEquals("5/1/5.0", marks(e));

        // the average follows sum / voters; out of 1..5 the other field is corrected; 0 counts as 1
        String[][] steps = {{"v", "2", "5/2/2.5"}, {"s", "9", "9/2/4.5"}, {"v", "1", "5/1/5.0"},
                {"s", "7", "7/2/3.5"}, {"v", "10", "50/10/5.0"}, {"s", "100", "100/20/5.0"}, {"s", "10", "10/2/5.0"},
                {"s", "3", "3/2/1.5"}, {"v", "0", "3/0/3.0"}, {"s", "0", "0/0/1.0"}, {"v", "", "0//1.0"}};
        // Each step is a field (v for voters, s for sum), the text typed, and the expected
        // sum/voters/average. Traced: from 7/2, voters 10 would average 0.7, so the sum becomes 50
        // and the average 5.0. From 50/10, a sum of 100 would average 10, so voters become 20.
        // With voters 0, the sum of 3 is divided by 1, giving 3.0.
        for (String[] step : steps) {
            (step[0].equals("v") ? voters : sum).setText(step[1]);
            // step[1] is the failure message, so a failing step names the text typed.
            assertEquals(step[1], step[2], marks(e));
        }

        // an empty field refuses the save
        e.findViewById(R.id.fabSaveJoke).performClick();
        // The last step left voters empty, so that field carries the error.
        assertEquals("Ne sme biti prazno.", voters.getError());
        assertFalse(e.isFinishing());

        // Valid values again, a sum of 9 over 2 voters, to be checked on the server below.
        voters.setText("2");
        sum.setText("9");
        likes.setText("3");
        description.setText(edited);
        visibility.setChecked(true);
        // no network refuses it too
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the offline toast appears, with the same text
        // Connection.connectionWaring shows.
        shadowOf(cm).setActiveNetworkInfo(null);
        e.findViewById(R.id.fabSaveJoke).performClick();
        assertEquals("Molimo proverite vezu sa internetom!", ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());
        Host.device();
        e.findViewById(R.id.fabSaveJoke).performClick();
        assertEquals("Uspešno izmenjen vic!", ShadowToast.getTextOfLatestToast());
        // A successful save finishes the edit screen.
        assertTrue(e.isFinishing());

        // back on the lists the approved joke has moved to the visible ones, as stored on the server
        c.pause().resume();
        // With the visibility box ticked, the joke now shows in the visible tab and not in the
        // waiting one.
        ListView visible = list(c.get(), true);
        Host.await(() -> texts(visible).contains(edited));
        assertFalse(texts(waiting).contains(edited));
        InternetJoke stored = jokes(visible).get(texts(visible).indexOf(edited));
        // As typed: likes 3, sum 9, voters 2, and an average of 9 / 2 = 4.5.
        assertEquals("3 9 2 4.5", stored.getLikes() + " " + stored.getSumMarks() + " " + stored.getNumVoters() + " " + stored.getAverageMark());

        // and a sync brings it into the local table
        new RestJoke(ctx).getAll();
        Host.await(() -> local(edited) != null);
        Joke joke = local(edited);
        // The local copy keeps the category and the 4.5 average from the server.
        assertEquals("Škola", joke.getCategory());
        assertEquals(4.5, joke.getAverageMark(), 0.001);
    }

    @Test
    public void deleteJoke() {
        admin();
        String first = tag + " prvi", gone = tag + " brisanje", kept = tag + " ostaje";
        // Three jokes, so that one can be removed while the others are checked to remain.
        createJoke(2, "Škola", first);
        createJoke(2, "Škola", gone);
        createJoke(2, "Škola", kept);
        ActivityController<InternetMainActivity> c = internetController(1, "Škola");
        ListView waiting = list(c.get(), false);
        Host.await(() -> texts(waiting).containsAll(List.of(first, gone, kept)));

        assertTrue(longClick(waiting, gone));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel only closes the dialog; gone is still found by the search below.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        // a user without the admin privilege gets no dialog
        new PrefShared(ctx).setUserPrivilege("user");
        assertFalse(longClick(waiting, gone));
        // The latest dialog is still the cancelled one, so no new one was made.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // Admin privilege is restored for the deletes that follow.
        new PrefShared(ctx).setUserPrivilege("admin");

        // found by a search, the pressed row is the one deleted
        ((ViewPager) c.get().findViewById(R.id.pager)).setCurrentItem(1);
        Host.settle();
        ((SearchView) menu(c.get()).findItem(R.id.search).getActionView()).setQuery(gone, false);
        // Waiting until the list is exactly that one row makes position 0 the searched joke, not
        // row 0 of the full list.
        Host.await(() -> texts(waiting).equals(List.of(gone)));
        assertTrue(longClick(waiting, gone));
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnSubmit).performClick();
        // Submit deletes the joke and closes the dialog.
        assertFalse(dialog.isShowing());

        // the server's lists, loaded again, no longer have it
        ListView again = list(internet(1, "Škola"), false);
        // A new InternetMainActivity loads both lists again, so they reflect what the server holds
        // now.
        Host.await(() -> texts(again).containsAll(List.of(first, kept)));
        assertFalse(texts(again).contains(gone));

        // after a delete the list is loaded again from its first page
        assertTrue(longClick(again, first));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        // first must be gone and kept must stay in the same, reloaded list.
        Host.await(() -> texts(again).contains(kept) && !texts(again).contains(first));
    }

    @Test
    public void categoriesListedAddedAndSearched() {
        admin();
        InternetMainActivity a = Robolectric.buildActivity(InternetMainActivity.class).setup().get();
        Host.settle();
        menu(a).performIdentifierAction(R.id.add_category, 0);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(AddCategoryActivity.class.getName(), intent.getComponent().getClassName());
        AddCategoryActivity add = Robolectric.buildActivity(AddCategoryActivity.class, intent).setup().get();
        ListView list = add.findViewById(R.id.lvCategory);
        EditText name = add.findViewById(R.id.etCategory);
        // A long-standing category appearing means the first load finished; before is the count to
        // compare after the adds.
        Host.await(() -> names(list).contains("Mujo i Haso"));
        int before = names(list).size();

        add.findViewById(R.id.ivAddCategory).performClick();
        // An empty name only sets the field error.
        assertEquals("Ne sme biti prazno.", name.getError());
        // eight new ones make more than a page (10) on the server
        for (int i = 0; i < 8; i++) {
            name.setText(tag + " kat " + i);
            add.findViewById(R.id.ivAddCategory).performClick();
            assertEquals("Uspešno dodata nova kategorija!", ShadowToast.getTextOfLatestToast());
            // A successful add clears the field for the next name.
            assertEquals("", name.getText().toString());
        }
        Host.await(() -> list.getAdapter().getCount() == before + 8);
        // The open list grows by eight, with the last added at the top.
        assertEquals(tag + " kat 7", names(list).get(0));

        // a new screen lists them from the server, page by page down to the oldest
        ActivityController<AddCategoryActivity> c = Robolectric.buildActivity(AddCategoryActivity.class, intent).setup();
        // Same intent, new screen: its list comes from server loads rather than from the adds
        // above.
        AddCategoryActivity again = c.get();
        ListView list2 = again.findViewById(R.id.lvCategory);
        Host.await(() -> names(list2).contains("Mujo i Haso"));
        List<String> names = names(list2);
        assertEquals(tag + " kat 7", names.get(0));
        // Newest first, oldest last, and more than 10 names, so the list went past the first page.
        assertEquals("Mujo i Haso", names.get(names.size() - 1));
        assertTrue(names.size() > 10);
        Host.settle();

        // search: a case-insensitive part of the name; empty shows all again
        SearchView search = (SearchView) menu(again).findItem(R.id.search).getActionView();
        search.setQuery(tag.toUpperCase() + " KAT 3", false);
        Host.await(() -> list2.getAdapter().getCount() == 1);
        assertEquals(tag + " kat 3", names(list2).get(0));
        // a pull to refresh, also while a search shows, and a return list them again from the first page on
        Host.pullToRefresh(again.findViewById(R.id.swipe_container));
        // A refresh while the search is set still shows the full list from before, names.
        Host.await(() -> names(list2).equals(names));
        search.setQuery("", false);
        Host.await(() -> list2.getAdapter().getCount() == names.size());
        Host.pullToRefresh(again.findViewById(R.id.swipe_container));
        Host.await(() -> names(list2).equals(names));
        // A pause and resume reloads it to the same full list.
        c.pause().resume();
        Host.await(() -> names(list2).equals(names));
    }

    /**
     * Each admin test starts as a first launch and logs in with the admin account.
     */
    private void admin() {
        Host.firstStart();
        login("admin", "admin123");
    }

    private static void login(String username, String password) {
        // A finishing login screen is the mark of an accepted login.
        assertTrue(UserJobsTest.login(new Intent(), username, password).isFinishing());
    }

    private void createJoke(long idCategory, String category, String description) {
        // The joke belongs to the logged-in user's id, read from PrefShared, and goes to the given
        // category id.
        StartAndSyncTest.sendJoke(ctx, new PrefShared(ctx).getUserId(), idCategory, category, description);
    }

    private ActivityController<InternetMainActivity> internetController(int position, String category) {
        // Opens the server screen, checks that the drawer row at position holds the expected
        // category name, and clicks it. The position also serves as the row id.
        ActivityController<InternetMainActivity> c = Robolectric.buildActivity(InternetMainActivity.class).setup();
        ListView drawer = c.get().findViewById(br.liveo.navigationliveo.R.id.navigationLiveoList);
        assertEquals(category, ((HelpLiveo.Item) drawer.getAdapter().getItem(position)).name);
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        Host.settle();
        return c;
    }

    private InternetMainActivity internet(int position, String category) {
        // A fresh screen on the same drawer row, to see what the server lists now.
        return internetController(position, category).get();
    }

    private static ListView list(InternetMainActivity a, boolean visible) {
        // The tab pager sits in R.id.container, and its child fragments are the two tab pages.
        Fragment pager = a.getSupportFragmentManager().findFragmentById(R.id.container);
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            // Tabs are matched by the visibility argument, not by pager order; if none matches,
            // the loop ends in the AssertionError.
            if (f.getArguments().getBoolean("visibility") == visible) {
                return ((InternetJokesFragment) f).rootView.findViewById(R.id.list_view);
            }
        }
        throw new AssertionError("no tab");
    }

    private static List<InternetJoke> jokes(ListView list) {
        List<InternetJoke> jokes = new ArrayList<>();
        // Reads through the adapter, so an active search filter shapes the result.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            jokes.add((InternetJoke) list.getAdapter().getItem(i));
        }
        return jokes;
    }

    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (InternetJoke joke : jokes(list)) {
            texts.add(joke.getDescription());
        }
        return texts;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Category) list.getAdapter().getItem(i)).getCategoryName());
        }
        return names;
    }

    private static boolean longClick(ListView list, String text) {
        int pos = texts(list).indexOf(text);
        // Calls the long-click listener directly with a row view from the adapter. The text must
        // be in the list, and the id passed is 0.
        return list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(pos, null, list), pos, 0);
    }

    private static String marks(Activity e) {
        // Sum, voters and average joined as sum/voters/average, for example 9/2/4.5.
        return ((EditText) e.findViewById(R.id.etSumMark)).getText() + "/" + ((EditText) e.findViewById(R.id.etVoters)).getText()
                + "/" + ((EditText) e.findViewById(R.id.etAverageMark)).getText();
    }

    private Joke local(String description) {
        // Reads all local jokes; returns null when none has exactly this description.
        for (Joke joke : new Joke(ctx).getAll()) {
            if (joke.getDescription().equals(description)) {
                return joke;
            }
        }
        return null;
    }

    private static Menu menu(Activity a) {
        // The options menu as Robolectric recorded it, used to find items and trigger them.
        return shadowOf(a).getOptionsMenu();
    }
}
