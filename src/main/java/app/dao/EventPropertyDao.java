/*
 * Contract for inserting, clearing and looking up event properties by id, or by event and name.
 */
package app.dao;

import java.util.List;

import entity.EventPropertyEntity;

public interface EventPropertyDao {

    void insert(EventPropertyEntity eventProperty);

    List<EventPropertyEntity> getById(int id);

    List<EventPropertyEntity> getByNameAndEventId(int eventId, String name);

    void clear();
}
