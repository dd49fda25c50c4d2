/*
 * Answers every access request with a fixed framed IPv4 address and a numeric MS-CHAP-Error
 * attribute, then returns RESULT_NOOP from AccessRequestHandler.
 */
package su.cynevex.justradius.example.handler.authentication;

import java.net.Inet4Address;
import java.net.UnknownHostException;

import su.cynevex.justradius.RadiusServerContext;
import su.cynevex.justradius.service.RadiusRequest;
import su.cynevex.justradius.service.RadiusResponse;
import su.cynevex.justradius.service.handler.AccessRequestHandler;

public class TestRequestHandler extends AccessRequestHandler {
    public int handle(RadiusServerContext context, RadiusRequest request, RadiusResponse response) {

        // define static ip
        byte[] ip = {10, 10, 20, 30};

        try {
            // Inet4Address.getByAddress throws only for an array of illegal length, so with these
            // four bytes the empty catch is not reached.
            response.addAttribute("Framed-IP-Address", Inet4Address.getByAddress(ip));
            response.addAttribute("MS-CHAP-Error", 123456);
        } catch (UnknownHostException e) {
        }

        return RESULT_NOOP;
    }
}
