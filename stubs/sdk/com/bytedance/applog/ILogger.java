// Stand-in for the ad-reporting SDK's logger interface (com.bytedance.applog), written from its callers here.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable e);
}
