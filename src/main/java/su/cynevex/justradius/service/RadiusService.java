/*
 * Turns a decoded RADIUS request into its reply packet. getReply wraps the packet in a
 * RadiusRequest and a RadiusResponse and runs the handler chains, which fill the response. It then
 * builds the reply packet of the matching type, copies the identifier and attributes, and sets the
 * length. Last it sets the MD5 response authenticator, keyed by the client's shared secret looked
 * up by its IP. Access requests pass through authentication handlers and then authorization
 * handlers, while accounting requests pass through the accounting handlers; all calls share these
 * handler lists, and the setters can replace them.
 */
package su.cynevex.justradius.service;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import su.cynevex.justradius.RadiusException;
import su.cynevex.justradius.RadiusServerContext;
import su.cynevex.justradius.packet.AccessAccept;
import su.cynevex.justradius.packet.AccessChallenge;
import su.cynevex.justradius.packet.AccessReject;
import su.cynevex.justradius.packet.AccessRequest;
import su.cynevex.justradius.packet.AccountingRequest;
import su.cynevex.justradius.packet.AccountingResponse;
import su.cynevex.justradius.packet.RadiusPacket;
import su.cynevex.justradius.service.handler.AccessRequestHandler;
import su.cynevex.justradius.service.handler.RequestHandler;

/**
 * This class is responsible for handling radius-packets
 */
public class RadiusService {
    /**
     * Tried in list order until one gives a decisive result.
     */
    private List<AccessRequestHandler> authenticationHandlers = new ArrayList<AccessRequestHandler>();
    /**
     * All run in order once authentication succeeds.
     */
    private List<AccessRequestHandler> authorizationHandlers = new ArrayList<AccessRequestHandler>();
    /**
     * Run for every accounting request; their return values are ignored.
     */
    private List<RequestHandler> accountingHandlers = new ArrayList<RequestHandler>();
    private Logger logger = Logger.getLogger(RadiusService.class);
    private RadiusServerContext ctx;

    public RadiusService(RadiusServerContext ctx) {
        this.ctx = ctx;
    }

    /**
     * Only Access-Request and Accounting-Request are served; any other code throws.
     * The cast fails if the packet object is not the matching subtype.
     */
    public RadiusPacket getReply(InetAddress clientIP, RadiusPacket packet) throws RadiusException {
        switch (packet.getCode()) {
            case AccessRequest.CODE:
                return getReplyForAccessRequest(clientIP, (AccessRequest)packet);
            case AccountingRequest.CODE:
                return getReplyForAccountingRequest(clientIP, (AccountingRequest)packet);
            default:
                throw new RadiusException("Unknown radius packet type code: " + packet.getCode());
        }
    }

    private RadiusPacket getReplyForAccessRequest(InetAddress clientIp, AccessRequest packet) {
        // The client address is stored before any handler runs, because handlers, the login log
        // and the shared-secret lookup all read it later.
        RadiusRequest request = new RadiusRequest(ctx, packet);
        request.setNasIP(clientIp);

        RadiusResponse response = new RadiusResponse(ctx, packet);
        handleAccessRequest(request, response);

        return buildAccessReplyRadiusPacket(request, response);
    }

    private RadiusPacket getReplyForAccountingRequest(InetAddress clientIp, AccountingRequest packet) {
        RadiusRequest request = new RadiusRequest(ctx, packet);
        request.setNasIP(clientIp);

        RadiusResponse response = new RadiusResponse(ctx, packet);
        handleAccountingRequest(request, response);

        return buildAccountingReplyRadiusPacket(request, response);
    }

    private void handleAccessRequest(RadiusRequest request, RadiusResponse response) {
        // Tracks whether authentication accepted; it stays false if the list is empty or every
        // handler returns NOOP, which ends in a reject.
        boolean resultingState = false;

        Iterator<AccessRequestHandler> it = authenticationHandlers.iterator();
        boolean authenticationIsBreaked = false;
        // Example: results NOOP then OK stop the loop at the second handler with success; NOOP
        // then ERROR stop it with a reject; handlers after the stopping one never run.
        while (it.hasNext() && ! authenticationIsBreaked) {
            AccessRequestHandler authenticationHandler = it.next();
            int result = authenticationHandler.handle(ctx, request, response);
            switch (result) {
                case AccessRequestHandler.RESULT_REJECT:
                case AccessRequestHandler.RESULT_ERROR:
                    response.setResultCode(RadiusResponse.RESULT_REJECT);
                    authenticationIsBreaked = true;
                    break;
                case AccessRequestHandler.RESULT_NOOP:
                    break;
                case AccessRequestHandler.RESULT_OK:
                    resultingState = true;
                    authenticationIsBreaked = true;
                    break;
            }
        }
        if (resultingState) {
            response.setResultCode(RadiusResponse.RESULT_ACCEPT);
            // Every authorization handler runs even after one rejects, because the break only
            // leaves the switch; a REJECT or ERROR from any of them sets the reject code.
            for (AccessRequestHandler authorizationHandler:authorizationHandlers) {
                int authorizationResult  = authorizationHandler.handle(ctx, request, response);
                switch (authorizationResult) {
                    case AccessRequestHandler.RESULT_REJECT:
                    case AccessRequestHandler.RESULT_ERROR:
                        resultingState = false;
                        response.setResultCode(RadiusResponse.RESULT_REJECT);
                        break;
                    case AccessRequestHandler.RESULT_NOOP:
                        break;
                    case AccessRequestHandler.RESULT_OK:
                        resultingState = true;
                        break;
                }
            }
        } else {
            response.setResultCode(RadiusResponse.RESULT_REJECT);
        }
        // Whether the login is logged as OK or failed depends on the result code, not on
        // resultingState.
        if (response.getResultCode() == RadiusResponse.RESULT_ACCEPT) {
            logger.info("User '" + request.getUsername() + "' login OK [" + request.getNasIP().getHostAddress() + "]");
        } else {
            logger.info("User '" + request.getUsername() + "' login failed [" + request.getNasIP().getHostAddress() + "]");
        }
    }

