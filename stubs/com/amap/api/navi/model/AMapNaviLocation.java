// Stand-in for the AMap navigation SDK's AMapNaviLocation (see AmapNaviType): the position type
// that INaviInfoCallback.onLocationChange takes; this stand-in never navigates, so it is empty.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
