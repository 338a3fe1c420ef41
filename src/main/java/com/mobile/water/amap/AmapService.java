/*
 * Wraps the AMap location and navigation SDKs behind a lazily created singleton. getAMapLocation
 * builds the location client on first use and starts a single location request. The listener turns
 * the result into a JSON string and posts it on the default EventBus as a MSGTYPE_LOCATION
 * MessageWrap, so callers get results through subscribers rather than a return value.
 * navigationForAmapByNavi checks the destination text and coordinates, then opens the driving
 * route page with a custom view holding a short label and a call button. destroyLocation releases
 * the client, and the next location request builds a new one.
 */
package com.mobile.water.amap;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.mobile.water.BaseApplication;
import com.mobile.water.R;
import com.mobile.water.eventbus.MessageWrap;
import com.mobile.water.util.CommonUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AmapService {
    /**
     * volatile is required by the double-checked locking in getInstance(), so no thread can see a
     * half-built instance.
     */
    private static volatile AmapService amapService;

    // 声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;

    // 声明AMapLocationListener监听定位信息
    AMapLocationListener locationListener = new AMapLocationListener() {
        // Every outcome posts exactly one MSGTYPE_LOCATION message, so a subscriber waiting on a
        // request is never left without a reply.
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A new JSONObject is made on each callback, so no value from an earlier result can
            // leak into this one.
            JSONObject object = new JSONObject();
            if (location != null) {
                // Only error code 0 counts as usable. Any other code, like a null location, ends
                // in the same {"success":0} payload, so subscribers see a single failure shape.
                if (location.getErrorCode() == 0) {// 可在其中解析amapLocation获取相应内容。
                    try {
                        object.put("latitude", location.getLatitude());
                        object.put("longitude", location.getLongitude());
                        object.put("country", location.getCountry());
                        object.put("province", location.getProvince());
                        object.put("city", location.getCity());
                        object.put("citycode", location.getCityCode());
                        object.put("district", location.getDistrict());
                        object.put("adCode", location.getAdCode());
                        object.put("address", location.getAddress());
                        // The success payload has no success key, so subscribers must tell success
                        // from failure by fields such as latitude rather than by a flag.
                        EventBus.getDefault().post(MessageWrap.getInstance(MessageWrap.MSGTYPE_LOCATION, object.toString()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // If any put throws, the partly filled object is dropped and the failure
                        // payload is sent instead.
                        EventBus.getDefault().post(MessageWrap.getInstance(MessageWrap.MSGTYPE_LOCATION, "{\"success\":0}"));
                    }
                } else {
                    EventBus.getDefault().post(MessageWrap.getInstance(MessageWrap.MSGTYPE_LOCATION, "{\"success\":0}"));
                    //定位失败
                    Log.d("location", location.getErrorCode() + "," +
                            location.getErrorInfo() + "," + location.getLocationDetail());
                }
            } else {
                EventBus.getDefault().post(MessageWrap.getInstance(MessageWrap.MSGTYPE_LOCATION, "{\"success\":0}"));
            }
        }
    };

    /**
     * This is read once, when the singleton is built, so BaseApplication.mContext must already be
     * set before the first getInstance call. The same context serves the location client, the
     * route page, the inflater and the dial intent.
     */
    private Context mContext = BaseApplication.mContext;

    private AmapService() {
    }

    /**
     * In this double-checked locking, the unsynchronised first check keeps later calls lock-free.
     * The second check, inside the lock, stops two racing threads from both constructing an
     * instance.
     */
    public static AmapService getInstance() {
        if (amapService == null) {
            synchronized (AmapService.class) {
                if (amapService == null) {
                    amapService = new AmapService();
                }
            }
        }
        return amapService;
    }

    /**
     * 获取用户当前定位
     */
    public void getAMapLocation() {
        // The result arrives later through locationListener and EventBus, not from this call.
        startLocation();//启动定位
    }

    /**
     * 启动高德地图导航
     *
     * @param address   目的地描述
     * @param latitude  目的地纬度
     * @param longitude 目的地经度
     * @param telnumber 导航页拨号按钮使用的电话号码
     * @param text      导航页显示的文字，最多显示4个字
     */
    public void navigationForAmapByNavi(String address, String latitude, String longitude, String telnumber, String text) {
        // Only the address is checked for emptiness. telnumber and text pass through as given and
        // are used later in getCustomNaviView.
        if (CommonUtil.isEmpty(address)) {
            CommonUtil.toast(mContext, "目的地描述不能为空！");
            return;
        }
        Double mLatitude;
        Double mLongitude;
        // Double.parseDouble throws NullPointerException on null and NumberFormatException on text
        // such as "abc". Catching Exception covers both, so a bad coordinate ends in a toast and
        // no navigation. For example, latitude "30.5" with longitude "" fails on the second parse.
        try {
            mLatitude = Double.parseDouble(latitude);
            mLongitude = Double.parseDouble(longitude);
        } catch (Exception e) {
            CommonUtil.toast(mContext, "目的地经纬度转换异常！");
            return;
        }
        startNavi(address, mLatitude, mLongitude, telnumber, text);
    }

    /**
     * @param endName   目的地名称
     * @param latitude  目的地纬度
     * @param longitude 目的地经度
     */
    private void startNavi(String endName, Double latitude, Double longitude, String telnumber, String text) {

        // 传入目的地坐标，以驾车方式打开路线规划页
        Poi end = new Poi(endName, new LatLng(latitude, longitude), "");
        // Apart from getCustomNaviView, every method of this callback only logs its event name
        // under the tag navi, or returns null for the other custom views.
        AmapNaviPage.getInstance().showRouteActivity(mContext, new AmapNaviParams(null, null, end, AmapNaviType.DRIVER), new INaviInfoCallback() {
            @Override
            public void onInitNaviFailure() {
                Log.d("navi", "onInitNaviFailure");
            }

            @Override
            public void onGetNavigationText(String s) {
                Log.d("navi", "onGetNavigationText");
            }

            @Override
            public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
                Log.d("navi", "onLocationChange");
            }

            @Override
            public void onArriveDestination(boolean b) {
                Log.d("navi", "onArriveDestination");
            }

            @Override
            public void onStartNavi(int i) {
                Log.d("navi", "onStartNavi");
            }

            @Override
            public void onCalculateRouteSuccess(int[] ints) {
                Log.d("navi", "onCalculateRouteSuccess");
            }

            @Override
            public void onCalculateRouteFailure(int i) {
                Log.d("navi", "onCalculateRouteFailure");
            }

            @Override
            public void onStopSpeaking() {
                Log.d("navi", "onStopSpeaking");
            }

            @Override
            public void onReCalculateRoute(int i) {
                Log.d("navi", "onReCalculateRoute");
            }

            @Override
            public void onExitPage(int i) {
                Log.d("navi", "onExitPage");
            }

            @Override
            public void onStrategyChanged(int i) {
                Log.d("navi", "onStrategyChanged");
            }

            @Override
            public View getCustomNaviBottomView() {
                Log.d("navi", "getCustomNaviBottomView");
                return null;
            }

            @Override
            public View getCustomNaviView() {
                // Inflating with no parent means the inflater does not apply the layout root's XML
                // layout params; the returned view is handed to the navigation page.
                View customNaviView = LayoutInflater.from(mContext).inflate(R.layout.item_custom, null);
                TextView textView = customNaviView.findViewById(R.id.tv_custom);
                // Null or empty text leaves whatever text the layout already gives tv_custom.
                if (null != text && !"".equals(text)) {
                    String mText = text;
                    // Longer text is cut to its first four characters, so "送水上门服务" becomes "送水上门".
                    // Text of four characters or fewer is shown as is.
                    if (mText.length() > 4) {
                        mText = text.substring(0, 4);
                    }
                    textView.setText(mText);
                }
                customNaviView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_CALL places the call directly instead of opening the dialer, and
                        // Android requires the CALL_PHONE permission for it. telnumber is the
                        // value captured when startNavi was called.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + telnumber));
                        mContext.startActivity(intent);
                    }
                });
                return customNaviView;
            }

            @Override
            public void onArrivedWayPoint(int i) {
                Log.d("navi", "onArrivedWayPoint");
            }

            @Override
            public void onMapTypeChanged(int i) {
                Log.d("navi", "onMapTypeChanged");
            }

            @Override
            public View getCustomMiddleView() {
                Log.d("navi", "getCustomMiddleView");
                return null;
            }

            @Override
            public void onNaviDirectionChanged(int i) {
                Log.d("navi", "onNaviDirectionChanged");
            }

            @Override
            public void onDayAndNightModeChanged(int i) {
                Log.d("navi", "onDayAndNightModeChanged");
            }

            @Override
            public void onBroadcastModeChanged(int i) {
                Log.d("navi", "onBroadcastModeChanged");
            }

            @Override
            public void onScaleAutoChanged(boolean b) {
                Log.d("navi", "onScaleAutoChanged");
            }
        });
    }

    /**
     * 配置定位参数
     */
    private void initLocation() {
        // 声明AMapLocationClientOption对象
        AMapLocationClientOption option = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // GPS is not preferred first, so in high-accuracy mode a network position can answer.
        option.setGpsFirst(false);
        // Network location requests give up after 3000 ms.
        option.setHttpTimeOut(3000L);
        // The 2000 ms interval applies only to continuous location. With once-location set below,
        // the client stops after one result, so each getAMapLocation call yields one listener
        // callback.
        option.setInterval(2000L);
        option.setNeedAddress(true);// 设置是否返回地址信息
        option.setOnceLocation(true);// 设置是否只定位一次
        // The client does not wait for the most accurate result within a window; it reports the
        // first one.
        option.setOnceLocationLatest(false);
        // This is a static setter, so it changes the protocol for every location client in the
        // process, not just this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        option.setSensorEnable(false);
        // 设置是否强制刷新WIFI
        option.setWifiScan(true);
        // With caching on, a cached position may be returned instead of a fresh one.
        option.setLocationCacheEnable(true);
        option.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);

        // 初始化AMapLocationClient
        locationClient = new AMapLocationClient(mContext);

        // 设置定位参数
        locationClient.setLocationOption(option);

        // 设置定位回调监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // The client is built on the first request and again after destroyLocation clears it, so
        // start and destroy can alternate.
        if (locationClient == null) {
            initLocation();
        }
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // 停止定位
        locationClient.stopLocation();
    }

    /**
     * 销毁定位
     */
    public void destroyLocation() {
        // The null check makes a second call do nothing. Clearing the field lets the next
        // startLocation build a fresh client with the same options.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }
}
