/*
 * Requests device identifiers from the MSA OAID SDK and signals the caller's MGCall at most once,
 * on whichever comes first: the SDK's OnSupport result, an init return code that ends the attempt,
 * or a five-second timeout. getDeviceIds stores the callback, so it must run before any result can
 * release it. The identifiers are also handed to the optional AppIdsUpdater.
 */
package com.syvador.slsdk.msa;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.syvador.slsdk.utils.MGCall;
import com.syvador.slsdk.utils.MGLog;

public class MGIIdentifierListener implements IIdentifierListener {
    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid, String vaid, String aaid);
    }

    /**
     * May be null, in which case OnSupport skips the identifier hand-off.
     */
    private AppIdsUpdater _listener;

    public MGIIdentifierListener(AppIdsUpdater listener) {
        _listener = listener;
    }

    private MGCall mgCall;

    public void getDeviceIds(Context cxt, MGCall call) {

        mgCall = call;


        long beginTime = System.currentTimeMillis();
        int errCode = CallFromReflect(cxt);
        long endTime = System.currentTimeMillis();
        // A return code other than the five tested here produces no callback from this method, and
        // completion then depends on OnSupport.
        if (errCode == 1008612) {
            call("不支持的设备");
        } else if (errCode == 1008613) {
            call("加载配置文件出错");
        } else if (errCode == 1008611) {
            call("不支持的设备厂商");
        } else if (errCode == 1008614) {
            // Result comes later: fall back to the callback after a delay
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // Waits five seconds and then releases the callback, so the caller can
                        // proceed even if OnSupport never arrives. If OnSupport came first, call
                        // finds mgCall null and does nothing.
                        sleep(5 * 1000);
                        call("超时自动初始化");
                    } catch (Exception e) {
                        e.printStackTrace();
                        call("超时自动初始化");
                    }
                }
            };
            // As a daemon thread, the pending wait does not keep the JVM alive.
            thread.setDaemon(true);
            thread.start();
        } else if (errCode == 1008615) {
            call("反射调用出错");
        }

        Log.d(this.getClass().getSimpleName(), "return value: " + String.valueOf(errCode));


    }

    /*
    Initializes the MSA OAID SDK with this object as the result listener.
     */
    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    @Override
    public void OnSupport(boolean support, IdSupplier _supplier) {
        // A null supplier counts as a failure but still releases the callback.
        if (_supplier == null) {
            call("获取oaid失败");
            return;
        }
        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();

        if (_listener != null) {
            _listener.OnIdsAvalid(oaid, vaid, aaid);
        }
        String message = String.format("获取到标识:\noaid:%s\nvaid:%s\naaid:%s",
                oaid, vaid, aaid);
        call(message);

    }

    /**
     * The action text is only logged. The stored callback runs once and is then cleared, which
     * makes later calls from the timeout thread or OnSupport no-ops. An exception from the
     * callback is printed and swallowed.
     */
    private void call(String action) {
        try {
            MGLog.i( "oaid:"+action);
            if (mgCall != null) {
                mgCall.run();
                mgCall = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
