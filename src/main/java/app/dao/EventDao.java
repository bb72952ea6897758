package app.dao;

import java.util.List;

import entity.Event2;

/**
 * Reads and writes rows of the events table as Event2 objects.
 */
public interface EventDao {

    void insert(Event2 event);

    List<Event2> getByName(String name);

    List<Event2> getById(int id);

    List<Event2> getAll();

    void clear();
}
