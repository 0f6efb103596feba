/*
 * Shows the login screen and signs the user in against the server, keeping the result in
 * PrefShared for the other screens. The login button first checks through GUIUtils that both
 * fields are filled, then checks connectivity and saves the remember-me choice. It then hands the
 * credentials to RestUser, whose LoginResponse callback either writes the returned profile and
 * finishes or clears the logged-in flag. The eye button switches the password between masked and
 * visible. The forgot-password and registration links replace this screen, and onResume shows a
 * one-time help overlay while its PrefShared flag is set.
 */
package com.tallato.vicevi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tallato.vicevi.R;
import com.tallato.vicevi.background_process.callback_interfaces.LoginResponse;
import com.tallato.vicevi.model.User;
import com.tallato.vicevi.prefs.PrefShared;
import com.tallato.vicevi.rest.RestUser;
import com.tallato.vicevi.utils.Connection;
import com.tallato.vicevi.utils.GUIUtils;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.util.ArrayList;

public class LoginActivity extends AppCompatActivity {

    private EditText etUsernameUser;
    private EditText etPasswordUser;
    private Button btnLogin;
    private ImageButton ibVisibility;
    /**
     * Tracks whether the password is shown as plain text. It starts false to match the masked
     * field and changes only together with the input type in the eye button listener.
     */
    private Boolean passwordVisibility = false;
    private CheckBox cbRememberMe;
    private TextView txtForgotPassword;
    private TextView txtNewRegistration;

    /**
     * Created in onCreate and then shared by the click listeners, the login callback and onResume.
     */
    private PrefShared prefShared;

    /**
     * Kept in a field so that the click listener passed to the builder can reach the finished view
     * and hide it.
     */
    private ShowcaseView showcaseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        restoreActionBar();

        prefShared = new PrefShared(getApplicationContext());

        // ukljucivanje korisnickog interfejsa
        etUsernameUser = (EditText) findViewById(R.id.etUsernameUser);
        etPasswordUser = (EditText) findViewById(R.id.etPasswordUser);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        ibVisibility = (ImageButton) findViewById(R.id.ibVisibility);
        cbRememberMe = (CheckBox) findViewById(R.id.cbRememberMe);
        txtForgotPassword = (TextView) findViewById(R.id.txtForgotPassword);
        txtNewRegistration = (TextView) findViewById(R.id.txtNewRegistration);

