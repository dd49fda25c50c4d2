/*
 * Template for Access-Request authentication. handle first checks that the request has a User-Name
 * and that the first configured password provider knows that user. It then hands the credential
 * check to the subclass's authenticate, passing the full provider list. The server context is kept
 * in a field and exposed to subclasses through getContext. Subclasses such as PAP depend on it
 * being set before authenticate runs.
 */
package su.cynevex.justradius.service.handler.authentication;

import java.util.List;

import org.apache.log4j.Logger;

import su.cynevex.justradius.RadiusServerContext;
import su.cynevex.justradius.service.RadiusRequest;
import su.cynevex.justradius.service.RadiusResponse;
import su.cynevex.justradius.service.handler.AccessRequestHandler;

/**
 * Rejects before authenticate() runs when User-Name is missing or the user is unknown.
 * Otherwise it returns RESULT_OK on a match and RESULT_NOOP on a mismatch.
 */
public abstract class AuthenticationHandler extends AccessRequestHandler {

    private Logger logger = Logger.getLogger(AuthenticationHandler.class);
    private RadiusServerContext context;

    @Override
    public int handle(RadiusServerContext context, RadiusRequest request, RadiusResponse response) {
        logger.debug("Authenticating...");
        String username = request.getUsername();
        if (username == null) {
            logger.warn("No User-Name attribute was provided in request. Authentication failed.");
            return RESULT_REJECT;
        }
        // This is set only after the User-Name check, so a request rejected for a missing
        // User-Name leaves the previously stored context in place.
        setContext(context);

        // First, query password provider and check that username is known
        String clearTextPassword = null;
        // Only the first provider decides whether the user exists, and later providers are
        // consulted only inside authenticate. With an empty provider list the password stays null
        // and the request is rejected.
        if (context.getClientPasswordProviders().size() > 0) {
            ClientPasswordProvider clientPasswordProvider = context.getClientPasswordProviders().get(0);
            clearTextPassword = clientPasswordProvider.getCleartextPassword(username);
        }

        if (clearTextPassword == null) { // user unknown, just reject
            logger.debug("No user found with username '" + username + "'");
            return RESULT_REJECT;
        }

        boolean result = authenticate(request, response, username, context.getClientPasswordProviders());
        if (result) {
            return RESULT_OK;
        } else {
            return RESULT_NOOP;
        }
    }


    /**
     * Implementations compare the request's credentials against each provider's password for
     * username and return true on a match.
     */
    public abstract boolean authenticate(RadiusRequest request, RadiusResponse response,
                                         String username, List<ClientPasswordProvider> clientPasswordProviders);

    public RadiusServerContext getContext() {
        return context;
    }

    public void setContext(RadiusServerContext context) {
        this.context = context;
    }
}
