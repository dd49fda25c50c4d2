/*
 * Builds a server from a Configuration as a library user would: one client, ports 18120 and 18121,
 * a test dictionary, a password provider for three users, PAP and MS-CHAP v2 authenticators, an
 * authorization handler and an accounting handler. A fresh server is started before each test and
 * stopped after it, and requests are sent through TestNas. The handlers let tests reach a reject
 * and a challenge after a correct password, and record the context given to accounting.
 */
package su.cynevex.justradius.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static su.cynevex.justradius.TestNas.attr;
import static su.cynevex.justradius.TestNas.concat;
import static su.cynevex.justradius.TestNas.hex;
import static su.cynevex.justradius.TestNas.ms;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import su.cynevex.justradius.Configuration;
import su.cynevex.justradius.RadiusServerContext;
import su.cynevex.justradius.TestNas;
import su.cynevex.justradius.dictionary.loader.impl.TestAttributeTypeLoader;
import su.cynevex.justradius.service.RadiusRequest;
import su.cynevex.justradius.service.RadiusResponse;
import su.cynevex.justradius.service.handler.AccessRequestHandler;
import su.cynevex.justradius.service.handler.accounting.AccountingRequestHandler;
import su.cynevex.justradius.service.handler.authentication.impl.PAPAuthenticator;
import su.cynevex.justradius.service.handler.authentication.impl.mschap.MsChapV2Authenticator;

/**
 * A server built from a Configuration by a library user, on ports other than the standard ones.
 */
public class RadiusServerImplTest {
    /**
     * Accounting uses PORT + 1; code 11 is Access-Challenge.
     */
    private static final int PORT = 18120, ACCEPT = 2, REJECT = 3, CHALLENGE = 11;
    private RadiusServerImpl server;
    /**
     * Set by the accounting handler so that a test can compare it with the server's context.
     */
    private RadiusServerContext accountingContext;

    @Before
    public void start() throws Exception {
        Configuration config = new Configuration()
                .addClient("127.0.0.1", "secret")
                .setRequestPort(PORT)
                .setAccountingPort(PORT + 1)
                .addAttributeTypeLoader(new TestAttributeTypeLoader())
                .addClientPasswordProvider(user -> List.of("User", "blocked", "challenged").contains(user) ? "clientPass" : null)
                .addAuthenticationHandler(new PAPAuthenticator())
                .addAuthenticationHandler(new MsChapV2Authenticator())
                .addAuthorizationHandler(new AccessRequestHandler() {
                    public int handle(RadiusServerContext ctx, RadiusRequest request, RadiusResponse response) {
                        // "challenged" only marks the response for a challenge and still returns
                        // NOOP; "blocked" is rejected even with a correct password.
                        if (request.getUsername().equals("challenged")) response.setResultCode(RadiusResponse.RESULT_CHALLENGE);
                        return request.getUsername().equals("blocked") ? RESULT_REJECT : RESULT_NOOP;
                    }
                })
                .addAccountingHandler(new AccountingRequestHandler() {
                    public void handleAccountingStart(RadiusRequest request, RadiusResponse response) {
                        // Records the context the server hands to the accounting handler.
                        accountingContext = getContext();
                    }
                    public void handleAccountingUpdate(RadiusRequest request, RadiusResponse response) {
                    }
                    public void handleAccountingStop(RadiusRequest request, RadiusResponse response) {
                    }
                });
        server = new RadiusServerImpl(config);
        server.start();
    }

    @After
    public void stop() {
        // stopFreesThePortsForANewStart stops and restarts the server itself, so this checks
        // isRunning before stopping.
        if (server.isRunning()) server.stop();
    }

