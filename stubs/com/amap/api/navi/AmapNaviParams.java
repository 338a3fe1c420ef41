// Stand-in for the AMap navigation SDK's AmapNaviParams (see AmapNaviType): where the route page
// ends.
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

public class AmapNaviParams {
    /** The route page of this stand-in draws no route: it shows only the destination. */
    final Poi end;

    /**
     * Start, wayPoints and naviType are dropped here; the SDK keeps them for route planning.
     */
    public AmapNaviParams(Poi start, List<Poi> wayPoints, Poi end, AmapNaviType naviType) {
        this.end = end;
    }
}
