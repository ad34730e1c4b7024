/*
 * Hosts the user center page in a WebView and bridges it to the SDK's native state. onCreate wires
 * the view and loads one of two remote pages, chosen by SdkInfo.isRedPacket. It also registers a
 * JSHannderObject under the name androidObject. The static methods init, userInfoCallBack and
 * extDataCallBack push data into page functions through evaluateJavascript. They reach the running
 * screen through the static self and personal_web_view fields, which onCreate and onResume set and
 * onStop clears, so they only work while the screen is between onResume and onStop. Payment links
 * are handed to outside apps, and blob downloads are read back as base64 through the bridge.
 */
package com.syvador.slsdk.ui.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syvador.slsdk.R;
import com.syvador.slsdk.entity.SdkInfo;
import com.syvador.slsdk.immersionbar.ImmersionBar;
import com.syvador.slsdk.map.JSHannderObject;
import com.syvador.slsdk.model.UserInfo;
import com.syvador.slsdk.params.HttpParamUtil;
import com.syvador.slsdk.service.HttpServiceManager;
import com.syvador.slsdk.store.SharedPreferencesManager;
import com.syvador.slsdk.ui.UIManager;
import com.syvador.slsdk.ui.ViewFlag;
import com.syvador.slsdk.ui.components.MGDialog;
import com.syvador.slsdk.utils.AndroidBug5497Workaround;
import com.syvador.slsdk.utils.AppAvilibleUtil;
import com.syvador.slsdk.utils.AppFileHelper;
import com.syvador.slsdk.utils.MGLog;
import com.syvador.slsdk.utils.SoftInputKeyUtil;
import com.syvador.slsdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户个人中心
 */
public class PersonalActivity extends BaseActivity {

    /**
     * Shared with the static bridge methods. It is set in initView and onResume and nulled in
     * onStop, so a call after onStop throws a NullPointerException that the caller's catch block
     * only prints.
     */
    private static WebView personal_web_view;
    /**
     * Side area: a tap on it closes the screen when no keyboard is shown, and it is hidden while
     * the keyboard is visible.
     */
    private View personal_right_view;
    /**
     * Current instance for static callers; null between onStop and the next onCreate or onResume.
     */
    public static Activity self;


