/*
 * Supplies the stored cleartext password for a user name, looked up in VPNAccountService, to
 * password-based authentication.
 */
package su.cynevex.justradius.mannet.service.radius;

import su.cynevex.justradius.mannet.entity.VPNAccount;
import su.cynevex.justradius.mannet.service.VPNAccountService;
import su.cynevex.justradius.service.handler.authentication.ClientPasswordProvider;

public class MannetPasswordProvider implements ClientPasswordProvider {
    private VPNAccountService accountService;

    public MannetPasswordProvider(VPNAccountService accountService) {
        this.accountService = accountService;
    }

    public String getCleartextPassword(Object id) {
        // The id must be a String user name, or the cast throws; unknown users give null.
        String user = (String) id;
        VPNAccount account = accountService.getAccountByUser(user);
        if(account != null) {
            return account.getPassword();
        }
        return null;
    }
}
