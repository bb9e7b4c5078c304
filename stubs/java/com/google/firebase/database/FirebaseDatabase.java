// Stand-in for com.google.firebase.database.FirebaseDatabase (firebase-database): the nodes are read
// as JSON from the stand-in server, GET <standin_server_url>db/<node>.json.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
