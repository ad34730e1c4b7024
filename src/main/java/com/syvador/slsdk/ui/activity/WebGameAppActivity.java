/*
 * Plays a web game in a WebView loaded from the gameUrl intent extra, and exposes a
 * WebGameMapObject to the page as MGWebGameObject. Payment links are sent to outside apps as in
 * the personal center, but every other URL is left to the WebView. The static self is set in
 * onCreate and onResume and cleared in onStop, so exit only closes the screen while it is visible;
 * otherwise the failure is caught and printed.
 */
package com.syvador.slsdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvador.slsdk.R;
import com.syvador.slsdk.map.WebGameMapObject;
import com.syvador.slsdk.ui.components.MGDialog;
import com.syvador.slsdk.utils.AppAvilibleUtil;

public class WebGameAppActivity extends BaseActivity {


    private WebView mg_game_webView;
    private static Activity self;


    public static void exit() {
        try {
            self.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mg_web_game);
        mg_game_webView = findViewById(R.id.mg_game_webView);
        // The WebView is configured and loaded only for a non-empty URL; an empty string leaves a
        // blank screen.
        String url = getIntent().getStringExtra("gameUrl");
        if (!url.equals("")) {
            initWebVieConfig();
            mg_game_webView.loadUrl(url);
        }

        self = this;
    }

    private void initWebVieConfig() {
        WebSettings webSettings = mg_game_webView.getSettings();
        //设置支持Js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        webSettings.setAppCacheEnabled(false);// 关闭H5的缓存
        webSettings.setBuiltInZoomControls(false); //不使用内置缩放控件
        webSettings.setUseWideViewPort(true); //设置支持viewport
        webSettings.setLoadWithOverviewMode(true); //缩放至屏幕大小
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //加载图片资源
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(true); // 设置允许访问文件数据
        //支持dom
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Registered before loadUrl runs in onCreate, so the game's first page already sees the
        // bridge.
        mg_game_webView.addJavascriptInterface(new WebGameMapObject(), "MGWebGameObject");


        mg_game_webView.setWebViewClient(new WebViewClient() {

            // Held per client instance, so the weixin launch happens at most once per screen.
            private boolean isOpenWx = false;

            @Override
            public void onPageFinished(WebView view, String url) { // 页面加载完成调用
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.startsWith("weixin://wap/pay?") && !isOpenWx) {
                    // Without the app installed, both dialog buttons finish the screen, and one of
                    // them first opens the app's download page.
                    if (!AppAvilibleUtil.isWeixinAvilible(self)) {
                        MGDialog.Builder builder = new MGDialog.Builder(self);
                        builder.setMessage("未检测到微信客户端，请安装后重试。");
                        builder.setNegativeButtonOnclick("取消", v -> {

                            WebGameAppActivity.this.finish();
                        });
                        builder.setPositiveButtonOnclick("立即安装", v -> {
                            Uri uri = Uri.parse("https://weixin.qq.com/cgi-bin/readtemplate?t=w_down");
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            WebGameAppActivity.this.finish();
                        });
                        builder.create().show();
                        return true;
                    } else {
                        //拉起微信支付
                        isOpenWx = true;
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        WebGameAppActivity.this.finish();
                        return true;
                    }

                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        // With no alipay handler, startActivity throws and the install dialog is
                        // shown instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        WebGameAppActivity.this.finish();
                    } catch (Exception e) {
                        MGDialog.Builder builder = new MGDialog.Builder(self);
                        builder.setMessage("未检测到支付宝客户端，请安装后重试。");
                        builder.setNegativeButtonOnclick("取消", v -> {
                            WebGameAppActivity.this.finish();
                        });
                        builder.setPositiveButtonOnclick("立即安装", v -> {
                            Uri uri = Uri.parse("https://d.alipay.com");
                            self.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            WebGameAppActivity.this.finish();
                        });
                        builder.create().show();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared so exit cannot finish a screen that is no longer visible.
        self = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restored on every resume, since onStop cleared it.
        self = this;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
