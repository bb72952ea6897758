package app.dao;

import java.util.List;

import entity.EventProperty2;

public interface EventPropertyDao {

    void insert(EventProperty2 eventProperty);

    List<EventProperty2> getById(int id);

    /**
     * Takes eventId before name, the reverse of the query's placeholder order.
     */
    List<EventProperty2> getByNameAndEventId(int eventId, String name);

    void clear();
}
