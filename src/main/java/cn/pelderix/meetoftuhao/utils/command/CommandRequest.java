/*
 * Holds one command's input and outcome: a target and two option values fixed at construction,
 * plus a result and success flag filled in later through the setters.
 */
package cn.pelderix.meetoftuhao.utils.command;

/**
 * CommandRunner执行的一条检测命令: 目标、两个选项值、输出日志与结果
 */
public class CommandRequest {
	private final String target;
	private final int firstOption;
	private final int secondOption;
	/**
	 * The caller's buffer is stored as given, so text appended to it reaches whoever passed it in.
	 */
	private final StringBuffer log;
	/**
	 * Stays null, and success stays false, until the setters run.
	 */
	private String result;
	private boolean success;

	public CommandRequest(String target, int firstOption, int secondOption, StringBuffer log) {
		this.target = target;
		this.firstOption = firstOption;
		this.secondOption = secondOption;
		this.log = log;
	}

	public String getTarget() {
		return target;
	}

	public int getFirstOption() {
		return firstOption;
	}

	public int getSecondOption() {
		return secondOption;
	}

	public StringBuffer getLog() {
		return log;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public boolean isSuccessful() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
