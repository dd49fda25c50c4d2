/*
 * Accounting handler whose start and stop hooks do nothing. Its update hook reads the input
 * gigaword and octet counters of the request and combines them into a total input octet count held
 * in a local variable; the result is neither stored nor put in the response.
 */
package su.cynevex.justradius.mannet.service.radius;

import java.util.List;

import org.apache.log4j.Logger;

import su.cynevex.justradius.packet.attribute.Attribute;
import su.cynevex.justradius.service.RadiusRequest;
import su.cynevex.justradius.service.RadiusResponse;
import su.cynevex.justradius.service.handler.accounting.AccountingRequestHandler;

public class MannetAccountingRequestHandler extends AccountingRequestHandler {
    private Logger logger = Logger.getLogger(MannetAccountingRequestHandler.class);


    @Override
    public void handleAccountingStart(RadiusRequest request, RadiusResponse response) {
    }

    @Override
    public void handleAccountingUpdate(RadiusRequest request, RadiusResponse response) {
        // A missing Acct-Input-Gigawords or Acct-Input-Octets counts as 0. Example: 1 gigaword and
        // 5 octets give 4294967296 + 5 = 4294967301.
        Attribute inGigawordsAttribute = request.getAttribute("Acct-Input-Gigawords");
        // The cast requires the attribute's value object to be a Long; any other type throws
        // ClassCastException.
        Long inGigawords = inGigawordsAttribute == null ? 0L : (Long) inGigawordsAttribute.getValue().getValue();
        Attribute inOctetsAttribute = request.getAttribute("Acct-Input-Octets");
        Long inOctets = inOctetsAttribute == null ? 0L : (Long) inOctetsAttribute.getValue().getValue();
        // each gigaword counts 2^32 octets
        Long totalInputOctets = inGigawords * (long) Math.pow(2, 32) + inOctets;

    }

    @Override
    public void handleAccountingStop(RadiusRequest request, RadiusResponse response) {
    }

    /**
     * Logs each attribute through Attribute.toString, giving one info line of the form name =
     * friendly value per attribute.
     */
    private void printAttributes(List<Attribute> attributes) {
        for(Attribute attribute : attributes) {
            logger.info(attribute);
        }
    }
}
