/*
 * Posts a RefreshEvent on the default EventBus only when the signed-in member's id equals the
 * given user id; with no member, or a different id, nothing is posted.
 */
package com.bravano.vvportal.loading;

import com.bravano.vvportal.BaseApplication;

import org.greenrobot.eventbus.EventBus;

import app.bookmeta.Member;
import mediaevent.RefreshEvent;

/**
 * After a learning-record file of a book failed to download, the member's screens are told to
 * reload what they show of the member (their learning records among it).
 */
public class LearnRecord {
    public static void showRecord(int userId) {
        Member member = BaseApplication.instance.getMember();
        if (member != null && member.id == userId) {
            EventBus.getDefault().post(new RefreshEvent());
        }
    }
}
