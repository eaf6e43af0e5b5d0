/*
 * Stand-in for a connected Wear node of Play services' data layer, with an inbox of the messages
 * sent to it.
 */
package com.google.android.gms.wearable;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class Node {
    private final String id;
    private final String displayName;
    public final BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();

    Node(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public static class Message {
        public final String path;
        public final byte[] data;

        Message(String path, byte[] data) {
            this.path = path;
            this.data = data;
        }
    }
}
