/*
 * Sends bind, unbind, subscribe, unsubscribe and report requests over an MqttConnection and waits
 * for the matching reply. init stores host and port and connects. Each request method first
 * reconnects to the stored address if the connection is missing or down, returning 10013 if that
 * still fails, then returns 10023 when required arguments are empty. Each sent message takes the
 * next value of a shared counter as its id, and a reply loop reads until the expected type arrives
 * or a receive fails. The result is 0, a nonzero send or receive code, or, for bind, unbind and
 * report, a nonzero reply status.
 */
package com.edu.push;

import com.edu.common.EduLogger;
import com.ibm.mqtt.MqttConnack;
import com.ibm.mqtt.MqttConnect;
import com.ibm.mqtt.MqttReport;
import com.ibm.mqtt.MqttReportAck;
import com.ibm.mqtt.MqttSuback;
import com.ibm.mqtt.MqttSubscribe;
import com.ibm.mqtt.MqttUnbind;
import com.ibm.mqtt.MqttUnbindAck;
import com.ibm.mqtt.MqttUnsuback;
import com.ibm.mqtt.MqttUnsubscribe;

import java.util.Map;

/**
 * 推送客户端
 *  1. 初始化和反初始化
 *  2. 绑定/解绑设备上下文
 *  3. 订阅/取消订阅
 *  4. 上报
 */
public class EduPushClient implements IPushClient {
    /**
     * Replaced by each connect call and set to null by destroy; while null, every request method
     * reconnects before sending.
     */
    private MqttConnection connection  = null;
    /**
     * Incremented before each send, so the first message gets id 1; it advances even when the send
     * then fails, and it carries over across reconnects.
     */
    private long           messageId   = 0L;
    private String         host;
    private int            port;

    @Override
    public int init(String host, int port) {
        // Stored so later requests can reconnect to the same address; before init, reconnect
        // attempts use a null host and port 0.
        this.host = host;
        this.port = port;
        return connect(this.host, this.port);
    }

    /**
     * 销毁连接
     * @return 返回值 0
     */
    @Override
    public int destroy() {
        if (connection != null) {
            connection.close();
            connection = null;
        }
        return 0;
    }

    @Override
    protected void finalize() {
        // Runs when the collector finalizes the object, so an abandoned client still closes its
        // connection.
        destroy();
    }

    @Override
    public int bindContext(PushParams params) {
        if (connection == null || !connection.isConnected()) {
            // 尝试重连
            connect(host, port);
            // The return value of connect is ignored; only isConnected decides whether to go on.
            if (connection == null || !connection.isConnected()) {
                return 10013;
            }
        }
        EduLogger.log(2, "bindContext,(" + params.getTimestamp() + "," + params.getDeviceId() + "," + params.getWay() + "," + params.getAppKey() + "," + params.getTopic() + ")");

        // Device id and topic are required; app key and timestamp may each be missing but not
        // both, and a timestamp of 0 or less counts as missing. The getters must return non-null
        // strings, since isEmpty is called on them directly.
        if (params.getDeviceId().isEmpty() ||
            params.getTopic().isEmpty() ||
            (params.getAppKey().isEmpty() && params.getTimestamp() <= 0)) {
            EduLogger.log(4, "bindContext error, param empty");
            return 10023;
        }

        MqttConnect o = new MqttConnect();
        o.bindInfo.setDeviceId(params.getDeviceId());
        o.bindInfo.setTopic(params.getTopic());
        o.bindInfo.setAlias(params.getAlias());
        // Platform and way are sent as enum ordinals, so reordering those enum constants changes
        // what the server receives.
        o.bindInfo.setPlatform((byte)params.getPlatform().ordinal());
        o.bindInfo.setWay(params.getWay().ordinal());
        o.bindInfo.setVersion("2.2.0");
        o.bindInfo.setTimestamp(params.getTimestamp());
        o.setAppKey(params.getAppKey());

        o.cleanStart = false;
        o.topicNameCompression = false;
        o.keepAlive = 60;
        o.willFlag = false;
        o.setMsgId(this.messageId += 1);

        int res = connection.send(o);
        if (res == 0) {
            MqttConnack ack = new MqttConnack();
            // Replies are read into the same object until one of type 2 arrives or a receive
            // fails. Replies of any other type are overwritten.
            do {
                res = connection.receive(ack);
            } while (res == 0 && ack.getType() != 2);
            // A nonzero return code in the reply replaces res, so callers can get a server code
            // instead of a transport result.
            if (ack.returnCode != 0) {
                res = ack.returnCode;
            }
        }

        if (res == 0) {
            EduLogger.log(2, "bindContext ok");
        } else {
            EduLogger.log(4, "bindContext error(" + res + ")");
        }

        return res;
    }

