/*
 * Authorizes access requests against the in-memory VPN account map. Unknown user names are
 * rejected at once. For known users the reply gets a Framed-IP-Address and a Framed-IP-Netmask
 * when the account has them, plus each custom account attribute that has both a name and a value.
 * All reply attributes are built by the context's AttributeBuilder, which resolves names in the
 * dictionary.
 */
package su.cynevex.justradius.mannet.service.radius;

import java.net.Inet4Address;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

import su.cynevex.justradius.RadiusServerContext;
import su.cynevex.justradius.mannet.entity.VPNAccount;
import su.cynevex.justradius.mannet.entity.VpnAccountAttribute;
import su.cynevex.justradius.mannet.service.VPNAccountService;
import su.cynevex.justradius.packet.attribute.Attribute;
import su.cynevex.justradius.packet.attribute.AttributeBuilder;
import su.cynevex.justradius.service.RadiusRequest;
import su.cynevex.justradius.service.RadiusResponse;
import su.cynevex.justradius.service.handler.AccessRequestHandler;

/**
 * Request handler for accepting only users
 * implemented as a list of allowed users.
 */
public class MannetAuthorizationRequestHandler extends AccessRequestHandler {
    private Logger logger = Logger.getLogger(MannetAuthorizationRequestHandler.class);
    private VPNAccountService accountService;

    public MannetAuthorizationRequestHandler(VPNAccountService accountService) {
        this.accountService = accountService;
    }

    /**
     * Known users finish with RESULT_NOOP, not an accept code, after their reply attributes are
     * added.
     */
    public int handle(RadiusServerContext context, RadiusRequest request, RadiusResponse response) {
        String username = request.getUsername();
        VPNAccount account = accountService.getAccountByUser(username);
        // Unknown users are rejected here and get no reply attributes.
        if(account == null) return RESULT_REJECT;
        AttributeBuilder attrBuilder = context.getAttributeBuilder();
        // A null or empty IP skips the attribute. A string that cannot be resolved only has its
        // stack trace printed, and the reply goes on without it. A non-literal string triggers a
        // host name lookup.
        if(!(account.getIp() == null || account.getIp().length() <= 0)) {
            try {
                Attribute framedIp = attrBuilder.createAttribute("Framed-IP-Address",
                                                                 Inet4Address.getByName(account.getIp()));
                response.addAttribute(framedIp);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }
        if(!(account.getMask() == null || account.getMask().length() <= 0)) {
            try {
                Attribute framedMask = attrBuilder.createAttribute("Framed-IP-Netmask",
                                                                   Inet4Address.getByName(account.getMask()));
                response.addAttribute(framedMask);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }
        for(VpnAccountAttribute attribute : account.getAttributes()) {
            // Entries lacking a name or a value are skipped. An unknown name makes createAttribute
            // throw IllegalArgumentException, which is not caught here.
            if(attribute.getName() == null || attribute.getValue() == null) continue;
            Attribute attr = attrBuilder.createAttribute(attribute.getName(), attribute.getValue());
            response.addAttribute(attr);
        }
        return RESULT_NOOP;
    }
}
