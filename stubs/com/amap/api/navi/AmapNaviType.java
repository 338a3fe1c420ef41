// Stand-in for the AMap navigation SDK's AmapNaviType (com.amap.api:navi; the served build can't
// compile beside the location SDK AmapService uses): the travel mode of the route page.
package com.amap.api.navi;

public enum AmapNaviType {
    /**
     * Only DRIVER exists here; the SDK enum also has walking and riding modes.
     */
    DRIVER
}
