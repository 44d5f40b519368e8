package liveevent;

/** Posted by the live screen's play button when playback is to resume; it carries no data. */
public class ResumePlayEvent {
}
