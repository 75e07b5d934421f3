/*
 * Holds one page of Interest entries plus paging data. getLastId and isHasMore let a caller ask
 * for the next page, while time can only be set.
 */
package cn.pelderix.meetoftuhao.bean;

import java.util.List;

public class InterestList {
    private List<Interest> items;
    private long lastId;
    private boolean hasMore;
    private long time;

    public List<Interest> getItems() {
        return items;
    }

    public long getLastId() {
        return lastId;
    }

    public void setLastId(long lastId) {
        this.lastId = lastId;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Fills the items field that getItems returns; it keeps the caller's list reference rather
     * than a copy.
     */
    public void setInterests(List<Interest> interests) {
        this.items = interests;
    }
}
