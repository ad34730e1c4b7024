/*
 * Covers paying, the H5 pay page and role events after logging in through the SDK's login screen.
 * login also clears the call logs of ActionUtils, AppLog and GameReportHelper, so later assertions
 * see only what the payment or role step recorded. Payments start either from the demo's pay
 * button or from pay, whose callback appends {code, data} pairs to answers. started drains
 * Robolectric's started-intent queue to find the pay page or an outside VIEW intent. link feeds a
 * URL to the page's WebViewClient as a navigation would.
 */
package com.syvador.sdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.qq.gdt.action.ActionUtils;
import com.syvador.slsdk.R;
import com.syvador.slsdk.SLGameSdk;
import com.syvador.slsdk.map.JSHannderObject;
import com.syvador.slsdk.model.SLOrder;
import com.syvador.slsdk.ui.UIManager;
import com.syvador.slsdk.ui.ViewFlag;
import com.syvador.slsdk.ui.activity.LoginActivity;
import com.syvador.slsdk.ui.activity.PayOderActivity;
import com.syvador.slsdk.ui.activity.PaySelectActivity;
import com.syvador.slsdk.ui.activity.PersonalActivity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 15 (pay), 16 (H5 pay page) and 17 (role data), after a login through the SDK's login screen. */
public class PayTest extends AppTestBase {

    /**
     * Callback results in arrival order. A copy-on-write list lets waitFor read it while adds
     * happen.
     */
    private final List<Object[]> answers = new CopyOnWriteArrayList<>();

    @Test
    public void selectorShowsAskedButtonsAndOpensPayPageWithChosenType() {
        login("payer1", false);
        // setPayNum picks which selector button shows: "1" shows only the first, "2" only the
        // second, and without it both show.
        server.setPayNum("1");
        PaySelectActivity select = tapPay();
        assertEquals(View.VISIBLE, select.findViewById(R.id.pay_select_btn1).getVisibility());
        assertEquals(View.GONE, select.findViewById(R.id.pay_select_btn2).getVisibility());
        tap(select, R.id.pay_select_btn1);
        WebView page = webView(payPage().get());
        assertEquals("wechat", server.requests("/order/create").get(0).params.get("paytype"));
        // The pay page loads the server's /pay/ URL for the order the server created last.
        assertEquals(server.baseUrl() + "/pay/" + server.lastOrderSn(), shadowOf(page).getLastLoadedUrl());
        // login cleared ActionUtils.calls, so entry 0 is this checkout.
        assertTrue(ActionUtils.calls.get(0).startsWith("onCheckout gift,60元宝,demo"));

        server.setPayNum("2");
        select = tapPay();
        assertEquals(View.GONE, select.findViewById(R.id.pay_select_btn1).getVisibility());
        tap(select, R.id.pay_select_btn2);
        payPage();
        assertEquals("alipay", server.requests("/order/create").get(1).params.get("paytype"));
    }

    @Test
    public void selectorCloseCancelsPayment() {
        login("payer2", false);
        pay();
        PaySelectActivity select = next(PaySelectActivity.class);
        assertEquals(View.VISIBLE, select.findViewById(R.id.pay_select_btn1).getVisibility());
        assertEquals(View.VISIBLE, select.findViewById(R.id.pay_select_btn2).getVisibility());
        tap(select, R.id.pay_select_close);
        // Closing reports code -1 before any order exists, so /order/create is never called.
        assertEquals(-1, answers.get(0)[0]);
        assertEquals("用户取消支付", ((JSONObject) answers.get(0)[1]).optString("message"));
        assertEquals("用户取消支付", toast());
        assertTrue(select.isFinishing());
        assertTrue(server.requests("/order/create").isEmpty());

        // the back key cancels as the close button does
        pay();
        // The back key yields a second cancel, at answers index 1.
        next(PaySelectActivity.class).onBackPressed();
        assertEquals(-1, answers.get(1)[0]);

        // a chosen type: the game hears the created order
        pay();
        tap(next(PaySelectActivity.class), R.id.pay_select_btn1);
        payPage();
        // Choosing a type answers code 0 with the created order_sn under data.
        assertEquals(0, answers.get(2)[0]);
        assertEquals(server.lastOrderSn(), ((JSONObject) answers.get(2)[1]).optJSONObject("data").optString("order_sn"));

        // recreated by Android after the process ended, with no pay under way: it just closes
        PaySelectActivity.initView(null, null);
        assertTrue(Robolectric.buildActivity(PaySelectActivity.class).setup().get().isFinishing());
    }

