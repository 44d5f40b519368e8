/*
 * Handles the reply to a Task's save-user-info request. On success the reply goes to UserWorker to
 * be parsed on workExecutor with flag 50. On error, UserApi.handleThrowable decides whether the
 * request is sent again.
 */
package app.worker;

import java.util.Map;

import app.log.AppLogger;
import app.parse.ApiCallback;
import network.UserApi;

class TaskCallback implements ApiCallback {
    final Task task;

    TaskCallback(Task task) {
        this.task = task;
    }

    @Override
    public void onSuccess(String url, Map<String, String> requestParams) {
        UserWorker.editInfoAsync(50, url, task.code, requestParams);
    }

    @Override
    public void onError(Throwable e) {
        // Retry the request once the error has been handled
        if (UserApi.handleThrowable(e)) {
            try {
                // The same callback is reused, so a further error goes through this check again.
                UserApi.requestSaveUserInfo(task.code, task.data, this);
                return;
            } catch (Exception ex) {
                AppLogger.logException(ex);
            }
        }
        // Reached when handleThrowable returns false or the resend throws.
        UserWorker.sendEditInfoFail(0, 50, task.code);
    }
}
