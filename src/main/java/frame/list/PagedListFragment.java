/*
 * Abstract fragment that fills a RefreshListView from paged server responses through a
 * PageAdapter; subclasses supply the layout and view ids, the request for a page key, and the
 * parser from ApiResponse to PageList. Every load goes through requestPage with an integer tag,
 * and onResponse switches on it: 1 and 2 append a page, 3 appends the next page from load-more,
 * and 5 replaces the content on refresh. With a URL, a cached PageList stored under it is loaded
 * on a background task and handed to messageHandler, which shows it before asking for fresh data.
 * Without a network, the listeners and the initial load stop the list's indicator after 200 ms and
 * show a centered toast.
 */
package frame.list;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.network.NetworkUtils;

import com.ciweidz.gyregr.R;

import frame.base.AsyncTask;
import frame.base.BaseFragment;
import frame.base.PageAdapter;
import frame.base.bean.PageList;
import frame.d.upload.ApiResponse;
import frame.d.upload.RequestParams;
import frame.util.CacheManager;
import frame.util.Logger;
import frame.view.RefreshListView;

public abstract class PagedListFragment<T> extends BaseFragment
{
    /**
     * Set by a constructor or by setAdapterWithUrl; onCreateView attaches it to the list, so it
     * may be null until then.
     */
    public PageAdapter<T> adapter;

    /**
     * True only when a constructor received an adapter; it makes onCreateView call
     * setAdapterWithUrl once the views exist.
     */
    public boolean adapterProvided = false;
    private String url;
    private TextView statusView;
    private TextView titleView;
    private TextView subtitleView;
    /**
     * Tag sent by pull-to-refresh; onResponse handles 1, 2, 3 and 5, and any other value is
     * ignored by its default case.
     */
    public int pageIndex = 2;

    public PagedListFragment()
    {
    }

    public PagedListFragment(PageAdapter<T> adapter)
    {
        this.adapterProvided = true;
        this.adapter = adapter;
    }

    public PagedListFragment(PageAdapter<T> adapter, String url)
    {
        this.adapterProvided = true;
        this.adapter = adapter;
        this.url = url;
    }

    /**
     * Calls listView.setAdapter, so it needs the views from onCreateView. With a URL, it tries the
     * cache first; without one, it calls onEmpty and requests the first page with tag 1 when a
     * network is available.
     */
    public void setAdapterWithUrl(PageAdapter<T> adapter, String url)
    {
        this.adapter = adapter;
        this.url = url;

        listView.setAdapter(adapter);

        if (this.url != null)
        {
            new AsyncTask()
            {
                @Override
                public void run()
                {
                    // 尝试从缓存读取
                    PageList<T> list = (PageList<T>) new CacheManager<PageList<T>>().load(PagedListFragment.this.url);
                    // The what value 1313 is not read by messageHandler, which uses only obj.
                    Message msg = messageHandler.obtainMessage(1313, list);
                    msg.sendToTarget();
                }
            }.start(this, StringLookup.get(""));
        }
        else
        {
            onEmpty();

            if (NetworkUtils.isNetworkAvailable(getActivity()))
            {
                requestPage(adapter.getPageKey(), StringLookup.get(""), 1);
            }
            else
            {
                // Posts to the current thread's looper, so the refresh indicator stops 200 ms
                // later rather than at once.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        listView.finishRefresh();
                    }
                }, 200);

