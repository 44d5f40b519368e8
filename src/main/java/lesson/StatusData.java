package lesson;

/**
 * Status source handed to BookInfoItemAdapter (accepted there, not stored).
 */
public interface StatusData {
}
