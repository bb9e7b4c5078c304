// Stand-in for com.google.firebase.database.DataSnapshot (firebase-database).
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The JSON of a node; getValue maps it onto a class by field name. */
public class DataSnapshot {

    private static final Gson GSON = new Gson();
    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    /** The node as valueType, or null for an absent node. */
    public <T> T getValue(Class<T> valueType) {
        return value.isJsonNull() ? null : GSON.fromJson(value, valueType);
    }

    /** The child nodes in the order the server sent them. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> child : value.getAsJsonObject().entrySet()) children.add(new DataSnapshot(child.getValue()));
        } else if (value.isJsonArray()) {
            for (JsonElement child : value.getAsJsonArray()) children.add(new DataSnapshot(child));
        }
        return children;
    }
}
