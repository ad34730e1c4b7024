/*
 * Application entry point that only inherits the SDK's application setup.
 */
package com.syvador.sdkdemo.application;

import com.syvador.slsdk.base.SLApplication;

public class DemoApplication extends SLApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
