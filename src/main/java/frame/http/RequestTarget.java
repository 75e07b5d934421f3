package frame.http;

/**
 * 发起请求的界面或服务: 接收请求结果, 并登记自己发起的任务
 */
public interface RequestTarget extends ResultCallback, ProgressListener {
}
