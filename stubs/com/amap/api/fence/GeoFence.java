// Stand-in for the AMap geofence SDK's GeoFence: a round fence.
package com.amap.api.fence;

import com.amap.api.location.DPoint;

public class GeoFence {
    private final DPoint center;
    private final float radius;
    private final String customId;

    public GeoFence(DPoint center, float radius, String customId) {
        this.center = center;
        this.radius = radius;
        this.customId = customId;
    }
}
