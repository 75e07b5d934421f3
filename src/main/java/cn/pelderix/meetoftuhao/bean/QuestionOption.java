/*
 * Holds one option of a question: an id, a title, a message, content and a value.
 */
package cn.pelderix.meetoftuhao.bean;

public class QuestionOption {
    private String message;
    /**
     * Boxed Long, so getId returns null until setId is called.
     */
    private Long id;
    private String title;
    private String content;
    private String value;

    public String getMessage() {
        return message;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * content and value have setters but no getters here, while message and title have getters
     * only.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
