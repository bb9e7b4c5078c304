// Stand-in for com.google.android.gms.analytics.Tracker (play-services-analytics), which no registry
// here serves. Nothing is sent anywhere: every hit is kept in memory, readable through getHits().
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String trackingId;
    private final Map<String, String> params = new HashMap<>();
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void set(String key, String value) {
        params.put(key, value);
    }

    public String get(String key) {
        return params.get(key);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    /**
     * Stores the hit together with the tracker's current values (tracking id, screen name).
     */
    public synchronized void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(params);
        sent.put("&tid", trackingId);
        sent.putAll(hit);
        hits.add(sent);
    }

    public synchronized List<Map<String, String>> getHits() {
        return Collections.unmodifiableList(new ArrayList<>(hits));
    }
}
