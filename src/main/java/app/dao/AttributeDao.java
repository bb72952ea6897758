package app.dao;

import java.util.List;

import entity.AttributeEntity;

/**
 * Reads and writes rows of the attributes table as AttributeEntity objects.
 */
public interface AttributeDao {

    void insert(AttributeEntity attribute);

    List<AttributeEntity> getByName(String name);

    List<AttributeEntity> getById(int id);

    List<AttributeEntity> getAll();

    void clear();
}
