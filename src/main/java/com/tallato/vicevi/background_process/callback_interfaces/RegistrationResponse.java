/*
 * Callback that hands a result string to the caller when processing finishes.
 */
package com.tallato.vicevi.background_process.callback_interfaces;

public interface RegistrationResponse {
    void processFinish(String result);
}
