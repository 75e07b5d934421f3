/*
 * Shows a refreshable, paged list of topics and opens a topic's screen when one is chosen.
 * onCreate builds the title bar and list, then loadTopics shows any cached list and asks for page
 * 1. Replies come back through onResponse, keyed by the code passed to send: 10 replaces the list
 * and caches it, and 11 appends the next page. The refresh and load-more listeners send those same
 * two requests, and messageHandler receives the chosen Topic from the adapter, saves its id and
 * name in Prefs, then jumps to DynamicTopicActivity.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Topic;
import cn.pelderix.meetoftuhao.bean.TopicList;
import cn.pelderix.meetoftuhao.module.base.view.TitleBar;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.TopicAdapter;
import cn.pelderix.meetoftuhao.network.NetworkUtils;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;

import frame.d.upload.ApiResponse;
import frame.util.CacheManager;
import frame.util.Prefs;
import frame.view.RefreshListView;

import org.json.JSONObject;

/**
 * 话题列表
 */

public class DynamicTopicListActivity extends BaseActivity {

    /**
     * Set only when messageHandler gets a message with what 100.
     */
    private Topic currentTopic;
    private RefreshListView listView;
    private TextView emptyView;
    private TopicAdapter adapter;
    /**
     * Shared by the adapter, both reply branches and the load-more listener. Its topics list is
     * handed to the adapter in initListView, then the field is replaced by the cache read and by
     * each code-10 reply.
     */
    private TopicList topicList = new TopicList();

    private TitleBar topBar;
    /**
     * Set in onCreate after the views exist and before loadTopics, so loadTopics sends its request
     * only once the list and adapter are ready.
     */
    private boolean initialized;

    private CacheManager<TopicList> topicCache;

