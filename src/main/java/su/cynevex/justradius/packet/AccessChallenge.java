/*
 * Access-Challenge packet type: the constructor fixes the RADIUS code to 11, and getPacketTypeName
 * returns its name.
 */
package su.cynevex.justradius.packet;

public class AccessChallenge extends RadiusPacket {
    public static final String NAME = "Access-Challenge";
    public static final short CODE = 11;

    public AccessChallenge() {
        setCode(CODE);
    }
    @Override
    public String getPacketTypeName() {
        return NAME;
    }
}
