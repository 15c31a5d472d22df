package com.chinaums.pppay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.chinaums.mpos.net.MposLib;
import com.chinaums.pppay.manager.EnvConfig;
import com.chinaums.pppay.manager.KeyCache;
import com.chinaums.pppay.manager.OrderInfoHolder;
import com.chinaums.pppay.manager.PaySessionManager;
import com.chinaums.pppay.r.ConnectTimeoutException;
import com.chinaums.pppay.r.PacketEncoder;
import com.chinaums.pppay.r.SocketClient;
import com.chinaums.pppay.util.ByteUtils;
import com.chinaums.pppay.util.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The frame sent to the payment front, and the exchange with a front on this machine. */
@RunWith(RobolectricTestRunner.class)
public class FrontTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void init() {
        PaySessionManager.init(app);
        OrderInfoHolder.clear();
    }

    @Test
    public void withoutAnOrderTheFrameCarriesTheBodyAndTheKeyBlock() throws Exception {
        // With no order held, the header is "0101", the type padded to 8 characters, and 32
        // spaces.
        ByteBuffer frame = ByteBuffer.wrap(PacketEncoder.encode("hello".getBytes(), "PAY", "key-1"));
        assertEquals(frame.capacity() - 4, frame.getInt());
        byte[] header = new byte[44];
        frame.get(header);
        assertEquals("0101PAY     " + " ".repeat(32), new String(header));
        byte[] body = new byte[frame.getInt()];
        frame.get(body);
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MposLib.a("key-1"), "AES"));
        assertEquals("hello", new String(aes.doFinal(body)));
        byte[] digest = new byte[32];
        frame.get(digest);
        assertArrayEquals(MposLib.c(body, MposLib.b("key-1")), digest);
        assertEquals(128, frame.getInt());
        // Encoding stores the key derived from "key-1" in KeyCache.
        assertArrayEquals(MposLib.a("key-1"), KeyCache.getKey());
    }

    @Test
    public void withAnOrderHeldTheCachedKeyServesAndTheKeyBlockIsEmpty() throws Exception {
        // With an order held, the cached keys are used instead of "other". The header's last 32
        // characters are "ORDER-1" plus 25 spaces.
        KeyCache.setKeys(MposLib.a("cached"), MposLib.b("cached"));
        OrderInfoHolder.setPendingData("ORDER-1");
        byte[] frame = PacketEncoder.encode(new byte[2000], "PAY", "other");
        assertTrue(new String(frame, 4, 44).endsWith("ORDER-1" + " ".repeat(25)));
        // The key block length, read from the frame's last 4 bytes, is 0.
        assertEquals(0, ByteUtils.readLength(Arrays.copyOfRange(frame, frame.length - 4, frame.length)));
        // The body length sits at bytes 48–51 (4 + 44), and the body starts at 52.
        int bodyLength = ByteUtils.readLength(Arrays.copyOfRange(frame, 48, 52));
        byte[] body = Arrays.copyOfRange(frame, 52, 52 + bodyLength);
        // For this 2000-byte input, the digest covers only the first 1024 bytes of the encrypted
        // body.
        assertArrayEquals(MposLib.c(Arrays.copyOf(body, 1024), MposLib.b("cached")),
                Arrays.copyOfRange(frame, 52 + bodyLength, 52 + bodyLength + 32));
    }

    private static ServerSocket front() throws Exception {
        ServerSocket server = new ServerSocket();
        // Reuse lets each test bind the same fixed port even while an earlier socket on it is
        // still closing.
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", Integer.parseInt(EnvConfig.getProperty("front.port"))));
        return server;
    }

    @Test
    public void theFrontAnswersAndProgressIsReported() throws Exception {
        try (ServerSocket server = front()) {
            // Acts as the front: it reads one length-prefixed request and answers with "pong:"
            // plus the request, length-prefixed.
            Thread front = new Thread(() -> {
                try (Socket socket = server.accept()) {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    byte[] request = new byte[in.readInt()];
                    in.readFully(request);
                    socket.getOutputStream().write(ByteUtils.withLengthPrefix(("pong:" + new String(request)).getBytes()));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            front.start();
            List<String> progress = new ArrayList<>();
            // The reply comes back without its prefix. Progress is reported as SENDING 100,
            // WAITING 0, then RECEIVING 100. The front's address is stored as the OrderInfoHolder
            // token.
            byte[] reply = SocketClient.request(ByteUtils.withLengthPrefix("ping".getBytes()), 2000,
                    event -> progress.add(event.phase + " " + event.percent));
            assertEquals("pong:ping", new String(reply));
            assertEquals(List.of("SENDING 100", "WAITING 0", "RECEIVING 100"), progress);
            assertEquals("127.0.0.1", OrderInfoHolder.getToken());
        }
    }

    @Test
    public void silenceTimesOutAndNoFrontIsAConnectError() throws Exception {
        try (ServerSocket server = front()) {
            // The server is bound but never answers, so after 200 ms the call fails with
            // connect_timeout.
            SocketClient.request(new byte[]{1}, 200, null);
            fail();
        } catch (ConnectTimeoutException e) {
            assertEquals(app.getString(R.string.connect_timeout), e.getMessage());
        }
        try {
            // With the server closed, nothing listens on the port, and the failure is
            // connect_error.
            SocketClient.request(new byte[]{1}, 200, null);
            fail();
        } catch (Exception e) {
            assertEquals(app.getString(R.string.connect_error), e.getMessage());
        }
    }

    @Test
    public void aBadPortSettingIsAnInnerConfigError() {
        // Under "PROD", the re-initialised EnvConfig makes the request fail with
        // innerconfig_error. The finally block restores "TEST" so later tests get their usual
        // port.
        StringUtils.currentEnvironment = "PROD";
        EnvConfig.getInstance().init(app);
        try {
            SocketClient.request(new byte[]{1}, 200, null);
            fail();
        } catch (Exception e) {
            assertEquals(app.getString(R.string.innerconfig_error), e.getMessage());
        } finally {
            StringUtils.currentEnvironment = "TEST";
            EnvConfig.getInstance().init(app);
        }
    }
}
