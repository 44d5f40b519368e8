package events;

/** Posted when a course's sidebar groups were synced. */
public class GroupChannelSync {
}
