/*
 * Sends login, registration and new-password requests for a user to the configured server. Each
 * method passes RestClient.call the endpoint, built from AppProperties.serverAddress and a Url
 * tag, and the form fields as alternating name and value entries in an Object array. The callback
 * parses the JSON body and hands the result to a Runnable given to RestClient.post. The
 * constructor used decides which listener is set: get needs the LoginResponse one, create the
 * RegistrationResponse one, and getNewPassword only the context.
 */
package com.tallato.vicevi.rest;

import android.content.Context;
import android.widget.Toast;

import com.tallato.vicevi.background_process.callback_interfaces.LoginResponse;
import com.tallato.vicevi.background_process.callback_interfaces.RegistrationResponse;
import com.tallato.vicevi.model.User;
import com.tallato.vicevi.prefs.AppProperties;
import com.tallato.vicevi.prefs.Url;

import org.json.JSONObject;

/**
 * Prijava, registracija i nova lozinka korisnika na serveru.
 */
public class RestUser {

    private Context context;
    /**
     * Each listener is set only by its own constructor and is called without a null check. An
     * instance must therefore be built with the listener of the method it will run.
     */
    private LoginResponse loginResponse;
    private RegistrationResponse registrationResponse;

    public RestUser(Context context) {
        this.context = context;
    }

    public RestUser(Context context, LoginResponse loginResponse) {
        this.context = context;
        this.loginResponse = loginResponse;
    }

    public RestUser(Context context, RegistrationResponse registrationResponse) {
        this.context = context;
        this.registrationResponse = registrationResponse;
    }

    /**
     * Logovanje: processFinish dobija korisnika sa servera, ili korisnika bez username-a kad ga
     * server odbije.
     */
    public void get(final User user) {
        RestClient.call(AppProperties.serverAddress + Url.TAG_LOGIN_USER,
                new Object[]{"username", user.getUsername(), "password", user.getPassword()}, new RestClient.Callback() {
                    @Override
                    public void done(String body) throws Exception {
                        final User logedUser = new User();
                        // A null body is parsed as an empty object, which has no username, so the
                        // listener gets a User with none of these fields set.
                        JSONObject o = new JSONObject(body == null ? "{}" : body);
                        // The presence of username is the test for success. id must then be
                        // present too, because getLong throws on a missing key, while the opt
                        // calls fall back to an empty string or 0.
                        if (o.has("username")) {
                            logedUser.setId(o.getLong("id"));
                            // The server's id fills both id and idOnServer.
                            logedUser.setIdOnServer(o.getLong("id"));
                            logedUser.setName(o.optString("name"));
                            logedUser.setLastname(o.optString("lastname"));
                            logedUser.setEmail(o.optString("email"));
                            logedUser.setUsername(o.getString("username"));
                            // The password is taken from the request, since the reply is not read
                            // for it.
                            logedUser.setPassword(user.getPassword());
                            logedUser.setPrivilege(o.optString("privilege"));
                            logedUser.setLastUpdate(o.optString("last_update"));
                            logedUser.setVisibility(o.optLong("visibility"));
                        }
                        // Posted on success and failure alike, so each reply reaches the listener
                        // once.
                        RestClient.post(new Runnable() {
                            @Override
                            public void run() {
                                loginResponse.processFinish(logedUser);
                            }
                        });
                    }
                });
    }

    /**
     * Registracija: processFinish dobija "successful", "duplicate email" ili "duplicate username".
     */
    public void create(User user) {
        RestClient.call(AppProperties.serverAddress + Url.TAG_REGISTER_USER,
                new Object[]{"name", user.getName(), "lastname", user.getLastname(), "email", user.getEmail(),
                        "username", user.getUsername(), "password", user.getPassword()}, new RestClient.Callback() {
                    @Override
                    public void done(String body) throws Exception {
                        // A null body, or a reply without a message, gives an empty string, which
                        // is not one of the three values the listener is documented to get.
                        final String message = new JSONObject(body == null ? "{}" : body).optString("message");
                        RestClient.post(new Runnable() {
                            @Override
                            public void run() {
                                registrationResponse.processFinish(message);
                            }
                        });
                    }
                });
    }

    public void getNewPassword(User user) {
        RestClient.call(AppProperties.serverAddress + Url.TAG_GET_NEW_PASSWORD_USER,
                new Object[]{"email", user.getEmail()}, new RestClient.Callback() {
                    @Override
                    public void done(String body) throws Exception {
                        // Only the exact message "successful" counts as sent; any other message,
                        // or none, shows the second toast.
                        final boolean sent = new JSONObject(body).optString("message").equals("successful");
                        RestClient.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, sent ? "Nova lozinka je poslata na vaš email!"
                                        : "Nalog sa unetim mail-om ne postoji!", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
    }
}
