package bg;

/** Posted when the app is quitting; open screens may close themselves. It carries no data. */
public class AppExitEvent {
}
