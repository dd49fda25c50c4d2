/*
 * Verifies a CHAP response. It reads the one-byte identifier and the 16-byte response from
 * CHAP-Password and the challenge from CHAP-Challenge. For each provider password it computes MD5
 * over identifier, password and challenge, and succeeds on the first exact match. A missing or
 * short attribute yields false, which the base handler turns into RESULT_NOOP.
 */
package su.cynevex.justradius.service.handler.authentication.impl;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

import su.cynevex.justradius.packet.attribute.Attribute;
import su.cynevex.justradius.service.RadiusRequest;
import su.cynevex.justradius.service.RadiusResponse;
import su.cynevex.justradius.service.handler.authentication.AuthenticationHandler;
import su.cynevex.justradius.service.handler.authentication.ClientPasswordProvider;

public class CHAPAuthenticator extends AuthenticationHandler {
    private Logger logger;
    /**
     * One digest serves the whole instance and is reset at the start of every hash, so calls on
     * the same authenticator share it.
     */
    private MessageDigest md5;

    public CHAPAuthenticator() {
        super();
        logger = Logger.getLogger(getClass());
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsae) {
            throw new RuntimeException("MD5 digest not available", nsae);
        }
    }

    @Override
    public boolean authenticate(RadiusRequest request, RadiusResponse response, String username,
                                List<ClientPasswordProvider> clientPasswordProviders) {


        // Get CHAP-Password and CHAP-Challenge attributes from request
        Attribute chapPasswordAttribute = request.getAttribute("CHAP-Password");
        if (chapPasswordAttribute == null) {
            logger.debug("No CHAP-password attribute received. Ignoring...");
            return false;
        }
        byte[] chapPasswordValue = chapPasswordAttribute.getValue().getByteValue();
        // The value needs 17 bytes: one identifier byte followed by the 16-byte MD5 response; any
        // bytes after the seventeenth are ignored.
        if (chapPasswordValue == null || chapPasswordValue.length < 17) {
            logger.debug("CHAP-Password attribute has invalid length. Ignoring...");
            return false;
        }
        byte chapIdentifier = chapPasswordValue[0];
        byte[] chapPassword = new byte[16];
        System.arraycopy(chapPasswordValue, 1, chapPassword, 0, 16);

        Attribute chapChallengeAttribute = request.getAttribute("CHAP-Challenge");
        if (chapChallengeAttribute == null) {
            logger.debug("No CHAP-Challenge attribute received. Ignoring...");
            return false;
        }
        byte[] chapChallenge = chapChallengeAttribute.getValue().getByteValue();

        // Finally, check response hash
        for (ClientPasswordProvider passwordProvider : clientPasswordProviders) {
            String password = passwordProvider.getCleartextPassword(username);
            if (password == null) {
                // Providers that do not know the user are skipped, so the loop keeps trying the
                // rest.
                continue;
            }
            byte[] chapHash = calculateChapHash(chapIdentifier, password, chapChallenge);
            if (Arrays.equals(chapHash, chapPassword)) {
                logger.debug("CHAP authentication successful!");
                return true;
            }
        }
        return false;
    }



    /**
     * The input order is identifier, then password, then challenge. For example, identifier 0x05
     * and password "abc" hash the bytes 05 61 62 63 followed by the challenge, giving 16 bytes to
     * compare with the received response.
     */
    private byte[] calculateChapHash(byte identifier, String password, byte[] challenge) {
        md5.reset();
        md5.update(identifier);
        // getBytes uses the JVM's default charset, so non-ASCII passwords are hashed in that
        // encoding.
        md5.update(password.getBytes());
        md5.update(challenge);
        return md5.digest();
    }
}
