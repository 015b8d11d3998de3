/*
 * One row of the sites table, mapped by ORMLite annotations and passable between components as a
 * Parcelable. The package-private no-argument constructor lets ORMLite build the rows it reads
 * back. The public constructor serves CSV loading and parcel reading. The favourite flag is stored
 * as an int.
 */
package com.ralnelor.market.diarios.core.data.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralnelor.market.diarios.core.data.dao.SitesDao;

/**
 * A news site of the shipped site list.
 */
@DatabaseTable(tableName = "sites", daoClass = SitesDao.class)
public class Sites implements Parcelable {
    /**
     * The favourites query in SitesDao refers to these same column names.
     */
    public static final String COUNTRY = "country";
    public static final String FAVOURITE = "favourite";

    @DatabaseField(id = true, columnName = "id_site")
    private int idSite;
    @DatabaseField(columnName = "short_text")
    private String shortText;
    @DatabaseField
    private String url;
    @DatabaseField(columnName = COUNTRY)
    private String country;
    @DatabaseField(columnName = FAVOURITE)
    private int favourite;

    Sites() {
    }

    public Sites(int idSite, String shortText, String url, String country, int favourite) {
        this.idSite = idSite;
        this.shortText = shortText;
        this.url = url;
        this.country = country;
        this.favourite = favourite;
    }

    public int getIdSite() {
        return idSite;
    }

    public String getShortText() {
        return shortText;
    }

    public String getURL() {
        return url;
    }

    /**
     * Any value other than 1, such as 0 or 2, counts as not favourite.
     */
    public boolean isFavourite() {
        return favourite == 1;
    }

    public void setFavourite(int favourite) {
        this.favourite = favourite;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(idSite);
        out.writeString(shortText);
        out.writeString(url);
        out.writeString(country);
        out.writeInt(favourite);
    }

    public static final Creator<Sites> CREATOR = new Creator<Sites>() {
        @Override
        public Sites createFromParcel(Parcel in) {
            // Reads back in the exact order writeToParcel wrote: int, three strings, int.
            // Reordering one side alone would swap fields, since the three strings are read
            // positionally.
            return new Sites(in.readInt(), in.readString(), in.readString(), in.readString(), in.readInt());
        }

        @Override
        public Sites[] newArray(int size) {
            return new Sites[size];
        }
    };
}
