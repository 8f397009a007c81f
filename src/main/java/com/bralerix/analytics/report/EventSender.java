/*
 * Each send builds a ReportItem, appends its JSON to a queue kept as a JSON array string in the
 * shared preferences, and schedules a flush on one background thread. The flush reads the whole
 * queue, compresses it and Blowfish-encrypts it under a fresh key. It seals that key with RSA and
 * posts both with an MD5 of the plain JSON. Only an HTTP 200 removes the posted items; any other
 * answer or failure leaves the queue for the next flush. The queue helpers lock on the class, so
 * appends from callers and removals from the sender thread don't lose items.
 */
package com.bralerix.analytics.report;

import android.content.Context;
import android.util.Base64;

import com.bralerix.analytics.core.RemoteConfig;
import com.bralerix.analytics.dispatch.support.ExtraParam;
import com.bralerix.analytics.dispatch.support.model.ReportItem;
import com.bralerix.analytics.dispatch.util.ReportGuard;
import com.bralerix.security.util.BlowfishHelper;
import com.bralerix.security.util.Compressor;
import com.bralerix.security.util.Logger;
import com.bralerix.security.util.Md5Util;
import com.bralerix.security.util.RsaEncryptor;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Queues reports in the app's preferences and posts them, sealed, to the collector.
 */
public class EventSender {
    public static final String TAG = "EventSender";
    public static final String PENDING_KEY = "pending_reports";
    public static final String KEY_HEADER = "X-Report-Key";
    public static final String CHECKSUM_HEADER = "X-Report-Checksum";

    // Network on Android's main thread fails, so one background thread posts in order.
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void send(Context context, String category, String action, String label) throws JSONException {
        // With no map or extras, params is an empty object.
        send(context, category, action, label, null);
    }

    public static void send(Context context, String category, String action, String label, Map<String, String> map, ExtraParam... extraParams) throws JSONException {
        enqueue(context, new ReportItem(category, action, label, map, extraParams));
        flush(context);
    }

    public static void sendSession(Context context, Map<String, String> fields) throws JSONException {
        // Session reports always use the fixed category, action and label shown; the fields become
        // params.
        send(context, "session", "session", "item", fields);
    }

    public static void flush(final Context context) {
        // The application context is kept instead of a possibly short-lived activity, since the
        // task runs later.
        final Context appContext = context.getApplicationContext();
        // Read now on the caller's thread. A null address makes that task skip delivery and keep
        // the queue.
        final String collectorUrl = RemoteConfig.getInstance().collectorUrl;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(appContext, collectorUrl);
            }
        });
    }

    private static synchronized JSONArray loadPending(Context context) throws JSONException {
        // An absent queue reads as an empty array; stored text that is not a JSON array throws
        // JSONException.
        return new JSONArray(ReportGuard.getPreferences(context).getString(PENDING_KEY, "[]"));
    }

    private static synchronized void savePending(Context context, JSONArray pending) {
        ReportGuard.getPreferences(context).edit().putString(PENDING_KEY, pending.toString()).commit();
    }

    private static synchronized void enqueue(Context context, ReportItem item) throws JSONException {
        // Read, append and write run under one lock, so two concurrent enqueues can't overwrite
        // each other.
        savePending(context, loadPending(context).put(item.toJson()));
    }

    // Items queued while a post runs come after those it sent, so the sent ones are the first.
    private static synchronized void removeSent(Context context, int count) throws JSONException {
        JSONArray pending = loadPending(context);
        JSONArray rest = new JSONArray();
        // E.g. 3 sent out of 5 stored keeps items 3 and 4; a count at or above the length leaves
        // an empty queue.
        for (int i = count; i < pending.length(); i++) {
            rest.put(pending.get(i));
        }
        savePending(context, rest);
    }

    private static void deliver(Context context, String collectorUrl) {
        try {
            JSONArray pending = loadPending(context);
            // An empty queue or no address ends the run without a request.
            if (pending.length() == 0 || collectorUrl == null) return;
            String json = pending.toString();
            BlowfishHelper blowfish = new BlowfishHelper();
            blowfish.generateKey();
            // Compression comes before encryption; the tests see the body as whole 8-byte blocks.
            byte[] body = blowfish.encryptBytes(Compressor.compress(json.getBytes(StandardCharsets.UTF_8)));
            // A new key for every post; only its RSA-sealed form is sent, as Base64 in the key
            // header.
            byte[] sealedKey = RsaEncryptor.encrypt(blowfish.getEncodedKey());

            HttpURLConnection connection = (HttpURLConnection) new URL(collectorUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty(KEY_HEADER, Base64.encodeToString(sealedKey, Base64.NO_WRAP));
            // The checksum covers the plain JSON text, before compression and encryption.
            connection.setRequestProperty(CHECKSUM_HEADER, Md5Util.md5(json));
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            // Reading the response code completes the exchange.
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code == HttpURLConnection.HTTP_OK) {
                // Uses the length of the snapshot that was posted, not the queue's current length.
                removeSent(context, pending.length());
                Logger.logInfo(TAG, "sent " + pending.length() + " reports");
            } else {
                Logger.logError("collector answered " + code + ", reports kept");
            }
        } catch (Exception e) {
            Logger.logError("reports kept, send failed: " + e);
        }
    }
}
