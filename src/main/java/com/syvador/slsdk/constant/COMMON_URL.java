/*
 * Groups the backend request paths as string constants in the nested URL class. Each value is a
 * path that starts with a slash and has no host part. The outer class is final and has only this
 * static member.
 */
package com.syvador.slsdk.constant;

public final class COMMON_URL {

    public static final class URL{
        /**
         * 事件上报
         */
        public static final String REPORT_EVENT = "/report/event/";

        /**
         * 获取下单地址
         */
        public static final String ORDER_GET_URL = "/order/getUrl";

        /*
          查询订单支付状态
         */
        public static final  String ORDER_PAY_STATUS = "/order/paystatus";

        /**
         * 创建充值订单
         */
        public static final String CREATE_ORDER_URL = "/order/create";

        /**
         * 游戏蹦窗
         */
        public static final String EXIT_GAME_WITH_URL = "/gamepopup/list";
        /**
         * 资讯配置
         */
        public static final String INFO_CONFIG="/info/config";
        /**
         * Path for the smallToken endpoint, kept with the other /login paths below.
         */
        public static final String LOGIN_SMALL_TOKEN="/login/smallToken";

        /**
         * 攻略
         */
        public static final String INFO_STRATEGY="/info/strategy";

        /**
         * 用户协议隐私政策
         */
        public static final String INFO_USER_POLICY="/info/userpolicy";

        //客服
        public static final String INFO_KF="/info/kf";

        /*问题反馈接口*/
        public  static final  String ANDROID_LOG ="/tool/androidlog";

        /**
         * ==========登录，注册==========
         */
        /**
         * 用户登录
         */
        public static final String LOGIN_PWD_TOKEN = "/login/pwdtoken";
        /**
         * 自动登录
         */
        public static final String LOGIN_AUTO_TOKEN = "/login/autotoken";
        public static final String LOGIN_SMS_AUTO_TOKEN = "/login/smsAutoToken";
        public static final String LOGIN_SMS_TOKEN = "/login/smsToken";
        public static final String REG = "/user/Reg";
        public static final String QUICK_REG = "/user/quickReg";
        public static final String USER_SEND_CODE = "/user/sendCode";
        public static final String USER_CHECK_CODE = "/user/checkCode";
        public static final String USER_BIND_TEL = "/user/bindTel";
        public static final String USER_TEL_CHG_PWD = "/user/telChgPwd";//修改密码，手机号存在
        public static final String USER_SMALL_LIST = "/user/smallList";
        /**
         * SDK_INIT sits under the REPORT_EVENT prefix: "/report/event/" followed by "start" gives
         * "/report/event/start".
         */
        public  static final  String SDK_INIT ="/report/event/start";/*sdk初始化配置*/
        public static final String USER_REMARK="/user/remark";//玩家编辑备注信息
        public static final String USER_USER_CHANGE_PWD = "/user/userChangePwd";
        /**
         * USER_USER_CHANGE_PWD1 holds the same string as USER_USER_CHANGE_PWD, so both names reach
         * one endpoint.
         */
        public static final String USER_USER_CHANGE_PWD1 = "/user/userChangePwd";
        public static final String USER_REAL_NAME = "/user/realname";
        public static final String USER_INFO = "/user/info";
        /**
         * Kept beside USER_SMALL_LIST, the other /user path for small accounts.
         */
        public static final String USER_SMALL_REG="/user/smallReg";
    }
}