    /**
     * Any failure, including self being null after onStop, is caught and only printed.
     */
    public static void close() {
        try {
            self.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts all the work to the main looper so it can be called from any thread; the toast,
     * logout, view changes and finish all touch the UI.
     */
    public static void switchLogOut(){
        try {
            new Handler(Looper.getMainLooper())
                    .post(() -> {
                        ToastUtil.showToast(self,"修改密码成功，请重新登录");
                        // 注销会清空用户名，先记下账号
                        String username = UserInfo.getInstance().getUsername();
                        HttpServiceManager.getInstance().sdkLogout(true, true);
                        // The stored entry for the account is removed and then saved again with an
                        // empty second value, so the account name stays on record.
                        SharedPreferencesManager.getInstance().deleteUser(username);
                        SharedPreferencesManager.getInstance().saveUserInfo(username, "");
                        UIManager.getInstance().hideFloatIcon();
                        // Closing comes last because the toast above still needs self to be set.
                        PersonalActivity.close();
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void userInfoCallBack() {
        try {
            // The JSON is passed through JSONObject.quote, so the page receives one JavaScript
            // string literal such as userInfoCallBack("{\"level\":...}") and must parse it itself.
            // The script's result is ignored.
            personal_web_view.post(() ->
                    personal_web_view.evaluateJavascript(String.format("javascript:userInfoCallBack(%s);", JSONObject.quote(getUserInfo())), s -> {
                    })
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the role, server and account fields of UserInfo into a flat JSON object; userName
     * and name both carry getName. Returns an empty string if any step throws.
     */
    private static String getUserInfo() {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("level", UserInfo.getInstance().getRoleLevel());
            map.put("roleId", UserInfo.getInstance().getRoleId());
            map.put("roleName", UserInfo.getInstance().getRoleName());
            map.put("serverId", UserInfo.getInstance().getServerID());
            map.put("serverName", UserInfo.getInstance().getServerName());
            map.put("userId", UserInfo.getInstance().getUserid());
            map.put("userName", UserInfo.getInstance().getName());
            map.put("name", UserInfo.getInstance().getName());
            JSONObject jsonData = new JSONObject(map);
            return jsonData.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Builds the payload for the page's init function: channel, tokens, app key and account names,
     * plus a page number taken from UIManager's personal flag.
     */
    private static String getInitData() {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("channelid", SdkInfo.getChannel_id());
            jsonData.put("token", AppFileHelper.getAccessToken(SdkInfo.mActivity));
            jsonData.put("appkey", SdkInfo.getAppKey());
            jsonData.put("smalltoken", SdkInfo.smallToken);
            jsonData.put("username", UserInfo.getInstance().getUsername());
            jsonData.put("nickname", UserInfo.getInstance().getNickname());
            int page = 2;
            // Every branch assigns page: REAL_VIEW gives 3, BIND_PHONE_VIEW gives 2 and any other
            // flag, such as PERSONAL_VIEW, gives 1.
            switch (UIManager.getInstance().getPersonalFlag()) {
                default:
                    page = 1;
                    break;
                case REAL_VIEW:
                    page = 3;
                    break;
                case BIND_PHONE_VIEW:
                    page = 2;
                    break;
            }
            jsonData.put("page", page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MGLog.i("initData:"+jsonData.toString());
        return jsonData.toString();
    }


    /**
     * Builds the payload twice, once for the log and once for the script, so both reflect state at
     * call time. It is quoted the same way as in userInfoCallBack.
     */
    public static void init() {
        try {
            MGLog.i("init:"+ getInitData());

            personal_web_view.post(() ->
                    personal_web_view.evaluateJavascript(String.format("javascript:init(%s);", JSONObject.quote(getInitData())), s -> {
                    })
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The extra data goes in unquoted, inside a JavaScript template literal, so the page receives
     * a string of the form {"extra_data":[...]} whose inner text is exactly what transMapToString
     * returns.
     */
    public static void extDataCallBack() {
        try {

            MGLog.i("extDataCallBack:"+ HttpParamUtil.transMapToString(HttpParamUtil.getExtraData()));

            personal_web_view.post(() ->
                    personal_web_view.evaluateJavascript(String.format("javascript:extDataCallBack(`{\"extra_data\":[%s]}`);", HttpParamUtil.transMapToString(HttpParamUtil.getExtraData())), s -> {
                    })
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the child-account login, marked as coming from this screen and with its close button
     * shown. Auto child login is turned off first.
     */
    public static void switchChildAccountView() {
        SharedPreferencesManager.setAutoChildLoginFlag(false);
        UIManager.getInstance().setLoginFlag(ViewFlag.CHILD_LOGIN);
        UIManager.IsSHowNewAccount = false;
        UIManager.fromPersonalView = true;
        UIManager.getInstance().showChildLoginCloseButton();
        // Shown on the SDK's host activity with an empty callback before close, so the login view
        // does not depend on this screen staying open.
        UIManager.getInstance().showLoginView(SdkInfo.mActivity, (s, s1) -> {

        });
        close();
    }

    public static void hideSoftInputKey() {
        try {
            // No-op after onStop, when self is null.
            if (self != null) {
                SoftInputKeyUtil.hideInput(self);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Both statics are reassigned because onStop cleared them; coming back to this screen
        // would otherwise leave static callers with nulls.
        self = this;
        personal_web_view = findViewById(R.id.personal_web_view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set and the views are wired before super.onCreate. personal_right_view
        // must be found before initView attaches its click handler.
        setContentView(R.layout.mg_personal_view);
        self = this;
        overridePendingTransition(R.anim.mg_push_left_in,
                R.anim.mg_push_left_out);

        AndroidBug5497Workaround.assistActivity(this);
        personal_right_view = findViewById(R.id.personal_right_view);
        initView();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStop() {
        // Clears the statics so callers stop reaching a hidden screen. The flag is reset to
        // PERSONAL_VIEW, so the next opening shows page 1 unless a caller sets another flag.
        super.onStop();
        self = null;
        personal_web_view = null;
        UIManager.getInstance().setPersonalFlag(ViewFlag.PERSONAL_VIEW);
    }

    @Override
    protected ImmersionBar immersionBarBefore(ImmersionBar immersionBar) {
        // Hides the side area while the keyboard is up and restores it when the keyboard goes
        // away; both changes are posted to the view's queue.
        return super.immersionBarBefore(immersionBar).setOnKeyboardListener((isPopVisible, heightDiff) -> {
            if (isPopVisible) {
                personal_right_view.post(() -> {
                    personal_right_view.setVisibility(View.GONE);
                });
            } else {
                personal_right_view.post(() -> {
                    personal_right_view.setVisibility(View.VISIBLE);
                });
            }
        });
    }

    private void initView() {
        // Closes the screen only when the keyboard is not showing; if the keyboard check throws,
        // the screen closes anyway.
        personal_right_view.setOnClickListener(v -> {
            try {
                if (!SoftInputKeyUtil.isSHowKeyboard(this, v)) {
                    finish();
                }
            } catch (Exception e) {
                finish();
            }
        });
        // Assigned here as well as in onResume, since initView runs from onCreate before the first
        // onResume.
        personal_web_view = findViewById(R.id.personal_web_view);
        WebSettings webSettings = personal_web_view.getSettings();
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

        webSettings.setDatabaseEnabled(true);

        personal_web_view.setWebViewClient(new WebViewClient() {

            // Held per client instance. Once a weixin pay link has been launched, later ones skip
            // the first branch and are swallowed by the final return.
            private boolean isOpenWx = false;

            @Override
            public void onPageFinished(WebView view, String url) { // 页面加载完成调用
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                MGLog.i("支付 url -----:"+url);
                if (url.startsWith("weixin://wap/pay?") && !isOpenWx) {
                    // Without the app installed, a dialog offers to cancel or to open its download
                    // page in a browser; both buttons finish this screen.
                    if (!AppAvilibleUtil.isWeixinAvilible(self)) {
                        MGDialog.Builder builder = new MGDialog.Builder(self);
                        builder.setMessage("未检测到微信客户端，请安装后重试。");
                        builder.setNegativeButtonOnclick("取消", v -> {
                            PersonalActivity.this.finish();
                        });
                        builder.setPositiveButtonOnclick("立即安装", v -> {
                            Uri uri = Uri.parse("https://weixin.qq.com/cgi-bin/readtemplate?t=w_down");
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            PersonalActivity.this.finish();
                        });
                        builder.create().show();
                        return true;
                    } else {
                        //拉起微信支付
                        isOpenWx = true;
                        // The pay link itself is handed to the system as ACTION_VIEW, and this
                        // screen finishes right after launching it.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        PersonalActivity.this.finish();
                        return true;
                    }
                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        // There is no installed-app check here: with no handler, startActivity
                        // throws ActivityNotFoundException and the install dialog is shown
                        // instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        PersonalActivity.this.finish();
                    } catch (Exception e) {
                        MGDialog.Builder builder = new MGDialog.Builder(self);
                        builder.setMessage("未检测到支付宝客户端，请安装后重试。");
                        builder.setNegativeButtonOnclick("取消", v -> {
                            PersonalActivity.this.finish();
                        });
                        builder.setPositiveButtonOnclick("立即安装", v -> {
                            Uri uri = Uri.parse("https://d.alipay.com");
                            self.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            PersonalActivity.this.finish();
                        });
                        builder.create().show();
                    }
                    return true;
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    view.loadUrl(url, extraHeaders);
                    return true;
                }
                return true;
            }

        });

        personal_web_view.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {

                MGLog.i("监听到下载地址：" + url);
                // Every download goes to downBlobUrl, which only acts on blob URLs; any other
                // download URL is only logged.
                downBlobUrl(url);

            }
        });


        personal_web_view.clearCache(true);
        // Added before loadUrl so the page's first scripts can call window.androidObject; the
        // script injected by downBlobUrl also relies on this name.
        personal_web_view.addJavascriptInterface(new JSHannderObject(), "androidObject");
        // Chooses which remote page is shown.
        if (SdkInfo.isRedPacket) {
            personal_web_view.loadUrl("https://cdn.vendor.example/mg/redpacket/index.html#");

        } else {
            personal_web_view.loadUrl("https://sdk.vendor.example/center/android");
        }

        final boolean[] isInit = {false};
        personal_web_view.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    if (!isInit[0]) {
                        isInit[0] = true;
                    }
                }
            }
        });


    }


    /**
     * 使用系统下载器下载
     *
     * @param url                补全后可下载的地址
     * @param contentDisposition contentDisposition
     * @param mimeType           mimeType
     */
    private void downloadBySystem(String url, String contentDisposition, String mimeType) {
        // 指定下载地址
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // 允许媒体扫描，根据下载的文件类型被加入相册、音乐等媒体库
        request.allowScanningByMediaScanner();
        // 设置通知的显示类型，下载进行时和完成后显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // 不允许在计费网络下下载
        request.setAllowedOverMetered(false);
        //setVisibleInDownloadsUi 不在Downloads UI当中显示这一次的下载
        request.setVisibleInDownloadsUi(false);
        //允许在漫游时进行下载
        request.setAllowedOverRoaming(true);
        //设置可用的网络类型
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        // 指定下载文件的存放路径，需要SD卡权限
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        // The name is guessed by URLUtil.guessFileName from the URL, Content-Disposition and MIME
        // type, and the file goes into the public Downloads directory.
        MGLog.i("fileName:" + fileName);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        // 获取DownloadManager
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // 将下载请求放入队列
        long downloadId = downloadManager.enqueue(request);
        MGLog.i("downloadId::" + downloadId);

    }

    /**
     * Native code cannot fetch a blob URL because it exists only inside the page. Instead, a
     * script is injected that reads the blob with XMLHttpRequest, turns it into a base64 data URL
     * with FileReader and passes it to androidObject.down. Non-blob URLs are ignored.
     */
    private void downBlobUrl(String url) {
        if (url.startsWith("blob")) {
            String javaScript = ("  var request = new XMLHttpRequest();" +
                    "        request.open('GET', '" + url + "', true);" +
                    "        request.setRequestHeader('Content-type', 'text/plain');" +
                    "        request.responseType = 'blob';" +
                    "        request.onload = function (e) {" +
                    "            console.log('执行测试:'+this.status);" +
                    "            if (this.status === 200) {" +
                    "                var blobFile = this.response;" +
                    "                var reader = new FileReader();" +
                    "                reader.readAsDataURL(blobFile);" +
                    "                reader.onloadend = function() {" +
                    "                var base64data = reader.result;" +
                    "                window.androidObject.down(base64data);" +
                    "                }" +
                    "             }" +
                    "        };" +
                    "        request.send();");
            // The javascript: prefix makes loadUrl run the code in the current page instead of
            // navigating away.
            javaScript = "javascript:" + javaScript;
            String finalJavaScript = javaScript;
            // Checked because onStop nulls the static field.
            if (personal_web_view != null) {
                personal_web_view.post(() -> {
                    personal_web_view.loadUrl(finalJavaScript);
                });
            }
        }
    }
}
