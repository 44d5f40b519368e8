/*
 * Carries one lesson id, fixed at construction because the field is final.
 */
package appevent;

/**
 * The id of the lesson last studied, for the "last study" row to mark.
 */
public class LastStudyIdEvent {
    public final int lessonId;

    public LastStudyIdEvent(int lessonId) {
        this.lessonId = lessonId;
    }
}
