/*
 * Holds one greeting option: ids, text, extra data, title and a greet type. getRemainCount,
 * getAnswerType, getType, getGreetId, getInteraction, getIndex and getNeedDeduction all return
 * greetType, so a single setGreetType call changes all seven at once. name can only be written.
 */
package cn.pelderix.meetoftuhao.bean;

public class Greet {
    // one value: the greet's type, which each screen reads under its own name and saves as the chat's greet state
    private String cids;
    private String content;
    private String extra;
    private Integer id;
    private String title;
    private String numberUid;
    /**
     * Boxed, so every alias returns null until setGreetType is called, and unboxing that null into
     * an int throws.
     */
    private Integer greetType;
    private String name;

    public String getCids() {
        return cids;
    }

    public Integer getRemainCount() {
        return greetType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public Integer getAnswerType() {
        return greetType;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getType() {
        return greetType;
    }

    public String getTitle() {
        return title;
    }

    public Integer getGreetId() {
        return greetType;
    }

    public Integer getInteraction() {
        return greetType;
    }

    public Integer getIndex() {
        return greetType;
    }

    public String getNumberUid() {
        return numberUid;
    }

    public Integer getNeedDeduction() {
        return greetType;
    }

    public void setGreetType(Integer greetType) {
        this.greetType = greetType;
    }

    public void setName(String name) {
        this.name = name;
    }
}
