// Stand-in for the Thunder live/RTC SDK (outside native SDK, not served here). The room
// statistics it reports.
package com.pelmezo.livesdk;

public class ThunderNotification {

    /** Traffic of the room since joining: bitrates and byte counts, down (rx) and up (tx). */
    public static class RoomStats {
        public int rxBitrate;
        public long rxBytes;
        public int txBitrate;
        public long txBytes;
        public int rxVideoBitrate;
        public long rxVideoBytes;
        public int txVideoBitrate;
        public long txVideoBytes;
        public int rxAudioBitrate;
        public long rxAudioBytes;
        public int txAudioBitrate;
        public long txAudioBytes;
    }
}
