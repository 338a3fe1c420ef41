/*
 * An immutable event object for EventBus. It pairs an integer type, taken from the MSGTYPE
 * constants, with a string payload such as the JSON location result.
 */
package com.mobile.water.eventbus;

public class MessageWrap {
    public final static int MSGTYPE_LOCATION = 1;
    public final static int MSGTYPE_JPUSH = 2;
    public final static int MSGTYPE_WX_CODE = 10;
    public final static int MSGTYPE_WX_PAY_RESULT = 11;
    public final static int MSGTYPE_ALIPAY_LOGIN = 20;
    public final static int MSGTYPE_ALIPAY_PAY_RESULT = 21;

    public final Integer type;
    public final String msg;

    public static MessageWrap getInstance(int type, String msg){
        return new MessageWrap(type, msg);
    }

    public MessageWrap(Integer type, String msg){
        this.type = type;
        this.msg = msg;
    }
}
