/*
 * Accounting-Response packet type: the constructor fixes the RADIUS code to 5, and
 * getPacketTypeName returns its name.
 */
package su.cynevex.justradius.packet;

public class AccountingResponse extends RadiusPacket {
    public static final String NAME = "Accounting-Response";
    public static final short CODE = 5;

    public AccountingResponse() {
        setCode(CODE);
    }

    @Override
    public String getPacketTypeName() {
        return NAME;
    }
}