                Logger.log(StringLookup.get(""), StringLookup.get(""));
                showToastCentered(StringLookup.get(""));
            }
        }
    }

    /**
     * Created at field initialisation and bound to the looper of the thread that builds the
     * fragment; it receives the cache result from the background task.
     */
    private Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            PageList<T> list = (PageList<T>) msg.obj;

            // On a cache hit, the cached items are appended and shown, and a fresh page is still
            // requested with tag 1, with no network check on this branch.
            if (list != null && list.getItems() != null && list.getItems().size() > 0)
            {
                Logger.log(StringLookup.get(""), StringLookup.get(""));
                adapter.getPageList().append(list);
                adapter.notifyDataSetChanged();

                requestPage(adapter.getPageKey(), StringLookup.get(""), 1);
            }
            else
            {
                onEmpty();

                if (NetworkUtils.isNetworkAvailable(getActivity()))
                {
                    requestPage(adapter.getPageKey(), StringLookup.get(""), 1);
                }
                else
                {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            listView.finishRefresh();
                        }
                    }, 200);

                    showToastCentered(StringLookup.get(""));
                }
            }
        }
    };

    /**
     * Stops any load-more indicator first, then requests with pageIndex as the tag, which is 2
     * unless a subclass changes it.
     */
    public RefreshListView.RefreshListener refreshListener = new RefreshListView.RefreshListener()
    {
        @Override
        public void onRefresh()
        {
            showMessage(StringLookup.get(""));

            listView.finishLoadMore();

            if (NetworkUtils.isNetworkAvailable(getActivity()))
            {
                requestPage(adapter.getPageKey(), StringLookup.get(""), pageIndex);
            }
            else
            {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        listView.finishRefresh();
                    }
                }, 200);

                showToastCentered(StringLookup.get(""));
            }
        }
    };

    /**
     * Uses adapter.getCacheTag() as the key, not getPageKey(), with tag 3, and stops the refresh
     * indicator first.
     */
    RefreshListView.LoadListener loadMoreListener = new RefreshListView.LoadListener()
    {
        @Override
        public void onLoad()
        {
            showMessage(StringLookup.get(""));

            listView.finishRefresh();

            if (NetworkUtils.isNetworkAvailable(getActivity()))
            {
                requestPage(adapter.getCacheTag(), StringLookup.get(""), 3);
            }
            else
            {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        listView.finishLoadMore();
                    }
                }, 200);

                showToastCentered(StringLookup.get(""));
            }
        }
    };

    public RefreshListView listView;
    public TextView emptyView;
    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The order matters: views are found, onInitViews runs, the adapter is attached and
        // refresh is set up before setAdapterWithUrl, which uses listView.
        rootView = inflater.inflate(getLayoutId(), container, false);

        listView = (RefreshListView) rootView.findViewById(getListId());
        emptyView = (TextView) rootView.findViewById(getEmptyId());

        bindTextViews();

        onInitViews();
        listView.setAdapter(adapter);
        setupRefresh();

        if (this.adapterProvided)
        {
            setAdapterWithUrl(adapter, url);
        }

        return rootView;
    }

    @SuppressLint("WrongViewCast")
    private void bindTextViews() {
        // Looked up inside listView rather than rootView, so these ids must be in the list's own
        // view tree or the fields stay null.
        titleView = (TextView) listView.findViewById(R.id.fw);
        subtitleView = (TextView) listView.findViewById(R.id.fy);
        statusView = (TextView) listView.findViewById(R.id.fx);
    }

    /**
     * Shows the indicator at once and turns off load-more until showPage sees a result with more
     * pages.
     */
    public void setupRefresh()
    {
        Logger.log(StringLookup.get(""), StringLookup.get(""));

        listView.showRefreshing();
        listView.setOnRefreshListener(refreshListener);
        listView.setCanRefresh(true);
        listView.setCanLoadMore(false);
    }

    public void onInitViews()
    {

    }

    @Override
    public void onResponse(ApiResponse response, int tag)
    {
        // Tags 1 and 2 parse and append only when the JSON code field is 0; otherwise a message
        // field is shown as a toast and the list's indicators are left as they are.
        switch (tag)
        {
            case 1:
            case 2:
            {
                int code = response.getJson().optInt(StringLookup.get(""));
                if (code == 0) {
                    PageList<T> result = parsePage(response);
                    onPrepare();
                    adapter.appendPage(result);
                    showPage(result);
                    onLoadFinished();
                    onDataReady();
                } else {
                    showToast(response.getString(StringLookup.get("")));
                }
            }
            break;
            // No code check here; the page is parsed and appended whatever the response holds.
            case 3:
            {
                onMoreResponse(response);
                String message = response.getJson().toString();
                Logger.log(StringLookup.get(""), "" + message);
                onMoreLoaded();
            }
            break;
            // Like tags 1 and 2, but the adapter's page is replaced and onPrepare is not called.
            case 5:
            {
                int code = response.getJson().optInt(StringLookup.get(""));
                if (code == 0) {
                    PageList<T> result = parsePage(response);
                    adapter.replacePage(result);
                    showPage(result);
                    onLoadFinished();
                    onDataReady();
                } else {
                    showToast(response.getString(StringLookup.get("")));
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * Load-more stays on while the parsed page reports more; when it reports none, load-more is
     * turned off.
     */
    private void onMoreResponse(ApiResponse response)
    {
        PageList<T> data = this.parsePage(response);
        adapter.appendPage(data);

        listView.finishLoadMore();

        if (data.hasMore())
        {
            listView.setOnLoadListener(loadMoreListener);
        }
        else
        {
            listView.setCanLoadMore(false);
        }
    }

    /**
     * Enables load-more only when the result has more pages, and always turns pull-to-refresh back
     * on.
     */
    public void showPage(PageList<T> result)
    {
        listView.finishRefresh();

        if (result.hasMore())
        {
            listView.setOnLoadListener(loadMoreListener);
            listView.setCanLoadMore(true);
        }
        else
        {
            listView.setCanLoadMore(false);
        }

        listView.setCanRefresh(true);
    }

    public void onLoadFinished()
    {
    }

    public void onPrepare()
    {
    }

    public void onEmpty()
    {
    }

    public void onDataReady()
    {
    }

    public PageAdapter<T> getAdapter()
    {
        return adapter;
    }

    public void onMoreLoaded()
    {
    }

    /**
     * 从第一页重新加载, 换掉已有的条目
     */
    public void refresh()
    {
        // Requests with tag 5 so onResponse replaces the items; unlike the listeners, it does not
        // check the network first.
        listView.showRefreshing();
        requestPage(adapter.getPageKey(), StringLookup.get(""), 5);
    }

    public void requestPage(String key, String message, int tag)
    {
        // The tag passed here is the value onResponse switches on when the answer arrives.
        createRequest(key).execute(this, tag, this, message);
    }

    @Override
    public void onRequestFailed(int tag)
    {
        super.onRequestFailed(tag);

        // Stops both indicators after the base handling, so a failed request of any tag leaves
        // neither one running.
        listView.finishRefresh();
        listView.finishLoadMore();
    }

    public abstract int getLayoutId();

    public abstract int getListId();

    public abstract int getEmptyId();

    public abstract PageList<T> parsePage(ApiResponse response);

    public abstract RequestParams createRequest(String key);

}
