/*
 * Tests the local joke store, the parcels and the list adapters' filters on the device database
 * alone. The joke helper writes rows with chosen server ids, likes, marks and visibility. The
 * tests then read them back through the model's queries, re-sort them by the sort type saved in
 * PrefSettings, and reload them through createOrUpdate. The static helpers filterKeepsToTheData
 * and filterAndWait are shared with the other test classes and check every filterable adapter the
 * same way.
 */
package com.tallato.vicevi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.widget.BaseAdapter;
import android.widget.Filterable;

import com.tallato.vicevi.adapter.CategoriesAdapter;
import com.tallato.vicevi.adapter.IAdapter;
import com.tallato.vicevi.adapter.InternetJokesAdapter;
import com.tallato.vicevi.adapter.JokesAdapter;
import com.tallato.vicevi.model.Category;
import com.tallato.vicevi.model.InternetJoke;
import com.tallato.vicevi.model.Joke;
import com.tallato.vicevi.model.MySQLiteHelper;
import com.tallato.vicevi.model.entry.CategoryEntry;
import com.tallato.vicevi.model.entry.CommentEntry;
import com.tallato.vicevi.model.entry.JokeEntry;
import com.tallato.vicevi.model.entry.UserEntry;
import com.tallato.vicevi.prefs.PrefSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Rules of the local joke table, the parcels and the jokes adapter's filter; no server. */
@RunWith(RobolectricTestRunner.class)
public class JokeRulesTest {

