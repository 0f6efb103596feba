package com.tallato.vicevi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.tallato.vicevi.adapter.JokesAdapter;
import com.tallato.vicevi.model.InternetJoke;
import com.tallato.vicevi.model.Joke;
import com.tallato.vicevi.prefs.PrefSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Rules of the local joke table, the parcels and the jokes adapter's filter; no server. */
@RunWith(RobolectricTestRunner.class)
public class JokeRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sortOrdersAndFavouritesFilter() {
        Joke a1 = joke(11, "Alfa", 5, 2.0, 1), a2 = joke(12, "Alfa", 1, 4.5, 1), a3 = joke(13, "Alfa", 3, 3.0, 1);
        Joke b = joke(21, "Beta", 9, 5.0, 1), hidden = joke(14, "Alfa", 7, 4.9, 0);
        for (Joke joke : Arrays.asList(a1, a2, a3, b, hidden)) {
            joke.create();
        }
        PrefSettings prefSettings = new PrefSettings(app);
        prefSettings.setJokeSortType(PrefSettings.TAG_NEWEST);
        assertEquals(List.of(13L, 12L, 11L), sorted("Alfa", "0"));
        prefSettings.setJokeSortType(PrefSettings.TAG_MOST_FAMOUS);
        assertEquals(List.of(11L, 13L, 12L), sorted("Alfa", "0"));
        prefSettings.setJokeSortType(PrefSettings.TAG_BIGGEST_MARK);
        assertEquals(List.of(12L, 13L, 11L), sorted("Alfa", "0"));
        prefSettings.setJokeSortType(PrefSettings.TAG_RANDOM);
        Set<List<Long>> orders = new HashSet<>();
        for (int i = 0; i < 60 && orders.size() < 2; i++) {
            List<Long> order = sorted("Alfa", "0");
            assertEquals(Set.of(11L, 12L, 13L), new HashSet<>(order));
            assertEquals(3, order.size());
            orders.add(order);
        }
        assertEquals(2, orders.size());

        for (Joke joke : Arrays.asList(a2, b, hidden)) {
            joke.setMyFavourites(1L);
            joke.updateMyValues();
        }
        prefSettings.setJokeSortType(PrefSettings.TAG_NEWEST);
        assertEquals(List.of(21L, 12L), sorted("Alfa", "1"));
    }

    @Test
    public void createOrUpdateKeepsTheUsersFlags() {
        new Joke(app).create(new ArrayList<>(List.of(joke(31, "Alfa", 2, 3.0, 1))));
        Joke mine = new Joke(app).getByIdOnServer(31L);
        mine.setMyLikes(1L);
        mine.setMyMarks(1L);
        mine.setMyReports(1L);
        mine.setMyFavourites(1L);
        mine.updateMyValues();

        Joke changed = joke(31, "Alfa", 8, 4.0, 1);
        changed.setDescription("novo");
        new Joke(app).createOrUpdate(new ArrayList<>(List.of(changed, joke(32, "Beta", 4, 1.5, 1))));
        Joke updated = new Joke(app).getByIdOnServer(31L);
        assertEquals("novo", updated.getDescription());
        assertEquals(8L, (long) updated.getLikes());
        assertEquals(4.0, updated.getAverageMark(), 0);
        assertEquals("1111", "" + updated.getMyLikes() + updated.getMyMarks() + updated.getMyReports() + updated.getMyFavourites());
        Joke inserted = new Joke(app).getByIdOnServer(32L);
        assertEquals("Beta32", inserted.getDescription());
        assertEquals(4L, (long) inserted.getLikes());
        assertEquals("0000", "" + inserted.getMyLikes() + inserted.getMyMarks() + inserted.getMyReports() + inserted.getMyFavourites());
        assertEquals(2, new Joke(app).getAll().size());
    }

    @Test
    public void getByIdAndByIdOnServerReturnTheRowAskedFor() {
        joke(51, "Alfa", 1, 1.0, 1).create();
        joke(52, "Beta", 2, 2.0, 1).create();
        joke(53, "Gama", 3, 3.0, 1).create();
        for (Joke row : new Joke(app).getAll()) {
            assertEquals(row.getIdOnServer(), new Joke(app).getById(row.getId()).getIdOnServer());
            Joke byServerId = new Joke(app).getByIdOnServer(row.getIdOnServer());
            assertEquals(row.getId(), byServerId.getId());
            assertEquals(row.getCategory() + row.getIdOnServer(), byServerId.getDescription());
        }
    }

    @Test
    public void jokeAndInternetJokeSurviveTheParcel() {
        Joke joke = joke(61, "Alfa", 3, 3.75, 1);
        joke.setId(7L);
        joke.setEmailUser(null);
        joke.setMyLikes(1L);
        joke.setMyMarks(0L);
        joke.setMyReports(1L);
        joke.setMyFavourites(1L);
        Parcel parcel = Parcel.obtain();
        joke.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Joke back = (Joke) Joke.CREATOR.createFromParcel(parcel);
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
        Joke cows = joke(71, "Životinje", 0, 0, 1), school = joke(72, "Škola", 0, 0, 1), mujo = joke(73, "Mujo i Haso", 0, 0, 1);
        cows.setDescription("Dve krave na livadi");
        school.setDescription("Perica u školi");
        mujo.setDescription("Mujo i Haso u avionu");
        JokesAdapter adapter = new JokesAdapter(app, new ArrayList<>(List.of(cows, school, mujo)));
        assertEquals(List.of(71L), filter(adapter, "KRAVE"));
        assertEquals(List.of(72L), filter(adapter, "škola"));
        assertEquals(List.of(71L, 72L, 73L), filter(adapter, ""));
        assertEquals(List.of(), filter(adapter, "zebra"));
    }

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

    private List<Long> sorted(String category, String favourites) {
        List<Long> ids = new ArrayList<>();
        for (Joke joke : new Joke(app).getAllByCategoryAndFavourites(category, favourites)) {
            ids.add(joke.getIdOnServer());
        }
        return ids;
    }

    private static List<Long> filter(JokesAdapter adapter, String query) {
        final boolean[] done = {false};
        adapter.getFilter().filter(query, count -> done[0] = true);
        Host.await(() -> done[0]);
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(((Joke) adapter.getItem(i)).getIdOnServer());
        }
        return ids;
    }
}