        // Prefills the fields only when remember-me was saved. The box is ticked as well, so the
        // next login writes the flag as true again unless the user unticks it.
        if (prefShared.getUserRememberMe()) {
            etUsernameUser.setText(prefShared.getUserUsername());
            etPasswordUser.setText(prefShared.getUserPassword());
            cbRememberMe.setChecked(true);
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // prikupljanje neophodnih ID-eva edit tekstova
                final ArrayList<Integer> requiredIDs = new ArrayList<Integer>();
                // Only these two fields must be non-empty. GUIUtils looks them up under the
                // window's decor view.
                requiredIDs.add(R.id.etUsernameUser);
                requiredIDs.add(R.id.etPasswordUser);

                // provera da li su EditText-ovi prazni ili ne
                Boolean populated = GUIUtils.areAllEditViewsFilled(getApplicationContext(), getWindow().getDecorView(), true, requiredIDs);

                // With an empty field nothing more happens here; any message to the user comes
                // from GUIUtils.
                if (populated) {

                    // provera da li je ukljucena mobilna mreza ili Wi-Fi
                    final Connection connection = new Connection(getApplicationContext());

                    if (connection.testConnection()) {

                        // kreiranje korisnika i povez polja podatke sa korisnickim komponentama
                        final User user = new User();
                        user.setUsername(etUsernameUser.getText().toString());
                        user.setPassword(etPasswordUser.getText().toString());

                        // The choice is stored before the request is sent because the callback
                        // reads it back from PrefShared to decide whether to keep the password.
                        if (cbRememberMe.isChecked()) {
                            prefShared.setUserRememberMe(true);
                        } else {
                            prefShared.setUserRememberMe(false);
                        }

                        // izvrsavanje asinhrone GET metode za logovanje korisnika
                        RestUser restUser = new RestUser(getApplicationContext(), new LoginResponse() {
                            @Override
                            public void processFinish(User logedUser) {

                                // Success is judged only by a non-null username and password on
                                // the returned User. A User whose fields were left unset falls
                                // into the wrong-credentials branch.
                                if (logedUser.getUsername() != null && logedUser.getPassword() != null) {

                                    Toast.makeText(getApplicationContext(), "Uspešno ste se logovali!", Toast.LENGTH_SHORT).show();

                                    // MainActivity reads this flag, the username and the email on
                                    // every resume to fill its drawer header.
                                    prefShared.setIsUserLogged(true);

                                    // pamcenje ulogovanog korisnika u shared preferences
                                    prefShared.setUserId(logedUser.getIdOnServer());
                                    prefShared.setUserName(logedUser.getName());
                                    prefShared.setUserLastname(logedUser.getLastname());
                                    prefShared.setUserEmail(logedUser.getEmail());
                                    prefShared.setUserUsername(logedUser.getUsername());
                                    // lozinka se pamti samo uz "zapamti me", koje je ponovo upisuje
                                    prefShared.setUserPassword(prefShared.getUserRememberMe() ? logedUser.getPassword() : null);
                                    prefShared.setUserPrivilege(logedUser.getPrivilege());

                                    // Closes the login screen so the user goes back to whichever
                                    // screen opened it.
                                    finish();

                                } else {
                                    Toast.makeText(getApplicationContext(), "Uneti podaci nisu tačni!", Toast.LENGTH_SHORT).show();
                                    prefShared.setIsUserLogged(false);
                                }
                            }
                        });
                        restUser.get(user);

                    } else {
                        Toast.makeText(getApplicationContext(), "Molimo proverite vezu sa internetom!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        ibVisibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: the first tap, with the flag false, shows the text, sets the
                // visibility-off icon and sets the flag true; the next tap masks the text again
                // and restores the icon.
                if (!passwordVisibility) {
                    etPasswordUser.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); // pravi se vidljivi
                    ibVisibility.setImageResource(R.drawable.ic_action_visibility_off); // menja se ikonica polja
                    passwordVisibility = true;
                } else {
                    etPasswordUser.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); // pravi se nevidljivi
                    ibVisibility.setImageResource(R.drawable.ic_action_visibility); // menja se ikonica polja
                    passwordVisibility = false;
                }
            }
        });

        txtForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                // Finishing first takes the login screen off the back stack, so Back from the next
                // screen skips it.
                finish();
                startActivity(i);
            }
        });

        txtNewRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LoginActivity.this, RegistrationActivity.class);
                finish();
                startActivity(i);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // preuzimanje vrednosti za uključivanje POMOĆI
        if (prefShared.getTurnHelpLogin()) {

            showcaseView = new ShowcaseView.Builder(this)
                    .setTarget(new ViewTarget(btnLogin))
                    .setContentTitle("Za dodavanje viceva ili komentarisanje, obavezan je nalog. " +
                            "Molimo napravite svoj nalog")
                    .setStyle(R.style.CustomShowcaseTheme)
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showcaseView.hide();
                        }
                    })
                    .build();

            // postavljanje vrednosti za uključivanje POMOĆI
            prefShared.setTurnHelpLogin(false);

            // pomeranje sadrzaja prozora kada se otvori tastatura
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    /**
     * The home item is the up arrow enabled in restoreActionBar and simply finishes; every other
     * item is left to the superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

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
        // Called from onCreate after setContentView. It sets the title and the up button whose
        // clicks onOptionsItemSelected handles.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.login);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }
}