    @Test
    public void failingServerGivesTheGameMinusOne() {
        login("payer9", false);
        // On the h5 path with /order/getUrl failing, the game hears -1. The wait is needed because
        // the answer follows a request.
        server.setPayPath("h5");
        server.failWith500("/order/getUrl");
        pay();
        waitFor(() -> answers.size() == 1);
        assertEquals(-1, answers.get(0)[0]);

        server.failWith500("/info/strategy");
        pay();
        waitFor(() -> answers.size() == 2);
        assertEquals(-1, answers.get(1)[0]);
    }

    @Test
    public void h5PathOpensPayPageAndGivesGameTheServerAnswer() {
        login("payer3", false);
        server.setPayPath("h5");
        pay();
        WebView page = webView(payPage().get());
        assertEquals(0, answers.get(0)[0]);
        // The uhandle handed to the game is the same URL the page loads.
        String url = ((JSONObject) answers.get(0)[1]).optJSONObject("data").optString("uhandle");
        assertEquals(server.baseUrl() + "/pay/" + server.lastOrderSn(), url);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void unrealNamedUserIsSentToRealNameInsteadOfPaying() throws Exception {
        // With handerReal set, the pay call answers the game and shows the real-name dialog
        // instead of opening PayOderActivity.
        server.config().put("handerReal", true);
        login("payer4", false);
        server.setPayPath("h5");
        pay();
        waitFor(() -> !answers.isEmpty() && text(dialog().findViewById(R.id.mg_dialog_Message)).startsWith("根据国家相关规定"));
        idle(500);
        // Every intent started so far, including during 500 ms of extra time, is drained, so a
        // late PayOderActivity start is still caught.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(i.getComponent().getClassName().equals(PayOderActivity.class.getName()));
        }
        dialog().findViewById(R.id.mg_dialog_PositiveButton).performClick();
        started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(PersonalActivity.class.getName()));
        assertEquals(ViewFlag.REAL_VIEW, UIManager.getInstance().getPersonalFlag());
    }

    @Test
    public void payPageHandsLinksOnAndClosesOnRequest() {
        login("payer5", false);
        server.setPayPath("h5");
        PayOderActivity page = openPayPage().get();
        WebView web = webView(page);
        String payUrl = shadowOf(web).getLastLoadedUrl(), next = server.baseUrl() + "/pay/next";
        // A server link stays in the WebView: the method returns true and reloads it with the pay
        // URL as the Referer header.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next));
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
        assertEquals(payUrl, shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        ((JSHannderObject) shadowOf(web).getJavascriptInterface("jsObject")).closePayW();
        assertTrue(page.isFinishing());

        // The weixin scheme needs this package installed. The alipays scheme goes out as a VIEW
        // intent while activity checking is off.
        installWeixin();
        link(openPayPage().get(), "weixin://wap/pay?prepayid=1");
        assertEquals("weixin://wap/pay?prepayid=1", externalView().getDataString());
        link(openPayPage().get(), "alipays://platformapi/startApp?x=1");
        assertEquals("alipays://platformapi/startApp?x=1", externalView().getDataString());
    }

    @Test
    public void missingWalletAppOffersInstall() {
        login("payer6", false);
        server.setPayPath("h5");
        PayOderActivity page = openPayPage().get();
        link(page, "weixin://wap/pay?prepayid=1");
        assertEquals("未检测到微信客户端，请安装后重试。", text(dialog().findViewById(R.id.mg_dialog_Message)));
        dialog().findViewById(R.id.mg_dialog_PositiveButton).performClick();
        assertEquals("https://weixin.qq.com/cgi-bin/readtemplate?t=w_down", externalView().getDataString());
        assertTrue(page.isFinishing());

        page = openPayPage().get();
        // checkActivities(true) makes starting an intent with no matching activity throw, which is
        // how the missing alipays handler is detected.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        link(page, "alipays://platformapi/startApp?x=1");
        assertEquals("未检测到支付宝客户端，请安装后重试。", text(dialog().findViewById(R.id.mg_dialog_Message)));
        dialog().findViewById(R.id.mg_dialog_NegativeButton).performClick();
        assertTrue(page.isFinishing());

        // the person leaves for a while, comes back, then taps install
        ActivityController<PayOderActivity> again = openPayPage();
        link(again.get(), "alipays://platformapi/startApp?x=1");
        // Checking is switched off before the return, so the install intent can start and be
        // captured.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // Going from pause to resume models leaving the app and coming back, and the dialog stays
        // usable across it.
        again.pause().stop().restart().resume();
        dialog().findViewById(R.id.mg_dialog_PositiveButton).performClick();
        assertEquals("https://d.alipay.com", externalView().getDataString());
    }

    /** Unpaid: nothing reported. Paid, but payAll is off and the account was not registered today: only the log. */
    @Test
    public void unpaidOrNotRegisteredTodayReportsNoPurchase() {
        login("payer7", false);
        server.setPayPath("h5");
        ActivityController<PayOderActivity> pay = openPayPage();
        link(pay.get(), "alipays://platformapi/startApp?x=1");
        // Coming back makes the page ask /order/paystatus once and finish, with the order unpaid
        // here.
        pay.pause().stop().restart().resume();
        waitFor(() -> server.requests("/order/paystatus").size() == 1);
        assertTrue(pay.get().isFinishing());

        pay = openPayPage();
        link(pay.get(), "alipays://platformapi/startApp?x=2");
        // The order is marked paid before the return. payAll is off and the account was not made
        // today, so only the two purchase log entries appear, with no ad report.
        server.markPaid(server.lastOrderSn());
        pay.pause().stop().restart().resume();
        waitFor(() -> purchaseLogs().size() == 2);
        assertFalse(purchaseLogs().get(0).containsKey("tips"));
        assertTrue(GameReportHelper.calls.isEmpty());
        assertTrue(ActionUtils.calls.isEmpty());
    }

    @Test
    public void paidOrderOfTodaysRegistrationIsReportedToAdSdks() {
        // Robolectric's clock starts in 1970; a device's (and TimeUtil.isToday's) says today
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // register=true makes the account today, which is the condition for reporting the paid
        // order.
        login("payer8", true);
        server.setPayPath("h5");
        installWeixin();
        ActivityController<PayOderActivity> pay = openPayPage();
        link(pay.get(), "weixin://wap/pay?prepayid=1");
        String sn = server.lastOrderSn();
        server.markPaid(sn);
        pay.pause().stop().restart().resume();
        waitFor(() -> !ActionUtils.calls.isEmpty() && purchaseLogs().size() == 2);
        // The amount 600 goes to ActionUtils as given and to GameReportHelper as 6, one hundredth
        // of it, with count 1 and pay type wechat.
        assertEquals("onEventPurchase gift,60元宝," + sn + ",1,wechat,¥,true,6", GameReportHelper.calls.get(0));
        assertEquals("onPurchase gift,60元宝," + sn + ",1,wechat,CNY,600,true", ActionUtils.calls.get(0));
        assertTrue(purchaseLogs().stream().anyMatch(p -> "广点通上报 -> h5回调版本,上报当天注册的付费".equals(p.get("tips"))));
        assertTrue(pay.get().isFinishing());
    }

    @Test
    public void roleDataReachesPlatformAndAdSdks() {
        login("player", false);
        tap(main, com.syvador.sdkdemo.R.id.btn_entergame);
        tap(main, com.syvador.sdkdemo.R.id.btn_createrole);
        tap(main, com.syvador.sdkdemo.R.id.btn_roleup);
        // Only the roleup request is awaited. The loop then reads the first request of each event
        // type.
        waitFor(() -> server.requests("/report/event/roleup").size() == 1);
        for (String type : new String[]{"enter", "createrole", "roleup"}) {
            Map<String, String> p = server.requests("/report/event/" + type).get(0).params;
            // The level is 2 only for roleup and 1 for enter and createrole. For example, roleup
            // must give 10001|演示角色|2|1|一区.
            assertEquals("10001|演示角色|" + ("roleup".equals(type) ? 2 : 1) + "|1|一区",
                    p.get("roleid") + "|" + p.get("rolename") + "|" + p.get("rolelevel") + "|" + p.get("serverid") + "|" + p.get("servername"));
            assertFalse(p.get("access_token").isEmpty());
        }
        // The header is matched by substring, so field order within the call string does not
        // matter.
        String header = AppLog.calls.stream().filter(c -> c.startsWith("setHeaderInfo")).findFirst().orElse("");
        assertTrue(header, header.contains("roleId=10001") && header.contains("eventName=enter"));
        // The log was cleared after login, so these two calls come from creating the role and
        // levelling up, and enter adds none.
        assertEquals(List.of("onCreateRole 演示角色", "onUpdateLevel 2"), ActionUtils.calls);
    }

    /** Starts the app and logs in through the SDK's login screen (or registers), until the child account is entered. */
    private void login(String name, boolean register) {
        LoginActivity login = launchTo(LoginActivity.class);
        // The register inputs and the privacy box are filled without switching panels, since
        // setText and setChecked also work on views that are not shown.
        if (register) {
            type(login, R.id.account_reg_user_name_input, name);
            type(login, R.id.account_reg_user_password_input, "pw123456");
            ((CheckBox) login.findViewById(R.id.check_box_account)).setChecked(true);
            tap(login, R.id.btn_login_account_reg);
        } else {
            server.addAccount(name, "pw123456");
            type(login, R.id.login_user_name_input, name);
            type(login, R.id.login_user_password_input, "pw123456");
            tap(login, R.id.btn_login);
        }
        TextView account = main.findViewById(com.syvador.sdkdemo.R.id.tv_showaccount);
        // Login counts as done when the game shows the name and /user/info has been requested. The
        // extra 500 ms lets trailing posts finish before the logs are cleared.
        waitFor(() -> name.equals(text(account)) && !server.requests("/user/info").isEmpty());
        idle(500);
        ActionUtils.calls.clear();
        AppLog.calls.clear();
        GameReportHelper.calls.clear();
    }

    /** What /tool/androidlog received about purchases. */
    private List<Map<String, String>> purchaseLogs() {
        return server.requests("/tool/androidlog").stream().map(r -> r.params)
                .filter(p -> "GameReportHelper.onEventPurchase".equals(p.get("method"))).collect(Collectors.toList());
    }

    private PaySelectActivity tapPay() {
        tap(main, com.syvador.sdkdemo.R.id.btn_pay);
        return next(PaySelectActivity.class);
    }

    /** Pays as a game does, keeping what the SDK answers. */
    private void pay() {
        SLOrder order = new SLOrder();
        order.orderid = "game1";
        order.productname = "60元宝";
        order.amount = "600";
        // The callback only records, so tests wait on the size of answers to know that it ran.
        SLGameSdk.getInstance().payOrder(order, (code, data) -> answers.add(new Object[]{code, data}));
    }

    private ActivityController<PayOderActivity> openPayPage() {
        tap(main, com.syvador.sdkdemo.R.id.btn_pay);
        return payPage();
    }

    private ActivityController<PayOderActivity> payPage() {
        Intent intent = started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(PayOderActivity.class.getName()));
        // setup takes the page to resumed with the intent the SDK started, so whatever the SDK put
        // in that intent reaches the page.
        ActivityController<PayOderActivity> page = Robolectric.buildActivity(PayOderActivity.class, intent).setup();
        idle(100);
        return page;
    }

    private static Intent started(Predicate<Intent> wanted) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent;
            // Non-matching intents are consumed here, so a later call cannot see them.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (wanted.test(intent)) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static Intent externalView() {
        // Any ACTION_VIEW intent counts, so this returns the first outside link started after
        // earlier drains.
        return started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
    }

    /** The page navigates to {@code url}, as its WebView would on a link. */
    private static void link(PayOderActivity page, String url) {
        WebView web = webView(page);
        // The return value is ignored. The idle lets the page's follow-up, such as a dialog or a
        // started intent, run.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        idle(100);
    }

    private static WebView webView(PayOderActivity page) {
        return page.findViewById(R.id.pay_order_webView);
    }

    private static void installWeixin() {
        PackageInfo info = new PackageInfo();
        // Only the package name and applicationInfo are set, which is enough for the shadow
        // package manager to list the package as installed.
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
