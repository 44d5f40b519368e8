package app.study;

/**
 * Word-book user DAO of WordsDatabase; it declares no queries (see EmptyUserDao).
 */
public interface UserDao {
}
