/*
 * Dispatches a RADIUS accounting request to one of three abstract hooks, chosen by the numeric
 * Acct-Status-Type attribute. It returns the OK or reject codes defined on AccessRequestHandler.
 * handle stores the server context in a field before dispatching, so subclasses can read it
 * through getContext from inside their hooks. The stored value is the one from the most recent
 * call.
 */
package su.cynevex.justradius.service.handler.accounting;

import su.cynevex.justradius.RadiusServerContext;
import su.cynevex.justradius.service.RadiusRequest;
import su.cynevex.justradius.service.RadiusResponse;
import su.cynevex.justradius.service.handler.AccessRequestHandler;
import su.cynevex.justradius.service.handler.RequestHandler;

public abstract class AccountingRequestHandler implements RequestHandler {

    private RadiusServerContext context;

    @Override
    public int handle(RadiusServerContext context, RadiusRequest request, RadiusResponse response) {
        // This is stored before any hook runs so getContext already returns this call's context
        // inside the hook.
        this.context = context;
        // The value is cast to Long, so any other value type raises ClassCastException here; the
        // code expects the attribute to be present and numeric.
        Long acctStatusType = (Long)request.getAttributeValue("Acct-Status-Type").getValue();

        // RADIUS status types are 1 = Start, 2 = Stop and 3 = Interim-Update. Any other value
        // returns RESULT_REJECT without calling a subclass hook.
        switch (acctStatusType.intValue()) {
            case 1:
                handleAccountingStart(request, response);
                break;
            case 3:
                handleAccountingUpdate(request, response);
                break;
            case 2:
                handleAccountingStop(request, response);
                break;
            default:
                return AccessRequestHandler.RESULT_REJECT;
        }

        // The return value is RESULT_OK for every status type that was dispatched.
        return AccessRequestHandler.RESULT_OK;
    }

    public abstract void handleAccountingStart(RadiusRequest request, RadiusResponse response);
    public abstract void handleAccountingUpdate(RadiusRequest request, RadiusResponse response);
    public abstract void handleAccountingStop(RadiusRequest request, RadiusResponse response);

    public RadiusServerContext getContext() {
        return context;
    }
}
