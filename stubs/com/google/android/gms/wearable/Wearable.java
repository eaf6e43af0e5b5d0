/*
 * Stand-in for the Wearable data layer of Google Play services, which this host lacks (the served
 * play-services-wearable only talks to Play services on a device). Nodes are connected only by a
 * test's own call to connectNode; a plain run has none, so nothing is sent.
 */
package com.google.android.gms.wearable;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Wearable {
    static final List<Node> connectedNodes = new CopyOnWriteArrayList<>();

    public static NodeClient getNodeClient(Context context) {
        return new NodeClient();
    }

    public static MessageClient getMessageClient(Context context) {
        return new MessageClient();
    }

    public static Node connectNode(String id, String displayName) {
        Node node = new Node(id, displayName);
        connectedNodes.add(node);
        return node;
    }

    public static void disconnectAll() {
        connectedNodes.clear();
    }
}
