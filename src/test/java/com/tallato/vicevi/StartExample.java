package com.tallato.vicevi;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.tallato.vicevi.model.Joke;
import com.tallato.vicevi.ui.activity.MainActivity;
import com.tallato.vicevi.ui.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric hosts the app as a device would on a fresh install. It starts
 * SplashScreenActivity, lets the first sync run against the stub server, follows the started
 * activity into MainActivity, prints the drawer's categories and the jokes listed, and saves a
 * screenshot of each screen under target/screenshots/. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        Host.device();
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        System.out.println("screen: " + Host.screenshot(splash.get(), "1-splash"));
        Host.await(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Host.settle();
        ListView drawer = (ListView) main.findViewById(br.liveo.navigationliveo.R.id.navigationLiveoList);
        System.out.println("Drawer categories:");
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            System.out.println("  " + ((android.widget.TextView) row.findViewById(br.liveo.navigationliveo.R.id.navigationLiveoItemName)).getText());
        }
        ListView jokes = (ListView) main.findViewById(R.id.list_view);
        System.out.println("Jokes listed:");
        for (int i = 0; i < jokes.getAdapter().getCount(); i++) {
            Joke joke = (Joke) jokes.getAdapter().getItem(i);
            System.out.println("  [" + joke.getCategory() + "] " + joke.getDescription());
        }
        System.out.println("screen: " + Host.screenshot(main, "2-main"));
    }
}
