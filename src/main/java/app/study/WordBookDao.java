package app.study;

/**
 * Word-book DAO of WordsDatabase; it declares no queries (see EmptyWordBookDao).
 */
public interface WordBookDao {
}
