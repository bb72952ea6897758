package app.dao;

import java.util.List;

import entity.EventEntity;

/**
 * Reads and writes rows of the events table as EventEntity objects.
 */
public interface EventDao {

    void insert(EventEntity event);

    List<EventEntity> getByName(String name);

    List<EventEntity> getById(int id);

    List<EventEntity> getAll();

    void clear();
}
