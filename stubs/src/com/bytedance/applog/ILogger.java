// Stand-in for ByteDance AppLog (com.bytedance.applog): the logger hook set through InitConfig.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable thr);
}
