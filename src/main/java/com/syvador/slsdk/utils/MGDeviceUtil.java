/*
 * A null oaid keeps the previous value; vaid and aaid are dropped, and volatile publishes OAID
 * across threads.
 */
package com.syvador.slsdk.utils;

import com.syvador.slsdk.msa.MGIIdentifierListener;

/**
 * 设备标识：msa.getDeviceIds 取到的 OAID 保存在 OAID 中，取到前为 ""
 */
public class MGDeviceUtil {
    public static volatile String OAID = "";

    public static final MGIIdentifierListener msa = new MGIIdentifierListener((oaid, vaid, aaid) -> {
        if (oaid != null) {
            OAID = oaid;
        }
    });
}
