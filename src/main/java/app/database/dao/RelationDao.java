/*
 * Declares lookup, deletion and bulk insert of Point3D rows by clsId.
 */
package app.database.dao;

import java.util.List;

import app.bookmeta.Point3D;

public interface RelationDao {

    List<Point3D> getById(int clsId);

    void deleteById(int clsId);

    void insertAll(List<Point3D> relations);
}
