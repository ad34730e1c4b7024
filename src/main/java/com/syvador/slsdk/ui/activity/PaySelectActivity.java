/*
 * Lets the user pick one of two payment options and returns the choice through a static callback.
 * initView must supply the callback and a mode string before the activity starts: 1 shows only the
 * first button, 2 only the second, and 3 both. The first button reports code 0 with type 1, the
 * second code 0 with type 0, and close or back reports -1 with a cancel message; each one then
 * finishes the activity.
 */
package com.syvador.slsdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.syvador.slsdk.R;
import com.syvador.slsdk.callback.ICallback;
import com.syvador.slsdk.utils.MGLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySelectActivity extends Activity {
    public static Activity self = null;


    private boolean isFirstShow = false;
    private static String payNum;
    /**
     * Static and set only by initView, so a click calls whatever callback was set last.
     */
    private static ICallback mCallBack;

    private View pay_select_btn1, pay_select_btn2;

    public static void initView(ICallback callback, String num) {
        MGLog.i("initView 提示");
        mCallBack = callback;
        payNum = num;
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
        setContentView(R.layout.mg_pay_select);

        View decorView = this.getWindow().getDecorView();
        if (!isFirstShow) {
            isFirstShow = true;
            initClickListener(decorView);
        }
        PaySelectActivity.self = this;
    }

    @Override
    public void onBackPressed() {
        // 返回键同关闭按钮：取消支付并回调
        findViewById(R.id.pay_select_close).performClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check stops an older instance being destroyed from clearing the reference
        // to a newer one.
        if (self == this) {
            self = null;
        }
    }


    private void initClickListener(View parent) {
        pay_select_btn1 = parent.findViewById(R.id.pay_select_btn1);
        pay_select_btn2 = parent.findViewById(R.id.pay_select_btn2);
        if (payNum == null) {
            // 未经 initView 打开（如进程重建后），没有可选的支付方式
            finish();
            return;
        }
        // Any other value leaves both buttons as the layout defines them.
        switch (payNum) {
            case "1":
                pay_select_btn1.setVisibility(View.VISIBLE);
                pay_select_btn2.setVisibility(View.GONE);
                break;
            case "2":
                pay_select_btn1.setVisibility(View.GONE);
                pay_select_btn2.setVisibility(View.VISIBLE);
                break;
            case "3":
                pay_select_btn1.setVisibility(View.VISIBLE);
                pay_select_btn2.setVisibility(View.VISIBLE);
                break;
        }
        parent.findViewById(R.id.pay_select_close).setOnClickListener(v -> {
            try {
                // org.json accepts unquoted keys, so this text parses to message and type fields.
                // Either caught exception is only printed, and finish() still runs.
                mCallBack.onFinished(-1, new JSONObject("{message:\"用户取消支付\",type: -1}"));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            finish();
        });


        pay_select_btn1.setOnClickListener((v) -> {
            try {
                mCallBack.onFinished(0, new JSONObject("{type:1}"));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            finish();
        });

        pay_select_btn2.setOnClickListener((v) -> {
            try {
                mCallBack.onFinished(0, new JSONObject("{type:0}"));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            finish();
        });
    }
}
