/*
 * Loads every VPN account by joining nibs_users to nibs_packets on gid and mapping each row to a
 * VPNAccount, opening and closing its own connection per call.
 */
package su.cynevex.justradius.mannet.dao;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import su.cynevex.justradius.mannet.entity.VPNAccount;

public class RadiusAccountJdbcDAO extends AbstractDao {

    public RadiusAccountJdbcDAO(DataSource dataSource) {
        super(dataSource);
    }

    public List<VPNAccount> getAllVPNAccounts() {
        Statement stmt = null;
        ResultSet resultSet = null;
        Connection connection = null;
        final List<VPNAccount> listOfVPNAccounts = new ArrayList<VPNAccount>();
        try {
            connection = dataSource.getConnection();

            stmt = connection.createStatement();
            // Each user row appears once per matching nibs_packets row, and users without a match
            // are left out by the inner join.
            resultSet = stmt.executeQuery("SELECT user,password,t1.framed_ip,t1.framed_mask,other_params FROM nibs_users t1 INNER JOIN nibs_packets t2 ON t1.gid=t2.gid");

            while (resultSet.next()) {
                VPNAccount vpnAccount = new VPNAccount();
                vpnAccount.setUser(resultSet.getString("user"));
                vpnAccount.setPassword(resultSet.getString("password"));
                vpnAccount.setIp(resultSet.getString("framed_ip"));
                vpnAccount.setMask(resultSet.getString("framed_mask"));
                vpnAccount.setParams(resultSet.getString("other_params"));

                listOfVPNAccounts.add(vpnAccount);
            }

        } catch (SQLException e) {
            // an empty or partial list would reject accounts that exist
            throw new IllegalStateException("cannot load the VPN accounts", e);
        } finally {
            // Closed in reverse order of opening; each is null-checked because an exception may
            // come before it was created.
            try {
                if (resultSet != null) resultSet.close();
                if (stmt != null) stmt.close();
                if (connection != null) connection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // An empty list means the query ran and matched no rows, since query errors throw instead.
        return listOfVPNAccounts;
    }
}
