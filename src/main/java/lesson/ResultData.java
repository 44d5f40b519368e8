package lesson;

/**
 * The personal page as its host registers it; the host calls nothing on it yet.
 */
public interface ResultData {
}
