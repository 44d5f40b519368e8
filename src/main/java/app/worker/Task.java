/*
 * A Runnable that sends one save-user-info request for a code and its data and hands the reply to
 * TaskCallback. If sending throws, an edit_info_fail broadcast with flag 50 goes out.
 */
package app.worker;

import app.log.AppLogger;
import network.UserApi;

class Task implements Runnable {
    final int code;
    final Object data;

    Task(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            UserApi.requestSaveUserInfo(code, data, new TaskCallback(this));
        } catch (Exception e) {
            AppLogger.logException(e);
            UserWorker.sendEditInfoFail(0, 50, code);
        }
    }
}
