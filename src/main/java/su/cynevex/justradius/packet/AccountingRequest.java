/*
 * Accounting-Request packet type: the constructor fixes the RADIUS code to 4, and
 * getPacketTypeName returns its name.
 */
package su.cynevex.justradius.packet;

public class AccountingRequest extends RadiusPacket {
    public static final String NAME = "Accounting-Request";
    public static final short CODE = 4;

    public AccountingRequest() {
        setCode(CODE);
    }

    @Override
    public String getPacketTypeName() {
        return NAME;
    }
}
