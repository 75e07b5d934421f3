/*
 * Holds one page of topics with a more-pages flag and a page number.
 */
package cn.pelderix.meetoftuhao.bean;

import java.util.List;

public class TopicList {
    private List<Topic> topics;
    private boolean hasMore;
    private int page;

    public List<Topic> getTopics() {
        return topics;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setList(List<Topic> list) {
        this.topics = list;
    }

    public void setNextPage(int nextPage) {
        // Writes the same field as setPage, so whichever call comes later decides getPage:
        // setPage(1) then setNextPage(2) returns 2.
        this.page = nextPage;
    }
}
