package loginevent;

/**
 * Event handled by CourseClassroomRegFragment.loginCancel, MultimediaService.loginCancel (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class LoginCancelEvent {
}
