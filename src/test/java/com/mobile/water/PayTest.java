/*
 * Tests WeChat login and pay, then Alipay login and pay, all through the bridge. WeChat requests
 * are read back from the intent the app started. WeChat's answer is played by building the app's
 * entry activity and calling onResp directly; the page must then receive the matching call. Alipay
 * goes through its SDK, which answers 4000 here.
 */
package com.mobile.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.mobile.water.wxapi.WXEntryActivity;
import com.mobile.water.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class PayTest extends AppTest {

    /**
     * Builds the entry activity with an empty intent, so handleIntent finds no WeChat data and the
     * test drives onResp itself.
     */
    private <T extends Activity> T answer(Class<T> entry) {
        return Robolectric.buildActivity(entry, new Intent()).setup().get();
    }

    @Test
    public void weChatLoginSendsTheRequestAndGivesThePageTheCode() throws Exception {
        installWeChat();
        start();
        call("requestWxLogin");
        // The started intent's extras hold the request as the SDK wrote it, so SendAuth.Req can
        // read it back.
        SendAuth.Req req = new SendAuth.Req(shadowOf(activity).getNextStartedActivity().getExtras());
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("water_wechat_login", req.state);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "abc123";
        WXEntryActivity entry = answer(WXEntryActivity.class);
        // The code goes out on EventBus, and the running activity turns it into the page call.
        entry.onResp(resp);
        assertEquals("javascript:getWxLoginCode('abc123')", lastJs());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void weChatPaySendsThePayReqAndGivesThePageTheResult() throws Exception {
        installWeChat();
        start();
        call("requestWxPay", "{\"partnerid\":\"p\",\"prepayid\":\"wx1\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1700000000\",\"sign\":\"s\"}");
        PayReq req = new PayReq();
        req.fromBundle(shadowOf(activity).getNextStartedActivity().getExtras());
        // All six order fields must reach the PayReq under the SDK's names, for example partnerid
        // becomes partnerId.
        assertEquals("p wx1 Sign=WXPay n 1700000000 s", String.join(" ", req.partnerId, req.prepayId, req.packageValue, req.nonceStr, req.timeStamp, req.sign));
        // A new PayResp has errCode 0 and the pay type, so the page gets 0.
        answer(WXPayEntryActivity.class).onResp(new PayResp());
        assertEquals("javascript:getWxPayResult(0)", lastJs());
    }

    @Test
    public void aliPayLoginAndPayGiveThePageTheSdkResult() throws Exception {
        PackageInfo aliPay = new PackageInfo();
        aliPay.packageName = "com.eg.android.AlipayGphone";
        // Any package with the Alipay name passes checkAliPayInstalled, which only looks that name
        // up.
        shadowOf(app.getPackageManager()).installPackage(aliPay);
        start();
        call("requestAliPayLogin", "app_id=1&scope=auth_user");
        assertTrue(await("javascript:getAliPayLoginResult(").contains("\"resultStatus\":\"4000\""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the SDK answers 5000 to a call within 3 s
        call("requestAliPay", "app_id=1&total_amount=1");
        assertTrue(await("javascript:getAliPayResult(").contains("\"resultStatus\":\"4000\""));
    }

    @Test
    public void missingAppsAndBadOrdersShowTheirToasts() throws Exception {
        start();
        call("requestWxLogin");
        assertEquals("请先安装微信！", ShadowToast.getTextOfLatestToast());
        // An empty order is refused with its own toast even while WeChat is absent.
        call("requestWxPay", "");
        assertEquals("请正确生成订单！", ShadowToast.getTextOfLatestToast());
        call("requestAliPay", "app_id=1");
        assertEquals("请先安装支付宝！", ShadowToast.getTextOfLatestToast());
        installWeChat();
        // With WeChat installed, an order missing most fields is refused as bad parameters.
        call("requestWxPay", "{\"partnerid\":\"p\"}");
        assertEquals("微信支付参数不正确！", ShadowToast.getTextOfLatestToast());
    }
}
