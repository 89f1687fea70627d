// Stand-in for the YY statistics SDK (outside analytics service, not served here): its option set,
// reached by HiidoSDK.instance().getOptions(). The app only writes the flag e.
package com.yy.hiidostatis.api;

public class StatisOptions {
    public boolean e = true;
}
