/* Stand-in for a Firebase Realtime Database reference (not served here): a path into the
 * in-memory store of the FirebaseDatabase stand-in. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;

public final class DatabaseReference {
    private static final String KEY_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    static String normalize(String path) {
        String p = path == null ? "" : path.trim();
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    public DatabaseReference child(String pathString) {
        String child = normalize(pathString);
        return new DatabaseReference(database, path.isEmpty() ? child : path + "/" + child);
    }

    /** A child under a new unique key; keys made later sort after earlier ones. */
    public DatabaseReference push() {
        StringBuilder key = new StringBuilder();
        long time = System.currentTimeMillis();
        char[] timeChars = new char[8];
        for (int i = 7; i >= 0; i--) {
            timeChars[i] = KEY_CHARS.charAt((int) (time % 64));
            time /= 64;
        }
        key.append(timeChars);
        for (int i = 0; i < 12; i++) key.append(KEY_CHARS.charAt(RANDOM.nextInt(64)));
        return new DatabaseReference(database, path.isEmpty() ? key.toString() : path + "/" + key);
    }

    public void setValue(Object value) {
        setValue(value, null);
    }

    /** Stores the value at this path (null removes it) and reports success on the main thread. */
    public void setValue(Object value, CompletionListener listener) {
        if (value == null) {
            database.values.remove(path);
        } else {
            database.values.put(path, value);
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(null, this));
        }
    }

    /** Reports once, on the main thread, that the value at this path was read. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onDataChange(new DataSnapshot()));
    }

    /** Single-value listeners are not kept once they fired, so there is nothing to remove. */
    public void removeEventListener(ValueEventListener listener) {
    }
}
