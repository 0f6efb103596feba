/*
 * Registration screen that collects name, last name, email, username and password. On the button
 * press it checks that all five fields are filled and that a connection is available, builds a
 * User from the field texts and hands it to RestUser.create. The server's reply arrives as a
 * message string in the RegistrationResponse callback, which picks a toast and, on "successful",
 * replaces this screen with LoginActivity. restoreActionBar runs from onCreate to title the bar
 * and show the up arrow that onOptionsItemSelected handles.
 */
package com.tallato.vicevi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tallato.vicevi.R;
import com.tallato.vicevi.background_process.callback_interfaces.RegistrationResponse;
import com.tallato.vicevi.model.User;
import com.tallato.vicevi.rest.RestUser;
import com.tallato.vicevi.utils.Connection;
import com.tallato.vicevi.utils.GUIUtils;

import java.util.ArrayList;

public class RegistrationActivity extends AppCompatActivity {

    /**
     * Bound in onCreate after setContentView; the click listener reads their text only when the
     * form passes the filled-fields check.
     */
    private EditText etNameUser, etLastNameUser, etEmailUser, etUsernameUser, etPasswordUser;
    private Button btnRegisterUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.registration);
        restoreActionBar();

        etNameUser = (EditText) findViewById(R.id.etNameUser);
        etLastNameUser = (EditText) findViewById(R.id.etLastnameUser);
        etEmailUser = (EditText) findViewById(R.id.etEmailUser);
        etUsernameUser = (EditText) findViewById(R.id.etUsernameUser);
        etPasswordUser = (EditText) findViewById(R.id.etPasswordUser);

        btnRegisterUser = (Button) findViewById(R.id.btnRegisterUser);

        btnRegisterUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // These are the same five IDs bound in onCreate, and GUIUtils looks each one up
                // under the window's decor view, so an ID dropped from this list is no longer
                // required before submission.
                ArrayList<Integer> requiredIDs = new ArrayList<>();

                requiredIDs.add(R.id.etNameUser);
                requiredIDs.add(R.id.etLastnameUser);
                requiredIDs.add(R.id.etEmailUser);
                requiredIDs.add(R.id.etUsernameUser);
                requiredIDs.add(R.id.etPasswordUser);

                Boolean populated = GUIUtils.areAllEditViewsFilled(getApplicationContext(), getWindow().getDecorView(), true, requiredIDs);

                if (populated) {

                    // Connectivity is checked before any User is built; with no connection only a
                    // toast is shown and nothing is sent.
                    Connection connection = new Connection(getApplicationContext());

                    if (connection.testConnection()) {

                        User user = new User();

                        user.setName(etNameUser.getText().toString());
                        user.setLastname(etLastNameUser.getText().toString());
                        user.setEmail(etEmailUser.getText().toString());
                        user.setUsername(etUsernameUser.getText().toString());
                        user.setPassword(etPasswordUser.getText().toString());

                        // The callback compares the reply to three exact strings; any other
                        // message matches no branch and leaves the form on screen with no
                        // feedback.
                        RestUser restUser = new RestUser(getApplicationContext(), new RegistrationResponse() {
                            @Override
                            public void processFinish(String message) {
                                if (message.equals("successful")) {
                                    Toast.makeText(getApplicationContext(), "Uspešno ste se registrovali!", Toast.LENGTH_SHORT).show();

                                    // starting login activity
                                    Intent intent = new Intent(RegistrationActivity.this, LoginActivity.class);
                                    // Finishing before starting LoginActivity takes the
                                    // registration screen off the back stack, so Back from the
                                    // login screen does not return to the filled form.
                                    finish();
                                    startActivity(intent);
                                } else if (message.equals("duplicate email")) {
                                    Toast.makeText(getApplicationContext(), "Nalog sa unetim mail-om već postoji! " +
                                            "Molimo unesite novi email ili se logujte sa postojećim", Toast.LENGTH_SHORT).show();
                                } else if (message.equals("duplicate username")) {
                                    Toast.makeText(getApplicationContext(), "Uneto korisničko ime već postoji!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        restUser.create(user);

                    } else
                        Toast.makeText(getApplicationContext(), "Molimo proverite vezu sa internetom!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean returnType;

        int id = item.getItemId();

        switch (id) {
            // The home item is the up arrow enabled in restoreActionBar; finishing returns to
            // whichever activity opened registration, and true marks the item as handled.
            case android.R.id.home:
                finish();
                returnType = true;
                break;
            default:
                returnType = super.onOptionsItemSelected(item);
        }

        return returnType;
    }


    /**
     * Needs the activity theme to supply an action bar, because getSupportActionBar returns null
     * otherwise and the first call on it would then fail.
     */
    public void restoreActionBar() {

        ActionBar actionBar = getSupportActionBar();

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.registration);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }
}
