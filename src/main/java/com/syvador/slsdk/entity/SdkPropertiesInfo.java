/*
 * Loads assets/sdk.properties once per process, reading it as UTF-8, and exposes its trimmed
 * childIdentity value. The first getInstance call supplies the context and later contexts are
 * ignored. A missing file or key leaves the value empty, so isChildIdentity returns false.
 */
package com.syvador.slsdk.entity;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 分包配置：assets/sdk.properties 中的 childIdentity 是追加在渠道号后的子标识。
 * 没有该文件或未配置时不追加。
 */
public class SdkPropertiesInfo {
    private static final String FILE_NAME = "sdk.properties";
    private static final String KEY_CHILD_IDENTITY = "childIdentity";

    private static SdkPropertiesInfo instance;

    private String childIdentity = "";

    private SdkPropertiesInfo(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(FILE_NAME)) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            // Because the value is trimmed, a value of only spaces counts as unset.
            childIdentity = properties.getProperty(KEY_CHILD_IDENTITY, "").trim();
        } catch (IOException e) {
            // 未打包配置文件
        }
    }

    public static synchronized SdkPropertiesInfo getInstance(Context context) {
        if (instance == null) {
            instance = new SdkPropertiesInfo(context);
        }
        return instance;
    }

    public boolean isChildIdentity() {
        return !childIdentity.isEmpty();
    }

    public String getChildIdentity() {
        return childIdentity;
    }
}
