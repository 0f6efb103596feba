/*
 * Talks to the comment endpoints over RestClient. getAll appends a page to the shared list, create
 * puts the saved comment on top, and the two vote methods refresh one shown comment's counts.
 * getAllNotification raises notifications and advances the stored last-comment time. toComments
 * turns each reply into Comment objects for all of them. Network work and parsing run on
 * RestClient's thread, while changes to the list, adapter and comment are posted to the main
 * thread.
 */
package com.tallato.vicevi.rest;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.tallato.vicevi.R;
import com.tallato.vicevi.adapter.IAdapter;
import com.tallato.vicevi.model.Comment;
import com.tallato.vicevi.prefs.AppProperties;
import com.tallato.vicevi.prefs.PrefShared;
import com.tallato.vicevi.prefs.Url;
import com.tallato.vicevi.ui.activity.CommentActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Komentari viceva: stranice, novi komentar, glasovi i notifikacije o novim komentarima.
 */
public class RestComment {

    private Context context;
    private ArrayList<Comment> comments;
    private IAdapter<Comment> adapter;
    private String url;
    /**
     * Supplies the current user ID for votes and the stored last-comment time for notifications.
     */
    private PrefShared prefShared;

    public RestComment(Context context) {
        this.context = context;
        prefShared = new PrefShared(context);
    }

    /**
     * The list and adapter set here are needed by getAll, create and vote, which all end in
     * RestClient.show.
     */
    public RestComment(Context context, ArrayList<Comment> comments, IAdapter<Comment> adapter, String url) {
        this(context);
        this.comments = comments;
        this.adapter = adapter;
        this.url = url;
    }

    public void getAll() {
        RestClient.call(url, null, new RestClient.Callback() {
            @Override
            public void done(String body) throws Exception {
                // Each reply is appended after the rows already in the list.
                RestClient.show(comments, adapter, toComments(body), false);
            }
        });
    }

    /**
     * Šalje komentar i stavlja sačuvani komentar na vrh liste.
     */
    public void create(Comment comment) {
        RestClient.call(AppProperties.serverAddress + Url.TAG_CREATE_COMMENT, new Object[]{"id_user", comment.getIdUser(),
                        "id_joke", comment.getIdJoke(), "comment", comment.getComment()},
                new RestClient.Callback() {
                    @Override
                    public void done(String body) throws Exception {
                        // The server returns one object, wrapped in brackets so toComments can
                        // read it as an array.
                        RestClient.show(comments, adapter, toComments("[" + body + "]"), true);
                    }
                });
    }

    public void addLike(Comment comment) {
        vote(Url.TAG_CREATE_COMMENT_LIKE, comment);
    }

    public void addDislike(Comment comment) {
        vote(Url.TAG_CREATE_COMMENT_DISLIKE, comment);
    }

    private void vote(String file, final Comment comment) {
        // Sends the comment's server ID, not its local one, with the user ID stored in
        // preferences.
        RestClient.call(AppProperties.serverAddress + file, new Object[]{"id", comment.getIdOnServer(),
                "id_user", prefShared.getUserId()}, new RestClient.Callback() {
            @Override
            public void done(String body) throws Exception {
                // The reply is the comment's updated row; only its count fields are used.
                final Comment row = toComments("[" + body + "]").get(0);
                RestClient.post(new Runnable() {
                    @Override
                    public void run() {
                        comment.setLikes(row.getLikes());
                        comment.setDislikes(row.getDislikes());
                        comment.setLikeNumber(row.getLikeNumber());
                        comment.setDislikeNumber(row.getDislikeNumber());
                        comment.setHaveLike(row.getHaveLike());
                    }
                });
                // Adds nothing and only refreshes the adapter. It is posted after the copy above,
                // on the same main looper, so it runs after the new counts are in place.
                RestClient.show(comments, adapter, new ArrayList<Comment>(), false);
            }
        });
    }

    /**
     * Za nove komentare drugih korisnika na korisnikove viceve pravi notifikaciju koja otvara
     * komentare tog vica, pa pomera datum poslednjeg komentara.
     */
    public void getAllNotification() {
        RestClient.call(url, null, new RestClient.Callback() {
            @Override
            public void done(String body) throws Exception {
                ArrayList<Comment> list = toComments(body);
                // Starts from the stored time and is raised to the newest comment time seen in the
                // reply.
                String lastUpdate = prefShared.getCommentLastUpdate();
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                for (Comment comment : list) {
                    Intent intent = new Intent(context, CommentActivity.class);
                    intent.putExtra("id_joke", comment.getIdJoke());
                    // id_joke goes in as a long extra; the second extra is the text 1, not a
                    // number.
                    intent.putExtra(PrefShared.TAG_FROM_NOTIFICATION, "1");
                    // Using the joke ID as the request code gives each joke its own pending
                    // intent, and FLAG_UPDATE_CURRENT replaces its extras with those of the latest
                    // comment.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, comment.getIdJoke().intValue(),
                            intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                    builder.setAutoCancel(true)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setWhen(System.currentTimeMillis())
                            .setSmallIcon(R.drawable.icon)
                            .setContentTitle("Novi komentar na vaš vic")
                            .setContentText(comment.getUsernameUser() + ": " + comment.getComment())
                            .setContentIntent(pendingIntent);
                    // jedna notifikacija po vicu
                    notificationManager.notify(comment.getIdJoke().intValue(), builder.build());

                    // Uses the same text comparison as RestClient.newest, applied to the comment's
                    // creation time rather than its last update.
                    if (comment.getCommentCreated().compareTo(lastUpdate) > 0)
                        lastUpdate = comment.getCommentCreated();
                }
                // Stored only after all notifications are posted; an empty reply writes the same
                // time back.
                prefShared.setCommentLastUpdate(lastUpdate);
            }
        });
    }

    private ArrayList<Comment> toComments(String body) throws Exception {
        JSONArray array = new JSONArray(body);
        ArrayList<Comment> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            // Unlike categories, comments are built without a context.
            Comment comment = new Comment();
            comment.setId(o.getLong("id"));
            comment.setIdOnServer(o.getLong("id"));
            comment.setIdUser(o.optLong("id_user"));
            comment.setUsernameUser(o.optString("username_user"));
            comment.setEmailUser(o.optString("email_user"));
            comment.setIdJoke(o.optLong("id_joke"));
            comment.setComment(o.optString("comment"));
            comment.setCommentCreated(o.optString("comment_created"));
            // Missing count keys become 0 through optLong.
            comment.setHaveLike(o.optLong("have_like"));
            comment.setLikeNumber(o.optLong("like_number"));
            comment.setDislikeNumber(o.optLong("dislike_number"));
            comment.setLikes(o.optLong("likes"));
            comment.setDislikes(o.optLong("dislikes"));
            comment.setLastUpdate(o.optString("last_update"));
            comment.setVisibility(o.optLong("visibility"));
            list.add(comment);
        }
        return list;
    }
}
