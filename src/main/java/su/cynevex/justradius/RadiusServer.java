/*
 * Lifecycle contract for a server: start, stop and a running check.
 */
package su.cynevex.justradius;

import java.io.IOException;

public interface RadiusServer {
    void start() throws IOException;
    void stop();

    boolean isRunning();
}
