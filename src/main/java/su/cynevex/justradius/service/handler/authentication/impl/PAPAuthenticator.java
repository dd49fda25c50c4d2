/*
 * Recovers the clear-text User-Password from a PAP Access-Request and compares it with each
 * provider's password. The encrypted value is decoded in 16-byte blocks. Each block is XORed with
 * MD5 of the shared secret plus a chaining value: the request authenticator for the first block,
 * then the previous ciphertext block. Trailing zero padding is stripped before the comparison. The
 * shared secret is looked up by NAS IP through getContext, so handle must have set the context
 * first.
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

public class PAPAuthenticator extends AuthenticationHandler {

    private Logger logger = Logger.getLogger(getClass());
    private MessageDigest md5;

    public PAPAuthenticator() {
        super();
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsae) {
            throw new RuntimeException("MD5 digest not available", nsae);
        }
    }

    @Override
    public boolean authenticate(RadiusRequest request, RadiusResponse response, String username,
                                List<ClientPasswordProvider> clientPasswordProviders) {
        logger.debug("Auth PAP..");

        Attribute userPasswordAttribute = request.getAttribute("User-Password");
        if (userPasswordAttribute == null) {
            logger.debug("No User-Password attribute was provided in request. Rejecting...");
            return false;
        }

        // UserPassword passed in encrypted form, we should decrypt it
        byte[] encryptedPassword = userPasswordAttribute.getValue().getByteValue();
        // The value must be a non-zero multiple of 16; for example, 32 bytes decode as two blocks.
        if (encryptedPassword == null || encryptedPassword.length == 0 || encryptedPassword.length % 16 != 0) {
            logger.debug("User-Password attribute has invalid length. Rejecting...");
            return false;
        }
        String nasIP = request.getNasIP().getHostAddress();
        // The secret is converted to bytes with the default charset and must match what the NAS
        // used.
        byte[] sharedSecret = getContext().getClientSharedSecret(nasIP).getBytes();

        byte[] passwordByteArray = new byte[0];

        // The first block is chained from the 16-byte request authenticator.
        byte[] hashSecondParameter = request.getAuthenticator();

        for (int i=0;i < encryptedPassword.length;i+=16) {
            byte[] c = new byte[16];

            md5.reset();
            md5.update(sharedSecret);
            md5.update(hashSecondParameter);
            byte[] b = md5.digest();

            System.arraycopy(encryptedPassword, i, c,0, 16);

            byte[] p = new byte[16];
            for (int j=0;j<16;j++) {
                p[j] = (byte)(b[j]^c[j]);
            }

            // The plaintext grows by 16 bytes per block through copying, so after two blocks it
            // holds 32 bytes.
            byte[] tempPasswordArray = passwordByteArray;
            passwordByteArray = new byte[tempPasswordArray.length + p.length];
            System.arraycopy(tempPasswordArray, 0, passwordByteArray, 0, tempPasswordArray.length);
            System.arraycopy(p, 0, passwordByteArray, tempPasswordArray.length, p.length);

            // The next block's key uses this ciphertext block c, not the decoded plaintext.
            hashSecondParameter = c;
        }
        // This scans back from the end past zero padding. For "pass" padded to 16 bytes, the index
        // goes 15, 14 … down to 3 ('s'), and copyOf keeps 4 bytes. If the last byte is non-zero,
        // the full length is kept. An all-zero buffer stops at index 0 and keeps one NUL
        // character.
        int truncationLength = passwordByteArray.length;
        do {
            truncationLength--;
        } while (passwordByteArray[truncationLength] == 0 && truncationLength > 0);

        // now password is a real clear text password
        String clearTextPassword = new String(Arrays.copyOf(passwordByteArray, truncationLength+1));

        for (ClientPasswordProvider passwordProvider : clientPasswordProviders) {
            String password = passwordProvider.getCleartextPassword(username);
            // The comparison is exact and case-sensitive; the first provider whose password
            // matches wins.
            if (password != null && password.equals(clearTextPassword)) {
                logger.debug("PAP authentication successful.");
                return true;
            }
        }

        return false;
    }
}
