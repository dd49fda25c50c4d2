/*
 * Starts an example RADIUS server. main builds a Configuration through chained calls that register
 * client address and secret pairs, the in-memory attribute types, a client password provider, PAP,
 * CHAP and both MS-CHAP authenticators, an authorization handler and an accounting handler. It
 * then passes the configuration to RadiusServerImpl and starts it.
 */
package su.cynevex.justradius.example;

import java.io.IOException;

import org.apache.log4j.Logger;

import su.cynevex.justradius.Configuration;
import su.cynevex.justradius.dictionary.loader.impl.TestAttributeTypeLoader;
import su.cynevex.justradius.example.handler.accounting.MyAccountingHandler;
import su.cynevex.justradius.example.handler.authentication.TestRequestHandler;
import su.cynevex.justradius.example.handler.authentication.clients.ExampleClientPasswordProvider;
import su.cynevex.justradius.impl.RadiusServerImpl;
import su.cynevex.justradius.service.handler.authentication.impl.CHAPAuthenticator;
import su.cynevex.justradius.service.handler.authentication.impl.PAPAuthenticator;
import su.cynevex.justradius.service.handler.authentication.impl.mschap.MsChapV1Authenticator;
import su.cynevex.justradius.service.handler.authentication.impl.mschap.MsChapV2Authenticator;

public class RadiusServerStarter {

    private static final Logger logger = Logger.getLogger(RadiusServerStarter.class);


    public static void main(String[] args) {
        try {
            // The third client comes from the system properties radius.client and radius.secret;
            // when they are unset, its defaults repeat the first client's address and secret.
            Configuration config = new Configuration().
                    addClient("172.16.2.3", "test123").
                    addClient("172.16.2.5", "test123").
                    addClient(System.getProperty("radius.client", "172.16.2.3"), System.getProperty("radius.secret", "test123")).
                    addAttributeTypeLoader(new TestAttributeTypeLoader()).
                    addClientPasswordProvider(new ExampleClientPasswordProvider()).
                    addAuthenticationHandler(new PAPAuthenticator()).
                    addAuthenticationHandler(new CHAPAuthenticator()).
                    addAuthenticationHandler(new MsChapV1Authenticator()).
                    addAuthenticationHandler(new MsChapV2Authenticator()).
                    addAuthorizationHandler(new TestRequestHandler()).
                    addAccountingHandler(new MyAccountingHandler()).
                    enableNetworkLevelLogging(true);
            new RadiusServerImpl(config).start();
        } catch (IOException e) {
            // An IOException raised in the try block is only printed, and main then returns.
            e.printStackTrace();
        }
    }

}
