// Stand-in for the push transport's MQTT fork (outside code, not served here), under the names
// its caller com.edu.push.EduPushClient uses. The bind (connect) request: k holds the device
// context, a(String) the app key, c/d/f the session flags and e the keep-alive in seconds.
package com.ibm.mqtt;

public class e extends MqttPacket {
    public final BindInfo k = new BindInfo();
    public boolean c;
    public boolean d;
    public int e;
    public boolean f;
    private String appKey;

    public e() {
        super(1);
    }

    public void a(String appKey) {
        this.appKey = appKey;
    }

    /** The device context sent with a bind request. */
    public static class BindInfo {
        public String deviceId;
        public String topic;
        public String alias;
        public byte platform;
        public int way;
        public String version;
        public long timestamp;

        public void e(String deviceId) {
            this.deviceId = deviceId;
        }

        public void b(String topic) {
            this.topic = topic;
        }

        public void d(String alias) {
            this.alias = alias;
        }

        public void a(byte platform) {
            this.platform = platform;
        }

        public void a(int way) {
            this.way = way;
        }

        public void c(String version) {
            this.version = version;
        }

        public void a(long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
