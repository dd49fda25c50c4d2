package su.cynevex.justradius.mannet.dao;

import com.mysql.jdbc.jdbc2.optional.MysqlDataSource;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

public class DataStore {

    // from the system property mannet.db.url; the address below is the default
    private final String databaseConnectionUrl = System.getProperty("mannet.db.url", "jdbc:mysql://172.16.2.3/manradius?user=admin&password=<DB_PASSWORD>");

    private MysqlDataSource dataSource;

    private Connection connection;

    public DataStore() {
        init();
    }

    private void init() {
        try {
            dataSource = new MysqlDataSource();
            dataSource.setURL(databaseConnectionUrl);

            connection = dataSource.getConnection();
            // only a check that the database answers; the DAOs open their own connections
            connection.close();

        } catch (SQLException e) {
            // fixme SQL Exception catch
            e.printStackTrace();
        }
    }

    public DataSource getDataSource() {
        return dataSource;
    }

}
