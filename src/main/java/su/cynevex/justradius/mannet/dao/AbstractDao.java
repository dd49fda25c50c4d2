/*
 * Base for DAOs, holding the DataSource that subclasses open connections from.
 */
package su.cynevex.justradius.mannet.dao;

import javax.sql.DataSource;

public abstract class AbstractDao {

    protected DataSource dataSource;

    protected AbstractDao(DataSource dataSource) {
        this.dataSource = dataSource;
    }

}
