package lesson;

public interface LessonProgressHelper {
}
