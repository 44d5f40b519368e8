package loginevent;

/** A WeChat / QQ sign-in the server did not accept (LoginFragment.onThirdLoginFail). */
public class ThirdLoginFailEvent {
}
