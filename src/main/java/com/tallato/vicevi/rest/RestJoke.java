/*
 * Keeps the local joke table in step with the server and sends the user's new jokes, likes, marks
 * and reports. getAll asks for changes since the stored joke time and merges them;
 * getAllForFirstStart asks from the default time and inserts them. Both then record the newest
 * time and the sync moment through synced, and report back through finish on the main thread. The
 * send methods pass no callback, so their replies are dropped.
 */
package com.tallato.vicevi.rest;

import android.content.Context;

import com.tallato.vicevi.background_process.callback_interfaces.JokeResponse;
import com.tallato.vicevi.model.Joke;
import com.tallato.vicevi.prefs.AppProperties;
import com.tallato.vicevi.prefs.PrefSettings;
import com.tallato.vicevi.prefs.PrefShared;
import com.tallato.vicevi.prefs.Url;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Vicevi sa servera u lokalnu tabelu; slanje novog vica, lajka, ocene i prijave.
 */
public class RestJoke {

    private Context context;
    /**
     * Optional for getAll, but getAllForFirstStart always calls finish, so that path needs the
     * two-argument constructor.
     */
    private JokeResponse jokeResponse;
    private PrefShared prefShared;

    public RestJoke(Context context) {
        this.context = context;
        prefShared = new PrefShared(context);
    }

    public RestJoke(Context context, JokeResponse jokeResponse) {
        this(context);
        this.jokeResponse = jokeResponse;
    }

    /**
     * Sinhronizacija: vicevi izmenjeni posle poslednje izmene se upisuju ili menjaju, pa se
     * poziva processFinish kad je dat, i kad sinhronizacija ne uspe.
     */
    public void getAll() {
        RestClient.call(url(prefShared.getJokeLastUpdate()), null, new RestClient.Callback() {
            @Override
            public void done(String body) throws Exception {
                // If parsing or storing throws, synced is skipped and the stored times stay as
                // they were, but the finally block still reports back.
                try {
                    ArrayList<Joke> jokes = toJokes(body);
                    new Joke(context).createOrUpdate(jokes);
                    synced(prefShared.getJokeLastUpdate(), jokes);
                } finally {
                    if (jokeResponse != null)
                        finish();
                }
            }
        });
    }

    /**
     * Prvo pokretanje: upisuju se svi vicevi, pa se poziva processFinish.
     */
    public void getAllForFirstStart() {
        RestClient.call(url(AppProperties.defaultDateTime), null, new RestClient.Callback() {
            @Override
            public void done(String body) throws Exception {
                try {
                    ArrayList<Joke> jokes = toJokes(body);
                    // Uses create, not createOrUpdate, so every row is inserted.
                    new Joke(context).create(jokes);
                    // The newest time is taken starting from the default time, not from the stored
                    // value.
                    synced(AppProperties.defaultDateTime, jokes);
                } finally {
                    finish();
                }
            }
        });
    }

    /**
     * Pamti najnoviju izmenu medju upisanim vicevima i vreme sinhronizacije.
     */
    private void synced(String lastUpdate, ArrayList<Joke> jokes) {
        prefShared.setJokeLastUpdate(RestClient.newest(lastUpdate, jokes));
        // The sync moment is the device's current time in AppProperties.dateTimeFormat.
        new PrefSettings(context).setLastSync(new SimpleDateFormat(AppProperties.dateTimeFormat).format(new Date()));
    }

    /**
     * Na glavnoj niti javlja da su vicevi upisani.
     */
    private void finish() {
        RestClient.post(new Runnable() {
            @Override
            public void run() {
                jokeResponse.processFinish();
            }
        });
    }

    public void create(Joke joke) {
        RestClient.call(AppProperties.serverAddress + Url.TAG_CREATE_JOKE, new Object[]{
                "id_category", joke.getIdCategory(), "category", joke.getCategory(), "id_user", joke.getIdUser(),
                "description", joke.getDescription(), "likes", joke.getLikes(), "sum_marks", joke.getSumMarks(),
                "num_voters", joke.getNumVoters(), "reports", joke.getReports(), "views", joke.getViews()}, null);
    }

    public void addLike(Joke joke) {
        // Likes and reports send a mark of 0.
        send(Url.TAG_CREATE_JOKE_LIKE, joke, 0);
    }

    public void addMark(Joke joke, float mark) {
        // The float mark is rounded to the nearest whole number, so 3.5 gives 4 and 2.4 gives 2.
        send(Url.TAG_CREATE_JOKE_MARK, joke, Math.round(mark));
    }

    public void addReport(Joke joke) {
        send(Url.TAG_CREATE_JOKE_REPORT, joke, 0);
    }

    private void send(String file, Joke joke, int mark) {
        // The joke is sent by its server ID together with the user ID from preferences.
        RestClient.call(AppProperties.serverAddress + file, new Object[]{"id_joke", joke.getIdOnServer(),
                "id_user", prefShared.getUserId(), "mark", mark}, null);
    }

    private String url(String lastUpdate) {
        // lastUpdate goes into the query as it is; RestClient.read later percent-encodes any
        // spaces in it.
        return AppProperties.serverAddress + Url.TAG_GET_ALL_JOKES + "?" + PrefShared.TAG_JOKE_LAST_UPDATE + "=" + lastUpdate;
    }

    private ArrayList<Joke> toJokes(String body) throws Exception {
        JSONArray array = new JSONArray(body);
        ArrayList<Joke> jokes = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            // Built without a context; getAll and getAllForFirstStart store the list through a
            // separate Joke made with one.
            Joke joke = new Joke();
            joke.setId(o.getLong("id"));
            joke.setIdOnServer(o.getLong("id"));
            joke.setIdCategory(o.optLong("id_category"));
            joke.setCategory(o.optString("category"));
            joke.setIdUser(o.optLong("id_user"));
            joke.setUsernameUser(o.optString("username_user"));
            joke.setEmailUser(o.optString("email_user"));
            joke.setDescription(o.optString("description"));
            joke.setLikes(o.optLong("likes"));
            joke.setSumMarks(o.optLong("sum_marks"));
            joke.setNumVoters(o.optLong("num_voters"));
            joke.setAverageMark(o.optDouble("average_mark", 0));
            joke.setReports(o.optLong("reports"));
            joke.setViews(o.optLong("views"));
            joke.setJokeCreated(o.optString("joke_created"));
            // The four my counters are set to 0 for every parsed joke; the JSON is not read for
            // them.
            joke.setMyLikes(0L);
            joke.setMyMarks(0L);
            joke.setMyReports(0L);
            joke.setMyFavourites(0L);
            joke.setLastUpdate(o.optString("last_update"));
            joke.setVisibility(o.optLong("visibility"));
            jokes.add(joke);
        }
        return jokes;
    }
}
