package cn.pelderix.meetoftuhao.bean;

public class Greet {
    private String cids;
    private Integer remainCount;
    private String content;
    private String extra;
    private Integer answerType;
    private Integer id;
    private Integer type;
    private String title;
    private Integer greetId;
    private Integer interaction;
    private Integer index;
    private String numberUid;
    private Integer needDeduction;
    private Integer greetType;
    private String name;

    public String getCids() {
        return cids;
    }

    public Integer getRemainCount() {
        return remainCount;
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
        return answerType;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public Integer getGreetId() {
        return greetId;
    }

    public Integer getInteraction() {
        return interaction;
    }

    public Integer getIndex() {
        return index;
    }

    public String getNumberUid() {
        return numberUid;
    }

    public Integer getNeedDeduction() {
        return needDeduction;
    }

    public void setGreetType(Integer greetType) {
        this.greetType = greetType;
    }

    public void setName(String name) {
        this.name = name;
    }
}
