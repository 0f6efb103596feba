/*
 * Runs every HTTP request of the Rest classes on one background daemon thread, in submission
 * order. The response text, or null on failure, goes to a callback on that same thread. Callbacks
 * that touch views go through post or show, which move the work onto the main looper. newest is
 * the shared helper that advances a stored last-update text.
 */
package com.tallato.vicevi.rest;

import android.os.Handler;
import android.os.Looper;

import com.tallato.vicevi.adapter.IAdapter;
import com.tallato.vicevi.model.BaseModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP poziv zajednički za sve Rest klase. Zahtevi idu jedan po jedan, redom kojim su poslati,
 * na pozadinskoj niti; odgovor (ili null kad zahtev ne uspe) dobija callback na toj niti.
 */
class RestClient {

    interface Callback {
        void done(String body) throws Exception;
    }

    /**
     * One thread keeps requests strictly ordered; as a daemon it does not hold the process open.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "rest");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * GET kad je params null, inace POST parova ime, vrednost kao forme.
     */
    static void call(final String url, final Object[] params, final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays null when the request fails, and the callback is still called, so each
                // callback must cope with null.
                String body = null;
                try {
                    body = read(url, params);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // A separate try keeps a throwing callback from ending the task without its error
                // being printed.
                try {
                    if (callback != null)
                        callback.done(body);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Na glavnoj niti dodaje stavke na vrh ili kraj liste i prikazuje listu u adapteru, koji
     * obično drži baš taj objekat liste, pa dobija kopiju.
     */
    static <T> void show(final ArrayList<T> list, final IAdapter<T> adapter, final ArrayList<T> items, final boolean top) {
        post(new Runnable() {
            @Override
            public void run() {
                // With top set, the items go in at index 0 in their own order; otherwise they are
                // appended.
                list.addAll(top ? 0 : list.size(), items);
                // A copy is passed because an adapter such as CategoriesAdapter clears its list
                // before addAll; handed the same object, it would empty the data before copying
                // it.
                adapter.refreshAdapter(new ArrayList<T>(list));
            }
        });
    }

    static String newest(String lastUpdate, ArrayList<? extends BaseModel> models) {
        for (BaseModel model : models) {
            // This is a plain string comparison, so the time text must have fixed-width fields,
            // largest unit first, for this to pick the latest.
            if (model.getLastUpdate().compareTo(lastUpdate) > 0)
                lastUpdate = model.getLastUpdate();
        }
        return lastUpdate;
    }

    private static String read(String url, Object[] params) throws Exception {
        // razmaci i slova van ASCII-ja u adresi se kodiraju
        StringBuilder address = new StringBuilder();
        for (byte b : url.getBytes("UTF-8")) {
            // Bytes are signed, so spaces, control bytes and every non-ASCII UTF-8 byte (negative
            // here) become percent escapes. For example, a space gives %20, and é, bytes C3 A9,
            // gives %C3%A9.
            address.append(b > 32 ? String.valueOf((char) b) : String.format("%%%02X", b & 0xFF));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address.toString()).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (params != null) {
                StringBuilder form = new StringBuilder();
                // params must hold name, value pairs of even length. Names go in unencoded and a
                // null value becomes empty, so {"id", 5, "name", null} gives id=5&name=.
                for (int i = 0; i < params.length; i += 2) {
                    form.append(i == 0 ? "" : "&").append(params[i]).append('=')
                            .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1].toString(), "UTF-8"));
                }
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
