/*
 * Hosts one X5 web view for the app's own pages and gives them a JavaScript bridge named android.
 * Through it a page can dial, pick a photo, get a location and navigation, read the push
 * registration ID, and log in or pay with WeChat and Alipay. Nothing loads until every requested
 * permission is granted; then WeChat is registered and the bridge is installed before the home
 * page loads. Results that arrive later come in as EventBus MessageWrap events, which onGetMessage
 * passes to named page functions on the main thread. Push scripts wait in task until the page
 * calls loadSuccess, and task is also the lock for isLoadFinish.
 */
package com.mobile.water;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.lcw.library.imagepicker.ImagePicker;
import com.mobile.water.amap.AmapService;
import com.mobile.water.eventbus.MessageWrap;
import com.mobile.water.tbs.WebViewJavaScriptFunction;
import com.mobile.water.tbs.X5WebView;
import com.mobile.water.util.CommonUtil;
import com.mobile.water.util.GlideLoader;
import com.mobile.water.util.PicUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TbsWebViewActivity extends BaseActivity {

    /**
     * The activity itself, set in onCreate; it is used for toasts, dialing and the image loader.
     */
    Context mContext;
    /**
     * Created in regToWx, which runs only after all permissions are granted and always before
     * initTbs installs the bridge whose WeChat methods use it.
     */
    IWXAPI iwxapi;
    /**
     * 选择图片的默认请求码
     */
    private final int REQUEST_SELECT_IMAGES_CODE = 999;
    /**
     * 应用自己的网页，桥只给它下面的页面用
     */
    private static final String HOME_URL = "http://work.example/";

    /**
     * Filled in by ButterKnife.bind in onCreate through TbsWebViewActivity_ViewBinding.
     */
    @BindView(R.id.tbs_webview)
    X5WebView tbs_webview;


    /**
     * Scripts waiting for the page to call loadSuccess. push adds at the head and loadSuccess
     * drains from the head, so the script queued last runs first.
     */
    final LinkedList<String> task = new LinkedList<>();
    /**
     * False from each loadUrl until the page calls loadSuccess; the JPush case reads it to decide
     * whether to run its script now or queue it.
     */
    boolean isLoadFinish = false;
    /**
     * Kept so onDestroy can unregister it; it stays null when permissions were denied, because
     * regToWx then never runs.
     */
    BroadcastReceiver wxReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tbs_webview);
        this.mContext = TbsWebViewActivity.this;
        // Registering delivers any sticky MessageWrap posted earlier to onGetMessage at once.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);

        //动态请求授权的权限
        requestRxPermissions();

        //窗口使用半透明像素格式
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

    }

    /**
     * Asks for all listed permissions together, and the callback gets one boolean that is true
     * only if every one was granted. Only then is WeChat registered and the bridge installed and
     * the page loaded. On any denial the web view stays empty.
     */
    private void requestRxPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CALL_PHONE,
                android.Manifest.permission.CAMERA

        ).subscribe(granted -> {
            if (granted) {
                //同意所有权限后执行的操作
                CommonUtil.toast_d(mContext, "同意所有权限");
                regToWx();
                initTbs();
            } else {
                CommonUtil.toast(mContext, "拒绝了部分权限，应用无法使用，请重新开启被拒绝的权限！");
            }
        });
    }

    /**
     * Installs the bridge under the name android before the first loadUrl, so the home page's own
     * scripts can call it from the start.
     */
    private void initTbs() {
        tbs_webview.getView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        tbs_webview.addJavascriptInterface(new WebViewJavaScriptFunction() {

            //关闭应用
            @JavascriptInterface
            public void closeApp() {
                TbsWebViewActivity.this.finish();
            }


            //切换加载的URL
            @JavascriptInterface
            public void changeUrl(final String path) {
                // Only addresses that begin with HOME_URL are loaded; null or any other address is
                // ignored without a message.
                if (path == null || !path.startsWith(HOME_URL)) {
                    return;
                }
                // The WebView must be driven from the UI thread. Resetting isLoadFinish makes
                // pushes queue again until the new page calls loadSuccess.
                runOnUiThread(() -> {
                    isLoadFinish = false;
                    tbs_webview.loadUrl(path);
                });
            }

            //加载成功
            @JavascriptInterface
            public void loadSuccess() {
                // Holding task while setting the flag and draining means onGetMessage cannot queue
                // a script after the drain has passed it. Each queued script is posted to the UI
                // thread on its own, and the loop stops early at a null head.
                synchronized (task) {
                    isLoadFinish = true;
                    if (!task.isEmpty()) {
                        while (!task.isEmpty() && task.getFirst() != null) {
                            String jsStr = task.getFirst();
                            task.removeFirst();
                            runOnUiThread(() -> tbs_webview.evaluateJavascript(jsStr, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {

                                }
                            }));
                        }
                    }
                }
            }

            //请求拨打电话
            @JavascriptInterface
            public void requestTel(String tel) {
                // ACTION_DIAL opens the dialer with the number filled in instead of calling
                // directly; an empty number only shows a toast.
                if (!CommonUtil.isEmpty(tel)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + tel);
                    intent.setData(data);
                    mContext.startActivity(intent);
                } else {
                    CommonUtil.toast(mContext, "电话号码不能为空!");
                }

            }

            //请求选择图片
            @JavascriptInterface
            public void requestSelectPic(int requestCode) {
                // The page's own request code goes on to onActivityResult, which puts it in front
                // of the image data.
                ImagePicker.getInstance()
                        .setTitle("选择图片")
                        .showCamera(true)
                        .showImage(true)
                        .showVideo(false)
                        .setSingleType(true)
                        .setImageLoader(new GlideLoader(TbsWebViewActivity.this.mContext))
                        .setMaxCount(1)
                        .start(TbsWebViewActivity.this, requestCode);
            }

            //请求选择图片
            @JavascriptInterface
            public void requestSelectPic() {
                // Uses REQUEST_SELECT_IMAGES_CODE, for which onActivityResult sends bare base64
                // with no prefix.
                ImagePicker.getInstance()
                        .setTitle("选择图片")
                        .showCamera(true)
                        .showImage(true)
                        .showVideo(false)
                        .setSingleType(true)
                        .setImageLoader(new GlideLoader(TbsWebViewActivity.this.mContext))
                        .setMaxCount(1)
                        .start(TbsWebViewActivity.this, REQUEST_SELECT_IMAGES_CODE);
            }

            //请求获取高德地图经纬度
            @JavascriptInterface
            public void startAMapLocation() {
                // onGetMessage passes MSGTYPE_LOCATION events on to the page's getAmapLocation.
                AmapService.getInstance().getAMapLocation();
            }

            //请求高德地图导航
            @JavascriptInterface
            public void navigationForAmapByNavi(String address, String latitude,
                                                String longitude, String telnumber, String text) {
                AmapService.getInstance().navigationForAmapByNavi(address, latitude, longitude, telnumber, text);
            }

            //请求jpushID
            @JavascriptInterface
            public void requestRegistrationID() {
                // The ID is read on the bridge thread and handed back, as a quoted string, to the
                // page's getRegistrationID on the UI thread.
                String registrationID = JPushInterface.getRegistrationID(TbsWebViewActivity.this.mContext);
                runOnUiThread(() -> tbs_webview.evaluateJavascript("javascript:getRegistrationID('" + registrationID + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                }));
            }

            //请求调取微信登录
            @JavascriptInterface
            public void requestWxLogin() {
                if (!iwxapi.isWXAppInstalled()) {
                    CommonUtil.toast(mContext, "请先安装微信！");
                    return;
                }
                // onGetMessage passes MSGTYPE_WX_CODE events to the page's getWxLoginCode as a
                // quoted string.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "water_wechat_login";
                iwxapi.sendReq(req);
            }

            //请求微信支付
            @JavascriptInterface
            public void requestWxPay(String payResult) {
                if (CommonUtil.isEmpty(payResult)) {
                    CommonUtil.toast(mContext, "请正确生成订单！");
                    return;
                }
                if (!iwxapi.isWXAppInstalled()) {
                    CommonUtil.toast(mContext, "请先安装微信！");
                    return;
                }
                // payResult must be a JSON object with the keys partnerid, prepayid, package,
                // noncestr, timestamp and sign. JSONObject.get throws JSONException for a missing
                // key, so a bad order ends here with a toast and no request is sent.
                try {
                    JSONObject data = new JSONObject(payResult);
                    PayReq req = new PayReq();
                    req.appId = "YOUR_WX_APP_ID";
                    req.partnerId = data.get("partnerid").toString();
                    req.prepayId = data.get("prepayid").toString();
                    req.packageValue = data.get("package").toString();
                    req.nonceStr = data.get("noncestr").toString();
                    req.timeStamp = data.get("timestamp").toString();
                    req.sign = data.get("sign").toString();
                    iwxapi.sendReq(req);
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtil.toast(mContext, "微信支付参数不正确！");
                }
            }

            //请求支付宝登录
            @JavascriptInterface
            public void requestAliPayLogin(final String authInfo) {
                if (!CommonUtil.checkAliPayInstalled(TbsWebViewActivity.this.mContext)) {
                    CommonUtil.toast(mContext, "请先安装支付宝！");
                    return;
                }
                // 在子线程中发起授权
                Runnable authRunnable = () -> {
                    AuthTask authTask = new AuthTask(TbsWebViewActivity.this);
                    Map<String, String> result = authTask.authV2(authInfo, true);
                    JSONObject object = new JSONObject(result);
                    EventBus.getDefault().post(MessageWrap.getInstance(MessageWrap.MSGTYPE_ALIPAY_LOGIN, object.toString()));
                };
                new Thread(authRunnable).start();
            }

            //请求调取支付宝支付
            @JavascriptInterface
            public void requestAliPay(final String payResult) {
                if (!CommonUtil.checkAliPayInstalled(TbsWebViewActivity.this.mContext)) {
                    CommonUtil.toast(mContext, "请先安装支付宝！");
                    return;
                }
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Works like login: payV2 returns the result map, which is posted as
                        // MSGTYPE_ALIPAY_PAY_RESULT and reaches getAliPayResult as a JSON object
                        // literal.
                        PayTask alipay = new PayTask(TbsWebViewActivity.this);
                        Map<String, String> result = alipay.payV2(payResult, true);
                        JSONObject object = new JSONObject(result);
                        EventBus.getDefault().post(MessageWrap.getInstance(MessageWrap.MSGTYPE_ALIPAY_PAY_RESULT, object.toString()));
                    }
                };
                // 在子线程中发起支付
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onJsFunctionCalled(String tag) {

            }

        }, "android");
        // Reset before the first load, so a push that arrives before the page calls loadSuccess is
        // queued.
        isLoadFinish = false;
        tbs_webview.loadUrl(HOME_URL);

    }

    /**
     * Registers the app with WeChat, and registers it again on each refresh broadcast from WeChat
     * while the receiver stays registered.
     */
    private void regToWx() {

        iwxapi = WXAPIFactory.createWXAPI(TbsWebViewActivity.this, "YOUR_WX_APP_ID", true);
        iwxapi.registerApp("YOUR_WX_APP_ID");
        //将该app注册到微信
        registerReceiver(wxReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                iwxapi.registerApp("YOUR_WX_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

    }

    /**
     * 接受粘性事件
     *
     * @param messageWrap
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap messageWrap) {
        // Runs on the main thread, as the WebView requires. Location, WeChat pay and both Alipay
        // results go in unquoted, as JSON, while the WeChat login code goes in as a quoted string.
        switch (messageWrap.type) {
            case MessageWrap.MSGTYPE_LOCATION: //高德地图
                tbs_webview.evaluateJavascript("javascript:getAmapLocation(" + messageWrap.msg + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
                break;
            case MessageWrap.MSGTYPE_JPUSH: //极光推送
                // This clears every sticky event, not only this one, so the push is not delivered
                // again when the activity re-registers.
                EventBus.getDefault().removeAllStickyEvents();
                synchronized (task) {
                    // Checked under the task lock, as loadSuccess sets the flag: before the page
                    // is ready the script is queued, and loadSuccess runs it later.
                    if (isLoadFinish) {
                        tbs_webview.evaluateJavascript("javascript:getJpushMsg('')", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {

                            }
                        });
                    } else {
                        task.push("javascript:getJpushMsg('')");
                    }
                }

                break;
            case MessageWrap.MSGTYPE_WX_CODE://微信登录
                tbs_webview.evaluateJavascript("javascript:getWxLoginCode('" + messageWrap.msg + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
                CommonUtil.toast_d(mContext, "微信登录请求成功");
                break;
            case MessageWrap.MSGTYPE_WX_PAY_RESULT://微信支付
                tbs_webview.evaluateJavascript("javascript:getWxPayResult(" + messageWrap.msg + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
                break;
            case MessageWrap.MSGTYPE_ALIPAY_LOGIN://支付宝登录
                tbs_webview.evaluateJavascript("javascript:getAliPayLoginResult(" + messageWrap.msg + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
                break;
            case MessageWrap.MSGTYPE_ALIPAY_PAY_RESULT://支付宝支付
                tbs_webview.evaluateJavascript("javascript:getAliPayResult(" + messageWrap.msg + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled pick, is ignored without a message.
        if (resultCode == RESULT_OK) {
            List<String> imagePaths = data.getStringArrayListExtra("selectItems");
            if (imagePaths != null && imagePaths.size() > 0) {

                // 获取图片
                Bitmap bitmap = null;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first decode only reads the size into outWidth and outHeight and
                    // allocates no pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePaths.get(0), options);
                    options.inJustDecodeBounds = false;

                    // 缩放比，由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
                    int outWidth = options.outWidth;
                    int outHeight = options.outHeight;
                    float width = outWidth;
                    float height = outHeight;
                    float max = 600;
                    // The bounds decode leaves the sizes non-positive when the file cannot be read
                    // as an image.
                    if (outWidth <= 0 && outHeight <= 0) {
                        CommonUtil.toast(this.mContext, "获取图片失败！");
                        return;
                    } else {
                        // Shrinks both sides by 20% at a time until either one is at most 600. For
                        // example 3000x2000 goes through 2400x1600, 1920x1280, 1536x1024, 1229x819
                        // and 983x655, and stops at 786x524. An image with a side of 600 or less
                        // is not shrunk.
                        while (height > max && width > max) {
                            width *= .8f;// 每次自减20%
                            height *= .8f;// 每次自减20%
                        }
                    }

                    // The sample size is the whole-number ratio of the original width to the
                    // target width. In the example 3000/786.4 gives 3, and an unshrunk image gets
                    // 1.
                    options.inSampleSize = (int) (options.outWidth / width);
                    bitmap = BitmapFactory.decodeFile(imagePaths.get(0), options);

                    // The default code gets bare base64. Any other code is put in front as
                    // "code,", so requestSelectPic(5) yields "5," followed by the data, and the
                    // page can tell which call is being answered.
                    String resultStr = requestCode == REQUEST_SELECT_IMAGES_CODE ? "" :
                            requestCode + ",";
                    String base64 = PicUtil.bitmapToBase64(bitmap);
                    // A null from bitmapToBase64 means encoding failed; this is shown by toast and
                    // nothing reaches the page.
                    resultStr = base64 == null ? null : resultStr + base64;
                    if (resultStr != null) {
                        tbs_webview.evaluateJavascript("javascript:getSelectedPicByBase64('" + resultStr + "')", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {

                            }
                        });
                    } else {
                        CommonUtil.toast(this.mContext, "获取转码失败！");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtil.toast(this.mContext, "获取图片失败！");
                    return;
                }

            } else {
                CommonUtil.toast(this.mContext, "请选择一张图片！");
                return;
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Releases what onCreate and regToWx registered and stops AmapService location. The null
        // check covers the case where permissions were denied and no receiver was registered.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (wxReceiver != null) {
            unregisterReceiver(wxReceiver);
        }
        AmapService.getInstance().destroyLocation();
    }
}
