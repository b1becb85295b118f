// Replacement for Firebase messaging (its server can't be had here): keeps the subscribed topics.
package com.google.firebase.messaging;

import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    private final Set<String> topics = new ConcurrentSkipListSet<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /** Subscribes to a topic. */
    public void a(String topic) {
        // Kept only in memory; Firebase registers the subscription with its server.
        topics.add(topic);
    }

    /** Unsubscribes from a topic. */
    public void b(String topic) {
        topics.remove(topic);
    }

    public Set<String> topics() {
        return topics;
    }
}
