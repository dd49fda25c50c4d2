/*
 * Access-Request packet type: the constructor fixes the RADIUS code to 1, and getPacketTypeName
 * returns its name.
 */
package su.cynevex.justradius.packet;

public class AccessRequest extends RadiusPacket {
    public static final String NAME = "Access-Request";
    public static final short CODE = 1;

    public AccessRequest() {
        setCode(CODE);
    }

    @Override
    public String getPacketTypeName() {
        return NAME;
    }
}
