/*
 * Reuses WXEntryActivity's SDK setup and intent handling but answers only pay responses. Their
 * errCode is posted as a string, for example "0" for success. The activity finishes whatever the
 * type.
 */
package com.mobile.water.wxapi;

import com.mobile.water.eventbus.MessageWrap;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;

/**
 * 接收微信支付的回调（与登录回调一样交给微信 SDK 解析）
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(MessageWrap.getInstance(MessageWrap.MSGTYPE_WX_PAY_RESULT, String.valueOf(baseResp.errCode)));
        }
        finish();
    }
}
