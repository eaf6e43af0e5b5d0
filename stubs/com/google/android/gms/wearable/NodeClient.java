/*
 * Stand-in for Play services' NodeClient: lists the nodes that Wearable.connectNode connected.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class NodeClient {
    public Task<List<Node>> getConnectedNodes() {
        return Tasks.forResult(new ArrayList<>(Wearable.connectedNodes));
    }
}
