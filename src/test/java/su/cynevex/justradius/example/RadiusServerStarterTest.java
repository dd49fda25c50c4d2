package su.cynevex.justradius.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static su.cynevex.justradius.TestNas.attr;
import static su.cynevex.justradius.TestNas.concat;
import static su.cynevex.justradius.TestNas.hex;
import static su.cynevex.justradius.TestNas.ms;

import java.io.StringWriter;
import java.security.MessageDigest;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.BeforeClass;
import org.junit.Test;

import su.cynevex.justradius.TestNas;

/**
 * The example program as a user starts it, with 127.0.0.1 as its extra client.
 */
public class RadiusServerStarterTest {
    /**
     * Packet codes: 2 Access-Accept, 3 Access-Reject, 4 Accounting-Request, 5 Accounting-Response.
     */
    private static final int ACCEPT = 2, REJECT = 3, ACCOUNTING_REQUEST = 4, ACCOUNTING_RESPONSE = 5;
    private static final StringWriter log = new StringWriter();
    private static TestNas nas;

    @BeforeClass
    public static void start() throws Exception {
        // The log is captured so that tests can look for the RECEIVED, SENT and accounting stop
        // entries.
        Logger.getRootLogger().addAppender(new WriterAppender(new SimpleLayout(), log));
        // The property must be set before main runs for the program to read it at startup.
        System.setProperty("radius.client", "127.0.0.1");
        RadiusServerStarter.main(new String[0]);
        nas = new TestNas("127.0.0.1", "test123");
    }

    @Test
    public void papAcceptCarriesFramedIpAddressAndIsLogged() throws Exception {
        TestNas.Reply reply = nas.send(1812, 1, attr(1, "demo"), nas.pap("hello"));
        assertEquals(ACCEPT, reply.code);
        // Type 8 is Framed-IP-Address.
        assertArrayEquals(new byte[] {10, 10, 20, 30}, reply.get(8, false));
        // Polls up to 20 times at 100 ms, about 2 seconds, because the SENT entry may be logged
        // after the reply has arrived.
        for (int i = 0; i < 20 && !log.toString().contains("SENT"); i++) Thread.sleep(100);
        assertTrue(log.toString(), log.toString().contains("RECEIVED") && log.toString().contains("SENT"));
    }

    @Test
    public void papTwoBlockPasswordIsAcceptedAndBadRequestsRejected() throws Exception {
        // 18 characters span two 16-byte hiding blocks, which tests the chaining in pap.
        assertEquals(ACCEPT, nas.send(1812, 1, attr(1, "demo2"), nas.pap("123456789123456789")).code);
        assertEquals(REJECT, nas.send(1812, 1, attr(1, "demo"), nas.pap("wrong")).code);
        assertEquals(REJECT, nas.send(1812, 1, attr(1, "nobody"), nas.pap("hello")).code);
        // A request with no User-Name attribute.
        assertEquals(REJECT, nas.send(1812, 1, nas.pap("hello")).code);
    }

    @Test
    public void malformedAndUnknownAttributesAreSkipped() throws Exception {
        // NAS-IP-Address of 3 bytes, then an attribute type that no dictionary holds
        assertEquals(ACCEPT, nas.send(1812, 1, attr(4, new byte[] {1, 2, 3}), attr(200, "x"),
                attr(1, "demo"), nas.pap("hello")).code);
    }

    @Test
    public void chapIsCheckedAgainstChapChallenge() throws Exception {
        // The challenge is sent in CHAP-Challenge (60), so the server must use it rather than the
        // request authenticator.
        byte[] challenge = hex("0123456789abcdef0123456789abcdef");
        assertEquals(ACCEPT, nas.send(1812, 1, attr(1, "test"), chap(7, "test2", challenge), attr(60, challenge)).code);
        assertEquals(REJECT, nas.send(1812, 1, attr(1, "test"), chap(7, "wrong", challenge), attr(60, challenge)).code);
    }

    @Test
    public void msChapV1PairMadeByRadclientIsAccepted() throws Exception {
        // Ident and Flags bytes, then a 24-byte zero LM response, then the 24-byte NT response.
        byte[] response = concat(hex("0001"), new byte[24], hex("f4b149ab73bac72a82aad8ef07ef28845aa61ee36932bbae"));
        assertEquals(ACCEPT, nas.send(1812, 1, attr(1, "demo"), ms(11, hex("d99e3c640b836f7d")), ms(1, response)).code);
    }

    @Test
    public void accountingStartUpdateAndStopAreAnswered() throws Exception {
        // Acct-Status-Type (40) values 1, 3 and 2 are Start, Interim-Update and Stop; 44 is
        // Acct-Session-Id.
        for (int status : new int[] {1, 3, 2}) {
            TestNas.Reply reply = nas.send(1813, ACCOUNTING_REQUEST, attr(1, "demo"), attr(40, status), attr(44, "1"));
            assertEquals(ACCOUNTING_RESPONSE, reply.code);
        }
        assertTrue(log.toString().contains("Received accounting stop!"));
    }

    /**
     * The CHAP-Password value (type 3) is the id byte followed by MD5(id + password + challenge).
     */
    private static byte[] chap(int id, String password, byte[] challenge) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update((byte) id);
        md5.update(password.getBytes());
        md5.update(challenge);
        return attr(3, concat(new byte[] {(byte) id}, md5.digest()));
    }
}
