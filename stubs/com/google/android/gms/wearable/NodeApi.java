// Stand-in for Google Play services' NodeApi (not served here): getConnectedNodes answers with the
// watches paired at that moment; none unless the example or a test pairs one in pairedNodes.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;

public class NodeApi {
    public interface GetConnectedNodesResult {
        List<Node> getNodes();
    }

    public final List<Node> pairedNodes = new ArrayList<Node>();

    /**
     * The client is ignored here; Play services answers through it.
     */
    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        final List<Node> nodes = new ArrayList<Node>(pairedNodes);
        return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult() {
            @Override
            public List<Node> getNodes() {
                return nodes;
            }
        });
    }
}
