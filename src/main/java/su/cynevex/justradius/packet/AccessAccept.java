/*
 * Access-Accept packet type: the constructor fixes the RADIUS code to 2, and getPacketTypeName
 * returns its name.
 */
package su.cynevex.justradius.packet;

public class AccessAccept extends RadiusPacket {
    public static final String NAME = "Access-Accept";
    public static final short CODE = 2;

    public AccessAccept() {
        setCode(CODE);
    }

    @Override
    public String getPacketTypeName() {
        return NAME;
    }
}
