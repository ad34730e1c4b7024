// Stand-in for the ad-reporting SDK's init settings (com.bytedance.applog), written from its callers here.
package com.bytedance.applog;

public class InitConfig {
    final String aid;
    final String channel;
    /**
     * Stored only: nothing here acts on these, unlike in the real SDK.
     */
    int uriConfig;
    boolean enablePlay;
    ILogger logger;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }
}
