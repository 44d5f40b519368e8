package le;

/**
 * Tells that a screen-casting device was picked (the pick itself is kept by UpnpController); it
 * carries no data.
 */
public class DeviceSelectedEvent {
}
