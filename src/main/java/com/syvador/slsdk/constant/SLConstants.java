/*
 * Defines the integer result codes passed to callbacks for init, login and server replies, plus
 * the server message key and the local storage key for the token. Server.CODE_OK and
 * User.LOGIN_SUCCESS are both 0, while init uses 64 and 65.
 */
package com.syvador.slsdk.constant;

public class SLConstants {
    /**
     * 初始化回调的结果码
     */
    public static final class Init{
        /**
         * 初始化成功
         */
        public static final int INIT_OK = 64;

        /**
         * 初始化失败
         */
        public static final int INIT_FAIL = 65;
    }

    /**
     *  登录回调的结果码
     */
    public static final class User{
        /**
         * 登录成功
         */
        public static final int LOGIN_SUCCESS = 0;

        /**
         * 登录失败
         */
        public static final int LOGIN_FAIL = 1;
    }

    /**
     * 服务器回调的结果码
     */
    public static class Server{
        /**
         * 后端接口调用返回成功的结果码
         */
        public static final int CODE_OK = 0;
        /**
         * 后端接口调用返回失败的结果码
         */
        public static final int CODE_FAIL = 1;
        /**
         * 后端接口的信息体
         */
        public static final String MSG = "message";
    }

    /**
     * ACCESS_TOKEN is the key that SLChannelSdk.login reads through AppFileHelper.getContent to
     * find the saved token.
     */
    public static class SQLiteData{
        /**
         * 本地存储登录的access_token的key值
         */
        public static final String ACCESS_TOKEN = "access_token";
    }
}
