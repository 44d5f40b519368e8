/*
 * Event bundling three display strings for the media info pane. Each is final and passed through
 * without checks, so any of them may be null.
 */
package mediaevent;

/** The names the media info pane shows: the course, the track playing and the next track. */
public class CourseNameEvent {
    public final String courseName;
    public final String trackName;
    public final String nextTrackName;

    public CourseNameEvent(String courseName, String trackName, String nextTrackName) {
        this.courseName = courseName;
        this.trackName = trackName;
        this.nextTrackName = nextTrackName;
    }
}
