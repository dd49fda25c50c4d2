/*
 * Example accounting handler whose start, update and stop callbacks each just log one info line;
 * none of them reads the request or writes to the response.
 */
package su.cynevex.justradius.example.handler.accounting;

import org.apache.log4j.Logger;

import su.cynevex.justradius.service.RadiusRequest;
import su.cynevex.justradius.service.RadiusResponse;
import su.cynevex.justradius.service.handler.accounting.AccountingRequestHandler;

public class MyAccountingHandler extends AccountingRequestHandler {

    /**
     * The logger is named after the runtime class, so a subclass logs under its own name.
     */
    private Logger logger = Logger.getLogger(getClass());

    @Override
    public void handleAccountingStart(RadiusRequest request, RadiusResponse response) {
        logger.info("Received accounting start!");
    }

    @Override
    public void handleAccountingUpdate(RadiusRequest request, RadiusResponse response) {
        logger.info("Received accounting update!");
    }

    @Override
    public void handleAccountingStop(RadiusRequest request, RadiusResponse response) {
        logger.info("Received accounting stop!");
    }

}
