/*
 * request reads host and port from EnvConfig, then exchange connects, records the local address as
 * the order token, writes the request in chunks, and reads a 4-byte length followed by that many
 * bytes. Progress goes to an optional listener as SENDING percentages, one WAITING event, then
 * RECEIVING percentages. I/O failures are rethrown as Exception with a localized string, except a
 * timeout after connecting, which becomes ConnectTimeoutException.
 */
package com.chinaums.pppay.r;

import com.chinaums.pppay.R;
import com.chinaums.pppay.manager.EnvConfig;
import com.chinaums.pppay.manager.OrderInfoHolder;
import com.chinaums.pppay.manager.PaySessionManager;
import com.chinaums.pppay.util.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Sends a request over a TCP connection to the configured front host and
 * reads back a response prefixed with its 4-byte length.
 */
public final class SocketClient {
    public enum Phase { SENDING, RECEIVING, WAITING }

    public interface ProgressListener {
        void onProgress(ProgressEvent event);
    }

    public static final class ProgressEvent {
        public Phase phase;
        public int percent;
    }

    /**
     * Writes 1024 bytes at a time, shrinking the last chunk; e.g. 2500 bytes go as 1024, 1024, 452
     * with progress 40, 81, 100. An empty body writes nothing and reports no progress.
     */
    private static void writeWithProgress(OutputStream stream, byte[] body, ProgressListener listener) throws IOException {
        int written = 0;
        int chunk = 1024;
        while (written < body.length) {
            if (written + chunk > body.length) {
                chunk = body.length - written;
            }
            stream.write(body, written, chunk);
            written += chunk;
            if (listener != null) {
                ProgressEvent event = new ProgressEvent();
                event.phase = Phase.SENDING;
                event.percent = written * 100 / body.length;
                listener.onProgress(event);
            }
        }
    }

    /**
     * Loops because read may return fewer bytes than asked, using a buffer of at most 8192 bytes.
     * Length zero returns an empty array at once, a negative length is rejected, and a stream
     * ending early throws EOFException.
     */
    private static byte[] readWithProgress(InputStream stream, int length, ProgressListener listener) throws IOException {
        if (length < 0) {
            throw new IOException("Invalid packet length: " + length);
        }
        int received = 0;
        int chunkSize = Math.min(length, 8192);
        ByteArrayOutputStream output = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        while (received < length) {
            // Never asks for more than remains, so any bytes after this packet stay unread.
            int read = stream.read(chunk, 0, Math.min(chunk.length, length - received));
            if (read < 0) {
                throw new EOFException();
            }
            output.write(chunk, 0, read);
            received += read;
            if (listener != null) {
                ProgressEvent event = new ProgressEvent();
                event.phase = Phase.RECEIVING;
                event.percent = received * 100 / length;
                listener.onProgress(event);
            }
        }
        return output.toByteArray();
    }

    private static byte[] exchange(String host, int port, byte[] request, int timeout, ProgressListener listener) throws Exception {
        Socket socket = new Socket();
        OutputStream out = null;
        InputStream in = null;
        boolean connected = false;
        try {
            // The connect wait is fixed at 10 seconds; the caller's timeout only governs reads,
            // through setSoTimeout.
            socket.connect(new InetSocketAddress(host, port), 10000);
            // Set right after connect so the catch below can tell a connect timeout from a read
            // timeout.
            connected = true;
            socket.setSoTimeout(timeout);

            // InetAddress.toString() puts a slash before the address, so only that leading slash
            // is stripped.
            String token = socket.getLocalAddress().toString();
            if (token.startsWith("/")) {
                token = token.substring(1);
            }
            // Stored before anything is sent, so the token is set even if the exchange later
            // fails.
            OrderInfoHolder.setToken(token);

            out = socket.getOutputStream();
            writeWithProgress(out, request, listener);
            out.flush();
            // One WAITING event at 0 percent marks the gap between the flushed request and the
            // first reply bytes.
            if (listener != null) {
                ProgressEvent event = new ProgressEvent();
                event.phase = Phase.WAITING;
                event.percent = 0;
                listener.onProgress(event);
            }

            in = socket.getInputStream();
            // The length header is read without progress events; a negative length from
            // ByteUtils.readLength is rejected by readWithProgress.
            byte[] lengthBytes = readWithProgress(in, 4, null);
            int packetLength = ByteUtils.readLength(lengthBytes);
            return readWithProgress(in, packetLength, listener);
        } catch (InterruptedIOException e) {
            // A timeout while connecting and one after connecting are reported with different types
            throw (!connected ? new Exception(
                    PaySessionManager.getStringResource(R.string.connect_timeout),
                    e)
                    : new ConnectTimeoutException(
                    PaySessionManager.getStringResource(R.string.connect_timeout),
                    e));
        } catch (IOException e) {
            // Any other I/O failure, including EOF from a short reply or a rejected length,
            // becomes an Exception with the connect_error string.
            throw new Exception(
                    PaySessionManager.getStringResource(R.string.connect_error),
                    e);
        } finally {
            try {
                // Closing the socket also closes its streams, so the later closes act on closed
                // streams; each failure is only printed.
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static byte[] request(byte[] input, int timeout, ProgressListener listener) throws Exception {
        String host = EnvConfig.getProperty("front.host");
        String portStr = EnvConfig.getProperty("front.port");
        int port;
        try {
            // A missing or non-numeric front.port is rethrown with the innerconfig_error string;
            // host is passed on unchecked.
            port = Integer.parseInt(portStr);
        } catch (Exception e) {
            throw new Exception(
                    PaySessionManager.getAppContext().getResources().getString(
                            R.string.innerconfig_error), e);
        }
        return exchange(host, port, input, timeout, listener);
    }
}
