/*
 * Starts a RADIUS server whose users come from a MySQL database. The field initializers open the
 * DataStore and wrap its DataSource in a VPNAccountService, and run builds a Configuration that
 * lists the allowed clients with their shared secrets, loads FreeRADIUS dictionary attribute
 * types, and registers the password provider, four authentication handlers, an authorization
 * handler and an accounting handler. The same VPNAccountService backs both the password provider
 * and the authorization handler. main creates the app and calls run, which returns once the server
 * has bound its ports.
 */
package su.cynevex.justradius.mannet;

import java.io.IOException;

import su.cynevex.justradius.Configuration;
import su.cynevex.justradius.RadiusServer;
import su.cynevex.justradius.dictionary.loader.impl.FreeradiusDictionaryAttributeTypeLoader;
import su.cynevex.justradius.impl.RadiusServerImpl;
import su.cynevex.justradius.mannet.dao.DataStore;
import su.cynevex.justradius.mannet.dao.RadiusAccountJdbcDAO;
import su.cynevex.justradius.mannet.service.VPNAccountService;
import su.cynevex.justradius.mannet.service.radius.MannetAccountingRequestHandler;
import su.cynevex.justradius.mannet.service.radius.MannetAuthorizationRequestHandler;
import su.cynevex.justradius.mannet.service.radius.MannetPasswordProvider;
import su.cynevex.justradius.service.handler.authentication.impl.CHAPAuthenticator;
import su.cynevex.justradius.service.handler.authentication.impl.PAPAuthenticator;
import su.cynevex.justradius.service.handler.authentication.impl.mschap.MsChapV1Authenticator;
import su.cynevex.justradius.service.handler.authentication.impl.mschap.MsChapV2Authenticator;

public class MannetRadiusApp {

    private DataStore dataStore = new DataStore();

    /**
     * Field initializers run in textual order, so dataStore must be declared above this line or
     * getDataSource would be called on null.
     */
    private VPNAccountService vpnAccountService = new VPNAccountService(new RadiusAccountJdbcDAO(dataStore.getDataSource()));

    public void run() {

        try {

            // Each addClient pairs a client address with its secret; the last one comes from the
            // radius.client and radius.secret system properties, with defaults when they are
            // unset.
            Configuration config = new Configuration()
                    .addClient("172.16.2.3", "<RADIUS_SECRET_1>")
                    .addClient("172.16.2.5", "<RADIUS_SECRET_1>")

                    .addClient("172.16.4.34", "<RADIUS_SECRET_2>")
                    .addClient("172.16.4.35", "<RADIUS_SECRET_2>")
                    .addClient("172.16.4.36", "<RADIUS_SECRET_2>")
                    .addClient("172.16.4.37", "<RADIUS_SECRET_2>")
                    .addClient("172.16.4.38", "<RADIUS_SECRET_2>")
                    .addClient("172.16.4.39", "<RADIUS_SECRET_2>")
                    .addClient("172.16.4.40", "<RADIUS_SECRET_2>")
                    .addClient("172.16.4.41", "<RADIUS_SECRET_2>")
                    .addClient("172.16.4.42", "<RADIUS_SECRET_2>")
                    .addClient("172.16.2.10", "<RADIUS_SECRET_2>")
                    .addClient(System.getProperty("radius.client", "172.16.2.3"), System.getProperty("radius.secret", "<RADIUS_SECRET_1>"))

                    .addAttributeTypeLoader(new FreeradiusDictionaryAttributeTypeLoader())

                    .addClientPasswordProvider(new MannetPasswordProvider(vpnAccountService))
                    .addAuthenticationHandler(new PAPAuthenticator())
                    .addAuthenticationHandler(new MsChapV2Authenticator())
                    .addAuthenticationHandler(new CHAPAuthenticator())

                    .addAuthenticationHandler(new MsChapV1Authenticator())

                    .addAuthorizationHandler(new MannetAuthorizationRequestHandler(vpnAccountService))


                    .addAccountingHandler(new MannetAccountingRequestHandler())
                    .enableNetworkLevelLogging(false); // enable loggin into console sent and received bytes

            RadiusServer radiusServer = new RadiusServerImpl(config);

            // A bind failure surfaces here as IOException, which is printed and ends run without a
            // server.
            radiusServer.start();

        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    public static void main(String[] args) {
        MannetRadiusApp app = new MannetRadiusApp();
        app.run();
    }
}
