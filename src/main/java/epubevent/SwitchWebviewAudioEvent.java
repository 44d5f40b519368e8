package epubevent;

/**
 * Switches the audio playing inside the EPUB page. Nothing in the sources posts it yet; the subscriber index names its handlers.
 */
public class SwitchWebviewAudioEvent {
}
