package app.dao;

import java.util.List;

import entity.Attribute2;

/**
 * Reads and writes rows of the attributes table as Attribute2 objects.
 */
public interface AttributeDao {

    void insert(Attribute2 attribute);

    List<Attribute2> getByName(String name);

    List<Attribute2> getById(int id);

    List<Attribute2> getAll();

    void clear();
}
