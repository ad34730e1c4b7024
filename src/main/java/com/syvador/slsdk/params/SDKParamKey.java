/*
 * Groups the string keys for SDK parameters into nested classes by purpose: role data, order
 * check, login, user, init and SMS code types, plus top-level debug and orientation keys. Every
 * member is a compile-time constant, so the nested classes are read without instances.
 */
package com.syvador.slsdk.params;

public class SDKParamKey {


    /**
     * Unlike the other keys here, this text is upper case.
     */
    public static final String DEBUG = "DEBUG";

    public static final String ORIENTATION = "orientation";

    /*  角色数据 */
    public class RoleData {
        /** 角色id */
        public static final String ROLE_ID = "roleid";
        /** 角色等级 */
        public static final String ROLE_LEVEL = "rolelevel";
        /** 角色名字 */
        public static final String ROLE_NAME = "rolename";
        /** 服务器id */
        public static final String SERVER_ID = "serverid";
        /** 服务器名字 */
        public static final String SERVER_NAME = "servername";
        /** vip等级 */
        public static final String VIP_LEVEL = "viplevel";
    }


    public class Check {
       /** order_sn 参数 */
       public static final String order_sn = "order_sn";
    }

    /**
     * Several names share one text: USERID and userid both give "userid", and remark and REMARK
     * both give "remark", so either name yields the same map key.
     */
    public class Login {

        /** 手机号 */
        public static final String PHONE_NUMBER = "phonenumber";

        public static final String USERID = "userid";

        public static final String USERNAME = "username";

        public static final String NICKNAME = "nickname";

        public static final String IDCARD = "idcard";

        public static final String IDNAME = "cardname";

        public static final String TYPE = "type";

        public static final String PASSWORD = "password";

        /**
         * Plain "code", the same text as the result field that fail and post set to -1 in network
         * responses.
         */
        public static final String CODE = "code";

        public static final String ACCESS_TOKEN = "access_token";

        /**
         * Same text as MGParams.Common.START_TIME.
         */
        public static final String time = "time";

        public static final String userid = "userid";

        public static final String remark = "remark";

        public static final String REMARK = "remark";

        /** 旧密码。修改密码使用 */
        public static final String CUR_PASSWORD = "cur_password";

        /** 新密码。修改密码使用*/
        public static final String NEW_PASSWORD = "new_password";

        /**
         * Same text as MGParams.Common.CHANNEL_ID and PayParams.CHANNEL_ID.
         */
        public static final String ChannelId = "channelid";
    }



    public class User {
        public static final String UID = "uid";

        /** 登录的token */
        public static final String SID = "sid";

        /** 登录返回的其它参数 */
        public static final String EXTRA = "extra";
    }


    /**
     * Its only key is LDID.
     */
    public class Init {

         public static final String LDID = "ldid";
    }

    /** 验证码类型 */
    public class VerfyCodeType {
        /** 注册 */
        public static final String SMS_REG = "smsreg";
        /** 登录 */
        public static final String SMS_LOGIN_1 = "smslogin";
        /** 登录 */
        public static final String SMS_LOGIN_2 = "smslogin2";
        /** 重置密码 */
        public static final String SMS_RESET = "reset";
        /** 绑定手机号 */
        public static final String SMS_BIND = "bind";
    }
}
