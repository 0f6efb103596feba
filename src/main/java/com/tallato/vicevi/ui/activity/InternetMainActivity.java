/*
 * Builds a navigation-drawer screen whose items are the stored categories, and shows a
 * ViewPagerInternetJokes fragment for whichever category is picked. onInt loads the categories and
 * builds the drawer. onItemClick maps a drawer position back into the same list. onResume
 * refreshes the header from PrefShared and rebuilds the options menu, where admin-only items
 * appear for a logged-in admin user. Back and the admin item both finish this activity and start
 * MainActivity, while a PrefShared flag opens the drawer automatically once per activity lifetime.
 */
package com.tallato.vicevi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import br.liveo.Model.HelpLiveo;
import br.liveo.interfaces.OnItemClickListener;
import br.liveo.interfaces.OnPrepareOptionsMenuLiveo;
import br.liveo.navigationliveo.NavigationLiveo;

import com.tallato.vicevi.R;
import com.tallato.vicevi.model.Category;
import com.tallato.vicevi.model.MySQLiteHelper;
import com.tallato.vicevi.prefs.PrefShared;
import com.tallato.vicevi.ui.fragment.ViewPagerInternetJokes;
import com.github.amlcurran.showcaseview.ShowcaseView;

import java.util.List;

public class InternetMainActivity extends NavigationLiveo implements OnItemClickListener {

    private PrefShared prefShared;
    private MySQLiteHelper sqLiteHelper;
    /**
     * Loaded once in onInt; its order is the drawer order, so a drawer position is also an index
     * into this list.
     */
    private List<Category> categories;
    private HelpLiveo mHelpLiveo;
    private Category category;
    private boolean mBackPressCancelled = false;
    private Toast mBackPressToast;
    private long mBackPressTimestamp;
    private ShowcaseView showcaseView;
    private static ViewGroup toolbar;

    @Override
    public void onInt(Bundle savedInstanceState) {
        prefShared = new PrefShared(this.getApplicationContext());
        category = new Category(this.getApplicationContext());
        sqLiteHelper = new MySQLiteHelper(getApplicationContext());
        categories = category.getAll();

        this.userPhoto.setImageResource(R.drawable.ic_action_username);
        this.splashPhoto.setImageResource(R.drawable.splash);
        this.userBackground.setImageResource(R.color.nliveo_orange_colorPrimary);

        mHelpLiveo = new HelpLiveo();

        // One drawer item per stored category
        for (Category currentCategory : categories) {
            // Each drawer item uses the category name as its label and the same arrow icon, so the
            // item at index n matches categories.get(n).
            mHelpLiveo.add(currentCategory.getCategoryName(), R.drawable.arrow);
        }

        // Registers the category items, a settings footer and the header-photo, prepare-menu and
        // footer listeners, then builds the drawer with the first item selected.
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

        int position = getCurrentPosition();
        // Position 0 gets no toolbar elevation and any other position gets 15.
        setElevationToolBar(position != 0 ? 15 : 0);
    }

    @Override
    public void onResume(){
        super.onResume();

        // Header text is re-read on every resume, so a login or logout done in another screen
        // shows up on return.
        if (prefShared.getIsUserLogged()) {
            this.userName.setText(prefShared.getUserUsername());
            this.userEmail.setText(prefShared.getUserEmail());
        } else {
            this.userName.setText("gost");
            this.userEmail.setText("");
        }

        // Forces onCreateOptionsMenu to run again, so the admin items follow the current login
        // state.
        invalidateOptionsMenu();

        // Open the drawer once per app run
        if (prefShared.getEveryAppRun()) {
            openDrawer();
            prefShared.setEveryAppRun(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        prefShared.setEveryAppRun(true);
    }

    @Override
    public void onItemClick(int position) {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        // The position comes straight from the drawer, so it must stay in step with the categories
        // list built in onInt.
        Fragment mFragment = ViewPagerInternetJokes.newInstance(categories.get(position).getCategoryName());

        if (mFragment != null) {
            // Replacing the container drops whichever category fragment was shown before.
            mFragmentManager.beginTransaction().replace(R.id.container, mFragment).commit();
        }

        // Here position 2 gets no elevation and every other position gets 15.
        setElevationToolBar(position != 2 ? 15 : 0);
    }

    public void restoreActionBar() {
                ActionBar actionBar = getSupportActionBar();
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(getString(R.string.app_name));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.internet_menu, menu);

        // Both checks must pass, and the privilege must equal "admin" exactly. Otherwise both
        // items are hidden, even if the inflated menu had them visible.
        if (prefShared.getIsUserLogged() && prefShared.getUserPrivilege().equals("admin")) {
            menu.findItem(R.id.admin).setVisible(true);
            menu.findItem(R.id.add_category).setVisible(true);
        } else {
            menu.findItem(R.id.admin).setVisible(false);
            menu.findItem(R.id.add_category).setVisible(false);
        }
        // Resets the action bar to standard mode with the app name as title each time the menu is
        // built.
        restoreActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.admin:

                Intent mainActivityIntent = new Intent(this, MainActivity.class);

                // Finishing first removes this screen, so Back from MainActivity does not return
                // here. The slide animations replace the default transition.
                finish();
                startActivity(mainActivityIntent);
                this.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);

                break;

            case R.id.add_category:

                Intent addCategoryIntent = new Intent(this, AddCategoryActivity.class);
                startActivity(addCategoryIntent);
                break;

            default:
                // Ids not handled here go to the superclass, and its result is returned unchanged.
                return super.onOptionsItemSelected(item);
        }
        // Returning true marks the admin and add-category selections as handled.
        return true;
    }

    // Back returns to the main screen instead of leaving the app
    @Override
    public void onBackPressed() {
        Intent mainActivityIntent = new Intent(this, MainActivity.class);

        finish();
        startActivity(mainActivityIntent);
        this.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

    private OnPrepareOptionsMenuLiveo onPrepare = new OnPrepareOptionsMenuLiveo() {
        @Override
        public void onPrepareOptionsMenu(Menu menu, int position, boolean visible) {

        }
    };

    private View.OnClickListener onClickPhoto = new View.OnClickListener(){
        @Override
        public void onClick(View v) {

            // Tapping the header photo opens the account screen and then closes the drawer.
            Intent i = new Intent(InternetMainActivity.this, MyAccount.class);
            startActivity(i);
            closeDrawer();
        }
    };

    private View.OnClickListener onClickFooter = new View.OnClickListener(){
        @Override
        public void onClick(View v) {

            // The settings footer starts SettingsActivity from the application context and closes
            // the drawer.
            startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
            closeDrawer();
        }
    };
}
