/*
 * Asks the server to send a new password for the email address the user enters. The button checks
 * that the email field is filled in and that there is a connection, and shows a toast when the
 * connection test fails. It then sends a User that has only its email set to
 * RestUser.getNewPassword. After that it opens the login screen and finishes this one; Up in the
 * action bar only finishes this screen.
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
import com.tallato.vicevi.model.User;
import com.tallato.vicevi.rest.RestUser;
import com.tallato.vicevi.utils.Connection;
import com.tallato.vicevi.utils.GUIUtils;

import java.util.ArrayList;

public class ForgotPasswordActivity extends AppCompatActivity {

    private EditText etEmailUser;
    private Button btnForgotPasswordSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);

        restoreActionBar();

        etEmailUser = (EditText) findViewById(R.id.etEmailUser);
        btnForgotPasswordSend = (Button) findViewById(R.id.btnForgotPasswordSend);

        btnForgotPasswordSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<Integer> requiredIDs = new ArrayList();
                requiredIDs.add(R.id.etEmailUser);
                // The email is the only required field; when the check fails, nothing else runs.
                Boolean populated = GUIUtils.areAllEditViewsFilled(getApplicationContext(), getWindow().getDecorView(),
                        true, requiredIDs);

                if (populated) {
                    Connection connection = new Connection(getApplicationContext());

                    if (!connection.testConnection()) {
                        Toast.makeText(getApplicationContext(), "Molimo proverite vezu sa internetom!",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        User user = new User();
                        // Only the email is set on the User sent in the request; no other fields
                        // are filled in.
                        user.setEmail(etEmailUser.getText().toString());

                        RestUser restUser = new RestUser(getApplicationContext());
                        restUser.getNewPassword(user);

                        // The login screen is opened as soon as getNewPassword is called, without
                        // waiting for the request's result.
                        Intent intent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
                        finish();
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean response;

        int id = item.getItemId();

        switch (id) {
            // Up ends this screen without opening the login screen, unlike a successful send.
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
        actionBar.setTitle(R.string.forgot_password);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }
}
