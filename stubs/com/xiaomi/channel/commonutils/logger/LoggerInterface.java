// Stand-in for the Xiaomi push SDK (outside service, not served here): the log sink the app hands to the SDK.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}
