package mediaevent;

/**
 * Posted by LoginWorker once a sign-in has been announced, so open screens reload what depends on
 * the member (subscribers onNotifyLogin / onLogin).
 */
public class RefreshEvent {
}
