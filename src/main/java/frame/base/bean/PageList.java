/*
 * Holds the items loaded so far plus the paging state needed for the next request: whether more
 * exist, the next page number, and a cursor in the public tag field. Many methods are plain
 * aliases that read or write the same three fields. append, prepend and replace merge another
 * page's items and always take over that page's paging state.
 */
package frame.base.bean;

import java.io.Serializable;
import java.util.Vector;

/**
 * 分页列表: 已取得的条目, 是否还有下一页, 以及取下一页用的页码和游标
 */
public class PageList<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 取下一页用的游标
     */
    public String tag;
    /**
     * Vector is synchronized per call. Passing null to setItems, setList or setData makes later
     * size and get calls throw.
     */
    private Vector<T> items = new Vector<T>();
    private boolean hasMore;
    private int nextPage;

    public Vector<T> getItems() {
        return items;
    }

    public Vector<T> getList() {
        return items;
    }

    public void setItems(Vector<T> items) {
        this.items = items;
    }

    public void setList(Vector<T> items) {
        this.items = items;
    }

    public void setData(Vector<T> items) {
        this.items = items;
    }

    public int size() {
        return items.size();
    }

    public int getCount() {
        return items.size();
    }

    public T get(int position) {
        return items.get(position);
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * When T is Integer, an int argument selects this index overload, not remove(T). removeAt and
     * removeItem avoid that ambiguity.
     */
    public T remove(int position) {
        return items.remove(position);
    }

    public T removeAt(int position) {
        return items.remove(position);
    }

    public boolean remove(T item) {
        return items.remove(item);
    }

    public boolean removeItem(T item) {
        return items.remove(item);
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getNextPageIndex() {
        return nextPage;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public void setPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public void setPageNo(int nextPage) {
        this.nextPage = nextPage;
    }

    public void setCursor(String cursor) {
        this.tag = cursor;
    }

    public void setNextCursor(String cursor) {
        this.tag = cursor;
    }

    public void setLastId(String cursor) {
        this.tag = cursor;
    }

    /**
     * 把 list 的条目加在末尾, 并取其分页状态
     */
    public void append(PageList<T> list) {
        // A null list changes nothing, including the paging state.
        if (list != null) {
            items.addAll(list.items);
            takePaging(list);
        }
    }

    public void appendPage(PageList<T> list) {
        append(list);
    }

    /**
     * 把 list 的条目加在开头, 并取其分页状态
     */
    public void prepend(PageList<T> list) {
        if (list != null) {
            // Inserted at index 0, the new items keep their own order ahead of the existing ones.
            items.addAll(0, list.items);
            takePaging(list);
        }
    }

    /**
     * 换成 list 的条目与分页状态
     */
    public void replace(PageList<T> list) {
        // Because append ignores null, replace(null) clears the items but leaves the old paging
        // state.
        items.clear();
        append(list);
    }

    public void reset(PageList<T> list) {
        replace(list);
    }

    /**
     * All three fields are overwritten, even when the source left them at their defaults of false,
     * 0 and null.
     */
    private void takePaging(PageList<T> list) {
        hasMore = list.hasMore;
        nextPage = list.nextPage;
        tag = list.tag;
    }
}