    /**
     * Passed to TopicAdapter, so item selection arrives here. A message with what 100 must carry a
     * Topic in obj, because the cast and getId assume it.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    currentTopic = (Topic) msg.obj;
                    // The id and name are written before jumpTo, so both are stored by the time
                    // DynamicTopicActivity is started.
                    Prefs.saveLong(StringLookup.decode(""), currentTopic.getId());
                    Prefs.saveString(StringLookup.decode(""), currentTopic.getName());
                    jumpTo(DynamicTopicActivity.class);
                    break;
                default:
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_dynamic_topics_listview);
        // initListView must run before loadTopics, because loadTopics calls adapter.setTopics and
        // would fail on a null adapter.
        initTopBar();
        initListView();
        initialized = true;
        loadTopics();
    }

    private void initTopBar() {
        topBar = new TitleBar(this, findViewById(R.id.yh_dynamic_topics_list_top));
        topBar.setLeft(R.drawable.x_yh_top_back, StringLookup.decode(""));
        topBar.leftLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initListView() {
        listView = (RefreshListView) findViewById(R.id.yh_dynamic_topics_list_lv);

        emptyView = (TextView) findViewById(R.id.yh_dynamic_topics_list_lv_nullTx);
        emptyView.setText(StringLookup.decode(""));

        setupRefresh();

        adapter = new TopicAdapter(this, topicList.getTopics(), messageHandler);
        listView.setAdapter(adapter);
    }

    private void setupRefresh() {
        // The spinner shows at once because onCreate sends the first request right away. Load-more
        // stays off with no listener until a code-10 reply reports more pages.
        listView.showRefreshing();
        listView.setOnRefreshListener(onRefreshListener);
        listView.setCanRefresh(true);
        listView.setCanLoadMore(false);
        listView.setOnLoadListener(null);
    }

    private void loadTopics() {
        // On a cache miss get can return null; the adapter then keeps the list it was built with
        // until the network reply arrives.
        topicCache = new CacheManager<TopicList>();
        topicList = topicCache.get(StringLookup.decode(""));
        if (topicList != null) {
            adapter.setTopics(topicList.getTopics());
        }
        if (initialized) {
            // Page 1 with code 10, the same request a pull-to-refresh sends, so the reply takes
            // the replace-and-cache branch of onResponse.
            ApiRequestBuilder.buildSwitchStatusRequest(1).send(getActivity(), 10, StringLookup.decode(""));
        }
    }

    /**
     * why2 is the code given to send. A status field of 0 means success, and because optInt
     * returns 0 for a missing field, a reply without it also takes the success branch.
     */
    @Override
    public void onResponse(ApiResponse response, int why2) {
        super.onResponse(response, why2);
        JSONObject ret = response.getJson();

        switch (why2) {
            case 10:
                if (ret.optInt(StringLookup.decode("")) == 0) {
                    topicList = ResponseParser.parseTopicList(response.getJson());
                    dismissLoading();
                    showTopics();
                    // The cache is written after the list is shown, so a later loadTopics starts
                    // from the latest first page.
                    CacheManager.put(StringLookup.decode(""), topicList);
                } else {
                    dismissLoading();
                    listView.finishRefresh();
                    showToast(ret.optString(StringLookup.decode("")));
                }
                break;
            case 11:
                if (ret.optInt(StringLookup.decode("")) == 0) {
                    // The new page is appended to the existing topics, and its hasMore flag and
                    // page number overwrite the stored ones, which the next load-more request
                    // reads.
                    TopicList moreTopics = ResponseParser.parseTopicList(response.getJson());
                    dismissLoading();
                    if (moreTopics.getTopics().isEmpty()) {
                        // The empty hint follows the size of the page just received, not of the
                        // whole list.
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    topicList.getTopics().addAll(moreTopics.getTopics());
                    topicList.setHasMore(moreTopics.hasMore());
                    topicList.setPage(moreTopics.getPage());
                    showMoreTopics();
                } else {
                    dismissLoading();
                    listView.finishLoadMore();
                    showToast(ret.optString(StringLookup.decode("")));
                }
                break;
        }
    }

    @Override
    public void onRequestFailed(int why) {
        super.onRequestFailed(why);
        listView.finishRefresh();
        listView.finishLoadMore();
    }

    /**
     * 显示列表更多
     */
    private void showMoreTopics() {
        adapter.setTopics(topicList.getTopics());
        listView.finishLoadMore();
        if (topicList.hasMore()) {
            // Load-more is already enabled at this point; a page that reports no more turns it off
            // for good until the next refresh turns it on again.
            listView.setOnLoadListener(onLoadMoreListener);
        } else {
            listView.setCanLoadMore(false);
        }
    }

    /**
     * 显示列表
     */
    private void showTopics() {
        adapter.setTopics(topicList.getTopics());
        listView.finishRefresh();
        // After a refresh, load-more is enabled only when the first page says more exist.
        if (topicList.hasMore()) {
            listView.setOnLoadListener(onLoadMoreListener);
            listView.setCanLoadMore(true);
        } else {
            listView.setCanLoadMore(false);
        }
        listView.setCanRefresh(true);
    }

    // 刷新
    public RefreshListView.RefreshListener onRefreshListener = new RefreshListView.RefreshListener() {
        @Override
        public void onRefresh() {
            showLoading(StringLookup.decode(""));
            listView.finishLoadMore();
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                ApiRequestBuilder.buildSwitchStatusRequest(1).send(getActivity(), 10, StringLookup.decode(""));
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.finishRefresh();
                    }
                }, 200);
                showNoNetwork(StringLookup.decode(""));
            }
        }

    };

    /**
     * Asks for the page number stored from the last reply under code 11, so the reply is appended
     * rather than replacing the list.
     */
    RefreshListView.LoadListener onLoadMoreListener = new RefreshListView.LoadListener() {
        @Override
        public void onLoad() {
            showLoading(StringLookup.decode(""));
            listView.finishRefresh();
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                ApiRequestBuilder.buildSwitchStatusRequest(topicList.getPage()).send(getActivity(),
                        11, StringLookup.decode(""));
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.finishLoadMore();
                    }
                }, 200);
                showNoNetwork(StringLookup.decode(""));
            }
        }
    };

}
