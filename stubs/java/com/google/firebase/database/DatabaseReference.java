// Stand-in for com.google.firebase.database.DatabaseReference (firebase-database).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.StandInClient;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A node of the stand-in server. Each added listener gets one read of the node, fetched off the
 * main thread and delivered on it while the listener is still added; a failed read goes to
 * onCancelled and removes the listener.
 */
public class DatabaseReference {

    private final String path;
    private final List<ValueEventListener> listeners = new CopyOnWriteArrayList<>();

    DatabaseReference(String path) {
        this.path = path;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        listeners.add(listener);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                StandInClient.Reply reply = StandInClient.get("db/" + path + ".json");
                if (reply.code != 200) throw new IOException("HTTP " + reply.code + ": " + reply.body);
                DataSnapshot snapshot = new DataSnapshot(JsonParser.parseString(reply.body));
                main.post(() -> {
                    if (listeners.contains(listener)) listener.onDataChange(snapshot);
                });
            } catch (IOException | RuntimeException e) {
                DatabaseError error = DatabaseError.fromException(e);
                main.post(() -> {
                    if (listeners.remove(listener)) listener.onCancelled(error);
                });
            }
        }, "firebase-database-" + path).start();
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }
}
