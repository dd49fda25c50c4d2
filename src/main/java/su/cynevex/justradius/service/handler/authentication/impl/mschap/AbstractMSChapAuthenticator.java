/*
 * Shared MS-CHAP verification. Subclasses extract the challenge and the 24-byte peer response;
 * authenticate computes the expected response for each provider password and calls authSuccessful
 * on the first match. The expected value is built in steps: MD4 of the UTF-16LE password,
 * zero-padded to 21 bytes, is split into three 7-byte pieces. Each piece is widened to an 8-byte
 * DES key that encrypts the challenge, and the three 8-byte blocks are concatenated. The digest
 * and cipher are instance fields reused on every call.
 */
package su.cynevex.justradius.service.handler.authentication.impl.mschap;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

import su.cynevex.justradius.service.RadiusRequest;
import su.cynevex.justradius.service.RadiusResponse;
import su.cynevex.justradius.service.handler.authentication.AuthenticationHandler;
import su.cynevex.justradius.service.handler.authentication.ClientPasswordProvider;

import sun.security.provider.MD4;

public abstract class AbstractMSChapAuthenticator extends AuthenticationHandler {
    private Logger logger = Logger.getLogger(getClass());
    protected final Charset UTF16LE_CHARSET = Charset.forName("UTF-16LE");
    /**
     * MD4 comes from the JDK-internal sun.security.provider class rather than from
     * MessageDigest.getInstance.
     */
    private MessageDigest md4 = MD4.getInstance();
    private Cipher cipher;

    protected AbstractMSChapAuthenticator() {
        try {
            cipher = Cipher.getInstance("DES/ECB/NoPadding");
        } catch (NoSuchAlgorithmException e) {

        } catch (NoSuchPaddingException e) {

        }
    }

    @Override
    public boolean authenticate(RadiusRequest request, RadiusResponse response, String username, List<ClientPasswordProvider> clientPasswordProviders) {
        byte[] chapChallenge = getChallenge(request, response, username);
        if (chapChallenge == null) {
            return false;
        }

        byte[] chapResponse = getResponse(request, response);
        if (chapResponse == null) {
            return false;
        }

        for (ClientPasswordProvider passwordProvider : clientPasswordProviders) {
            String password = passwordProvider.getCleartextPassword(username);
            if (password == null) {
                continue;
            }
            byte[] msChapResponse = calculateMSChapResponse(password, chapChallenge);
            if (Arrays.equals(msChapResponse, chapResponse)) {
                // This hook runs only for the matching provider and before true is returned, so
                // subclasses can add attributes to the response.
                authSuccessful(request, response, username, password);
                logger.debug("MS-CHAP authentication OK!");
                return true;
            } else {
                logger.debug("MS-CHAP authentication failed");
            }
        }
        return false;
    }

    public abstract byte[] getChallenge(RadiusRequest request, RadiusResponse response, String username);
    public abstract byte[] getResponse(RadiusRequest request, RadiusResponse response);
    public abstract void authSuccessful(RadiusRequest request, RadiusResponse response, String username, String password);



    /**
     * The digest is reset and then hashes the given bytes, returning a 16-byte MD4 hash.
     */
    public byte[] calculatePasswordHash(byte[] password) {
        md4.reset();
        return md4.digest(password);
    }

    public byte[] makePasswordZHash(byte[] passwordHash) {
        // 21 bytes is three 7-byte DES keys; for a 16-byte hash, bytes 16 to 20 remain zero.
        byte[] passwordZHash = new byte[21];
        System.arraycopy(passwordHash, 0, passwordZHash, 0, passwordHash.length);
        return passwordZHash;
    }

    private byte[] calculateMSChapResponse(String password, byte[] challenge) {
        byte[] passwordHash = calculatePasswordHash(password.getBytes(UTF16LE_CHARSET));
        byte[] passwordZHash = makePasswordZHash(passwordHash);
        byte[] result = new byte[24];
        // For i = 0, 1 and 2, key bytes come from offsets 0, 7 and 14, and the output goes to
        // offsets 0, 8 and 16 of the 24-byte result.
        for (byte i = 0; i <= 2; i++) {
            byte[] key = new byte[7];
            System.arraycopy(passwordZHash, i * 7, key, 0, 7);
            try {
                SecretKey myDesKey = new SecretKeySpec(addParity(key), "DES");

                cipher.init(Cipher.ENCRYPT_MODE, myDesKey);

                // With NoPadding the challenge must be a multiple of 8 bytes; an 8-byte MS-CHAP
                // challenge gives one 8-byte block per key.
                byte[] block = cipher.doFinal(challenge);

                System.arraycopy(block, 0, result, i * 8, block.length);

            } catch (InvalidKeyException e) {
                // When a step throws, the trace is printed and that 8-byte slice of result stays
                // zero.
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * This spreads 56 key bits over 8 bytes, 7 bits per byte in bit positions 1 to 7, then sets
     * bit 0 when needed so each byte has odd parity. Bits are read from the least significant end
     * of in[6], so result[7] receives the lowest 7 input bits. Example: an all-zero input has an
     * even count of zero set bits in every group, so every output byte becomes 0x01.
     */
    private byte[] addParity(byte[] in) {
        byte[] result = new byte[8];
        int resultIx = 1;
        int bitCount = 0;
        for (int i = 0; i < 56; i++) {
            boolean bit = (in[6 - (i / 8)] & (1 << (i % 8))) > 0;
            if (bit) {
                result[7-(resultIx / 8)] |= (1 << (resultIx % 8) & 0xff);
                bitCount++;
            }

            if ((i+1) % 7 == 0) {
                if (bitCount % 2 == 0) {
                    result[7-(resultIx / 8)] |= 1;
                }

                resultIx++;
                bitCount = 0;
            }

            resultIx++;
        }
        return result;
    }
}
