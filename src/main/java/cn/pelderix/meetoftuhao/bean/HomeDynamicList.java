/*
 * Holds one page of feed posts with a flag for further pages. getPage, setPage, getNextPage and
 * setNextPage all use the single nextPage field, so setPage(2) makes getNextPage() return 2.
 * setList is the only writer of the posts.
 */
package cn.pelderix.meetoftuhao.bean;

import java.util.List;

public class HomeDynamicList {
    private List<Dynamic> dynamics;
    private boolean hasMore;
    private int nextPage;

    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getPage() {
        return nextPage;
    }

    public void setPage(int page) {
        this.nextPage = page;
    }

    public int getNextPage() {
        return nextPage;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public void setList(List<Dynamic> list) {
        this.dynamics = list;
    }
}
