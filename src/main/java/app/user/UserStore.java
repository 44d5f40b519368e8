/*
 * Replaces the signed-in member in an order that matters: stored members are cleared first so only
 * the new one remains saved, then the application-wide member is switched.
 */
package app.user;

import com.bravano.vvportal.BaseApplication;

import app.bookmanager.DataManager;
import app.bookmeta.Member;
import app.model2.AppSession;

/**
 * Keeps the member a sign-in returned: the stored members are signed out, this one is stored in
 * their place (so the next start restores it) and becomes the application's member.
 */
public class UserStore {

    public static void saveMember(AppSession session, Member member) {
        DataManager.getInstance().clearMember(session);
        DataManager.getInstance().saveMember(session, member);
        BaseApplication.instance.setMember(member);
    }
}
