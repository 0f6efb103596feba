/*
 * Runs the main screen on a NavigationLiveo drawer, with one drawer item per joke category loaded
 * from SQLite. Picking an item replaces the container with a ViewPagerJokes fragment for that
 * category's name, and the toolbar gets elevation for every position except the first. onResume
 * refreshes the drawer header from PrefShared and uses one-shot flags to show the terms dialog,
 * the help overlay and an automatic drawer opening; onDestroy sets the drawer flag again. The
 * options menu shows the admin entry only for a logged-in admin and routes entries to other
 * screens. The help entry sets the help flags for four screens and restarts this activity. Back
 * pops fragments, closes the drawer, or exits only on a second press within
 * AppProperties.backPressDelay.
 */
package com.tallato.vicevi.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import br.liveo.Model.HelpLiveo;
import br.liveo.interfaces.OnItemClickListener;
import br.liveo.interfaces.OnPrepareOptionsMenuLiveo;
import br.liveo.navigationliveo.NavigationLiveo;

import com.tallato.vicevi.R;
import com.tallato.vicevi.model.Category;
import com.tallato.vicevi.model.MySQLiteHelper;
import com.tallato.vicevi.prefs.AppProperties;
import com.tallato.vicevi.prefs.PrefShared;
import com.tallato.vicevi.ui.fragment.ViewPagerJokes;
import com.tallato.vicevi.utils.Connection;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.util.List;

public class MainActivity extends NavigationLiveo implements OnItemClickListener {

    private PrefShared prefShared;
    private Category category;
    private MySQLiteHelper sqLiteHelper;
    /**
     * Drawer items are added in this list's order, so the position given to onItemClick indexes
     * this list directly.
     */
    private List<Category> categories;

    private ShowcaseView showcaseView;
    private ViewGroup toolbar;

    private HelpLiveo mHelpLiveo;

    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press is
     * compared against 0 plus backPressDelay.
     */
    private long mBackPressTimestamp;
    private boolean mBackPressCancelled = false;
    /**
     * Kept so a hint still on screen can be cancelled when Back is pressed again.
     */
    private Toast mBackPressToast;

    @Override
    public void onInt(Bundle savedInstanceState) {

        prefShared = new PrefShared(getApplicationContext());
        category = new Category(getApplicationContext());
        sqLiteHelper = new MySQLiteHelper(getApplicationContext());

        // preuzimanje kategorija iz SQLite baze
        categories = category.getAll();

        // slike i pozadina zaglavlja navigacionog menija
        this.userPhoto.setImageResource(R.drawable.ic_action_username); // postavlja sliku korisnika u zaglavlju navigacionog menija
        this.splashPhoto.setImageResource(R.drawable.splash);
        this.userBackground.setImageResource(R.color.nliveo_orange_colorPrimary); // postavlja pozadinu u zaglavlju navigacionog menija

        // kreiranje pomoćnog objekta sa stavkama navigacionog menija
        mHelpLiveo = new HelpLiveo();

        // dodavanje po jedne stavke za svaku kategoriju
        for (Category currentCategory : categories) {
            // Every category gets the same arrow icon; an item's index equals its index in
            // categories.
            mHelpLiveo.add(currentCategory.getCategoryName(), R.drawable.arrow);
        }

        with(this)
                .startingPosition(0)
                .addAllHelpItem(mHelpLiveo.getHelp())
                .selectorCheck(R.drawable.selector_check)
                .colorItemDefault(R.color.nliveo_orange_colorPrimary)
                .backgroundList(R.color.nliveo_white)
                .colorLineSeparator(R.color.nliveo_orange_colorPrimary)
                .colorItemSelected(R.color.app_secondary_light)
                .colorNameSubHeader(R.color.app_secondary_light)
                .footerItem(R.string.action_settings, R.mipmap.ic_settings_black_24dp)
                .footerNameColor(R.color.nliveo_white)
                .footerIconColor(R.color.nliveo_white)
                .footerBackground(R.color.nliveo_orange_colorPrimary)
                .setOnClickUser(onClickPhoto)
                .setOnPrepareOptionsMenu(onPrepare)
                .setOnClickFooter(onClickFooter)
                .build();

        // postavljanje elevacije toolbar-a u zavisnosti od tekuce pozicije
        int position = getCurrentPosition();
        // Example: position 0 gives elevation 0 and position 2 gives 15. onItemClick applies the
        // same rule, so both must change together.
        int elevation = position != 0 ? 15 : 0; // bez elevacije samo za poziciju 0
        setElevationToolBar(elevation);
    }

