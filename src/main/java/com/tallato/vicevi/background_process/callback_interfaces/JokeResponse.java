/*
 * Callback without arguments; SyncBroadcastReceiver uses it to learn when synchronisation is done.
 */
package com.tallato.vicevi.background_process.callback_interfaces;

public interface JokeResponse {
    void processFinish();
}
