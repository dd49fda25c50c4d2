/*
 * Loads every VPN account from the JDBC DAO once, in the constructor, into a map keyed by user
 * name. Lookups read only that map, so accounts changed in the store afterwards are not seen by
 * this instance.
 */
package su.cynevex.justradius.mannet.service;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import su.cynevex.justradius.mannet.dao.RadiusAccountJdbcDAO;
import su.cynevex.justradius.mannet.entity.VPNAccount;

public class VPNAccountService {
    private RadiusAccountJdbcDAO radiusAccountDAO;
    private Map<String, VPNAccount> mapOfVPNAccounts = new HashMap<String, VPNAccount>();

    public VPNAccountService(RadiusAccountJdbcDAO radiusAccountDAO) {
        this.radiusAccountDAO = radiusAccountDAO;
        List<VPNAccount> listOfVPNAccounts = radiusAccountDAO.getAllVPNAccounts();
        for(Iterator<VPNAccount> it = listOfVPNAccounts.iterator(); it.hasNext();) {
            VPNAccount vpnAccount = it.next();
            // Accounts sharing a user name overwrite each other, so the last one in the DAO's list
            // wins.
            mapOfVPNAccounts.put(vpnAccount.getUser(), vpnAccount);
        }
        System.out.println("Loaded " + mapOfVPNAccounts.size() + " VPN accounts to memory");
    }

    public VPNAccount getAccountByUser(String user) {
        // Returns null for a user with no loaded account; the authorization handler rejects on
        // that and the password provider passes it on.
        return mapOfVPNAccounts.get(user);
    }
}
