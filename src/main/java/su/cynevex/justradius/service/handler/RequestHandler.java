/*
 * A step that reads the request and may fill the response; the service reads its int return only
 * for access handlers.
 */
package su.cynevex.justradius.service.handler;

import su.cynevex.justradius.RadiusServerContext;
import su.cynevex.justradius.service.RadiusRequest;
import su.cynevex.justradius.service.RadiusResponse;

/**
 * Basic interface for request serving
 */
public interface RequestHandler {
    public int handle(RadiusServerContext ctx, RadiusRequest request, RadiusResponse response);
}
