package su.cynevex.justradius;

/**
 * Thrown when a received packet cannot be served.
 */
public class RadiusException extends Exception {

    public RadiusException(String message) {
        super(message);
    }
}