    @Test
    public void msChapV2Rfc2759VectorIsAcceptedWithAuthenticatorResponse() throws Exception {
        // The RFC 2759 test vector: Ident 7, Flags 0, the Peer-Challenge, 8 reserved zero bytes
        // and the NT-Response, 50 bytes in all.
        byte[] response = concat(new byte[] {7, 0}, hex("21402324255E262A28295F2B3A337C7E"), new byte[8],
                hex("82309ECD8D708B5EA08FAA3981CD83544233114A3D85D6DF"));
        TestNas.Reply reply = new TestNas("127.0.0.1", "secret").send(PORT, 1, attr(1, "User"),
                ms(11, hex("5B5D7C7D7B3F2F3E3C2C602132262628")), ms(25, response));
        assertEquals(ACCEPT, reply.code);
        // MS-CHAP2-Success is Microsoft type 26; its value must start with the request's Ident 7,
        // followed by the authenticator response for the same vector.
        assertArrayEquals(concat(new byte[] {7}, "S=407A5589115FD0D6209F510FE9C04566932CDA56".getBytes()),
                reply.get(26, true));
    }

    @Test
    public void authorizationHandlerCanRejectAnAuthenticatedUser() throws Exception {
        TestNas nas = new TestNas("127.0.0.1", "secret");
        // The password is correct, so the reject can only come from the authorization handler.
        assertEquals(REJECT, nas.send(PORT, 1, attr(1, "blocked"), nas.pap("clientPass")).code);
    }

    @Test
    public void authorizationHandlerCanAnswerWithAChallenge() throws Exception {
        TestNas nas = new TestNas("127.0.0.1", "secret");
        assertEquals(CHALLENGE, nas.send(PORT, 1, attr(1, "challenged"), nas.pap("clientPass")).code);
    }

    @Test
    public void attributesAfterAVendorSpecificOneWithTwoSubAttributesAreReadFromTheirOwnOffsets() throws Exception {
        TestNas nas = new TestNas("127.0.0.1", "secret");
        // two Microsoft sub-attributes in one Vendor-Specific attribute
        byte[] twoInOne = attr(26, concat(new byte[] {0, 0, 1, 55}, attr(11, "x"), attr(1, "blocked")));
        assertEquals(ACCEPT, nas.send(PORT, 1, twoInOne, attr(1, "User"), nas.pap("clientPass")).code);
    }

    @Test
    public void aBadAttributeLengthLeavesTheServerAnswering() throws Exception {
        TestNas nas = new TestNas("127.0.0.1", "secret");
        // An attribute with length 0 is below the 2-byte minimum; it is answered with a reject,
        // and the next request is still accepted.
        assertEquals(REJECT, nas.send(PORT, 1, new byte[] {1, 0, 0, 0}).code);
        assertEquals(ACCEPT, nas.send(PORT, 1, attr(1, "User"), nas.pap("clientPass")).code);
    }

    @Test
    public void accountingHandlerIsAnsweredAndSeesTheServerContext() throws Exception {
        // Code 4 is Accounting-Request, with Acct-Status-Type 1 (Start), so handleAccountingStart
        // runs.
        TestNas.Reply reply = new TestNas("127.0.0.1", "secret").send(PORT + 1, 4, attr(1, "User"), attr(40, 1));
        assertEquals(5, reply.code);
        // The handler must see the very instance the server holds.
        assertSame(server.getContext(), accountingContext);
    }

    @Test
    public void requestFromUnknownNasIsDropped() throws Exception {
        TestNas nas = new TestNas("127.0.0.2", "secret");
        assertNull(nas.send(PORT, 1, attr(1, "User"), nas.pap("clientPass")));
    }

    @Test
    public void stopFreesThePortsForANewStart() throws Exception {
        assertTrue(server.isRunning());
        server.stop();
        assertFalse(server.isRunning());
        // A second start binds the same ports again, which works only if stop released them.
        server.start();
        TestNas nas = new TestNas("127.0.0.1", "secret");
        assertEquals(ACCEPT, nas.send(PORT, 1, attr(1, "User"), nas.pap("clientPass")).code);
    }
}