    private void handleAccountingRequest(RadiusRequest request, RadiusResponse response) {
        // All accounting handlers run in list order and their return values are not checked.
        for (RequestHandler requestHandler: accountingHandlers) {
            requestHandler.handle(ctx, request, response);
        }
    }

    private RadiusPacket buildAccessReplyRadiusPacket(RadiusRequest request, RadiusResponse response) {
        RadiusPacket packet = null;

        // The reply type comes only from the result code the handlers left on the response.
        switch (response.getResultCode()) {
            case RadiusResponse.RESULT_ACCEPT : {
                logger.debug("Responding with accept");
                packet = new AccessAccept();
                break;
            }
            case RadiusResponse.RESULT_CHALLENGE : {
                logger.debug("Responding with challenge");
                packet = new AccessChallenge();
                break;
            }
            // an accounting outcome has no Access reply, so it is refused
            case RadiusResponse.RESULT_REJECT:
            default: {
                logger.debug("Responding with reject");
                packet = new AccessReject();
                break;
            }
        }

        // Order matters: attributes go on before the length is computed from them, and the length
        // goes on before the authenticator, which hashes both.
        packet.setIdentifier(response.getIdentifier());
        packet.setAttributes(response.getAttributes());
        packet.setLength(calculatePacketLength(packet));

        // The secret is looked up by the NAS address in the text form returned by getHostAddress.
        String sharedSecret = ctx.getClientSharedSecret(request.getNasIP().getHostAddress());
        processResponseAuthenticatorCalculation(packet, request.getAuthenticator(), sharedSecret);
        return packet;
    }

    private RadiusPacket buildAccountingReplyRadiusPacket(RadiusRequest request, RadiusResponse response) {
        // Always an Accounting-Response, whatever result code the handlers set.
        RadiusPacket radiusPacket = new AccountingResponse();

        radiusPacket.setIdentifier(response.getIdentifier());
        radiusPacket.setAttributes(response.getAttributes());
        radiusPacket.setLength(calculatePacketLength(radiusPacket));

        String sharedSecret = ctx.getClientSharedSecret(request.getNasIP().getHostAddress());
        processResponseAuthenticatorCalculation(radiusPacket, request.getAuthenticator(), sharedSecret);
        return radiusPacket;
    }

    public void processResponseAuthenticatorCalculation(RadiusPacket packet, byte[] requestAuthenticator, String sharedSecret) {
        // The attribute bytes are encoded from the packet here, so attributes and length must
        // already be set.
        byte[] attributes = packet.getAttributeArray();

        // The packet's code and identifier are cast to a single byte, which keeps only the low
        // eight bits; for example, an identifier of 200 becomes 0xC8.
        byte[] responseAuthenticator = calculateResponseAuthenticator((byte)packet.getCode(), (byte)packet.getIdentifier(), packet.getLength(), requestAuthenticator, attributes, sharedSecret);
        packet.setAuthenticator(responseAuthenticator);
    }

    private short calculatePacketLength(RadiusPacket packet) {
        // 20 bytes of header fields: code, identifier, length, authenticator
        int length = 20 + packet.getAttributeArray().length;
        // For example, 30 bytes of encoded attributes give 50; the cast to short stores it as a
        // signed 16-bit number.
        return (short)length;
    }

    public byte[] calculateResponseAuthenticator(byte code, byte identifier, short packetLength,
                                                 byte[] requestAuthenticator, byte[] attributes, String sharedSecret) {
        MessageDigest md5;
        try {
            // Every standard Java platform must provide MD5, so the wrapped exception is not
            // expected in practice.
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsae) {
            throw new RuntimeException("MD5 digest not available", nsae);
        }
        // The digest covers, in order, the code, the identifier, the length as two big-endian
        // bytes, the request authenticator, the encoded attributes and the UTF-8 shared secret; a
        // length of 50 is fed as 0x00 then 0x32.
        md5.reset();
        md5.update(code);
        md5.update(identifier);
        md5.update((byte)(( packetLength >> 8 ) & 0xff));
        md5.update((byte)(packetLength & 0xff));
        md5.update(requestAuthenticator);
        md5.update(attributes);
        md5.update(sharedSecret.getBytes(StandardCharsets.UTF_8));
        // The 16-byte result becomes the reply's authenticator.
        return md5.digest();
    }

    public void addAuthenticationHandler(AccessRequestHandler authenticationHandler) {
        authenticationHandlers.add(authenticationHandler);
    }

    public void addAuthorizationHandler(AccessRequestHandler authorizationHandler) {
        authorizationHandlers.add(authorizationHandler);
    }

    /**
     * The given list is stored by reference, so later add calls modify the caller's list.
     */
    public void setAuthenticationHandlers(List<AccessRequestHandler> authenticationHandlers) {
        this.authenticationHandlers = authenticationHandlers;
    }

    public void setAuthorizationHandlers(List<AccessRequestHandler> authorizationHandlers) {
        this.authorizationHandlers = authorizationHandlers;
    }

    public void setAccountingHandlers(List<RequestHandler> accountingHandlers) {
        this.accountingHandlers = accountingHandlers;
    }
}
