/*
 * Callback that hands a User to the caller once processing finishes.
 */
package com.tallato.vicevi.background_process.callback_interfaces;

import com.tallato.vicevi.model.User;

public interface LoginResponse {
    void processFinish(User user);
}
