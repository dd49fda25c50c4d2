/*
 * Acts as a RADIUS client for the tests. It builds request packets from encoded attributes and
 * sends them over UDP to the loopback address, from a socket bound to a chosen local address. The
 * static helpers encode attributes. pap hides a password with the authenticator that the next send
 * will use; as an argument to send it is evaluated first, so the two match. send then switches to
 * a fresh authenticator, raises the identifier and checks the reply before wrapping it in Reply,
 * which finds attribute values.
 */
package su.cynevex.justradius;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HexFormat;

/**
 * Plays the NAS: sends RADIUS requests over UDP from 127.0.0.x and checks each reply's
 * identifier and Response Authenticator.
 */
public class TestNas {
    private final DatagramSocket socket;
    private final String secret;
    private final SecureRandom random = new SecureRandom();
    /**
     * This is the Request Authenticator of the next request; send and pap both read it.
     */
    private byte[] authenticator = new byte[16];
    private int identifier;

    public TestNas(String bindAddress, String secret) throws Exception {
        socket = new DatagramSocket(new InetSocketAddress(bindAddress, 0));
        // After 3000 ms without a reply, send returns null.
        socket.setSoTimeout(3000);
        this.secret = secret;
        random.nextBytes(authenticator);
    }

    public static byte[] hex(String hex) {
        return HexFormat.of().parseHex(hex);
    }

    public static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.writeBytes(part);
        return out.toByteArray();
    }

    public static byte[] attr(int type, byte[] value) {
        // The length byte counts the 2 header bytes, e.g. "demo" under type 1 gives 1, 6, then the
        // 4 characters.
        return concat(new byte[] {(byte) type, (byte) (value.length + 2)}, value);
    }

    public static byte[] attr(int type, String value) {
        return attr(type, value.getBytes());
    }

    public static byte[] attr(int type, int value) {
        // A big-endian 4-byte integer, e.g. 3600 gives 0, 0, 14, 16 since 14 * 256 + 16 = 3600.
        return attr(type, new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
    }

    /** A Microsoft (vendor 311) Vendor-Specific attribute. */
    public static byte[] ms(int vendorType, byte[] value) {
        // The vendor id is written as 4 big-endian bytes 0, 0, 1, 55, i.e. 1 * 256 + 55 = 311,
        // followed by the sub-attribute with its own type and length.
        return attr(26, concat(new byte[] {0, 0, 1, 55}, attr(vendorType, value)));
    }

    /** User-Password hidden with the secret and the authenticator of the next request (RFC 2865 5.2). */
    public byte[] pap(String password) throws Exception {
        // Zero-pads to a multiple of 16 counted from the character count: "hello" gives 16 bytes
        // and an 18-character password gives 32, i.e. two blocks.
        byte[] plain = Arrays.copyOf(password.getBytes(), (password.length() + 15) / 16 * 16);
        byte[] previous = authenticator;
        for (int i = 0; i < plain.length; i += 16) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(secret.getBytes());
            // The first block is XORed with MD5(secret + request authenticator); each later block
            // uses the ciphertext of the block before it.
            md5.update(previous);
            byte[] b = md5.digest();
            for (int j = 0; j < 16; j++) plain[i + j] ^= b[j];
            // The block just XORed is the ciphertext that chains into the next block's digest.
            previous = Arrays.copyOfRange(plain, i, i + 16);
        }
        return attr(2, plain);
    }

    /** Sends a request and returns its checked reply, or null when none comes within 3 seconds. */
    public Reply send(int port, int code, byte[]... attributes) throws Exception {
        byte[] body = concat(attributes);
        int length = 20 + body.length;
        // Header: code, identifier (raised before use, and wrapping past 255 through the byte
        // cast), two-byte length, then the 16-byte authenticator.
        byte[] request = concat(new byte[] {(byte) code, (byte) ++identifier, (byte) (length >> 8), (byte) length},
                authenticator, body);
        // The request's authenticator is kept for checking the reply; a new one is drawn at once
        // for the next pap or send.
        byte[] requestAuthenticator = authenticator;
        authenticator = new byte[16];
        random.nextBytes(authenticator);
        socket.send(new DatagramPacket(request, request.length, InetAddress.getLoopbackAddress(), port));
        // 4096 bytes is the largest RADIUS packet.
        DatagramPacket in = new DatagramPacket(new byte[4096], 4096);
        try {
            socket.receive(in);
        } catch (SocketTimeoutException e) {
            return null;
        }
        byte[] reply = Arrays.copyOf(in.getData(), in.getLength());
        assertEquals("identifier", request[1], reply[1]);
        // The length field must equal the datagram size.
        assertEquals("length", reply.length, ((reply[2] & 0xff) << 8) | (reply[3] & 0xff));
        // The expected Response Authenticator is MD5 over code, identifier and length, then the
        // request authenticator, the reply's attributes and the secret.
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(reply, 0, 4);
        md5.update(requestAuthenticator);
        md5.update(reply, 20, reply.length - 20);
        md5.update(secret.getBytes());
        assertArrayEquals("Response Authenticator", md5.digest(), Arrays.copyOfRange(reply, 4, 20));
        return new Reply(reply);
    }

    public static class Reply {
        public final int code;
        private final byte[] packet;

        Reply(byte[] packet) {
            this.packet = packet;
            // The code byte is masked so that it reads as unsigned.
            this.code = packet[0] & 0xff;
        }

        /** The value of the first attribute of this type, or of this Microsoft type when ms is set. */
        public byte[] get(int type, boolean ms) {
            // Steps from one attribute to the next using each attribute's length byte.
            for (int i = 20; i < packet.length; i += packet[i + 1] & 0xff) {
                int t = packet[i] & 0xff;
                if (!ms && t == type) return Arrays.copyOfRange(packet, i + 2, i + (packet[i + 1] & 0xff));
                // Matches a Vendor-Specific attribute by the low two vendor-id bytes 1, 55 and by
                // its first sub-type. The sub-length counts its own 2-byte header, so the value
                // runs from i + 8 up to i + 6 + length.
                if (ms && t == 26 && packet[i + 4] == 1 && packet[i + 5] == 55 && (packet[i + 6] & 0xff) == type)
                    return Arrays.copyOfRange(packet, i + 8, i + 6 + (packet[i + 7] & 0xff));
            }
            // Null when no attribute matches.
            return null;
        }
    }
}
