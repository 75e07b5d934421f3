package frame.progress;

/**
 * 上传进度的回调
 */
public interface ProgressCallback {

    /**
     * @param percent 已上传的百分比(0-100)
     */
    void onProgress(int percent);
}
