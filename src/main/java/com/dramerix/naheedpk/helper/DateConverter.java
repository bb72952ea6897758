package com.dramerix.naheedpk.helper;

import androidx.room.TypeConverter;

import java.util.Date;

/**
 * Room type converter that stores a Date as its epoch milliseconds. Null stays null both ways.
 */
public class DateConverter {

    @TypeConverter
    public static Date toDate(Long timestamp) {
        return timestamp == null ? null : new Date(timestamp);
    }

    @TypeConverter
    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
