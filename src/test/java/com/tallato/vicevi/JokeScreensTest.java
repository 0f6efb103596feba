/*
 * Runs the main list and joke detail screens as the user uses them. First start syncs with the
 * server; then MainActivity is built from the intent that start produced; drawer rows and list
 * rows are clicked, and JokeDetailActivity is built from the intent the click starts. Likes,
 * marks, reports and favourites are checked on the screen, in the local joke table, and, for
 * likes, marks and reports, on the server as read back through a full re-sync. State shared
 * between a test's steps sits in the instance fields, which open and main fill.
 */
package com.tallato.vicevi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tallato.vicevi.model.Category;
import com.tallato.vicevi.model.Joke;
import com.tallato.vicevi.prefs.AppProperties;
import com.tallato.vicevi.prefs.PrefSettings;
import com.tallato.vicevi.prefs.PrefShared;
import com.tallato.vicevi.rest.RestJoke;
import com.tallato.vicevi.ui.activity.JokeDetailActivity;
import com.tallato.vicevi.ui.activity.MainActivity;
import com.tallato.vicevi.ui.fragment.ViewPagerJokes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** Jobs of the main list and the joke detail, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class JokeScreensTest {

    /**
     * Category names as the drawer and the joke rows show them.
     */
    private static final String SCHOOL = "Škola", ANIMALS = "Životinje";

    private Application app;
    /**
     * The intent first start produced; main() builds MainActivity from it, and it is null until
     * boot runs.
     */
    private Intent next;
    private ActivityController<MainActivity> main;
    private JokeDetailActivity detail;
    /**
     * The joke whose list row open() clicked, captured before the detail screen starts.
     */
    private Joke shown;

    @Test
    public void drawerItemShowsCategoryJokesAndFavouritesTabs() {
        // The favourite is the first joke of the third category, so the favourites tab has to list
        // it from outside the shown category.
        boot();
        List<Category> categories = new Category(app).getAll();
        Joke favourite = inTable(categories.get(2).getCategoryName(), "");
        favourite.setMyFavourites(1L);
        favourite.updateMyValues();
        main();
        Fragment tabs = main.get().getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(tabs instanceof ViewPagerJokes);
        ViewPager pager = (ViewPager) tabs.getView().findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Vicevi", pager.getAdapter().getPageTitle(0));
        assertEquals("Omiljeni", pager.getAdapter().getPageTitle(1));
        // Tab "0" lists exactly the jokes of the first category, compared as sorted id sets.
        assertEquals(visible(categories.get(0).getCategoryName()), ids(list("0")));
        assertEquals(Set.of(favourite.getIdOnServer()), ids(list("1")));

        ListView drawer = (ListView) main.get().findViewById(br.liveo.navigationliveo.R.id.navigationLiveoList);
        // Drawer position 1 switches the tabs to the second category.
        drawer.performItemClick(null, 1, 1);
        idle();
        assertEquals(visible(categories.get(1).getCategoryName()), ids(list("0")));
    }

    @Test
    public void searchViewNarrowsTheList() {
        main();
        final ListView list = list("0");
        final int all = list.getCount();
        int matching = 0;
        for (int i = 0; i < all; i++) {
            // The check counts rows whose description contains "AVION" in upper case. It requires
            // some matches but not all, so the search visibly narrows the list.
            matching += ((Joke) list.getItemAtPosition(i)).getDescription().toUpperCase().contains("AVION") ? 1 : 0;
        }
        assertTrue(matching > 0 && matching < all);
        Toolbar toolbar = (Toolbar) main.get().findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        // A lower-case query is given to a case-insensitive filter, so the expected count is
        // reached by polling once the filter publishes.
        search.setQuery("avion", false);
        final int expected = matching;
        Host.await(() -> list.getCount() == expected);
        for (int i = 0; i < expected; i++) {
            assertTrue(((Joke) list.getItemAtPosition(i)).getDescription().toUpperCase().contains("AVION"));
        }
        // a found row opens that joke
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        ArrayList<Joke> jokes = intent.getParcelableArrayListExtra("jokes");
        // The intent's jokes and position lead back to the row that was clicked, even while the
        // list is filtered.
        assertEquals(((Joke) list.getItemAtPosition(0)).getDescription(), jokes.get(intent.getIntExtra("position", -1)).getDescription());
        search.setQuery("", false);
        Host.await(() -> list.getCount() == all);
    }

    @Test
    public void detailPagesThroughTheListWithTheChosenFontSize() {
        boot();
        new PrefSettings(app).setFontSize(PrefSettings.TAG_EXTRA_BIG_FONT);
        // This joke is liked and reported locally, so its page must show the red heart and the
        // black report icon.
        Joke flagged = inTable(SCHOOL, "Perica pita");
        flagged.setMyLikes(1L);
        flagged.setMyReports(1L);
        flagged.updateMyValues();
        open(SCHOOL, "Tata pita");
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        ArrayList<Joke> jokes = detail.getIntent().getParcelableArrayListExtra("jokes");
        // to is the flagged joke's index in the list the detail screen received.
        int from = pager.getCurrentItem(), to = 0;
        while (!jokes.get(to).getIdOnServer().equals(flagged.getIdOnServer())) {
            to++;
        }
        assertEquals(shown.getDescription(), jokes.get(from).getDescription());
        TextView text = (TextView) page(R.id.tvDescription);
        assertEquals(shown.getDescription(), text.getText().toString());
        // The extra big font setting gives 30 sp, converted with the display metrics.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30,
                app.getResources().getDisplayMetrics()), text.getTextSize(), 0.01);
        assertButtons(R.drawable.ic_action_heart_white, R.drawable.ic_action_report_white);

        // Without smooth scroll the page changes at once, and idle runs the work that follows the
        // change. The buttons must then follow the new page, both there and on the way back.
        pager.setCurrentItem(to, false);
        idle();
        assertEquals(flagged.getDescription(), ((TextView) page(R.id.tvDescription)).getText().toString());
        assertButtons(R.drawable.ic_action_heart_red, R.drawable.ic_action_report_black);
        pager.setCurrentItem(from, false);
        idle();
        assertEquals(shown.getDescription(), ((TextView) page(R.id.tvDescription)).getText().toString());
        assertButtons(R.drawable.ic_action_heart_white, R.drawable.ic_action_report_white);
    }

    @Test
    public void favouriteTogglesAndTheFavouritesTabListsIt() {
        open(SCHOOL, "Učiteljica");
        // The favourite button lives on the page, not on the activity.
        ImageView fab = (ImageView) page(R.id.fabFavourite);
        fab.performClick();
        assertEquals("Dodali ste vic u omiljene!", ShadowToast.getTextOfLatestToast());
        assertEquals(1L, (long) row().getMyFavourites());
        assertEquals(R.drawable.ic_action_heart_white_full, res(fab));
        // Pause and resume reload MainActivity's lists, so the favourites tab shows the change.
        main.pause().resume();
        idle();
        assertEquals(Set.of(shown.getIdOnServer()), ids(list("1")));

        fab.performClick();
        assertEquals("Sklonili ste vic iz omiljenih!", ShadowToast.getTextOfLatestToast());
        assertEquals(0L, (long) row().getMyFavourites());
        main.pause().resume();
        idle();
        assertEquals(0, list("1").getCount());
    }

    @Test
    public void favouritesTabReturnsToTheJokeLastOpened() {
        // The category needs at least 20 favourites so that row 19 exists. Twenty copies with
        // server ids 9000 to 9019 are added, then every joke in the category is marked favourite.
        boot();
        String category = new Category(app).getAll().get(0).getCategoryName();
        Joke some = inTable(category, "");
        for (long k = 0; k < 20; k++) {
            Joke copy = new Joke(some, app);
            copy.setIdOnServer(9000L + k);
            copy.create();
        }
        for (Joke joke : new Joke(app).getAllByCategoryAndFavourites(category, "0")) {
            joke.setMyFavourites(1L);
            joke.updateMyValues();
        }
        main();
        ListView favourites = list("1");
        favourites.performItemClick(null, 19, favourites.getItemIdAtPosition(19));
        // The detail screen is built from the started intent, so leaving it and resuming
        // MainActivity follows the user's path.
        Robolectric.buildActivity(JokeDetailActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        main.pause().resume();
        // Idles the main looper over two seconds of its clock, so delayed main-thread work such as
        // restoring the list position runs before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(19, favourites.getFirstVisiblePosition());
    }

    @Test
    public void likeIsKeptLocallyAndCountedOnceOnTheServer() {
        open(ANIMALS, "Zašto kornjača");
        final long likes = shown.getLikes();
        ImageView like = (ImageView) detail.findViewById(R.id.ibLike);
        like.performClick();
        assertEquals("Dodali ste like!", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_action_heart_red, res(like));
        assertEquals(1L, (long) row().getMyLikes());
        // Each check of the condition runs a full re-sync, so polling continues until the server's
        // count is one above the count seen when the joke opened. The local flag must survive that
        // re-sync.
        Host.await(() -> server().getLikes() == likes + 1);
        assertEquals(1L, (long) row().getMyLikes());
        like.performClick();
        // A second click is refused with a toast.
        assertEquals("Lajkovali ste vic već jednom!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void markNeedsStarsAndIsRecordedLocallyAndOnTheServer() {
        open(ANIMALS, "Zašto kornjača");
        ImageView mark = (ImageView) detail.findViewById(R.id.ibMark);
        mark.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View submit = dialog.findViewById(R.id.btnSubmit);
        // Submitting with no stars keeps the dialog open and records nothing.
        submit.performClick();
        assertEquals("Prvo morate odabrati ocenu!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0L, (long) row().getMyMarks());

        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(2);
        submit.performClick();
        assertEquals("Dodali ste ocenu!", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals(R.drawable.ic_action_star_yellow, res(mark));
        assertEquals(1L, (long) row().getMyMarks());
        Joke after = server();
        assertEquals(shown.getSumMarks() + 2, (long) after.getSumMarks());
        assertEquals(shown.getNumVoters() + 1, (long) after.getNumVoters());
        // The server average is the new sum over the new voter count. For example, a sum of 7 over
        // 2 voters plus a 2-star mark gives 9 / 3 = 3.0.
        assertEquals((shown.getSumMarks() + 2.0) / (shown.getNumVoters() + 1), after.getAverageMark(), 1e-9);
        mark.performClick();
        assertEquals("Ocenili ste vic već jednom!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportIsKeptLocallyAndSentToTheServer() {
        open(ANIMALS, "Zašto kornjača");
        ImageView report = (ImageView) detail.findViewById(R.id.ibReport);
        report.performClick();
        assertEquals("Prijavili ste vic!", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_action_report_black, res(report));
        assertEquals(1L, (long) row().getMyReports());
        // One re-sync is enough here because server() itself waits until the sync has finished.
        assertEquals(shown.getReports() + 1, (long) server().getReports());
        report.performClick();
        assertEquals("Prijavili ste vic već jednom!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheJokeTextAndCopyPutsItOnTheClipboard() {
        open(SCHOOL, "Perica pita");
        detail.findViewById(R.id.ibShare).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent that carries the text and the subject.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(SCHOOL + " - " + shown.getDescription(), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Vic - " + SCHOOL, send.getStringExtra(Intent.EXTRA_SUBJECT));

        assertTrue(shadowOf(detail).clickMenuItem(R.id.copy_to_clipboard));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the bare description, without the category prefix the share text
        // carries.
        assertEquals(shown.getDescription(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Sadržaj vica kopiran u CLIPBOARD!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Tests that change the local table before MainActivity starts call this first. It also turns
     * off three PrefShared flags before any screen reads them.
     */
    private void boot() {
        next = Host.firstStart();
        app = Host.device();
        PrefShared prefShared = new PrefShared(app);
        prefShared.setIsConditionsRun(false);
        prefShared.setTurnHelpMain(false);
        prefShared.setTurnHelpJokeDetail(false);
    }

    /**
     * Boots only when no boot has happened yet in this test, so main() can be used with or without
     * boot().
     */
    private void main() {
        if (next == null) {
            boot();
        }
        main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
    }

    /** Opens the category from the drawer and the joke from its list, as the user does. */
    private void open(String category, String start) {
        // The drawer loop and the row loop both throw IndexOutOfBoundsException when nothing
        // matches.
        main();
        ListView drawer = (ListView) main.get().findViewById(br.liveo.navigationliveo.R.id.navigationLiveoList);
        int item = 0;
        while (!category.equals(((br.liveo.Model.HelpLiveo.Item) drawer.getItemAtPosition(item)).name)) {
            item++;
        }
        drawer.performItemClick(null, item, item);
        idle();
        ListView list = list("0");
        int row = 0;
        while (!((Joke) list.getItemAtPosition(row)).getDescription().startsWith(start)) {
            row++;
        }
        shown = (Joke) list.getItemAtPosition(row);
        list.performItemClick(null, row, list.getItemIdAtPosition(row));
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(JokeDetailActivity.class.getName(), intent.getComponent().getClassName());
        detail = Robolectric.buildActivity(JokeDetailActivity.class, intent).setup().get();
        idle();
        // The pager must open at the same index as the clicked row.
        assertEquals(row, ((ViewPager) detail.findViewById(R.id.pager)).getCurrentItem());
    }

    /**
     * Tabs are told apart by their "favourite" argument: "0" is the category list and "1" is
     * favourites.
     */
    private ListView list(String favourite) {
        Fragment tabs = main.get().getSupportFragmentManager().findFragmentById(R.id.container);
        for (Fragment tab : tabs.getChildFragmentManager().getFragments()) {
            if (favourite.equals(tab.getArguments().getString("favourite"))) {
                return (ListView) tab.getView().findViewById(R.id.list_view);
            }
        }
        throw new AssertionError("no tab " + favourite);
    }

    /** A view of the page the detail's pager shows. */
    private View page(int id) {
        // FragmentPagerAdapter tags each page fragment "android:switcher:" + pager id + ":" +
        // position, so this finds the fragment of the shown page.
        int item = ((ViewPager) detail.findViewById(R.id.pager)).getCurrentItem();
        return detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + item)
                .getView().findViewById(id);
    }

    private void assertButtons(int like, int report) {
        assertEquals(like, res((ImageView) detail.findViewById(R.id.ibLike)));
        assertEquals(report, res((ImageView) detail.findViewById(R.id.ibReport)));
    }

    /**
     * Gives the first row of the category whose description starts with start; an empty start
     * matches any row of the category.
     */
    private Joke inTable(String category, String start) {
        for (Joke joke : new Joke(app).getAll()) {
            if (joke.getCategory().equals(category) && joke.getDescription().startsWith(start)) {
                return joke;
            }
        }
        throw new AssertionError(start);
    }

    private Set<Long> visible(String category) {
        Set<Long> ids = new TreeSet<>();
        for (Joke joke : new Joke(app).getAll()) {
            if (joke.getCategory().equals(category)) {
                ids.add(joke.getIdOnServer());
            }
        }
        // An empty set would make the comparison with a tab's ids pass without testing anything.
        assertFalse(ids.isEmpty());
        return ids;
    }

    /**
     * A TreeSet makes the comparison independent of list order.
     */
    private static Set<Long> ids(ListView list) {
        Set<Long> ids = new TreeSet<>();
        for (int i = 0; i < list.getCount(); i++) {
            ids.add(((Joke) list.getItemAtPosition(i)).getIdOnServer());
        }
        return ids;
    }

    /**
     * Reads the shown joke's row afresh from the local table by its server id.
     */
    private Joke row() {
        return new Joke(app).getByIdOnServer(shown.getIdOnServer());
    }

    /** The shown joke as the server has it now, read back through a full re-sync. */
    private Joke server() {
        final PrefSettings prefSettings = new PrefSettings(app);
        // "-" is a marker: the wait ends once the sync has written a new lastSync. Resetting the
        // joke last update to the default makes getAll fetch every joke and not only recent
        // changes.
        prefSettings.setLastSync("-");
        new PrefShared(app).setJokeLastUpdate(AppProperties.defaultDateTime);
        new RestJoke(app).getAll();
        Host.await(() -> !"-".equals(prefSettings.getLastSync()));
        return row();
    }

    private static int res(ImageView view) {
        // Gives the resource id the shown drawable was created from, so icons can be compared by
        // resource.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void idle() {
        // Runs main-thread tasks that are already due, without moving the looper's clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
