/*
 * List adapter backed by a PageList that grows page by page, for subclasses that supply each
 * item's key and the view code. appendPage, prependPage and replacePage merge a new page into
 * pageList, drop items with repeated keys and refresh the view. When a cache key was given, they
 * also save the whole list through CacheManager. All three do nothing while pageList is null.
 */
package frame.base;

import android.content.Context;
import android.widget.BaseAdapter;

import cn.pelderix.meetoftuhao.StringLookup;

import frame.base.bean.PageList;
import frame.util.CacheManager;
import frame.util.Logger;

import java.util.HashSet;
import java.util.Vector;

public abstract  class  PageAdapter<T> extends BaseAdapter {

	protected Context context;
	public PageList<T> pageList;
  /**
   * When set, every append, prepend or replace saves the whole pageList under this key. A null key
   * disables caching.
   */
  private String cacheKey;

	public PageAdapter(Context context, PageList<T> pageList) {
		this.pageList = pageList;
		this.context = context;
	}
  public PageAdapter(Context context, PageList<T> pageList,String cacheKey) {
    this.pageList = pageList;
    this.context = context;
    this.cacheKey = cacheKey;
  }
	@Override
	public int getCount() {
		return pageList.size();
	}
	public T getPageItem(int position) {
		return pageList.get(position);
	}
	@Override
	public Object getItem(int position) {
		return pageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so an item's id changes when a page is prepended ahead of
		// it.
		return position;
	}

	public void appendPage(PageList<T> list) {
		if (pageList != null) {
			pageList.append(list);
      // Duplicates are removed before the view is notified and before the list is saved, so
      // neither the view nor the cache holds them.
      removeDuplicates(list);
			notifyDataSetChanged();
      if (cacheKey != null) {
        Logger.log(StringLookup.get(""), StringLookup.get("") + cacheKey);
        CacheManager.save(cacheKey, pageList);
      }
		}
	}

	public void prependPage(PageList<T> list) {
		if (pageList != null) {
			pageList.prepend(list);
      removeDuplicates(list);
			notifyDataSetChanged();
      if (cacheKey != null) {
        Logger.log(StringLookup.get(""), StringLookup.get("") + cacheKey);
        CacheManager.save(cacheKey, pageList);
      }
		}
	}

	public void replacePage(PageList<T> list) {
		if (pageList != null) {
			pageList.replace(list);
      removeDuplicates(list);
      if (cacheKey != null) {
        Logger.log(StringLookup.get(""), StringLookup.get("") + cacheKey);
        CacheManager.save(cacheKey, pageList);
      }
      notifyDataSetChanged();
		}
	}

  public void removeDuplicates(PageList<T> list) {
    // Deduplication runs only when the list is non-empty and its first item has a non-null key.
    // Items whose key is null are never removed.
    if (pageList != null && pageList.size() > 0) {
      T firstEntry = pageList.get(0);
      String entryKey = getItemKey(firstEntry);
      if (entryKey != null) {
        // walk from the end so the last occurrence of each key is kept
        HashSet<String> existKeys = new HashSet();
        Vector fromItems = pageList.getItems();
        // Walking backward means remove(i) shifts only indices already visited. For keys a, b, a,
        // c the loop keeps c, then a, then b, and removes the first a, leaving b, a, c.
        for (int i = fromItems.size() - 1; i >= 0 ; i--) {
          Object item = fromItems.get(i);
          String key = getItemKey((T)item);
          if (key != null) {
            if (existKeys.contains(key)) {
              fromItems.remove(i);
            } else {
              existKeys.add(key);
            }
          }
        }
      }
    }
  }

  public abstract String getItemKey(T item);

  public abstract String getPageKey();

  public abstract String getCacheTag();

  public PageList<T> getPageList() {
    return pageList;
  }

  public void setPageList(PageList<T> pageList) {
    this.pageList = pageList;
  }
}
