/*
 * Event carrying the member profile from a third-party sign-in that still needs a bound phone. The
 * field is final.
 */
package loginevent;

import app.bookmeta.Member;

/**
 * A WeChat / QQ account new to the server: its member (the third-party profile) must bind a phone
 * before it can sign in (LoginFragment.onThirdLoginBindPN).
 */
public class ThirdLoginBindPhoneEvent {
    public final Member member;

    public ThirdLoginBindPhoneEvent(Member member) {
        this.member = member;
    }
}
