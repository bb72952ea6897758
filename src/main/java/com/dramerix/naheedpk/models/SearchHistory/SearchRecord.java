package com.dramerix.naheedpk.models.SearchHistory;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.dramerix.naheedpk.helper.DateConverter;

import java.util.Date;

/**
 * A search term in the local history, the Room entity of table SearchRecord. An id of 0 lets the
 * database assign one; createdDate is stored as epoch milliseconds through DateConverter.
 */
@Entity
@TypeConverters(DateConverter.class)
public class SearchRecord {

    @PrimaryKey(autoGenerate = true)
    private int id;
    private String searchString;
    private Date createdDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

}
