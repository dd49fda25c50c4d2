/*
 * Access-Reject packet type: the constructor fixes the RADIUS code to 3, and getPacketTypeName
 * returns its name.
 */
package su.cynevex.justradius.packet;

public class AccessReject extends RadiusPacket {
    public static final String NAME = "Access-Reject";
    public static final short CODE = 3;

    public AccessReject() {
        setCode(CODE);
    }

    @Override
    public String getPacketTypeName() {
        return NAME;
    }
}
