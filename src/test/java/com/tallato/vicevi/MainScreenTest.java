/*
 * Robolectric tests that drive the main screen and related activities through their one-time help
 * overlays, the first-start dialog and the back button, checking the help flags stored through
 * PrefShared. Each test builds activities with Robolectric controllers and finds the ShowcaseView
 * with the recursive search at the bottom of the class. It then clicks that view's button, menu
 * items or dialog buttons, idling the main looper wherever a hide animation or posted work must
 * finish first. Flags stored by one activity carry over to the next activity built in the same
 * test, which is how the later assertions see an overlay or dialog stay hidden or come back.
 */
package com.tallato.vicevi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.tallato.vicevi.prefs.AppProperties;
import com.tallato.vicevi.prefs.PrefShared;
import com.tallato.vicevi.model.InternetJoke;
import com.tallato.vicevi.model.Joke;
import com.tallato.vicevi.ui.activity.AddJokeActivity;
import com.tallato.vicevi.ui.activity.EditJokeActivity;
import com.tallato.vicevi.ui.activity.JokeDetailActivity;
import com.tallato.vicevi.ui.activity.LoginActivity;
import com.tallato.vicevi.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void helpOverlayPointsAtTheDrawerButtonOnceAndTheMenuTurnsItOnAgain() {
        PrefShared prefShared = new PrefShared(Host.device());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ShowcaseView help = showcase(main);
        assertTrue(help.isShowing());
        // The drawer toggle is taken as the toolbar's child at index 1; the instanceof check
        // guards against a different child layout.
        View target = ((Toolbar) main.findViewById(R.id.toolbar)).getChildAt(1);
        assertTrue(target instanceof ImageButton);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // The overlay must be centred horizontally on the button: a button at window x 0 with
        // width 112 gives showcase x 56.
        assertEquals(at[0] + target.getWidth() / 2, help.getShowcaseX());
        // The flag already reads false while the overlay is still up, so showing it counts as seen
        // even if the user never dismisses it.
        assertFalse(prefShared.getTurnHelpMain());

        help.findViewById(com.github.amlcurran.showcaseview.R.id.showcase_button).performClick();
        // The button only starts the hide; one idle second lets it end before isShowing is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(help.isShowing());
        controller.pause().resume();
        // Pausing and resuming must not add a second overlay: the only ShowcaseView found is still
        // the first instance.
        assertSame(help, showcase(main));

        // The help menu item switches every help flag back on, shows a toast, finishes this
        // activity and starts MainActivity again.
        shadowOf(main).clickMenuItem(R.id.help);
        assertEquals("Pokrenuli ste POMOĆ", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        assertTrue(prefShared.getTurnHelpJokeDetail() && prefShared.getTurnHelpLogin() && prefShared.getTurnHelpAddJoke());
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        // The restart intent is built into a new activity, whose overlay shows again because its
        // flag is back on.
        assertTrue(showcase(Robolectric.buildActivity(MainActivity.class, again).setup().get()).isShowing());
    }

    @Test
    public void conditionsShowOnTheFirstResumeOnly() {
        PrefShared prefShared = new PrefShared(Host.device());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Right after setup the latest dialog must be the one shown on the first resume.
        Dialog conditions = ShadowDialog.getLatestDialog();
        assertEquals("Uslovi korišćenja", shadowOf(conditions).getTitle());
        assertTrue(conditions.isShowing());
        // As with the help flag, the condition flag turns false as soon as the dialog appears.
        assertFalse(prefShared.getIsConditionsRun());
        conditions.findViewById(R.id.btnOk).performClick();
        assertFalse(conditions.isShowing());
        controller.pause().resume();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Neither resuming the same activity nor building a new MainActivity opens another dialog,
        // since the latest dialog is still the same instance.
        assertSame(conditions, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backClosesTheDrawerThenLeavesOnASecondPressInTime() {
        Host.device();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After setup the drawer reads as open.
        assertTrue(main.getDrawerState());
        // The press only starts the drawer's closing animation.
        main.onBackPressed();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Ten idles of 100 ms each, with a draw of the decor view into a 1x1 bitmap after
            // each, push the animation frames along for about one second until the state reads
            // closed.
            main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
        assertFalse(main.getDrawerState());
        // A press that closes the drawer is used up there, so no exit warning appears yet.
        assertNull(ShadowToast.getTextOfLatestToast());

        // The first press with the drawer closed shows the warning and stores the press time.
        main.onBackPressed();
        assertEquals("Još jednom NAZAD da napustite aplikaciju", ShadowToast.getTextOfLatestToast());
        // Backdating the stored time by backPressDelay plus 1 ms makes the next press count as too
        // late: with a delay of 2000 ms it becomes now minus 2001 ms.
        ReflectionHelpers.setField(main, "mBackPressTimestamp", System.currentTimeMillis() - AppProperties.backPressDelay - 1);
        main.onBackPressed();
        // A late press starts the count again, showing the warning a second time instead of
        // finishing.
        assertFalse(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // This press comes within the delay of the previous one, so the activity finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void helpOnTheDetailAndLoginScreensAndTheGuideDialogs() {
        Host.firstStart();
        PrefShared prefShared = new PrefShared(Host.device());
        // The "0" argument and the "Škola" category select the local jokes passed on to the detail
        // screen.
        ArrayList<Joke> jokes = new Joke(RuntimeEnvironment.getApplication()).getAllByCategoryAndFavourites("Škola", "0");
        // Extras are position, from_notification and the joke list, read by JokeDetailActivity.
        Intent toDetail = new Intent().putExtra("position", 0).putExtra("from_notification", "0").putParcelableArrayListExtra("jokes", jokes);
        ShowcaseView help = showcase(Robolectric.buildActivity(JokeDetailActivity.class, toDetail).setup().get());
        assertFalse(prefShared.getTurnHelpJokeDetail());
        android.widget.Button next = help.findViewById(com.github.amlcurran.showcaseview.R.id.showcase_button);
        // The detail overlay has four steps whose button is not labelled OK; a fifth click on the
        // OK step ends it.
        for (int step = 0; step < 4; step++) {
            assertTrue(help.isShowing() && !"OK".equals(next.getText().toString()));
            next.performClick();
        }
        assertEquals("OK", next.getText().toString());
        next.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(help.isShowing());

        help = showcase(Robolectric.buildActivity(LoginActivity.class).setup().get());
        // The login overlay shows, and its flag is already off while it does.
        assertTrue(help.isShowing() && !prefShared.getTurnHelpLogin());

        // The guide menu item on the add screen opens a dialog whose OK button closes it.
        shadowOf(Robolectric.buildActivity(AddJokeActivity.class).setup().get()).clickMenuItem(R.id.guide);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertEquals("Uputstvo", shadowOf(guide).getTitle());
        guide.findViewById(R.id.btnOk).performClick();
        assertFalse(guide.isShowing());
        // An InternetJoke with the first local joke's text and fixed vote counters is the
        // "internet_joke" extra that EditJokeActivity is started with.
        InternetJoke joke = new InternetJoke();
        joke.setDescription(jokes.get(0).getDescription());
        joke.setCategory("Škola");
        joke.setLikes(0L);
        joke.setNumVoters(1L);
        joke.setSumMarks(5L);
        joke.setAverageMark(5.0);
        joke.setVisibility(0L);
        Intent toEdit = new Intent().putExtra("internet_joke", joke);
        shadowOf(Robolectric.buildActivity(EditJokeActivity.class, toEdit).setup().get()).clickMenuItem(R.id.guide);
        // The edit screen's guide opens a new dialog rather than reusing the one already closed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog() != guide);
    }

    /**
     * Returns the first ShowcaseView in the activity's window, or null if none is attached.
     */
    private static ShowcaseView showcase(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    /**
     * A depth-first search in child order; the instanceof test in the loop condition stops the
     * search at leaf views, which have no children to visit.
     */
    private static ShowcaseView find(View view) {
        if (view instanceof ShowcaseView)
            return (ShowcaseView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ShowcaseView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }
}