    @Override
    public void onResume() {
        super.onResume();

        // dohvatanje podatka o da li je korisnik ulogovan i ispisivanje u navigacionoj mapi
        if (prefShared.getIsUserLogged()) {
            userName.setText(prefShared.getUserUsername());
            userEmail.setText(prefShared.getUserEmail());
        } else {
            userName.setText("gost");
            userEmail.setText("");
        }

        // Makes onCreateOptionsMenu run again so the admin item follows the current login state
        // and privilege.
        invalidateOptionsMenu();

        // otvaranje uslova koriscenja aplikacije
        if (prefShared.getIsConditionsRun()) {

            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.conditions_dialog);
            dialog.setTitle("Uslovi korišćenja");
            dialog.show();

            Button okButton = (Button) dialog.findViewById(R.id.btnOk);

            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // uslovi se prikazuju samo jednom
            prefShared.setIsConditionsRun(false);
        }

        // prikaz POMOĆI
        if (prefShared.getTurnHelpMain()) {

            // preuzimanje toolbar-a u objekat
            toolbar = (ViewGroup) findViewById(R.id.toolbar);

            // The highlight targets the toolbar's second child, so changing the order of the
            // toolbar's children moves it.
            showcaseView = new ShowcaseView.Builder(this)
                    .setTarget(new ViewTarget(toolbar.getChildAt(1)))
                    .setContentTitle("Kliknite da biste otvorili kategorije viceva ili " +
                            "prevucite prstom sa leva na desno")
                    .setStyle(R.style.CustomShowcaseTheme)
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showcaseView.hide();
                        }
                    })
                    .build();

            // postavljanje vrednosti za uključivanje POMOĆI
            prefShared.setTurnHelpMain(false);

            // pomeranje sadrzaja prozora kada se otvori tastatura
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        // OTVARANJE NAVIGACIONOG MENIJA (DRAWERA) PRI SVAKOM POKRETANJU APLIKACIJE
        if (prefShared.getEveryAppRun()) {
            // Opens the drawer only while the flag is set. onDestroy sets it back to true, so each
            // new instance of this activity opens the drawer on its first resume.
            openDrawer();
            // sledeci put se meni ne otvara sam dok se aplikacija ponovo ne pokrene
            prefShared.setEveryAppRun(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Runs whenever this activity is destroyed, including when it finishes for the admin item
        // or the help restart.
        super.onDestroy();
        // postavljanje aplikacije u stanje EVERY RUN
        prefShared.setEveryAppRun(true);
    }

    @Override
    public void onItemClick(int position) {

        Fragment mFragment;
        FragmentManager mFragmentManager = getSupportFragmentManager();

        // servisna metoda ViewPagerJokes koja dobija naziv kategorije i salje se pomocu newInstance()
        mFragment = ViewPagerJokes.newInstance(categories.get(position).getCategoryName());

        // prebaci fragment sa trenutnog na novi
        if (mFragment != null) {
            // Replace is done without addToBackStack, so category switches leave the back stack
            // count at 0 and onBackPressed goes on to the drawer and exit logic.
            mFragmentManager
                    .beginTransaction()
                    .replace(R.id.container, mFragment)
                    .commit();
        }

        // u zavisnosti od tekuce kategorije, menja se elevacija toolbar-a
        int elevation = position != 0 ? 15 : 0;
        setElevationToolBar(elevation);
    }

    /**
     * Opens settings from the drawer footer and closes the drawer, the same destination as the
     * action_settings menu item.
     */
    private View.OnClickListener onClickFooter = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // startovanje aktivnosti podesavanja
            startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
            closeDrawer();
        }
    };

    /**
     * Tapping the header photo opens MyAccount, which itself sends a logged-out user on to
     * LoginActivity.
     */
    private View.OnClickListener onClickPhoto = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent i = new Intent(MainActivity.this, MyAccount.class);
            startActivity(i);

            // zatvaranje navigacionog menija
            closeDrawer();
        }
    };

    private OnPrepareOptionsMenuLiveo onPrepare = new OnPrepareOptionsMenuLiveo() {
        @Override
        public void onPrepareOptionsMenu(Menu menu, int position, boolean visible) {

        }
    };

    /**
     * Postavljanje novog akcionog bara
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.app_name));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);

        // The login check comes first, so the stored privilege is compared with "admin" only for a
        // logged-in user.
        if (prefShared.getIsUserLogged() && prefShared.getUserPrivilege().equals("admin")) {
            menu.findItem(R.id.admin).setVisible(true);

        } else {
            menu.findItem(R.id.admin).setVisible(false);
        }

        // The title is set here, each time the menu is built.
        restoreActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Stays true for every case handled below; the default case returns the superclass result
        // directly.
        boolean executed = true;
        Connection connection = new Connection(this);
        Intent intent;

        switch (id) {

            case R.id.admin:

                // Admin leaves this activity: it finishes, starts InternetMainActivity and applies
                // the slide animation to that change. Without a connection only a toast is shown.
                if (connection.testConnection()) {
                    final Intent internetMainActivityIntent = new Intent(MainActivity.this, InternetMainActivity.class);
                    finish();
                    startActivity(internetMainActivityIntent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    Toast.makeText(getApplicationContext(), "Molimo proverite vezu sa internetom!", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.add_joke:

                if (connection.testConnection()) {
                    intent = new Intent(getApplicationContext(), AddJokeActivity.class);
                    startActivity(intent);
                } else {
                    // Unlike the admin item, this branch reports a missing connection through
                    // Connection instead of its own toast.
                    connection.connectionWaring();
                }
                break;

            case R.id.my_account:

                // The account screen opens without a connectivity check because MyAccount reads
                // only PrefShared.
                Intent myAccountIntent = new Intent(getApplicationContext(), MyAccount.class);
                startActivity(myAccountIntent);
                break;

            case R.id.help:

                Toast.makeText(this, "Pokrenuli ste POMOĆ", Toast.LENGTH_SHORT).show();

                // Sets the help flags for the main, joke detail, login and add-joke screens, then
                // finishes and starts a new MainActivity so its onResume shows the main overlay.
                // The other screens show theirs on their next resume.
                prefShared.setTurnHelpMain(true);
                prefShared.setTurnHelpJokeDetail(true);
                prefShared.setTurnHelpLogin(true);
                prefShared.setTurnHelpAddJoke(true);

                this.finish();

                // ponovno pokretanje aktivnosti da bi se prikazala POMOĆ
                Intent i = new Intent(this, MainActivity.class);
                startActivity(i);

                break;

            case R.id.conditions:

                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.conditions_dialog);
                dialog.setTitle("Uslovi korišćenja");
                dialog.show();

                Button okButton = (Button) dialog.findViewById(R.id.btnOk);

                okButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                break;

            case R.id.action_settings:

                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                startActivity(settingsIntent);

                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return executed;
    }

    @Override
    public void onBackPressed() {
        // While this is true, every back press is ignored.
        if (!mBackPressCancelled) {

            // ako na back steku postoje fragmenti, vraca se na prethodni
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                super.onBackPressed();
            }
            // ako je navigation drawer otvoren, prilikom klika na back dugme dolazi do njegovog
            // zatvaranja
            else if (getDrawerState()) {
                closeDrawer();
            } else {
                // aplikacija se napusta tek na drugi klik NAZAD u kratkom vremenskom roku
                if (mBackPressToast != null) {
                    // The earlier hint is cancelled so it does not stay on screen after an exit or
                    // a new first press.
                    mBackPressToast.cancel();
                }

                long currentTimestamp = System.currentTimeMillis();
                // Example: say backPressDelay is 2000. A press at 10000 ms stores the time and
                // shows the hint. A second press at 11500 is below 12000 and exits, while a press
                // at 12500 counts as a new first press.
                if (currentTimestamp < mBackPressTimestamp + AppProperties.backPressDelay) {
                    super.onBackPressed();
                } else {
                    mBackPressTimestamp = currentTimestamp;
                    mBackPressToast = Toast.makeText(this, "Još jednom NAZAD da napustite aplikaciju", Toast.LENGTH_SHORT);
                    mBackPressToast.show();
                }
            }
        }
    }
}
