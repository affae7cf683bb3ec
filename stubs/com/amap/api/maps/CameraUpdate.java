// Stand-in for the AMap 3D map SDK: a camera move (the zoom level).
package com.amap.api.maps;

public class CameraUpdate {
    final float zoom;

    CameraUpdate(float zoom) {
        this.zoom = zoom;
    }
}
