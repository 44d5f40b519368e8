/*
 * Event for a successful third-party sign-in, with one final flag that decides whether screens
 * reload.
 */
package loginevent;

/**
 * A WeChat / QQ sign-in went through and its member is in use (LoginFragment.onThirdLoginSuccess);
 * refresh asks the screens to reload.
 */
public class ThirdLoginSuccessEvent {
    public final boolean refresh;

    public ThirdLoginSuccessEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
