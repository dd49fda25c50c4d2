/*
 * Rebuilds the manradius database on a local MariaDB from sql/manradius.sql and inserts two users
 * with reply-attribute packets. It then starts the Mannet program once through main, with the
 * database URL, client and secret given as system properties. Tests send PAP and accounting
 * requests from one TestNas and check reply codes and the attributes taken from the database rows.
 * A further test checks that constructing the program leaves no connection open.
 */
package su.cynevex.justradius.mannet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static su.cynevex.justradius.TestNas.attr;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

import su.cynevex.justradius.TestNas;

/**
 * The Mannet program against the local MariaDB, loaded with the shipped schema.
 */
public class MannetRadiusAppTest {
    private static final int ACCEPT = 2, REJECT = 3;
    private static TestNas nas;

    @BeforeClass
    public static void start() throws Exception {
        // Connects as root without selecting a database, so that manradius can be dropped and
        // created.
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://127.0.0.1/?user=root&useSSL=false");
             Statement statement = connection.createStatement()) {
            statement.execute("DROP DATABASE IF EXISTS manradius");
            // Splits the schema on semicolons and runs each piece that is not empty once --
            // comments are stripped.
            for (String sql : new String(Files.readAllBytes(Paths.get("sql/manradius.sql"))).split(";")) {
                if (!sql.replaceAll("--.*", "").trim().isEmpty()) statement.execute(sql);
            }
            // The SQL literal holds a newline, so packet 1's params become two Name=Value lines,
            // one with spaces around '='. Packet 2 has NULL params.
            statement.execute("INSERT INTO nibs_packets VALUES (1, 'Session-Timeout = 3600\\nFilter-Id=vpn'), (2, NULL)");
            // alice has a framed address and mask with packet 1; bob has neither and uses packet
            // 2.
            statement.execute("INSERT INTO nibs_users VALUES ('alice', 'secret1', '10.8.0.2', '255.255.255.0', 1),"
                    + " ('bob', 'secret2', NULL, NULL, 2)");
        }
        // The properties must be set before main reads them.
        System.setProperty("mannet.db.url", "jdbc:mysql://127.0.0.1/manradius?user=root&useSSL=false");
        System.setProperty("radius.client", "127.0.0.1");
        System.setProperty("radius.secret", "mannet123");
        MannetRadiusApp.main(new String[0]);
        nas = new TestNas("127.0.0.1", "mannet123");
    }

    @Test
    public void accountsFromTheDatabaseAreAuthenticatedWithTheirReplyAttributes() throws Exception {
        TestNas.Reply alice = nas.send(1812, 1, attr(1, "alice"), nas.pap("secret1"));
        assertEquals(ACCEPT, alice.code);
        // Types 8 Framed-IP-Address, 9 Framed-IP-Netmask, 27 Session-Timeout (3600 as 0, 0, 14,
        // 16) and 11 Filter-Id, all from alice's row and packet.
        assertArrayEquals(new byte[] {10, 8, 0, 2}, alice.get(8, false));
        assertArrayEquals(new byte[] {(byte) 255, (byte) 255, (byte) 255, 0}, alice.get(9, false));
        assertArrayEquals(new byte[] {0, 0, 14, 16}, alice.get(27, false));
        assertArrayEquals("vpn".getBytes(), alice.get(11, false));

        // bob is accepted despite NULL address, mask and params; a wrong password and an unknown
        // user are rejected.
        assertEquals(ACCEPT, nas.send(1812, 1, attr(1, "bob"), nas.pap("secret2")).code);
        assertEquals(REJECT, nas.send(1812, 1, attr(1, "alice"), nas.pap("secret2")).code);
        assertEquals(REJECT, nas.send(1812, 1, attr(1, "carol"), nas.pap("secret1")).code);
    }

    @Test
    public void interimUpdateWithInputCountersIsAnswered() throws Exception {
        // Acct-Status-Type 3 (Interim-Update) with Acct-Input-Gigawords (52) and Acct-Input-Octets
        // (42).
        TestNas.Reply reply = nas.send(1813, 4, attr(1, "alice"), attr(40, 3), attr(44, "1"), attr(52, 1), attr(42, 5));
        assertEquals(5, reply.code);
        // Acct-Input-Gigawords is optional
        assertEquals(5, nas.send(1813, 4, attr(1, "alice"), attr(40, 3), attr(44, "1"), attr(42, 5)).code);
    }

    @Test
    public void loadingTheAccountsLeavesNoConnectionOpen() throws Exception {
        int before = connectionsToManradius();
        // Constructing the program loads the accounts; the 300 ms pause gives the database time to
        // drop closed sessions before the recount.
        new MannetRadiusApp();
        Thread.sleep(300);
        assertEquals(before, connectionsToManradius());
    }

    private static int connectionsToManradius() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://127.0.0.1/?user=root&useSSL=false");
             ResultSet count = connection.createStatement().executeQuery(
                     "SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE DB = 'manradius'")) {
            count.next();
            return count.getInt(1);
        }
    }
}