    /**
     * Every Joke, InternetJoke and Category built here takes this application as its context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sortOrdersAndFavouritesFilter() {
        // Each Alfa joke has distinct likes and marks: 11 has 5 likes and 2.0, 12 has 1 and 4.5,
        // 13 has 3 and 3.0. Joke 14 has visibility 0 and never shows up in any list below.
        Joke a1 = joke(11, "Alfa", 5, 2.0, 1), a2 = joke(12, "Alfa", 1, 4.5, 1), a3 = joke(13, "Alfa", 3, 3.0, 1);
        Joke b = joke(21, "Beta", 9, 5.0, 1), hidden = joke(14, "Alfa", 7, 4.9, 0);
        for (Joke joke : Arrays.asList(a1, a2, a3, b, hidden)) {
            joke.create();
        }
        PrefSettings prefSettings = new PrefSettings(app);
        prefSettings.setJokeSortType(PrefSettings.TAG_NEWEST);
        assertEquals(List.of(13L, 12L, 11L), sorted("Alfa", "0"));
        prefSettings.setJokeSortType(PrefSettings.TAG_MOST_FAMOUS);
        // Most likes first: 5, 3, 1 gives 11, 13, 12.
        assertEquals(List.of(11L, 13L, 12L), sorted("Alfa", "0"));
        prefSettings.setJokeSortType(PrefSettings.TAG_BIGGEST_MARK);
        // Highest mark first: 4.5, 3.0, 2.0 gives 12, 13, 11.
        assertEquals(List.of(12L, 13L, 11L), sorted("Alfa", "0"));
        prefSettings.setJokeSortType(PrefSettings.TAG_RANDOM);
        Set<List<Long>> orders = new HashSet<>();
        // The loop stops as soon as two different random orders have been seen, with at most 60
        // tries. Each order must still hold exactly the three visible Alfa ids.
        for (int i = 0; i < 60 && orders.size() < 2; i++) {
            List<Long> order = sorted("Alfa", "0");
            assertEquals(Set.of(11L, 12L, 13L), new HashSet<>(order));
            assertEquals(3, order.size());
            orders.add(order);
        }
        assertEquals(2, orders.size());

        // The Beta joke and the hidden joke are marked favourite as well as joke 12.
        for (Joke joke : Arrays.asList(a2, b, hidden)) {
            joke.setMyFavourites(1L);
            joke.updateMyValues();
        }
        prefSettings.setJokeSortType(PrefSettings.TAG_NEWEST);
        // The favourites list leaves out the category: Beta joke 21 is listed beside Alfa joke 12,
        // while the hidden 14 is still left out.
        assertEquals(List.of(21L, 12L), sorted("Alfa", "1"));
    }

    @Test
    public void createOrUpdateKeepsTheUsersFlags() {
        // The row starts with all four of the user's own flags set to 1, stored through
        // updateMyValues.
        new Joke(app).create(new ArrayList<>(List.of(joke(31, "Alfa", 2, 3.0, 1))));
        Joke mine = new Joke(app).getByIdOnServer(31L);
        mine.setMyLikes(1L);
        mine.setMyMarks(1L);
        mine.setMyReports(1L);
        mine.setMyFavourites(1L);
        mine.updateMyValues();

        Joke changed = joke(31, "Alfa", 8, 4.0, 1);
        changed.setDescription("novo");
        // One entry matches an existing server id and one is new. The result must be two rows, not
        // three.
        new Joke(app).createOrUpdate(new ArrayList<>(List.of(changed, joke(32, "Beta", 4, 1.5, 1))));
        Joke updated = new Joke(app).getByIdOnServer(31L);
        assertEquals("novo", updated.getDescription());
        assertEquals(8L, (long) updated.getLikes());
        assertEquals(4.0, updated.getAverageMark(), 0);
        // The server fields come from the new data (likes 8, mark 4.0), while the user's four
        // flags stay "1111".
        assertEquals("1111", "" + updated.getMyLikes() + updated.getMyMarks() + updated.getMyReports() + updated.getMyFavourites());
        Joke inserted = new Joke(app).getByIdOnServer(32L);
        assertEquals("Beta32", inserted.getDescription());
        assertEquals(4L, (long) inserted.getLikes());
        // The newly inserted row starts with all four of its own flags at 0.
        assertEquals("0000", "" + inserted.getMyLikes() + inserted.getMyMarks() + inserted.getMyReports() + inserted.getMyFavourites());
        assertEquals(2, new Joke(app).getAll().size());
    }

    @Test
    public void getByIdAndByIdOnServerReturnTheRowAskedFor() {
        joke(51, "Alfa", 1, 1.0, 1).create();
        joke(52, "Beta", 2, 2.0, 1).create();
        joke(53, "Gama", 3, 3.0, 1).create();
        for (Joke row : new Joke(app).getAll()) {
            // Reading by local id and by server id must return the same row. The helper's
            // description, category plus server id such as "Alfa51", shows the fields came from
            // that row.
            assertEquals(row.getIdOnServer(), new Joke(app).getById(row.getId()).getIdOnServer());
            Joke byServerId = new Joke(app).getByIdOnServer(row.getIdOnServer());
            assertEquals(row.getId(), byServerId.getId());
            assertEquals(row.getCategory() + row.getIdOnServer(), byServerId.getDescription());
        }
        // an id with no row leaves the instance as it was
        assertNull(new Joke(app).getById(999L).getId());
        assertNull(new Joke(app).getByIdOnServer(999L).getId());
        assertNull(new InternetJoke(app).getById(999L).getId());
        assertNull(new InternetJoke(app).getByIdOnServer(999L).getId());
        assertNull(new Category(app).getById(999L).getId());
        assertNull(new Category(app).getByIdOnServer(999L).getId());
    }

    @Test
    public void upgradeAndDeleteScriptsDropTheTables() {
        // This row exists before the upgrade, so the empty list after it shows onUpgrade removed
        // the joke data.
        joke(81, "Alfa", 1, 1.0, 1).create();
        MySQLiteHelper helper = new MySQLiteHelper(app);
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.onUpgrade(db, 1, 2);
        assertEquals(0, new Joke(app).getAll().size());
        db = helper.getWritableDatabase();
        for (String script : List.of(CategoryEntry.SQL_DELETE, JokeEntry.SQL_DELETE, CommentEntry.SQL_DELETE, UserEntry.SQL_DELETE)) {
            db.execSQL(script);
        }
        // After the four delete scripts run, sqlite_master holds neither the category table nor
        // the joke table.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "sqlite_master", "name IN ('category', 'joke')"));
    }

    @Test
    public void jokeAndInternetJokeSurviveTheParcel() {
        Joke joke = joke(61, "Alfa", 3, 3.75, 1);
        joke.setId(7L);
        // A null email and a mix of 0 and 1 flags have to come back through the parcel exactly as
        // written.
        joke.setEmailUser(null);
        joke.setMyLikes(1L);
        joke.setMyMarks(0L);
        joke.setMyReports(1L);
        joke.setMyFavourites(1L);
        Parcel parcel = Parcel.obtain();
        joke.writeToParcel(parcel, 0);
        // The read must start from the beginning of what writeToParcel wrote.
        parcel.setDataPosition(0);
        Joke back = (Joke) Joke.CREATOR.createFromParcel(parcel);
        // The comparison uses toString together with id, idOnServer, lastUpdate and visibility,
        // read from both the original and the copy.
        assertEquals(joke + "" + joke.getId() + joke.getIdOnServer() + joke.getLastUpdate() + joke.getVisibility(),
                back + "" + back.getId() + back.getIdOnServer() + back.getLastUpdate() + back.getVisibility());

        InternetJoke internet = new InternetJoke();
        internet.setId(8L);
        internet.setIdOnServer(62L);
        internet.setIdCategory(2L);
        internet.setCategory("Beta");
        internet.setIdUser(3L);
        internet.setUsernameUser("pera");
        internet.setEmailUser("pera@vicevi.example");
        internet.setDescription("Vic");
        internet.setLikes(4L);
        internet.setSumMarks(9L);
        internet.setNumVoters(2L);
        internet.setAverageMark(4.5);
        internet.setReports(1L);
        internet.setViews(6L);
        internet.setJokeCreated("2020-01-01 10:00:00");
        internet.setLastUpdate("2020-01-02 10:00:00");
        internet.setVisibility(0L);
        parcel = Parcel.obtain();
        internet.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        InternetJoke copy = (InternetJoke) InternetJoke.CREATOR.createFromParcel(parcel);
        assertEquals(internet + "" + internet.getId() + internet.getIdOnServer() + internet.getLastUpdate() + internet.getVisibility(),
                copy + "" + copy.getId() + copy.getIdOnServer() + copy.getLastUpdate() + copy.getVisibility());
    }

    @Test
    public void adapterFilterMatchesDescriptionOrCategoryIgnoringCase() {
        // The two Latin-extended categories test case folding beyond ASCII.
        Joke cows = joke(71, "Životinje", 0, 0, 1), school = joke(72, "Škola", 0, 0, 1), mujo = joke(73, "Mujo i Haso", 0, 0, 1);
        cows.setDescription("Dve krave na livadi");
        school.setDescription("Perica u školi");
        mujo.setDescription("Mujo i Haso u avionu");
        JokesAdapter adapter = new JokesAdapter(app, new ArrayList<>(List.of(cows, school, mujo)));
        assertEquals(List.of(71L), filter(adapter, "KRAVE"));
        // "škola" is found only through the category "Škola", because the description holds
        // "školi". The filter therefore searches categories as well as descriptions.
        assertEquals(List.of(72L), filter(adapter, "škola"));
        assertEquals(List.of(71L, 72L, 73L), filter(adapter, ""));
        assertEquals(List.of(), filter(adapter, "zebra"));
        // while a filter shows, refreshAdapter's jokes are what the next filter searches
        adapter.refreshAdapter(new ArrayList<>(List.of(school, mujo)));
        assertEquals(List.of(72L, 73L), filter(adapter, ""));

        ArrayList<Joke> jokes = new ArrayList<>(List.of(cows, school, mujo));
        filterKeepsToTheData(new JokesAdapter(app, jokes), jokes, "krave");
        ArrayList<InternetJoke> internetJokes = new ArrayList<>();
        for (Joke joke : List.of(cows, school, mujo)) {
            InternetJoke internet = new InternetJoke();
            internet.setCategory(joke.getCategory());
            internet.setDescription(joke.getDescription());
            internetJokes.add(internet);
        }
        filterKeepsToTheData(new InternetJokesAdapter(app, internetJokes), internetJokes, "krave");
        ArrayList<Category> categories = new ArrayList<>();
        for (String name : List.of("Životinje", "Škola", "Mujo i Haso")) {
            Category category = new Category(app);
            category.setCategoryName(name);
            categories.add(category);
        }
        filterKeepsToTheData(new CategoriesAdapter(app, categories), categories, "ŽIVOT");
    }

    /**
     * What each list adapter's filter keeps to: the shown list changes only when the result is
     * published; emptying the adapter while a filter shows empties its full
     * list too; and the list given to setData is what the next filter searches. list holds three
     * items, and query matches only the first.
     */
    static <T, A extends BaseAdapter & IAdapter<T> & Filterable> void filterKeepsToTheData(A adapter, ArrayList<T> list,
            String query) {
        // The first item is kept so the last step can check that setData's own item is the one
        // shown.
        T first = list.get(0);
        filterAndWait(adapter, query);
        assertEquals(1, adapter.getCount());
        // on a device performFiltering runs on the filter's own thread (Robolectric runs the whole
        // filter at once), so it is called alone here
        ReflectionHelpers.callInstanceMethod(adapter.getFilter(), "performFiltering",
                ReflectionHelpers.ClassParameter.from(CharSequence.class, ""));
        // performFiltering only builds a result and publishes nothing, so the count stays 1 even
        // for the query that would match all three.
        assertEquals(1, adapter.getCount());

        adapter.clearAdapter();
        // clearAdapter empties the very list passed in, so the adapter holds the caller's list and
        // not a copy.
        assertTrue(list.isEmpty());

        adapter.setData(new ArrayList<>(List.of(first)));
        adapter.notifyDataSetChanged();
        filterAndWait(adapter, "");
        assertEquals(1, adapter.getCount());
        // With the empty query the filter searches only what setData gave it, so it finds one
        // item, and it is the same instance.
        assertSame(first, adapter.getItem(0));
    }

