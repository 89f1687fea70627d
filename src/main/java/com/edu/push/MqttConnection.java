/*
 * Holds one framed TCP connection to the push server and converts packets to and from JSON with
 * Gson. connect parses the address, closes any earlier socket and opens a new one with connect and
 * read timeouts. send and receive then use the shared socket and streams, and any I/O failure
 * closes them, so isConnected turns false until the next connect. Every method that touches the
 * socket is synchronized on the instance, so only one send or receive runs at a time. setPort
 * supplies the fallback port and must come before connect when the address has no port.
 */
package com.edu.push;

import com.edu.common.EduLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.ibm.mqtt.MqttPacket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * 到推送服务器的 TCP 连接。地址形如 "tcp://host@port" 或 "tcp://host:port"，没有端口时用
 * setPort 给出的端口。每个包一帧：1 字节类型、4 字节长度（大端）、包内容（UTF-8 JSON）。
 * 各方法返回 0 表示成功。
 */
public class MqttConnection {

    /**
     * Each of these codes differs from 0, which every int-returning method uses for success.
     */
    public static final int ERR_BAD_PORT = 10011;
    public static final int ERR_BAD_ADDRESS = 10012;
    public static final int ERR_NOT_CONNECTED = 10013;
    public static final int ERR_IO = 10014;
    public static final int ERR_BAD_PACKET = 10015;

    private static final int CONNECT_TIMEOUT_MS = 10_000;
    private static final int READ_TIMEOUT_MS = 30_000;
    /**
     * Largest accepted body length, 1 << 20 = 1,048,576 bytes. A larger or negative length is
     * rejected before the buffer is allocated.
     */
    private static final int MAX_FRAME = 1 << 20;

    /** Enums (the report's push way) go out as their ordinal, as the bind info's way does. */
    private final Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(Enum.class,
            (JsonSerializer<Enum<?>>) (value, type, context) -> new JsonPrimitive(value.ordinal())).create();
    /**
     * Fallback port, 0 until setPort succeeds. With 0, an address that has no port fails the range
     * check in connect.
     */
    private int port;
    private Socket socket;
    private DataInputStream in;
    private DataOutputStream out;

    public int setPort(int port) {
        // A rejected port leaves the previously stored value in place.
        if (port <= 0 || port > 65535) {
            return ERR_BAD_PORT;
        }
        this.port = port;
        return 0;
    }

    public synchronized int connect(String address) {
        // Closing first means that a failed or rejected connect also leaves the object
        // disconnected.
        close();
        if (address == null || address.trim().isEmpty()) {
            return ERR_BAD_ADDRESS;
        }
        String hostPart = address.trim();
        int scheme = hostPart.indexOf("://");
        if (scheme >= 0) {
            hostPart = hostPart.substring(scheme + 3);
        }
        int p = port;
        // '@' is preferred as the port separator, and the last ':' is used only when there is no
        // '@'. For example, "a.b@9000" and "a.b:9000" both give host a.b and port 9000, while
        // plain "a.b" uses the stored port.
        int sep = hostPart.lastIndexOf('@');
        if (sep < 0) {
            sep = hostPart.lastIndexOf(':');
        }
        if (sep >= 0) {
            try {
                // A non-numeric suffix such as "a.b:x" fails the whole address instead of falling
                // back to the stored port.
                p = Integer.parseInt(hostPart.substring(sep + 1));
            } catch (NumberFormatException e) {
                return ERR_BAD_ADDRESS;
            }
            hostPart = hostPart.substring(0, sep);
        }
        if (hostPart.isEmpty() || p <= 0 || p > 65535) {
            return ERR_BAD_ADDRESS;
        }
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(hostPart, p), CONNECT_TIMEOUT_MS);
            // Reads block for at most 30 s. A timeout arrives in receive as an IOException, which
            // closes the connection.
            s.setSoTimeout(READ_TIMEOUT_MS);
            socket = s;
            in = new DataInputStream(s.getInputStream());
            out = new DataOutputStream(s.getOutputStream());
            EduLogger.log(2, "connected to " + hostPart + ":" + p);
            return 0;
        } catch (IOException | IllegalArgumentException e) {
            EduLogger.log(4, "connect " + hostPart + ":" + p + " failed: " + e.getMessage());
            close();
            return ERR_IO;
        }
    }

    public synchronized boolean isConnected() {
        // True only between a successful connect and the next close or I/O failure.
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    /** 发送一个包。 */
    public synchronized int send(MqttPacket packet) {
        if (!isConnected()) {
            return ERR_NOT_CONNECTED;
        }
        try {
            // The frame is the packet's type byte, a 4-byte big-endian length, then the UTF-8 JSON
            // body. A 12-byte body therefore goes out as 1 + 4 + 12 = 17 bytes.
            byte[] body = gson.toJson(packet).getBytes(StandardCharsets.UTF_8);
            out.writeByte(packet.getType());
            out.writeInt(body.length);
            out.write(body);
            out.flush();
            return 0;
        } catch (IOException e) {
            EduLogger.log(4, "send failed: " + e.getMessage());
            // A failed write drops the connection, so later calls return ERR_NOT_CONNECTED until
            // connect succeeds again.
            close();
            return ERR_IO;
        }
    }

    /** 读下一个包到 packet 中（包的类型随读到的帧改变）。 */
    public synchronized int receive(MqttPacket packet) {
        if (!isConnected()) {
            return ERR_NOT_CONNECTED;
        }
        try {
            // The type is read unsigned, in the range 0..255, and is applied to the caller's
            // packet only after the body has been parsed.
            int type = in.readUnsignedByte();
            int length = in.readInt();
            if (length < 0 || length > MAX_FRAME) {
                close();
                return ERR_BAD_PACKET;
            }
            byte[] body = new byte[length];
            in.readFully(body);
            // Gson builds a new instance of the caller's runtime class. Its fields are then copied
            // into the caller's object, so the caller keeps the same reference.
            MqttPacket read = gson.fromJson(new String(body, StandardCharsets.UTF_8), packet.getClass());
            if (read != null) {
                copyFields(read, packet);
            }
            // This runs after copyFields, so the frame's type replaces any type value copied from
            // the JSON.
            packet.setType(type);
            return 0;
        } catch (IOException e) {
            EduLogger.log(4, "receive failed: " + e.getMessage());
            close();
            return ERR_IO;
        } catch (RuntimeException | IllegalAccessException e) {
            EduLogger.log(4, "bad packet: " + e.getMessage());
            return ERR_BAD_PACKET;
        }
    }

    private static void copyFields(Object from, Object to) throws IllegalAccessException {
        // Walks from the runtime class up to, but not including, Object. Static, final and
        // synthetic fields are skipped, and every other declared field is copied.
        for (Class<?> c = from.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || f.isSynthetic()) {
                    continue;
                }
                f.setAccessible(true);
                // Field values are copied by reference, so the target shares any nested objects
                // with the parsed instance.
                f.set(to, f.get(from));
            }
        }
    }

    /**
     * Can be called repeatedly: with no socket it only clears the fields, and an error while
     * closing is ignored.
     */
    public synchronized void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // 已关闭
            }
        }
        // Clearing the socket makes isConnected return false, and send and receive then stop at
        // their connection check.
        socket = null;
        in = null;
        out = null;
    }
}
