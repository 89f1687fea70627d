/*
 * Runs the push client against a one-shot local TCP server on a free port. The server thread reads
 * one frame (an unsigned type byte, a 4-byte big-endian length and a UTF-8 JSON body), stores the
 * body with its type, and writes back one frame of a chosen type whose JSON carries a status under
 * "b". Each test inits a client at the server's address, makes one call, and checks the returned
 * code and, where relevant, the recorded request.
 */
package com.edu.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** Binding a device through the push client over a TCP connection to a local push server. */
public class EduPushClientTest {

    private ServerSocket server;
    private Thread serverThread;
    /**
     * Set on the server thread before it writes the reply, so once the client call has returned,
     * the request is already stored.
     */
    private final AtomicReference<JsonObject> received = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 asks the system for any free port, which is read back later with getLocalPort.
        server = new ServerSocket(0);
    }

    @After
    public void tearDown() throws Exception {
        // Closing the socket also makes a still-waiting accept throw, which ends the server
        // thread. The join waits at most 5 s.
        server.close();
        if (serverThread != null) {
            serverThread.join(5000);
        }
    }

    /** Answers one request with a reply of the given type carrying the given status. */
    private void answerWith(final int replyType, final int status) {
        serverThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket s = server.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    DataOutputStream out = new DataOutputStream(s.getOutputStream());
                    int type = in.readUnsignedByte();
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                    // The frame type is not part of the JSON body, so it is added as a property
                    // for the assertions to read.
                    request.addProperty("frameType", type);
                    received.set(request);
                    // Status 7 gives {"b":7}, 7 bytes, sent after the type byte and a length of 7.
                    byte[] reply = ("{\"b\":" + status + "}").getBytes(StandardCharsets.UTF_8);
                    out.writeByte(replyType);
                    out.writeInt(reply.length);
                    out.write(reply);
                    out.flush();
                } catch (Exception ignored) {
                    // the test fails on its own assertions
                }
            }
        });
        serverThread.start();
    }

    private PushParams params() {
        PushParams p = new PushParams();
        p.setDeviceId("device-1");
        p.setTopic("topic-1");
        p.setAppKey("app-key");
        p.setAlias("42");
        p.setWay(IPushClient.Way.KPUSH_WAY_MIPUSH);
        return p;
    }

    @Test
    public void bindsDeviceAndSendsItsContext() {
        answerWith(2, 0);
        EduPushClient client = new EduPushClient();
        // In these tests, 0 from init and bindContext is success.
        assertEquals(0, client.init("tcp://127.0.0.1@" + server.getLocalPort(), 20));
        assertEquals(0, client.bindContext(params()));
        client.destroy();

        JsonObject request = received.get();
        // A bind goes out as frame type 1, with the device details nested under "k", the way sent
        // as the enum's ordinal, and the app key at the top level.
        assertEquals(1, request.get("frameType").getAsInt());
        JsonObject info = request.getAsJsonObject("k");
        assertEquals("device-1", info.get("deviceId").getAsString());
        assertEquals("topic-1", info.get("topic").getAsString());
        assertEquals(IPushClient.Way.KPUSH_WAY_MIPUSH.ordinal(), info.get("way").getAsInt());
        assertEquals("app-key", request.get("appKey").getAsString());
    }

    @Test
    public void aRefusingReplyStatusIsReturned() {
        answerWith(2, 7);
        EduPushClient client = new EduPushClient();
        client.init("tcp://127.0.0.1:" + server.getLocalPort(), 20);
        // A non-zero status in the reply comes back unchanged from bindContext.
        assertEquals(7, client.bindContext(params()));
        client.destroy();
    }

    @Test(timeout = 15000)
    public void aServerHangingUpBeforeTheBindReplyFailsTheBind() {
        answerWith(13, 0); // an unrelated reply, then the server closes the connection
        EduPushClient client = new EduPushClient();
        client.init("tcp://127.0.0.1@" + server.getLocalPort(), 20);
        // Only a non-zero result is required. The 15 s timeout stops the test if the client keeps
        // waiting.
        assertNotEquals(0, client.bindContext(params()));
        client.destroy();
    }

    @Test
    public void aReceivedMessageIsReportedWithItsPushWay() {
        answerWith(34, 0);
        EduPushClient client = new EduPushClient();
        client.init("tcp://127.0.0.1@" + server.getLocalPort(), 20);
        assertEquals(0, client.report("1700000000", 42, "app-key", IPushClient.Way.KPUSH_WAY_MIPUSH,
                java.util.Collections.singletonMap("msg_received", "9")));
        client.destroy();

        JsonObject request = received.get();
        // A report goes out as frame type 33 and is answered with 34. The push way is sent as its
        // ordinal under "f".
        assertEquals(33, request.get("frameType").getAsInt());
        assertEquals(IPushClient.Way.KPUSH_WAY_MIPUSH.ordinal(), request.get("f").getAsInt());
    }

    @Test
    public void bindingWithoutAServerReportsNotConnected() throws Exception {
        int port = server.getLocalPort();
        // Closing the socket first leaves nothing listening on that port. No server thread starts,
        // so tearDown skips the join.
        server.close();
        EduPushClient client = new EduPushClient();
        client.init("tcp://127.0.0.1@" + port, 20);
        assertEquals(10013, client.bindContext(params()));
    }
}
