/*
 * Shows the stored profile read-only and lets the user log out. When the logged-in flag is set,
 * all six fields are filled from PrefShared and disabled. Otherwise the screen finishes at once
 * and opens LoginActivity. Logging out clears only the logged-in flag before switching to
 * LoginActivity, and the up button finishes the screen.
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

import com.tallato.vicevi.R;
import com.tallato.vicevi.prefs.PrefShared;

public class MyAccount extends AppCompatActivity {

    private EditText etNameUser;
    private EditText etLastnameUser;
    private EditText etEmailUser;
    private EditText etUsernameUser;
    private EditText etPasswordUser;
    private EditText etPrivilegeUser;
    private Button btnLogOut;

    private PrefShared prefShared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_account);
        restoreActionBar();

        prefShared = new PrefShared(getApplicationContext());

        // ukljucivanje korisnickog interfejsa
        etNameUser = (EditText) findViewById(R.id.etNameUser);
        etLastnameUser = (EditText) findViewById(R.id.etLastnameUser);
        etEmailUser = (EditText) findViewById(R.id.etEmailUser);
        etUsernameUser = (EditText) findViewById(R.id.etUsernameUser);
        etPasswordUser = (EditText) findViewById(R.id.etPasswordUser);
        etPrivilegeUser = (EditText) findViewById(R.id.etPrivilegeUser);
        btnLogOut = (Button) findViewById(R.id.btnLogOut);

        // The fields are disabled so they only display values; nothing on this screen writes edits
        // back to PrefShared.
        etNameUser.setEnabled(false);
        etLastnameUser.setEnabled(false);
        etEmailUser.setEnabled(false);
        etUsernameUser.setEnabled(false);
        etPasswordUser.setEnabled(false);
        etPrivilegeUser.setEnabled(false);

        // Every value shown comes from what LoginActivity stored after the last successful login.
        if (prefShared.getIsUserLogged()) {
            etNameUser.setText(prefShared.getUserName());
            etLastnameUser.setText(prefShared.getUserLastname());
            etEmailUser.setText(prefShared.getUserEmail());
            etUsernameUser.setText(prefShared.getUserUsername());
            etPasswordUser.setText(prefShared.getUserPassword());
            etPrivilegeUser.setText(prefShared.getUserPrivilege());
        } else {
            // Finishing first means Back from the login screen skips this one rather than
            // returning to an empty profile.
            Intent i = new Intent(MyAccount.this, LoginActivity.class);
            finish();
            startActivity(i);
        }

        btnLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the flag is cleared; the stored name, email and other values remain.
                // MainActivity then shows "gost" because it checks only the flag, and
                // LoginActivity can still prefill the fields when remember-me is on.
                prefShared.setIsUserLogged(false);

                Intent i = new Intent(MyAccount.this, LoginActivity.class);
                finish();
                startActivity(i);
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the up arrow enabled in restoreActionBar is handled here; it finishes the screen.
        // Other items are left to the superclass.
        boolean executed = false;

        int id = item.getItemId();

        switch (id) {

            case android.R.id.home:
                finish();
                executed = true;
                break;

            default:
                executed = super.onOptionsItemSelected(item);
                break;
        }
        return executed;
    }

    /**
     * Postavljanje novog akcionog bara
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.my_account);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }
}
