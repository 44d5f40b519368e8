/*
 * Declares insert, lookup and deletion of classroom records per user, book and company, or per
 * user.
 */
package app.database.dao;

import app.bookmeta.ClassroomRecord;

public interface RelUserClassBookDao {

    void deleteByUserId(int userId);

    ClassroomRecord getByUserBookCompany(int userId, int bookId, int bookCompanyId);

    void deleteByUserBookCompany(int userId, int bookId, int bookCompanyId);

    void insert(ClassroomRecord record);
}
