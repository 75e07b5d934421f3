/*
 * One page of date messages, with the number of the next page and a flag for whether more pages
 * follow; it has setters only.
 */
package cn.pelderix.meetoftuhao.bean;

import java.util.List;

public class CityDate {
    private List<AppointmentMessage> messages;
    private int nextPage;
    private boolean hasMore;

    public void setMessages(List<AppointmentMessage> messages) {
        this.messages = messages;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
