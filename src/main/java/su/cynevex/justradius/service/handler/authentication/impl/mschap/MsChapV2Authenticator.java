/*
 * Checks MS-CHAP v2 logins from a request's MS-CHAP-Challenge and MS-CHAP2-Response attributes,
 * and on success adds MS-CHAP2-Success to the reply. getChallenge derives the 8-byte challenge
 * hash and getResponse cuts out the 24-byte NT-Response; both override AbstractMSChapAuthenticator
 * hooks. authSuccessful calls both again to build the authenticator response. Each of the three
 * reads MS-CHAP2-Response through getMsChap2Response, which gives null when the attribute is
 * absent or too short.
 */
package su.cynevex.justradius.service.handler.authentication.impl.mschap;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

import su.cynevex.justradius.RadiusServerContext;
import su.cynevex.justradius.packet.attribute.Attribute;
import su.cynevex.justradius.packet.attribute.AttributeType;
import su.cynevex.justradius.service.RadiusRequest;
import su.cynevex.justradius.service.RadiusResponse;

/**
 * MS-CHAP v2 (RFC 2759): the NT response is computed over the challenge hash, and a successful
 * check adds MS-CHAP2-Success with the authenticator response.
 */
public class MsChapV2Authenticator extends AbstractMSChapAuthenticator {

    /**
     * These ASCII constants are hashed into the authenticator response, MAGIC1 in the first SHA-1
     * round and MAGIC2 in the second.
     */
    private static final byte[] MAGIC1 = "Magic server to client signing constant".getBytes();
    private static final byte[] MAGIC2 = "Pad to make it do more than one iteration".getBytes();

    /**
     * MS-CHAP2-Response: Ident, Flags, 16-byte Peer-Challenge, 8 reserved bytes, 24-byte NT-Response.
     */
    private static final int RESPONSE_LENGTH = 50;
    /**
     * Ident and Flags take the first 2 bytes, so the Peer-Challenge starts at 2.
     */
    private static final int PEER_CHALLENGE_OFFSET = 2;
    /**
     * 26 = 2 + 16 Peer-Challenge bytes + 8 reserved bytes; the 24-byte NT-Response then ends at
     * 50, which equals RESPONSE_LENGTH.
     */
    private static final int NT_RESPONSE_OFFSET = 26;

    /**
     * ChallengeHash: the first 8 bytes of SHA-1(Peer-Challenge + Authenticator-Challenge + user name).
     */
    @Override
    public byte[] getChallenge(RadiusRequest request, RadiusResponse response, String username) {
        Attribute challengeAttribute = request.getAttribute("MS-CHAP-Challenge");
        byte[] msChap2Response = getMsChap2Response(request);
        // A missing challenge or a short or missing MS-CHAP2-Response gives null rather than a
        // partial hash.
        if (challengeAttribute == null || msChap2Response == null) {
            return null;
        }
        byte[] authenticatorChallenge = challengeAttribute.getValue().getByteValue();
        // Only the first 16 bytes are hashed, so a longer challenge passes but a shorter one is
        // refused.
        if (authenticatorChallenge == null || authenticatorChallenge.length < 16) {
            return null;
        }
        MessageDigest sha1 = sha1();
        sha1.update(msChap2Response, PEER_CHALLENGE_OFFSET, 16);
        sha1.update(authenticatorChallenge, 0, 16);
        // The user name is hashed in the platform default charset.
        sha1.update(username.getBytes());
        byte[] challenge = new byte[8];
        // The 20-byte SHA-1 digest is cut to its first 8 bytes.
        System.arraycopy(sha1.digest(), 0, challenge, 0, 8);
        return challenge;
    }

    /**
     * Copies bytes 26 to 49 of MS-CHAP2-Response, or gives null when getMsChap2Response does.
     */
    @Override
    public byte[] getResponse(RadiusRequest request, RadiusResponse response) {
        byte[] msChap2Response = getMsChap2Response(request);
        if (msChap2Response == null) {
            return null;
        }
        byte[] ntResponse = new byte[24];
        System.arraycopy(msChap2Response, NT_RESPONSE_OFFSET, ntResponse, 0, 24);
        return ntResponse;
    }

    /**
     * Adds MS-CHAP2-Success: the Ident byte, then "S=" and the authenticator response of RFC 2759
     * section 8.7 as 40 upper-case hex digits.
     */
    @Override
    public void authSuccessful(RadiusRequest request, RadiusResponse response, String username, String password) {
        byte[] msChap2Response = getMsChap2Response(request);
        // The password is encoded as UTF-16LE and calculatePasswordHash is applied twice, which
        // gives the password-hash-hash of the RFC 2759 formula.
        byte[] passwordHashHash = calculatePasswordHash(calculatePasswordHash(password.getBytes(UTF16LE_CHARSET)));

        MessageDigest sha1 = sha1();
        sha1.update(passwordHashHash);
        sha1.update(getResponse(request, response));
        sha1.update(MAGIC1);
        // digest() resets the MessageDigest, so the same instance starts the second round empty.
        byte[] digest = sha1.digest();

        sha1.update(digest);
        sha1.update(getChallenge(request, response, username));
        sha1.update(MAGIC2);
        digest = sha1.digest();

        // The 20-byte digest becomes 40 hex digits, so successText is 42 bytes and the attribute
        // value is 43.
        byte[] successText = ("S=" + HexFormat.of().withUpperCase().formatHex(digest)).getBytes();
        byte[] value = new byte[1 + successText.length];
        // The reply echoes the Ident byte of the request's MS-CHAP2-Response. This line relies on
        // that attribute being present and at least 50 bytes long.
        value[0] = msChap2Response[0];
        System.arraycopy(successText, 0, value, 1, successText.length);

        RadiusServerContext context = getContext();
        // The attribute is looked up by name so that its type and vendor id come from the
        // dictionary.
        AttributeType type = context.getDictionary().getAttributeType("MS-CHAP2-Success");
        response.addAttribute(context.getAttributeBuilder().createAttribute(type.getType(), type.getVendorId(), value));
    }

    /**
     * Returns null when MS-CHAP2-Response is missing or shorter than 50 bytes.
     */
    private byte[] getMsChap2Response(RadiusRequest request) {
        Attribute attribute = request.getAttribute("MS-CHAP2-Response");
        if (attribute == null) {
            return null;
        }
        byte[] value = attribute.getValue().getByteValue();
        // Anything under 50 bytes is treated as absent, so the fixed offsets used above never read
        // past the array.
        if (value == null || value.length < RESPONSE_LENGTH) {
            return null;
        }
        return value;
    }

    private MessageDigest sha1() {
        try {
            return MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException nsae) {
            // Every Java platform must provide SHA-1, so the checked exception is turned into an
            // unchecked one.
            throw new RuntimeException("SHA-1 digest not available", nsae);
        }
    }
}
