/*
 * Robolectric tests of the account screens against the server: login, registration, a new
 * password, the account screen with log out, and adding a joke. A test drives an activity by
 * filling its EditTexts and clicking, then takes a rise in the shown toast count as the sign that
 * the server has answered. It then checks the toast text, whether the screen is finishing, which
 * activity it started and what PrefShared holds. The helpers login and register follow that
 * pattern; drain instead waits for a throwaway request's callback. The tests expect a "pera"
 * account on the server, and give new users nanoTime-based names and emails so that repeated runs
 * don't collide.
 */
package com.tallato.vicevi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Spinner;

import com.tallato.vicevi.adapter.InternetJokesAdapter;
import com.tallato.vicevi.background_process.callback_interfaces.LoginResponse;
import com.tallato.vicevi.model.InternetJoke;
import com.tallato.vicevi.model.User;
import com.tallato.vicevi.prefs.PrefShared;
import com.tallato.vicevi.rest.RestInternetJoke;
import com.tallato.vicevi.rest.RestUser;
import com.tallato.vicevi.ui.activity.AddJokeActivity;
import com.tallato.vicevi.ui.activity.ForgotPasswordActivity;
import com.tallato.vicevi.ui.activity.LoginActivity;
import com.tallato.vicevi.ui.activity.MainActivity;
import com.tallato.vicevi.ui.activity.MyAccount;
import com.tallato.vicevi.ui.activity.RegistrationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Login, registration, new password, my account and log out, add joke. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

    @Test
    public void loginWithRightCredentials() {
        Host.device();
        // A null Intent builds LoginActivity with no extras.
        LoginActivity screen = login(null, "pera", "pera123");
        assertEquals("Uspešno ste se logovali!", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        PrefShared prefs = new PrefShared(screen);
        assertTrue(prefs.getIsUserLogged());
        // The server id expected for "pera". The next assert joins the fields with single spaces,
        // so the double space before "user" is the empty password.
        assertEquals(Long.valueOf(2), prefs.getUserId());
        // without remember-me the password is not kept
        assertEquals("Pera Perić pera@vicevi.example pera  user", prefs.getUserName() + " " + prefs.getUserLastname()
                + " " + prefs.getUserEmail() + " " + prefs.getUserUsername() + " " + prefs.getUserPassword() + " " + prefs.getUserPrivilege());

        // with it, the next login screen is filled in; the visibility button shows and hides the text
        prefs.setUserRememberMe(true);
        // Logs in again after remember-me is set, so this time the password is stored too.
        login(null, "pera", "pera123");
        // A new LoginActivity reads the remembered credentials when it is created.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = next.findViewById(R.id.etPasswordUser);
        assertEquals("pera pera123", ((EditText) next.findViewById(R.id.etUsernameUser)).getText() + " " + password.getText());
        next.findViewById(R.id.ibVisibility).performClick();
        // Each click toggles the input type, first to a visible password and then back to a hidden
        // one.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        next.findViewById(R.id.ibVisibility).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }

    @Test
    public void loginRefusesEmptyFieldAndWrongPassword() {
        Host.device();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText username = screen.findViewById(R.id.etUsernameUser), password = screen.findViewById(R.id.etPasswordUser);
        username.setText("pera");
        // Only the username is filled in, so the password field must carry the error.
        screen.findViewById(R.id.btnLogin).performClick();
        // Waits until any request the click might have sent is answered; without it, the
        // zero-toast check could pass only because an answer was still on its way.
        drain();
        // getError() is a CharSequence; String.valueOf turns a null error into "null", so this
        // fails instead of throwing.
        assertEquals("Ne sme biti prazno.", String.valueOf(password.getError()));
        assertNull(username.getError());
        assertEquals(0, ShadowToast.shownToastCount());

        password.setText("pogresna");
        screen.findViewById(R.id.btnLogin).performClick();
        // Exactly one toast, which shows that the empty-field attempt produced none.
        Host.await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Uneti podaci nisu tačni!", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertFalse(new PrefShared(screen).getIsUserLogged());
    }

    @Test
    public void registrationOfNewUser() {
        Host.device();
        String name = "test" + System.nanoTime();
        RegistrationActivity screen = register(name, name + "@test.example");
        assertEquals("Uspešno ste se registrovali!", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // Registration starts LoginActivity, and that Intent is passed to login so the login
        // screen gets whatever the registration put in it.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // "lozinka1" is the password that register always enters.
        assertTrue(login(next, name, "lozinka1").isFinishing());
        PrefShared prefs = new PrefShared(screen);
        assertTrue(prefs.getIsUserLogged());
        // "Test" is the first name that register always enters.
        assertEquals(name + " Test " + name + "@test.example", prefs.getUserUsername() + " " + prefs.getUserName() + " " + prefs.getUserEmail());
    }

    @Test
    public void registrationRefusesDuplicates() {
        Host.device();
        String name = "test" + System.nanoTime();
        // Each attempt reuses exactly one existing value, the "pera" username or "pera"'s email,
        // with a fresh other value, so each toast names one duplicate.
        assertFalse(register("pera", name + "@test.example").isFinishing());
        assertEquals("Uneto korisničko ime već postoji!", ShadowToast.getTextOfLatestToast());
        assertFalse(register(name, "pera@vicevi.example").isFinishing());
        assertEquals("Nalog sa unetim mail-om već postoji! Molimo unesite novi email ili se logujte sa postojećim",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newPassword() throws Exception {
        Application app = Host.device();
        String name = "test" + System.nanoTime(), email = name + "@test.example";
        register(name, email);
        ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.etEmailUser)).setText(email);
        // The toast count is taken before the click, so the wait below ends on the answer's toast
        // and not on an earlier one.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.btnForgotPasswordSend).performClick();
        // LoginActivity is started by the click itself, before the server has answered.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Host.await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Nova lozinka je poslata na vaš email!", ShadowToast.getTextOfLatestToast());

        User old = new User();
        old.setUsername(name);
        old.setPassword("lozinka1");
        User[] answer = new User[1];
        new RestUser(app, (LoginResponse) user -> answer[0] = user).get(old);
        Host.await(() -> answer[0] != null);
        // The old password is now refused: the answer is a User with a null username.
        assertNull(answer[0].getUsername());

        // The new password is read from the server's log, a path relative to the working
        // directory. Quoting the email keeps its dots literal, and \S+ takes the password up to
        // the next whitespace.
        String log = new String(Files.readAllBytes(Paths.get("target/server.log")), StandardCharsets.UTF_8);
        Matcher printed = Pattern.compile("New password for " + Pattern.quote(email) + ": (\\S+)").matcher(log);
        assertTrue(printed.find());
        assertTrue(login(null, name, printed.group(1)).isFinishing());
        assertTrue(new PrefShared(app).getIsUserLogged());
    }

    @Test
    public void myAccountAndLogOut() {
        Host.device();
        login(null, "pera", "pera123");
        MyAccount screen = Robolectric.buildActivity(MyAccount.class).setup().get();
        // The fields checked in order against the expected values below. The password field is
        // shown empty, and every field must be disabled.
        int[] ids = {R.id.etNameUser, R.id.etLastnameUser, R.id.etEmailUser, R.id.etUsernameUser, R.id.etPasswordUser, R.id.etPrivilegeUser};
        String[] shown = {"Pera", "Perić", "pera@vicevi.example", "pera", "", "user"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], ((EditText) screen.findViewById(ids[i])).getText().toString());
            assertFalse(screen.findViewById(ids[i]).isEnabled());
        }
        // Logging out clears the logged-in flag and sends the user to the login screen.
        screen.findViewById(R.id.btnLogOut).performClick();
        assertFalse(new PrefShared(screen).getIsUserLogged());
        assertStartedLogin(screen);
        // MyAccount opened while logged out finishes at once and starts LoginActivity.
        assertStartedLogin(Robolectric.buildActivity(MyAccount.class).setup().get());
    }

    @Test
    public void addJokeBehindLogin() {
        Application app = Host.device();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Host.firstStart()).setup().get();
        // The menu item starts AddJokeActivity. Built before any login, that activity finishes and
        // redirects to login.
        shadowOf(main).clickMenuItem(R.id.add_joke);
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(AddJokeActivity.class.getName(), add.getComponent().getClassName());
        assertStartedLogin(Robolectric.buildActivity(AddJokeActivity.class, add).setup().get());

        login(null, "pera", "pera123");
        // The same Intent is reused once logged in; the form is then prefilled from the stored
        // user.
        AddJokeActivity screen = Robolectric.buildActivity(AddJokeActivity.class, add).setup().get();
        assertEquals("pera", ((EditText) screen.findViewById(R.id.etUsernameUser)).getText().toString());
        assertEquals("pera@vicevi.example", ((EditText) screen.findViewById(R.id.etEmailUser)).getText().toString());
        Spinner categories = screen.findViewById(R.id.spCategory);
        // Picks the last category in the spinner; its name selects which waiting jokes are fetched
        // below.
        categories.setSelection(categories.getCount() - 1);
        String category = categories.getSelectedItem().toString(), text = "Novi vic " + System.nanoTime();
        ((EditText) screen.findViewById(R.id.etDescription)).setText(text);
        // Nothing is awaited: the success toast and finish() must happen on the click itself,
        // before the server has answered.
        screen.findViewById(R.id.fabAddJoke).performClick();
        assertEquals("Uspešno dodat vic!", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        ArrayList<InternetJoke> waiting = new ArrayList<>();
        InternetJokesAdapter adapter = new InternetJokesAdapter(app, waiting);
        // Fetches page 1 of the category's waiting jokes (visibility 0) into waiting, which the
        // adapter wraps.
        new RestInternetJoke(app, waiting, adapter, "http://www.jokes-server.example/jokes/getAllInternetJokes.php?category="
                + category + "&visibility=0&page=1").getAll();
        Host.await(() -> adapter.getCount() > 0);
        InternetJoke stored = null;
        // There is no break, so the last joke with this text wins; the nanoTime suffix makes it
        // the only one.
        for (InternetJoke joke : waiting) {
            if (joke.getDescription().equals(text)) {
                stored = joke;
            }
        }
        assertNotNull(stored);
        // The server must record "pera" as the author, the chosen category, and visibility 0,
        // meaning it still awaits approval.
        assertEquals("pera " + category + " 0", stored.getUsernameUser() + " " + stored.getCategory() + " " + stored.getVisibility());
    }

    /** Logs in through LoginActivity and waits for the screen's answer. */
    static LoginActivity login(Intent intent, String username, String password) {
        // intent may be null, which starts the screen without extras.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.etUsernameUser)).setText(username);
        ((EditText) screen.findViewById(R.id.etPasswordUser)).setText(password);
        // The count is taken before the click, so only a toast shown after it ends the wait,
        // whether success or refusal.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.btnLogin).performClick();
        Host.await(() -> ShadowToast.shownToastCount() > toasts);
        return screen;
    }

    static RegistrationActivity register(String username, String email) {
        RegistrationActivity screen = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // Five fields are filled in, the fixed values taking the first name "Test" and the
        // password "lozinka1" that other tests rely on.
        int[] ids = {R.id.etNameUser, R.id.etLastnameUser, R.id.etEmailUser, R.id.etUsernameUser, R.id.etPasswordUser};
        String[] values = {"Test", "Testić", email, username, "lozinka1"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) screen.findViewById(ids[i])).setText(values[i]);
        }
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.btnRegisterUser).performClick();
        Host.await(() -> ShadowToast.shownToastCount() > toasts);
        return screen;
    }

    /** Waits until every request sent so far is answered: the app's requests go one by one. */
    static void drain() {
        boolean[] done = {false};
        // A login with an empty User is sent only to get a callback: any answer sets done. Because
        // the app answers its requests in order, every earlier request has been answered by then.
        new RestUser(RuntimeEnvironment.getApplication(), (LoginResponse) user -> done[0] = true).get(new User());
        Host.await(() -> done[0]);
    }

    /**
     * Checks that the screen is finishing and that its next started activity is LoginActivity.
     * getNextStartedActivity consumes the Intent, so a second call on the same screen returns
     * null.
     */
    private static void assertStartedLogin(Activity screen) {
        assertTrue(screen.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
