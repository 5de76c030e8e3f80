/* Stand-in for a Firebase Realtime Database error (not served here). The in-memory store never
 * fails, so none is produced in this build. */
package com.google.firebase.database;

public final class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
