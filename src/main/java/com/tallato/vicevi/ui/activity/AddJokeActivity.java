package com.tallato.vicevi.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.tallato.vicevi.R;
import com.tallato.vicevi.model.Category;
import com.tallato.vicevi.model.Joke;
import com.tallato.vicevi.prefs.PrefShared;
import com.tallato.vicevi.rest.RestJoke;
import com.tallato.vicevi.utils.Connection;
import com.tallato.vicevi.utils.GUIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Add Joke Activity.<br>
 * User can add own joke on server.
 *
 */
public class AddJokeActivity extends AppCompatActivity {

    private EditText etDescription;
    private EditText etUsernameUser;
    private EditText etEmailUser;
    private Spinner spCategory;

    private FloatingActionButton fabAddJoke;

    private PrefShared prefShared;

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains
     *                           the data it most recently supplied in
     *                           onSaveInstanceState(Bundle). Note: Otherwise it is null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_joke);

        restoreActionBar();

        prefShared = new PrefShared(getApplicationContext());

        /*
         * Check prefShared
         */
        if (!prefShared.getIsUserLogged()) {
            Intent intent = new Intent(AddJokeActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }

        etDescription = (EditText) findViewById(R.id.etDescription);
        etUsernameUser = (EditText) findViewById(R.id.etUsernameUser);
        etEmailUser = (EditText) findViewById(R.id.etEmailUser);
        spCategory = (Spinner) findViewById(R.id.spCategory);

        fabAddJoke = (FloatingActionButton) findViewById(R.id.fabAddJoke);

        etUsernameUser.setText(prefShared.getUserUsername());
        etUsernameUser.setEnabled(false);
        etEmailUser.setText(prefShared.getUserEmail());
        etEmailUser.setEnabled(false);

        /*
         * Spinner
         */
        Category category = new Category(getApplicationContext());
        final ArrayList<Category> categories = category.getAll();

        List<String> spCategories = new ArrayList<String>();

        for (Category currentCategory : categories) {
            spCategories.add(currentCategory.getCategoryName());
        }

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spCategories);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCategory.setAdapter(spinnerAdapter);

        /*
         * Add joke on server
         */
        fabAddJoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /*
                 * Show alert if necessary input fields is empty
                 */
                ArrayList<Integer> requiredIDs = new ArrayList<Integer>();
                requiredIDs.add(R.id.etDescription);
                requiredIDs.add(R.id.etUsernameUser);
                requiredIDs.add(R.id.etEmailUser);

                Boolean populated = GUIUtils.areAllEditViewsFilled(getApplicationContext(), getWindow().getDecorView(), true, requiredIDs);

                if (populated) {

                    /*
                     * Check connection
                     */
                    Connection connection = new Connection(getApplicationContext());
                    if (connection.testConnection()) {

                    /*
                     * Get category which is selected in Spinner (spCategory)
                     */
                        Long idCategory = 0L;
                        for (Category currentCategory : categories) {
                            if (currentCategory.getCategoryName().equals(spCategory.getSelectedItem().toString())) {
                                idCategory = currentCategory.getIdOnServer();
                            }
                        }

                    /*
                     * Create joke
                     */
                        Joke joke = new Joke(getApplicationContext());
                        joke.setIdOnServer(0L);// id in database
                        joke.setIdUser(prefShared.getUserId());
                        joke.setUsernameUser(etUsernameUser.getText().toString());
                        joke.setEmailUser(etEmailUser.getText().toString());
                        joke.setIdCategory(idCategory);
                        joke.setCategory(spCategory.getSelectedItem().toString());
                        joke.setDescription(etDescription.getText().toString());
                        joke.setLikes(0L);
                        joke.setNumVoters(1L);
                        joke.setSumMarks(5L);
                        joke.setAverageMark(5.00);
                        joke.setReports(0L);
                        joke.setViews(0L);
                        joke.setLastUpdate("");
                        joke.setJokeCreated("");
                        joke.setVisibility(0L);

                    /*
                     * Create joke on server
                     */
                        RestJoke restJoke = new RestJoke(getApplicationContext());
                        restJoke.create(joke);

                    /*
                     * Show Toast message
                     */
                        Toast.makeText(getApplicationContext(), "Uspešno dodat vic!", Toast.LENGTH_SHORT).show();

                    /*
                     * Finish Activity
                     */
                        finish();

                    } else {
                    /*
                     * Show Toast message
                     */
                        Toast.makeText(getApplicationContext(), "Molimo proverite vezu sa internetom!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_guide, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * This hook is called whenever an item in your options menu is selected. The
     * default implementation simply returns false to have the normal processing
     * happen (calling the item's Runnable or sending a message to its Handler as
     * appropriate). You can use this method for any items for which you would
     * like to do processing without those other facilities.
     * <p/>
     * Derived classes should call through to the base class for it to perform the
     * default menu handling.
     *
     * @param item The menu item that was selected.
     * @return boolean Return false to allow normal menu processing to proceed,
     * true to consume it here.
     * @see Menu
     * @see MenuItem
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.guide:
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.add_joke_guide_dialog);
                dialog.setTitle("Uputstvo");
                dialog.show();

                Button okButton = (Button) dialog.findViewById(R.id.btnOk);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * This method will set the home action bar.
     */
    public void restoreActionBar() {

        ActionBar actionBar = getSupportActionBar();

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.add_joke);

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

    }

}
