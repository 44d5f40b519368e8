package app.progress;

/**
 * Progress is reported as a single int value.
 */
public interface ProgressListener {
    /**
     * 用于回调progress
     *
     * @param result 进度
     */
    void onProgress(int result);
}
