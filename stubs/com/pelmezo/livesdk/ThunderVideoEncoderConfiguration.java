// Stand-in for the Thunder live/RTC SDK (outside native SDK, not served here). How local
// video is encoded and published.
package com.pelmezo.livesdk;

public class ThunderVideoEncoderConfiguration {
    public int publishMode;
    public int playType;
}
