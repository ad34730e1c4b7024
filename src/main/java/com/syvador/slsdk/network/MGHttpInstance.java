/*
 * Sends SDK requests as form-encoded POSTs to a fixed host, each on its own daemon thread, and
 * hands the result to the caller's callback on the main thread. request runs the optional
 * before-request hook, prefixes HOST to the path, adds a User-Agent header and starts a thread
 * that calls post. post encodes the data map, sends it and, on HTTP 200, parses the body; a body
 * that does not parse becomes a code -1 object. Transport errors and non-200 replies reach the
 * thread as exceptions and go through fail, which also answers with code -1. The context, the log
 * flag and the hook live on the one shared instance, so setting them affects every later request.
 */
package com.syvador.slsdk.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.syvador.slsdk.utils.MGLog;
import com.syvador.slsdk.utils.MGUserAgentUtil;
import com.syvador.slsdk.utils.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MGHttpInstance  implements MGHttpInterface {

    private final static String TAG = "MGHttp";
    /**
     * Built when the class loads; getInstance returns this same object.
     */
    public final static MGHttpInstance instance = new MGHttpInstance();
    // 系统属性 slsdk.host 可指向其它平台地址（如本机的测试服务）
    public static final String HOST = System.getProperty("slsdk.host", "https://sdk.game-platform.example");

    /**
     * Both values are milliseconds; a connect or read that stalls past 5 s ends in request's
     * IOException branch.
     */
    public static final int ConnectTimeout = 5000;
    public static final int ReadTimeout = 5000;

    /**
     * Gates consoleLog and the log line in fail only; the MGLog line in request is written
     * regardless.
     */
    public boolean logEnable = false;
    private Context mContext;

    public static MGHttpInstance getInstance() {
        return instance;
    }

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread whichever
     * thread called request.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void request(final MGHttpArgs args, final MGHttpCallback callback) {

        MGHttpArgs requestArgs = args;
        // The hook runs before the host prefix, so it sees the relative path; with no hook,
        // requestArgs is the caller's own object and the prefix and header are written into it.
        if (mgHttpsConfig != null) {
            requestArgs = mgHttpsConfig.beforeRequestConfig(args);
        }
        // Plain concatenation: a path "/login" becomes HOST + "/login", and running the same args
        // object through again would add HOST a second time.
        requestArgs.setUrl(HOST + requestArgs.getUrl());

        consoleLog(String.format("\nrequest:\n HOST:\n%s\nContentType:%s\nHEADERS:\n%s\nDATA:\n%s",
                requestArgs.getUrl(),
                requestArgs.getContentType(),
                requestArgs.getHeaders(),
                requestArgs.getData()));
        String userAgent = MGUserAgentUtil.getUserAgent(mContext);
        requestArgs.headers.put("User-Agent", userAgent);
        // A final copy is needed so the anonymous thread can capture it.
        final MGHttpArgs finalArgs = requestArgs;
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // This inner callback runs on the worker thread and only hands off to the main
                    // thread for the caller's callback.
                    post(finalArgs, (object) -> {
                        mainHandler.post(() -> callback.succees(object));
                        consoleLog(String.format("\nresponse-success: \nHOST:%s \n%s", finalArgs.getUrl(), object.toString()));
                    });
                }catch (IOException e){
                    ToastUtil.showToast(mContext, "网络超时");
                    fail("网络超时", finalArgs.getUrl(), callback);
                    e.printStackTrace();
                }catch (JSONException e){
                    ToastUtil.showToast(mContext, "数据格式错误");
                    fail(e.getMessage(), finalArgs.getUrl(), callback);
                    e.printStackTrace();
                }
            }
        };
        MGLog.i(String.format("开启一条网络请求,线程ID：%s", thread.getId()));
        // A daemon thread does not keep the JVM alive while a request is still pending.
        thread.setDaemon(true);
        thread.start();
    }

    private void consoleLog(String text) {
        if (logEnable) {
            Log.i(TAG, text);
        }
    }

    private static void get(MGHttpArgs args, MGHttpCallback callback) {

    }

    /**
     * Blocks the calling worker thread until the reply has been read and passed to the callback.
     */
    private static void post(MGHttpArgs args, final MGHttpCallback callback) throws IOException, JSONException {
        final StringBuilder sb = new StringBuilder();
        HashMap data = args.getData();
        byte[] body = null;
        // 无论 ContentType 为何，都按表单格式拼接参数
        int index = 0;
        // Pairs follow HashMap iteration order and null values are skipped; index puts "&" only
        // between written pairs, so {a=1, b=null, c="x y"} gives a=1&c=x+y in some order, with
        // keys not encoded.
        for (String key : (Set<String>) data.keySet()) {
            if (data.get(key) != null) {
                if (index > 0) {
                    sb.append("&");
                }
                sb.append(String.format("%s=%s", key, URLEncoder.encode(data.get(key).toString(), "utf-8")));
                index++;
            }
        }
        // getBytes uses the platform default charset; the values are already percent-encoded ASCII
        // but the keys are not.
        body = sb.toString().getBytes();
        URL url = new URL(args.getUrl());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        //设置http连接属性
        connection.setConnectTimeout(ConnectTimeout); //设置连接超时
        connection.setReadTimeout(ReadTimeout);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod("POST");
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty("Content-Type", args.ContentType);
        connection.connect();
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        out.write(body);
        out.flush();
        out.close();

        int code = connection.getResponseCode();
        // Only exactly 200 counts as success; any other status, even another 2xx such as 204, goes
        // to the throw below.
        if (code == 200) {
            // 请求成功
            //获取返回值
            String response = streamToString(connection.getInputStream());
            try {
                JSONObject jsonObject = new JSONObject(response);
                callback.succees(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();

                JSONObject jso = new JSONObject();
                jso.put("code", -1);
                jso.put("data", response);
                jso.put("message", "服务器格式不正确");
                callback.succees(jso);
            }

        } else {
            // 请求失败：由 request 的 fail 给出唯一的结果（code -1）
            throw new UnsupportedEncodingException("Post方式请求失败");
        }
        connection.disconnect();
    }

    /**
     * Reads 1 KB chunks until read returns -1, closes both streams and decodes with the platform
     * default charset.
     */
    private static String streamToString(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = is.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        baos.close();
        is.close();
        return new String(baos.toByteArray());
    }

    /**
     * Used for the User-Agent lookup and for the error toasts in request.
     */
    public void setMainContext(Context context) {
        this.mContext = context;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    /**
     * Failures use the same succees callback, on the main thread as successes. Callers tell them
     * apart by "code" -1 and "message".
     */
    private void fail(String message, String path, MGHttpCallback callback) {
        if (logEnable) {
            Log.i(TAG, String.format("\nresponse-fail: \nHOST:%s \n%s", path, message));
        }
        JSONObject object = new JSONObject();
        try {
            object.put("code", -1);
            object.put("message", message);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mainHandler.post(() -> callback.succees(object));

    }

    /**
     * Null until setBeforeRequestConfig is called; passing null there turns the hook off again.
     */
    private MGHttpsConfig mgHttpsConfig = null;

    public void setBeforeRequestConfig(MGHttpsConfig mgHttpsConfig) {
        this.mgHttpsConfig = mgHttpsConfig;
    }
}
