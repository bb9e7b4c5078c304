// Stand-in for com.google.firebase.database.DatabaseError (firebase-database).
package com.google.firebase.database;

/**
 * Carries only a message; Firebase's error also has a code and details.
 */
public class DatabaseError {

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError(e.getMessage() == null ? e.toString() : e.getMessage());
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
