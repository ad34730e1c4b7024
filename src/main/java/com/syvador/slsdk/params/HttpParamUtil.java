/*
 * Builds SDK request parameters: a map of device and SDK details, a signature over parameter
 * values and a key-sorted JSON string. getExtraData reads its values from SdkConfigUtil and adds
 * AppLog's ids when SdkInfo.isTouTiao is set. signData joins non-null values in ascending key
 * order, strips spaces, appends the key and passes the result to Cryptography.md5. map2JsonString
 * and transMapToString sort the keys, so their output does not depend on HashMap order.
 */
package com.syvador.slsdk.params;

import com.bytedance.applog.AppLog;
import com.syvador.slsdk.entity.SdkInfo;
import com.syvador.slsdk.utils.Cryptography;
import com.syvador.slsdk.utils.MGLog;
import com.syvador.slsdk.utils.MGUserAgentUtil;
import com.syvador.slsdk.utils.SdkConfigUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONObject;

public class HttpParamUtil {


    /**
     * 返回一个公共通用额外参数
     */
    public static HashMap<String,String> getExtraData(){
        HashMap<String, String> data = new HashMap<>();
        data.put(MGParams.Common.DEVICE_ID, SdkConfigUtil.getInstance().getDeviceId());
        data.put(MGParams.Common.DEVICE_NAME, SdkConfigUtil.getInstance().getDeviceName());
        data.put(MGParams.Common.DEVICE_MODEL, SdkConfigUtil.getInstance().getDeviceModel());
        data.put(MGParams.Common.SYSTEM_VERSION, SdkConfigUtil.getInstance().getAndroidVersion());
        data.put(MGParams.Common.SYSTEM_NAME, SdkConfigUtil.getInstance().getAndroidSDKLevel());
        data.put(MGParams.Common.IMEI, SdkConfigUtil.getInstance().getIMEI());
        data.put(MGParams.Common.OAID, SdkConfigUtil.getInstance().getOAID());
        data.put(MGParams.Common.OS, "android");
        data.put(MGParams.Common.SCREEN_WIDTH, String.valueOf(SdkConfigUtil.getInstance().getScreenWidth()));
        data.put(MGParams.Common.SCREEN_HEIGHT, String.valueOf(SdkConfigUtil.getInstance().getScreenHeight()));
        data.put(MGParams.Common.SDK_VERSION, SdkConfigUtil.getInstance().getMySDKVersion());
        data.put(MGParams.Common.SDK_CHANNEL,SdkConfigUtil.getInstance().getChannel());
        data.put(MGParams.Common.UA,MGUserAgentUtil.getUserAgent(SdkInfo.mActivity));

        //头条数据
        if(SdkInfo.isTouTiao){
            String ssid = AppLog.getSsid();
            String did = AppLog.getDid();
            String iid = AppLog.getIid();
            data.put("tt_ssid",ssid);
            data.put("tt_did",did);
            data.put("tt_iid",iid);
        }

        return data;
    }

    /**
     * Only the values are joined and the keys are dropped: {b=2, a="x y", c=null} gives "x y2",
     * since null values are skipped and String keys sort in natural, case-sensitive order.
     */
    private static String key_sort(HashMap<String, Object> map) {
        TreeMap tmap = new TreeMap();
        for (Map.Entry<String, Object> kv : map.entrySet()) {
            if(kv.getValue()!=null){
                tmap.put(kv.getKey(),kv.getValue().toString() );
            }
        }

        Iterator<String> it = tmap.keySet().iterator();
        StringBuilder res = new StringBuilder();
        while (it.hasNext()) {
            String key = it.next();
            String val = (String) tmap.get(key);
            res.append(val);
        }
        return res.toString();
    }

    public static String map2JsonString(HashMap<String, Object> map) {
        // Every value is written as a quoted string, with null becoming "null", so {n=5} gives
        // {"n":"5"}.
        SortedSet<String> keys = new TreeSet<>(map.keySet());
        if (keys.isEmpty()) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder("{");
        for (String key : keys) {
            String val = String.valueOf(map.get(key));
            sb.append(JSONObject.quote(key)).append(":").append(JSONObject.quote(val)).append(",");
        }
        // Cuts the trailing comma before the closing brace; the empty map returned earlier, so
        // there is always a comma to cut.
        return new StringBuilder(sb.substring(0, sb.length() - 1) + "}").toString();
    }

    public static String transMapToString(Map<String, String> stringMap) {
        HashMap<String, Object> map = new HashMap<>(stringMap);
        // Removes every space, including spaces inside values, so {"k":"a b"} becomes {"k":"ab"}.
        return map2JsonString(map).replace(" ","");
    }


    /**
     * 签名
     */
    public static String signData(HashMap<String, Object> data, String key) {

        // Spaces are stripped after joining, so the logged text is exactly what gets hashed, minus
        // the appended key.
        String sortedValues = key_sort(data);
        MGLog.i("加密数据："+sortedValues.replaceAll(" ",""));
        return Cryptography.md5(sortedValues.replaceAll(" ","") + key);
    }

}
