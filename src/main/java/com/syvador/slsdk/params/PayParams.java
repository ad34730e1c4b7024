/*
 * Lists the string keys used for payment request parameters.
 */
package com.syvador.slsdk.params;

public class PayParams {
    /**
     * Same text as SDKParamKey.Login.USERID, and SIGN below matches MGParams.Common.SIGN.
     */
    public static final String USER_ID = "userid";
    public static final String ORDER_ID = "orderid";
    public static final String PRODUCT_ID = "productid";
    public static final String PRODUCT_NAME = "productname";
    public static final String CHANNEL_ID = "channelid";
    public static final String ORDER_EXT = "orderext";
    public static final String SERVER_ID = "serverid";
    public static final String SERVER_NAME = "servername";
    public static final String ROLE_ID = "roleid";
    public static final String ROLE_NAME = "rolename";
    public static final String AMOUNT = "amount";
    public static final String NOTIFY_URL = "notifyurl";
    public static final String SIGN = "sign";
    public static final String DEVICE_ID = "deviceid";
    public static final String OS = "os";
    /**
     * CP订单号
     */
    public static final String CP_ORDER_ID = "cp_order_id";
    /**
     * Declared as Object rather than String, so it needs a cast wherever a String key is expected;
     * its text equals PAY_TYPE.
     */
    public static final Object PAYTYPE = "paytype";

    /**
     * 产品数量
     */
    public static final String PRODUCT_COUNT = "product_count";
    /**
     * 沙盒
     */
    public static final String SAND_BOX = "sandbox";
    /**
     * 支付类型
     */
    public static final String PAY_TYPE = "paytype";

    /**
     * 支付宝app支付
     */
    public static final String ALIAPP_PAY = "aliAppPay";
    /**
     * 设备信息
     */
    public static final String DEVICE_INFO = "device_info";

    /**
     * Same text as SDKParamKey.Login.USERNAME.
     */
    public static final String USER_NAME = "username";
}