    /**
     * The one-element array lets the listener lambda set a flag. The listener runs once the result
     * has been published, and await idles the main looper until then.
     */
    static void filterAndWait(Filterable adapter, String query) {
        final boolean[] done = {false};
        adapter.getFilter().filter(query, count -> done[0] = true);
        Host.await(() -> done[0]);
    }

    /**
     * The description is category plus server id, for example "Alfa31". sumMarks equals likes and
     * numVoters is 1, so the tests can set averageMark freely.
     */
    private Joke joke(long idOnServer, String category, long likes, double averageMark, long visibility) {
        Joke joke = new Joke(app);
        joke.setIdOnServer(idOnServer);
        joke.setIdCategory(1L);
        joke.setCategory(category);
        joke.setIdUser(1L);
        joke.setUsernameUser("admin");
        joke.setEmailUser("admin@vicevi.example");
        joke.setDescription(category + idOnServer);
        joke.setLikes(likes);
        joke.setSumMarks(likes);
        joke.setNumVoters(1L);
        joke.setAverageMark(averageMark);
        joke.setReports(0L);
        joke.setViews(0L);
        joke.setJokeCreated("2020-01-01 10:00:00");
        joke.setLastUpdate("2020-01-01 10:00:00");
        joke.setVisibility(visibility);
        return joke;
    }

    /**
     * Gives the server ids in the order the query returns them, which follows the sort type saved
     * in PrefSettings.
     */
    private List<Long> sorted(String category, String favourites) {
        List<Long> ids = new ArrayList<>();
        for (Joke joke : new Joke(app).getAllByCategoryAndFavourites(category, favourites)) {
            ids.add(joke.getIdOnServer());
        }
        return ids;
    }

    /**
     * Gives the server ids of the rows the adapter shows, in order, after the filter has been
     * published.
     */
    private static List<Long> filter(JokesAdapter adapter, String query) {
        filterAndWait(adapter, query);
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(((Joke) adapter.getItem(i)).getIdOnServer());
        }
        return ids;
    }
}
