package com.mobile.water.jpush;

import cn.jpush.android.service.JCommonService;

/**
 * 极光推送的 JCommonService 实现。
 */
public class PushService extends JCommonService {

}
