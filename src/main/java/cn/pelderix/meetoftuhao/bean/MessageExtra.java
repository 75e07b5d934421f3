/*
 * Holds the extra data a chat message carries, with fields for several message kinds side by side:
 * question options, a greeting index, goods, order and record ids, a start and end time, an expiry
 * and a handled flag. Which fields matter depends on type. Unused primitives stay at 0 or false,
 * and unused objects stay null.
 */
package cn.pelderix.meetoftuhao.bean;

import java.util.List;

public class MessageExtra {
    private long tempId;
    private String content;
    private int source;
    private String optionTag;
    private String type;
    private List<QuestionOption> options;
    /**
     * greetIndex, questionId, count and index are boxed, so they read as null until set. The long
     * and int fields instead default to 0, and 0 cannot be told apart from unset.
     */
    private Integer greetIndex;
    private long dateId;
    /**
     * The only flag here with both a getter and a setter, so it can be flipped after the message
     * is built.
     */
    private boolean handled;
    private Goods goods;
    private String senderName;
    private long expireTime;
    private String prompt;
    private long inviterId;
    private String title;
    private Integer questionId;
    private int status;
    private Integer count;
    private String orderNo;
    private long orderId;
    private long targetId;
    private long startTime;
    private long endTime;
    private long recordId;
    private String extraId;
    /**
     * Read through getIndex but never set in this class, so it stays null unless a setter is
     * added.
     */
    private Integer index;

    public long getTempId() {
        return tempId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSource() {
        return source;
    }

    public String getOptionTag() {
        return optionTag;
    }

    public String getType() {
        return type;
    }

    public List<QuestionOption> getOptions() {
        return options;
    }

    public void setOptions(List<QuestionOption> options) {
        this.options = options;
    }

    public Integer getGreetIndex() {
        return greetIndex;
    }

    public long getDateId() {
        return dateId;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public String getSenderName() {
        return senderName;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getPrompt() {
        return prompt;
    }

    public long getInviterId() {
        return inviterId;
    }

    /**
     * Writes the type field that getType returns. There is no setType, so this is the only way to
     * set it.
     */
    public void setMessageType(String messageType) {
        this.type = messageType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    /**
     * Writes the same options field as setOptions, so whichever of the two runs last decides what
     * getOptions returns.
     */
    public void setQuestionOptions(List<QuestionOption> questionOptions) {
        this.options = questionOptions;
    }

    public int getStatus() {
        return status;
    }

    /**
     * status is an int and starts at 0, so a status of 0 and an unset status look the same to
     * getStatus.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public String getExtraId() {
        return extraId;
    }

    public Integer getIndex() {
        return index;
    }
}
