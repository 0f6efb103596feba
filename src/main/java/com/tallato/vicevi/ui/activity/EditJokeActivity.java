/*
 * Lets the user edit an InternetJoke that arrives as a parcelable intent extra, with a category
 * spinner filled from Category.getAll and a visibility checkbox, then sends the change with
 * RestInternetJoke.update. The two text watchers on the voters and mark-sum fields keep the
 * average mark between 1 and 5. When the ratio falls outside that range, one watcher rewrites the
 * other field, which fires that field's watcher, and then shows the new average. Saving checks
 * that the required fields are filled in and that there is a connection, copies every field back
 * onto the same joke object, and finishes the activity.
 */
package com.tallato.vicevi.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.tallato.vicevi.R;
import com.tallato.vicevi.model.Category;
import com.tallato.vicevi.model.InternetJoke;
import com.tallato.vicevi.rest.RestInternetJoke;
import com.tallato.vicevi.utils.Connection;
import com.tallato.vicevi.utils.GUIUtils;

import java.util.ArrayList;
import java.util.List;

public class EditJokeActivity extends AppCompatActivity {

    private EditText etDescription,
            etUsernameUser,
            etEmailUser,
            etLikes,
            etVoters,
            etSumMark,
            etAverageMark;
    private Spinner spCategory;
    private CheckBox cbVisibility;
    private FloatingActionButton fabSaveJoke;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_joke);

        restoreActionBar();

        Intent intent = getIntent();
        // The activity expects an "internet_joke" extra; the object is final because the save
        // listener changes it and sends it.
        final InternetJoke joke = intent.getExtras().getParcelable("internet_joke");

        etDescription = (EditText) findViewById(R.id.etDescription);
        etUsernameUser = (EditText) findViewById(R.id.etUsernameUser);
        etEmailUser = (EditText) findViewById(R.id.etEmailUser);
        etLikes = (EditText) findViewById(R.id.etLikes);
        etVoters = (EditText) findViewById(R.id.etVoters);
        etSumMark = (EditText) findViewById(R.id.etSumMark);
        etAverageMark = (EditText) findViewById(R.id.etAverageMark);
        spCategory = (Spinner) findViewById(R.id.spCategory);
        cbVisibility = (CheckBox) findViewById(R.id.cbVisibility);
        fabSaveJoke = (FloatingActionButton) findViewById(R.id.fabSaveJoke);

        final Category category = new Category(getApplicationContext());
        // The same category list fills the spinner and is later used to find the category id from
        // the name that is selected.
        final ArrayList<Category> categories = category.getAll();
        List<String> spCategories = new ArrayList<>();

        for (Category currentCategory : categories) {
            spCategories.add(currentCategory.getCategoryName());
        }

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, spCategories);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spCategory.setAdapter(spinnerAdapter);

        etDescription.setText(joke.getDescription());
        etUsernameUser.setText(joke.getUsernameUser());
        // Username and email are shown but locked, so the values saved for them are the ones the
        // joke arrived with.
        etUsernameUser.setEnabled(false);
        etEmailUser.setText(joke.getEmailUser());
        etEmailUser.setEnabled(false);
        etLikes.setText(joke.getLikes().toString());
        etVoters.setText(joke.getNumVoters().toString());
        etSumMark.setText(joke.getSumMarks().toString());
        etAverageMark.setText(joke.getAverageMark().toString());

        // The spinner is positioned by finding the joke's category name among the adapter's
        // strings.
        int spinnerPosition = spinnerAdapter.getPosition(joke.getCategory());
        spCategory.setSelection(spinnerPosition);
        // A visibility of 0 leaves the box unchecked and any other value checks it; on save it is
        // stored back as 1 or 0.
        if (joke.getVisibility() == 0L) {
            cbVisibility.setChecked(false);
        } else {
            cbVisibility.setChecked(true);
        }

        etVoters.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Nothing is computed while either field is empty.
                if (!(etSumMark.getText().toString().equals("")) && !(etVoters.getText().toString().equals(""))) {
                    Long sumMark = Long.parseLong(etSumMark.getText().toString());
                    Long voters = Long.parseLong(etVoters.getText().toString());
                    // A zero is taken as 1 for the calculation only; the field's text is left as 0
                    // unless the ratio is out of range.
                    if (sumMark.equals(0L))
                        sumMark = 1L;
                    if (voters.equals(0L))
                        voters = 1L;

                    // Example: voters changed to 3 with a mark sum of 20 gives 6.67, which is
                    // above 5, so the sum becomes 15. Writing 15 fires the sum watcher, which
                    // finds 15 / 3 = 5 within range, and the average shows 5.0.
                    if (((Float.valueOf(sumMark) / Float.valueOf(voters)) > 5) ||
                            ((Float.valueOf(sumMark) / Float.valueOf(voters)) < 1)) {
                        sumMark = voters * 5;
                        etSumMark.setText(sumMark.toString());
                    }

                    // The average uses the values after clamping, formatted to one decimal with
                    // the default locale's separator.
                    Float averageMark = Float.valueOf(sumMark) / Float.valueOf(voters);

                    etAverageMark.setText(String.format("%.1f", averageMark));
                }
            }
        });

        etSumMark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!(etSumMark.getText().toString().equals("")) && !(etVoters.getText().toString().equals(""))) {
                    Long sumMark = Long.parseLong(etSumMark.getText().toString());
                    Long voters = Long.parseLong(etVoters.getText().toString());
                    if (sumMark.equals(0L))
                        sumMark = 1L;
                    if (voters.equals(0L))
                        voters = 1L;

                    // The check is the same as in the voters watcher, but here the number of
                    // voters is changed and the sum is kept.
                    if (((Float.valueOf(sumMark) / Float.valueOf(voters)) > 5) ||
                            ((Float.valueOf(sumMark) / Float.valueOf(voters)) < 1)) {
                        // (sumMark + 4) / 5 rounds sumMark / 5 up to the fewest voters for which
                        // the average is at most 5. Example: a sum of 12 with 1 voter gives (12 +
                        // 4) / 5 = 3 voters and an average of 4.0; a sum of 2 with 5 voters gives
                        // 1 voter and an average of 2.0.
                        voters = (sumMark + 4) / 5;
                        etVoters.setText(voters.toString());
                    }

                    Float averageMark = Float.valueOf(sumMark) / Float.valueOf(voters);

                    etAverageMark.setText(String.format("%.1f", averageMark));
                }
            }
        });

        fabSaveJoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every field except the average mark must be filled in, since the average is
                // always computed.
                ArrayList<Integer> requiredIDs = new ArrayList();
                requiredIDs.add(R.id.etDescription);
                requiredIDs.add(R.id.etUsernameUser);
                requiredIDs.add(R.id.etEmailUser);
                requiredIDs.add(R.id.etLikes);
                requiredIDs.add(R.id.etVoters);
                requiredIDs.add(R.id.etSumMark);
                Boolean populated = GUIUtils.areAllEditViewsFilled(getApplicationContext(), getWindow().getDecorView(),
                        true, requiredIDs);

                if (populated) {
                    Connection connection = new Connection(getApplicationContext());
                    if (!connection.testConnection()) {
                        Toast.makeText(getApplicationContext(), "Molimo proverite vezu sa internetom!",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Long idCategory = 0L;

                        // The category id is found by matching the selected name; when several
                        // categories share the name, the last match wins, and with no match the id
                        // stays 0.
                        for (Category currentCategory: categories) {
                            if (currentCategory.getCategoryName().
                                    equals(spCategory.getSelectedItem().toString())){
                                idCategory = currentCategory.getIdOnServer();
                            }
                        }

                        joke.setUsernameUser(etUsernameUser.getText().toString());
                        joke.setEmailUser(etEmailUser.getText().toString());
                        joke.setIdCategory(idCategory);
                        joke.setCategory(spCategory.getSelectedItem().toString());
                        // Likes, voters and the mark sum are parsed from the fields; the average
                        // mark is not copied back onto the joke.
                        joke.setLikes(Long.parseLong(etLikes.getText().toString()));
                        joke.setNumVoters(Long.parseLong(etVoters.getText().toString()));
                        joke.setSumMarks(Long.parseLong(etSumMark.getText().toString()));
                        joke.setDescription(etDescription.getText().toString());
                        joke.setVisibility(cbVisibility.isChecked() ? 1L : 0L);

                        RestInternetJoke restJoke = new RestInternetJoke(getApplicationContext());
                        // The success toast and finish come right after update is called, without
                        // waiting for its result.
                        restJoke.update(joke);

                        Toast.makeText(getApplicationContext(), "Uspešno izmenjen vic!", Toast.LENGTH_SHORT).show();

                        finish();
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_guide, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean response;

        int id = item.getItemId();

        switch (id) {
            case R.id.guide:
                // The guide dialog is shown first, and its OK button is looked up after that,
                // inside the dialog's own layout.
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.edit_joke_guide_dialog);
                dialog.setTitle("Uputstvo");

                dialog.show();

                Button okButton = (Button) dialog.findViewById(R.id.btnOk);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                response = true;
                break;
            case android.R.id.home:
                finish();
                response = true;
                break;
            default:
                response = super.onOptionsItemSelected(item);
                break;
        }

        return response;
    }

    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.edit_joke);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }
}
