package notice;

/** Posted on EventBus when the app info turns the menu or tab configuration on or off. */
public class ConfigChangedEvent {
}
