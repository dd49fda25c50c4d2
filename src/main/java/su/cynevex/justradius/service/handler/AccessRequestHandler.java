/*
 * Outcome codes that access handlers return; the service treats REJECT and ERROR alike and lets
 * NOOP pass to the next handler.
 */
package su.cynevex.justradius.service.handler;

public abstract class AccessRequestHandler implements RequestHandler {

    public static final int RESULT_REJECT = 1;
    public static final int RESULT_OK = 2;
    public static final int RESULT_ERROR = 3;
    public static final int RESULT_NOOP = 4;

}