    @Override
    public int unbindContext(PushParams params) {
        if (connection == null || !connection.isConnected()) {
            // 尝试重连
            connect(host, port);
            if (connection == null || !connection.isConnected()) {
                return 10013;
            }
        }
        EduLogger.log(2, "unbindContext,(" + params.getTimestamp() + "," + params.getDeviceId() + "," + params.getWay() + "," + params.getAppKey() + "," + params.getTopic() + ")");

        if (params.getDeviceId().isEmpty() ||
            params.getTopic().isEmpty() ||
            (params.getAppKey().isEmpty() && params.getTimestamp() <= 0)) {
            EduLogger.log(4, "unbindContext error, param empty");
            return 10023;
        }

        // Only timestamp, device id and platform are sent; topic and app key are checked above but
        // not included.
        MqttUnbind o = new MqttUnbind();
        o.setTimestamp(params.getTimestamp());
        o.setDeviceId(params.getDeviceId());
        o.setPlatform((byte)params.getPlatform().ordinal());
        o.setMsgId(this.messageId += 1);

        int res = connection.send(o);
        if (res == 0) {
            MqttUnbindAck ack = new MqttUnbindAck();
            do {
                res = connection.receive(ack);
            } while (res == 0 && ack.getType() != 28);
            // A nonzero reply status replaces res, as in bindContext.
            if (ack.getStatus() != 0) {
                res = ack.getStatus();
            }
        }

        if (res == 0) {
            EduLogger.log(2, "unbindContext ok");
        } else {
            EduLogger.log(4, "unbindContext error(" + res + ")");
        }

        return res;
    }

    @Override
    public int subscribe(String timestamp, long alias, String appId, String[] topics) {
        if (connection == null || !connection.isConnected()) {
            // 尝试重连
            connect(host, port);
            if (connection == null || !connection.isConnected()) {
                return 10013;
            }
        }
        // Topics may be null here; only their count is logged.
        EduLogger.log(2, "subscribe,(" + timestamp + "," + alias + "," + appId + "," + (topics == null ? 0 : topics.length) + ")");

        // App id is required, plus either a non-empty timestamp or a positive alias.
        if (appId.isEmpty() ||
            (timestamp.isEmpty() && alias <= 0)) {
            EduLogger.log(4, "subscribe error, param empty");
            return 10023;
        }

        int res = 0;
        // With null topics nothing is sent and res stays 0, so the call logs and returns success
        // without contacting the server.
        if (topics != null) {
            MqttSubscribe o = new MqttSubscribe();
            o.alias = alias;
            o.appId = appId;
            o.setTopics(topics);
            o.setMsgId(this.messageId += 1);
            o.timestamp = timestamp;
            res = connection.send(o);
            if (res == 0) {
                MqttSuback ack = new MqttSuback();
                do {
                    res = connection.receive(ack);
                } while (res == 0 && ack.getType() != 30);
            }
        }

        if (res == 0) {
            EduLogger.log(2, "subscribe ok");
        } else {
            EduLogger.log(4, "subscribe error(" + res + ")");
        }

        return res;
    }

    @Override
    public int unsubscribe(String timestamp, long alias, String appId, String[] topics) {
        if (connection == null || !connection.isConnected()) {
            // 尝试重连
            connect(host, port);
            if (connection == null || !connection.isConnected()) {
                return 10013;
            }
        }
        // Unlike subscribe, topics must be non-null, because its length is read for this log line
        // before any check.
        EduLogger.log(2, "unsubscribe,(" + timestamp + "," + alias + "," + appId + "," + topics.length + ")");

        if (appId.isEmpty() ||
            (timestamp.isEmpty() && alias <= 0)) {
            EduLogger.log(4, "unsubscribe error, param empty");
            return 10023;
        }

        MqttUnsubscribe o = new MqttUnsubscribe();
        o.alias = alias;
        o.appId = appId;
        o.topics = topics;
        o.setMsgId(this.messageId += 1);
        o.timestamp = timestamp;

        int res = connection.send(o);
        if (res == 0) {
            MqttUnsuback ack = new MqttUnsuback();
            // Waits for a reply of type 32, or stops at a failed receive. As with subscribe, only
            // the receive result is returned.
            do {
                res = connection.receive(ack);
            } while (res == 0 && ack.getType() != 32);
        }

        if (res == 0) {
            EduLogger.log(2, "unsubscribe ok");
        } else {
            EduLogger.log(4, "unsubscribe error(" + res + ")");
        }

        return res;
    }

    @Override
    public int report(String timestamp, long alias, String appId, IPushClient.Way way, Map<String, String> exts) {
        if (connection == null || !connection.isConnected()) {
            // 尝试重连
            connect(host, port);
            if (connection == null || !connection.isConnected()) {
                return 10013;
            }
        }
        // exts must be non-null, because its size is logged here before the argument checks.
        EduLogger.log(2, "report,(" + timestamp + "," + alias + "," + appId + "," + way + "," + exts.size() + ")");

        if (appId.isEmpty() ||
            (timestamp.isEmpty() && alias <= 0)) {
            EduLogger.log(4, "report error, param empty");
            return 10023;
        }

        MqttReport o = new MqttReport();
        o.alias = alias;
        o.appId = appId;
        o.extras = exts;
        o.setMsgId(this.messageId += 1);
        o.timestamp = timestamp;
        o.way = way;

        int res = connection.send(o);
        if (res == 0) {
            MqttReportAck ack = new MqttReportAck();
            // Waits for type 34, or stops at a failed receive. A nonzero reply status then
            // overrides res.
            do {
                res = connection.receive(ack);
            } while (res == 0 && ack.getType() != 34);

            if (ack.getStatus() != 0) {
                res = ack.getStatus();
            }
        }

        if (res == 0) {
            EduLogger.log(2, "report ok");
        } else {
            EduLogger.log(4, "report error(" + res + ")");
        }

        return res;
    }

    /**
     * A fresh MqttConnection replaces the field on each call; connect(host) runs only if setPort
     * returned 0, so the result is 0 or the first nonzero code.
     */
    private int connect(String host, int port) {
        connection = new MqttConnection();
        int res = 0;
        if (connection != null) {
            res = connection.setPort(port);
            if(res == 0){
                res = connection.connect(host);
            }
        }
        return res;
    }
}
