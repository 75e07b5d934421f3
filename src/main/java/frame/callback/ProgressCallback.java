package frame.callback;

/**
 * 上传进度的回调, 即 frame.progress.ProgressCallback
 */
public interface ProgressCallback extends frame.progress.ProgressCallback {
}
