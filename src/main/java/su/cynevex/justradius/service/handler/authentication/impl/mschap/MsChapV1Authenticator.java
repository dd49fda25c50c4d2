/*
 * MS-CHAP v1 variant: the challenge is taken unchanged from MS-CHAP-Challenge and the response
 * from fixed offsets in MS-CHAP-Response. authSuccessful is empty, so a successful match adds
 * nothing to the response.
 */
package su.cynevex.justradius.service.handler.authentication.impl.mschap;

import su.cynevex.justradius.packet.attribute.Attribute;
import su.cynevex.justradius.service.RadiusRequest;
import su.cynevex.justradius.service.RadiusResponse;

public class MsChapV1Authenticator extends AbstractMSChapAuthenticator {

    @Override
    public byte[] getChallenge(RadiusRequest request, RadiusResponse response, String username) {
        Attribute msChapChallengeAttribute = request.getAttribute("MS-CHAP-Challenge");
        if (msChapChallengeAttribute == null) {
            return null;
        }
        // The challenge length is not checked here; the base class uses it directly as DES input.
        return msChapChallengeAttribute.getValue().getByteValue();
    }

    @Override
    public byte[] getResponse(RadiusRequest request, RadiusResponse response) {
        Attribute msChapResponseAttribute = request.getAttribute("MS-CHAP-Response");
        if (msChapResponseAttribute == null) {
            return null;
        }
        byte[] responseAttribute = msChapResponseAttribute.getValue().getByteValue();
        // 50 bytes are required: offsets 0 to 25 are leading bytes and 26 to 49 hold the 24-byte
        // response. A shorter value returns null, which the base class treats as failure.
        if (responseAttribute == null || responseAttribute.length < 50) {
            return null;
        }
        byte[] receivedMSChapResponse = new byte[24];
        // the leading bytes, including the 24-byte LAN Manager response, are skipped
        System.arraycopy(responseAttribute, 26, receivedMSChapResponse, 0, 24);
        return receivedMSChapResponse;
    }

    @Override
    public void authSuccessful(RadiusRequest request, RadiusResponse response, String username, String password) {

    }
}
