/*
 * Stand-in for Play services' MessageClient: a message sent to a connected node lands in that
 * node's inbox; sending to any other node fails.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.atomic.AtomicInteger;

public class MessageClient {
    private static final AtomicInteger requestIds = new AtomicInteger();

    public Task<Integer> sendMessage(String nodeId, String path, byte[] data) {
        for (Node node : Wearable.connectedNodes) {
            if (node.getId().equals(nodeId)) {
                node.inbox.add(new Node.Message(path, data));
                return Tasks.forResult(requestIds.incrementAndGet());
            }
        }
        return Tasks.forException(new IllegalStateException("Node not connected: " + nodeId));
    }
}
