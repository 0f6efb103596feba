/*
 * Robolectric tests for background notifications: the joke-of-the-day alarm, the new-comment check
 * and the alarms set again after boot. Alarms are fired and looked up through helper methods of
 * StartAndSyncTest. Posted notifications are read from the shadow NotificationManager, and each
 * one's content intent is checked for the activity it opens and the extras it carries. The comment
 * test registers two users and creates a joke and a comment through the app's REST classes,
 * waiting with Host.await for each asynchronous callback before going on.
 */
package com.tallato.vicevi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.tallato.vicevi.adapter.CommentsAdapter;
import com.tallato.vicevi.background_process.broadcast_receiver.CommentNotificationBroadcastReceiver;
import com.tallato.vicevi.background_process.broadcast_receiver.NotificationBroadcastReceiver;
import com.tallato.vicevi.background_process.broadcast_receiver.SyncBroadcastReceiver;
import com.tallato.vicevi.background_process.callback_interfaces.RegistrationResponse;
import com.tallato.vicevi.model.Category;
import com.tallato.vicevi.model.Comment;
import com.tallato.vicevi.model.Joke;
import com.tallato.vicevi.model.User;
import com.tallato.vicevi.prefs.AppProperties;
import com.tallato.vicevi.prefs.PrefSettings;
import com.tallato.vicevi.prefs.PrefShared;
import com.tallato.vicevi.rest.RestComment;
import com.tallato.vicevi.rest.RestUser;
import com.tallato.vicevi.ui.activity.CommentActivity;
import com.tallato.vicevi.ui.activity.JokeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Test
    public void jokeNotificationOpensJokeDetail() {
        Host.firstStart();
        Application app = RuntimeEnvironment.getApplication();
        // a category without jokes, as an admin's new one after a sync
        Category empty = new Category(app);
        empty.setCategoryName("Prazna");
        empty.create();
        // The first category in getAll order is used to prove that jokes from that category come
        // up.
        String firstCategory = new Category(app).getAll().get(0).getCategoryName();
        boolean skipped = false, fromFirstCategory = false, firstJoke = false;
        Intent intent = null;
        int position = -1;
        // the joke is random: all categories and all their jokes may come up, an empty category posts nothing
        for (int i = 0; i < 1000 && !(skipped && fromFirstCategory && firstJoke); i++) {
            // Clearing old notifications makes notification 0 reflect this firing only; a
            // notification left from an earlier round would otherwise hide an empty pick.
            notifications(app).cancelAll();
            shadowOf(StartAndSyncTest.alarms(app)).fireAlarm(StartAndSyncTest.alarm(app, NotificationBroadcastReceiver.class));
            shadowOf(Looper.getMainLooper()).idle();
            // After the receiver's work has run, no wake lock may remain held.
            assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
            Notification notification = shadowOf(notifications(app)).getNotification(0);
            // No notification means the firing chose the empty category.
            if (notification == null) {
                skipped = true;
                continue;
            }
            assertEquals("Vic dana!!!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            intent = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(JokeDetailActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("1", intent.getStringExtra("from_notification"));
            ArrayList<Joke> jokes = intent.getParcelableArrayListExtra("jokes");
            position = intent.getIntExtra("position", -1);
            // The position must index into the joke list passed with the notification.
            assertTrue(position >= 0 && position < jokes.size());
            assertTrue(StartAndSyncTest.descriptions(app).contains(jokes.get(position).getDescription()));
            // The OR-assignments keep each case marked as seen once any round meets it.
            fromFirstCategory |= firstCategory.equals(jokes.get(0).getCategory());
            firstJoke |= position == 0;
        }
        assertTrue(skipped && fromFirstCategory && firstJoke);
        JokeDetailActivity detail = Robolectric.buildActivity(JokeDetailActivity.class, intent).setup().get();
        // A detail screen built from the last intent opens its pager on the notified position.
        assertEquals(position, ((ViewPager) detail.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void newCommentOnOwnJokeNotifiesAndOpensItsComments() throws Exception {
        Application app = Host.device();
        // The nanoTime suffix keeps usernames and texts unique from run to run.
        long n = System.nanoTime();
        User author = registered(app, "autor" + n), other = registered(app, "citalac" + n);
        PrefShared prefShared = new PrefShared(app);
        // These preferences make the author the logged-in user, whose jokes are watched for
        // comments.
        prefShared.setIsUserLogged(true);
        prefShared.setUserId(author.getIdOnServer());
        prefShared.setUserUsername(author.getUsername());
        long idJoke = StartAndSyncTest.sentJoke(app, author.getIdOnServer(), 2, "Škola", "Vic autora " + n).getIdOnServer();

        Comment comment = new Comment();
        comment.setIdUser(other.getIdOnServer());
        comment.setIdJoke(idJoke);
        comment.setComment("Odličan vic " + n);
        ArrayList<Comment> sent = new ArrayList<>();
        // The callback fills sent with the comment as the server created it, including its
        // creation time.
        new RestComment(app, sent, new CommentsAdapter(app, new ArrayList<>()), null).create(comment);
        Host.await(() -> !sent.isEmpty());
        String created = sent.get(0).getCommentCreated();
        SimpleDateFormat format = new SimpleDateFormat(AppProperties.dateTimeFormat);
        // The last-update mark goes one second before the comment's creation, so the receiver
        // treats the comment as new: created at 12:00:05 gives 12:00:04.
        prefShared.setCommentLastUpdate(format.format(format.parse(created).getTime() - 1000));

        new CommentNotificationBroadcastReceiver().onReceive(app, new Intent());
        // The notification's id is the joke's server id cast to int.
        Host.await(() -> shadowOf(notifications(app)).getNotification((int) idJoke) != null);
        Notification notification = shadowOf(notifications(app)).getNotification((int) idJoke);
        // The text is the commenter's username, a colon and the comment.
        assertEquals(other.getUsername() + ": Odličan vic " + n, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(idJoke, intent.getLongExtra("id_joke", 0));
        assertEquals("1", intent.getStringExtra("from_notification"));
        // Once the comment is handled, the stored mark moves up to its creation time.
        Host.await(() -> created.equals(prefShared.getCommentLastUpdate()));
    }

    @Test
    public void bootStartsOnlyTheSwitchedOnAlarms() {
        Application app = Host.device();
        // With joke notifications switched off, boot must restore only the sync and comment
        // alarms.
        new PrefSettings(app).setTurnNotification(false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new TreeSet<>(Arrays.asList(SyncBroadcastReceiver.class.getName(),
                CommentNotificationBroadcastReceiver.class.getName())), StartAndSyncTest.alarmReceivers(app));
        // The sync alarm repeats daily: 24 * 3600 * 1000 = 86,400,000 ms.
        assertEquals(24 * 3600 * 1000L, StartAndSyncTest.alarm(app, SyncBroadcastReceiver.class).interval);
    }

    private static NotificationManager notifications(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Registers a user through RestUser, with a one-element array letting the lambda hand the
     * answer back. It expects "successful", then logs in to return the user with its server id.
     */
    private static User registered(Context context, String username) {
        User user = new User();
        user.setName("Test");
        user.setLastname("Testić");
        user.setEmail(username + "@vicevi.example");
        user.setUsername(username);
        user.setPassword("lozinka1");
        String[] answer = new String[1];
        new RestUser(context, (RegistrationResponse) message -> answer[0] = message).create(user);
        Host.await(() -> answer[0] != null);
        assertEquals("successful", answer[0]);
        User logged = StartAndSyncTest.login(context, username, "lozinka1");
        assertFalse(logged.getUsername() == null);
        return logged;
    }
}
