/*
 * Opens the app's SQLite database through ORMLite as a process-wide singleton. Only when the
 * database file is first created does it build the sites table and load it from the raw CSV
 * resource line by line. init must run before getInstance, which otherwise returns null. The
 * schema version is 1 and upgrades do nothing, so the CSV rows are written only at that first
 * creation.
 */
package com.ralnelor.market.diarios.core.data.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ralnelor.market.diarios.core.R;
import com.ralnelor.market.diarios.core.data.entities.Sites;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;

/**
 * The app's database; when it is created, the site list shipped in res/raw/sites.csv
 * (id;short name;URL;country;favourite) fills it.
 */
public class DaoFactory extends OrmLiteSqliteOpenHelper {
    private static DaoFactory instance;
    private final Context context;

    private DaoFactory(Context context) {
        super(context, "diarios.db", null, 1);
        this.context = context;
    }

    public static void init(Context context) {
        instance = new DaoFactory(context);
    }

    public static DaoFactory getInstance() {
        return instance;
    }

    public SitesDao getSitesDao() throws SQLException {
        return getDao(Sites.class);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // Any SQL or I/O failure is rethrown unchecked, so opening the database fails with it.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.sites), "UTF-8"))) {
            TableUtils.createTable(connectionSource, Sites.class);
            SitesDao dao = getSitesDao();
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line must split on semicolons into at least five fields. A blank or short
                // line throws ArrayIndexOutOfBoundsException, and a non-numeric id or flag throws
                // NumberFormatException. The catch takes neither, so both also abort creation.
                String[] values = line.split(";");
                dao.create(new Sites(Integer.parseInt(values[0]), values[1], values[2], values[3],
                        Integer.parseInt(values[4])));
            }
        } catch (SQLException | IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
