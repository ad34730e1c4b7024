/*
 * Shows a payment page in a WebView and hands the payment to an external app. The static initView
 * must set the page URL and order string before the activity starts, because onCreate loads that
 * URL at once. The WebViewClient routes navigations: the weixin pay scheme and alipay schemes
 * launch an external app and set isPaying, while http links reload in place with the start URL as
 * Referer. When the activity resumes after that app, report asks the server about the order,
 * forwards a paid order to the Toutiao and GDT SDKs according to SdkInfo flags, and closes.
 */
package com.syvador.slsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.applog.GameReportHelper;
import com.qq.gdt.action.ActionUtils;
import com.syvador.slsdk.R;
import com.syvador.slsdk.entity.SdkInfo;
import com.syvador.slsdk.map.JSHannderObject;
import com.syvador.slsdk.model.UserInfo;
import com.syvador.slsdk.service.HttpServiceManager;
import com.syvador.slsdk.store.SharedPreferencesManager;
import com.syvador.slsdk.ui.components.MGDialog;
import com.syvador.slsdk.utils.AppAvilibleUtil;
import com.syvador.slsdk.utils.MGLog;

import java.util.HashMap;

import org.json.JSONObject;

public class PayOderActivity extends Activity {
    /**
     * Set in onCreate and cleared in onStop or close; the static close() finishes the activity
     * through it, and its catch also covers a null self.
     */
    public static Activity self = null;


    /**
     * Per instance and starting false, so the WebView setup runs once for each created activity.
     */
    private boolean isFirstShow = false;
    private static String mUrl;
    private static String m_oder_str = "";
    /**
     * True only once an external payment app has been launched; onResume uses it to tell the
     * return from that app apart from the resume that follows onCreate.
     */
    private boolean isPaying = false;
    // 拉起的支付客户端，上报付费时的支付渠道
    private String payChannel = "wechat";

    /**
     * Static fields outlive the activity, so the last values set here are used by every later
     * instance until changed.
     */
    public static void initView(String mUrl,String m_oder_str) {
        MGLog.i("initView 提示");
        PayOderActivity.mUrl = mUrl;
        PayOderActivity.m_oder_str = m_oder_str;
    }

    public static void close() {
        try {
            self.finish();
        }catch (Exception e){
            e.printStackTrace();
        }
        self = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mg_pay_order);

