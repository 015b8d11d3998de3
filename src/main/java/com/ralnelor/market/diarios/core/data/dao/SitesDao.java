/*
 * ORMLite DAO for sites keyed by integer id, adding one query: favourite rows sorted by country
 * ascending.
 */
package com.ralnelor.market.diarios.core.data.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.ralnelor.market.diarios.core.data.entities.Sites;

import java.sql.SQLException;
import java.util.List;

public class SitesDao extends BaseDaoImpl<Sites, Integer> {
    public SitesDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Sites.class);
    }

    public List<Sites> getFavouritesOrderByCountry() throws SQLException {
        // Only rows whose flag is exactly 1 are returned.
        return queryBuilder().orderBy(Sites.COUNTRY, true).where().eq(Sites.FAVOURITE, 1).query();
    }
}
