/* Stand-in for a Firebase Realtime Database snapshot (not served here). The app reads nothing from
 * it: the single-value listener only learns that the read is done. */
package com.google.firebase.database;

public final class DataSnapshot {
    DataSnapshot() {
    }
}