        View decorView = this.getWindow().getDecorView();
        if (!isFirstShow) {
            isFirstShow = true;
            initClickListener(decorView);
        }
        PayOderActivity.self = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        PayOderActivity.self = null;
    }


    private void initClickListener(View parent) {

        WebView wv = parent.findViewById(R.id.pay_order_webView);
        WebSettings s = wv.getSettings();
        // The page needs scripts and DOM storage, and it can call JSHannderObject's methods
        // through the global name jsObject.
        s.setJavaScriptEnabled(true);
        s.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        s.setDefaultTextEncodingName("UTF-8");
        s.setAllowContentAccess(true); // Enable
        s.setAppCacheEnabled(false);
        s.setBuiltInZoomControls(false);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setCacheMode(WebSettings.LOAD_NO_CACHE);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setLoadsImagesAutomatically(true);
        s.setAllowFileAccess(true);
        s.setDomStorageEnabled(true);
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv.addJavascriptInterface(new JSHannderObject(), "jsObject");
        wv.setWebViewClient(new WebViewClient() {
            // After the first launch, later weixin pay URLs match none of the branches below and
            // are dropped by the final return true.
            private boolean isOpenWx = false;



            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                MGLog.i("支付 url -----:" + url);


                // The install check comes before isOpenWx is set, so when the app is missing the
                // flag stays false and a later pay URL is tried again.
                if (url.startsWith("weixin://wap/pay?") && !isOpenWx) {
                    view.setVisibility(View.GONE);
                    if (!AppAvilibleUtil.isWeixinAvilible(PayOderActivity.self)) {//判断是否安装了微信
                        MGDialog.Builder builder = new MGDialog.Builder(PayOderActivity.self);
                        builder.setMessage("未检测到微信客户端，请安装后重试。");
                        builder.setNegativeButtonOnclick("取消", v -> {
                            PayOderActivity.this.finish();
                        });

                        builder.setPositiveButtonOnclick("立即安装", v -> {
                            Uri uri = Uri.parse("https://weixin.qq.com/cgi-bin/readtemplate?t=w_down");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            PayOderActivity.this.startActivity(intent);
                            PayOderActivity.this.finish();
                        });


                        builder.create().show();
                        return true;
                    }
                    isOpenWx = true;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);//调用微信客户端,进行支付。
                    // isPaying is set only after the app has started, so the next onResume runs
                    // report.
                    view.destroy();
                    isPaying = true;
                    return true;
                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    view.setVisibility(View.GONE);
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        isPaying = true;
                        // payChannel keeps its wechat default unless this launch succeeds.
                        payChannel = "alipay";
                        view.destroy();
                    } catch (Exception e) {
                        MGDialog.Builder builder = new MGDialog.Builder(PayOderActivity.self);
                        builder.setMessage("未检测到支付宝客户端，请安装后重试。");
                        builder.setNegativeButtonOnclick("取消", v -> {
                            PayOderActivity.this.finish();
                        });

                            builder.setPositiveButtonOnclick("立即安装", v -> {
                                Uri uri = Uri.parse("https://d.alipay.com");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                PayOderActivity.this.startActivity(intent);
                                PayOderActivity.this.finish();
                            });


                        builder.create().show();
                    }
                    return true;
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    //http和https协议开头的执行正常的流程
                    HashMap<String, String> extraHeaders = new HashMap<>();
                    // The link is reloaded by hand with the first page URL as Referer; return true
                    // then stops the WebView from loading it a second time.
                    extraHeaders.put("Referer", mUrl);
                    view.loadUrl(url, extraHeaders);
                }
                // URLs with any other scheme are dropped here: returning true keeps the WebView
                // from loading them.
                return true;
            }
        });
        wv.loadUrl(mUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate; isPaying keeps report from checking an order
        // that has not been paid yet.
        if (isPaying) {
            report();
        }
    }

    private void report() {
        MGLog.i("正在检查支付结果");
        HttpServiceManager.getInstance().checkPay(PayOderActivity.m_oder_str, (code, msg) -> {
            if (code == 0) {
                JSONObject json = msg.optJSONObject("data");
                // Only the string 1 counts as paid; optString returns an empty string when the key
                // is missing, so a missing status reads as unpaid.
                boolean payStatus = json.optString("paystatus").equals("1");
                MGLog.i("头条上报订单结果：" + payStatus);
                // The Toutiao calls get amount / 100 in integer division, and GDT gets amount
                // unchanged: 650 gives 6 and 650.
                int amount = json.optInt("amount");
                String productname = json.optString("productname");
                String order_sn = json.optString("order_sn");
                String username = UserInfo.getInstance().getUsername();

                // When the report-all flag is off, a purchase is reported only if this user
                // registered today.
                boolean isReg =  SharedPreferencesManager.getInstance().userRegIsToday(username);

                MGLog.i(String.format("是否当天注册：%s",isReg));


                if (payStatus) {
                    // One map serves both SDK branches: the GDT branch overwrites tips, while
                    // method and args keep the values set here.
                    HashMap<String, String> logMap = new HashMap<>();
                    logMap.put("method", "GameReportHelper.onEventPurchase");
                    logMap.put("args", String.format("%s,%s,%s,%s,%s,%s,%s", "gift", productname, order_sn, payChannel, "¥", true, amount / 100));
                    if(SdkInfo.isTouTiao){
                        if(SdkInfo.isPayAllReport){//true 全部付费上报
                            logMap.put("tips","头条上报 -> h5回调版本,上报全部付费");
                            MGLog.i("头条付费数据上报情况：上报全部付费");
                            GameReportHelper.onEventPurchase("gift",productname,order_sn,1,payChannel, "¥", true, amount / 100);
                        }else{
                            if(isReg){
                                logMap.put("tips","头条上报 -> h5回调版本,上报当天注册的付费");
                                MGLog.i("头条付费数据上报情况：上报当天注册付费");
                                GameReportHelper.onEventPurchase("gift",productname,order_sn,1,payChannel, "¥", true, amount / 100);
                            }
                        }
                        // The log is sent whenever isTouTiao is set, even when neither report
                        // condition held; in that case tips is absent.
                        HttpServiceManager.getInstance().androidLog(logMap,(code1, msg1) -> {
                            MGLog.i(String.format("安卓日志上报：%s",logMap.toString()));
                        });
                    }
                    if(SdkInfo.isGDT){
                        if(SdkInfo.isPayAllReportGdt){//true 全部付费上报
                            logMap.put("tips","广点通上报 -> h5回调版本,上报全部付费");
                            MGLog.i("广点通付费数据上报情况：上报全部付费");
                            ActionUtils.onPurchase("gift",productname,order_sn,1,payChannel, "CNY", amount,true);
                        }else{
                            if(isReg){
                                logMap.put("tips","广点通上报 -> h5回调版本,上报当天注册的付费");
                                MGLog.i("广点通付费数据上报情况：上报当天注册付费");
                                ActionUtils.onPurchase("gift",productname,order_sn,1,payChannel, "CNY", amount,true);
                            }
                        }
                        HttpServiceManager.getInstance().androidLog(logMap,(code1, msg1) -> {
                            MGLog.i(String.format("安卓日志上报：%s",logMap.toString()));
                        });
                    }
                }
            }
              // The whole server reply is logged whatever the code.
              MGLog.i("支付结果:" + msg.toString());

        });
        // finish() follows the checkPay call directly and does not wait in its callback, so the
        // screen closes whatever the result.
        finish();
    }
}
