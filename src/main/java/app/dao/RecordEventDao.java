/*
 * Contract for appending record events, reading their eventRow strings and clearing them.
 */
package app.dao;

import java.util.List;

import entity.RecordEvent;

public interface RecordEventDao {

    void insert(RecordEvent recordEvent);

    List<String> getEventRows();

    void clear();
}
