/*
 * Fills a screen of ten theme images with random picks from a theme list. There are three activity
 * images and seven more images (three "where" and four "hot"), and each of those seven comes from
 * the first hot place of a separately fetched single theme. loadData2 reads a cached theme list
 * and requests the list again with request code 21. That response is parsed, cached and passed to
 * showThemes, which makes random picks and sends seven single-theme requests with codes 1 to 7,
 * one code per image. onResponse matches each code to its image and stores the parsed theme, and
 * onClick reads those stored themes to post a Handler message that opens a detail screen. The host
 * must be a DateListActivity that also implements ThemeSelectListener.
 */
package cn.pelderix.meetoftuhao.module.date.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.base.BaseFragment;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.bean.SingleTheme;
import cn.pelderix.meetoftuhao.bean.ThemeList;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.SingleThemeActivity;
import cn.pelderix.meetoftuhao.module.freshfeel.view.ISwipeRefreshLayout;
import cn.pelderix.meetoftuhao.network.NetworkUtils;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.AppUtils2;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.d.upload.ApiResponse;
import frame.util.CacheManager;
import frame.util.Logger;
import frame.util.Prefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * 约会-哪里
 */
public class DateWhereFragment extends BaseFragment implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Kept across onCreateView calls, so the layout is inflated, and the first load started, only
     * once per fragment instance.
     */
    private View rootView;
    private DateListActivity activity;
    private ISwipeRefreshLayout refreshLayout;
    private SimpleDraweeView whereImgOne,whereImgTwo,whereImgThree,activityImgOne,activityImgTwo
            ,activityImgThree,hotImgOne,hotImgTwo,hotImgThree,hotImgFour;
    /**
     * Holds the hot-place id from the last "where" or "hot" click; it is set in handler case 11.
     */
    private String themeId;
    /**
     * Ids of every theme in the latest list, in list order, rebuilt by showThemes; hotPicks are
     * indices into it.
     */
    private List<Long> themeIds = new ArrayList<>();

    /**
     * Three distinct indices into themeList.getThemes() that back the activity images. It is null
     * until showThemes runs, or when the list has fewer than three themes, and onClick checks for
     * that before using it.
     */
    private Integer[] activityPicks = null;
    /**
     * Seven distinct indices into themeIds, one for each single-theme request. It is null when
     * there are fewer than seven ids.
     */
    private Integer[] hotPicks = null;

    /**
     * The host activity, set in onAttach; handler case 666 calls resetSelection(-1) on it.
     */
    private ThemeSelectListener listener;

    /**
     * The section number goes into the argument Bundle, which the framework keeps when it
     * re-creates the fragment.
     */
    public static DateWhereFragment newInstance(int section) {
        Bundle args = new Bundle();
        args.putInt(StringLookup.get(""), section);
        DateWhereFragment fragment = new DateWhereFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that is not a DateListActivity fails with a plain ClassCastException here. A host
        // that lacks ThemeSelectListener fails on the next cast, and the error is rethrown with
        // the activity's description added.
        this.activity = (DateListActivity) activity;
        try {
            listener = (ThemeSelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + StringLookup.get(""));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before loadData2, because loadData2 can call
        // refreshLayout.stopRefreshing. bindClicks also needs the image views that initViews
        // finds.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_date_where, container, false);
            initViews();
            loadData2();
            bindClicks();
        }
        // A View can have only one parent, so the cached rootView is detached from its old
        // container before it is returned for the new one. Without this, the framework would throw
        // IllegalStateException when it re-attaches the view.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;

    }


    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads the theme list, and a new list re-randomises every image
        // through showThemes.
        loadData2();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 生成一定范围内不重复得随机整数
     *
     * @param imax      设定范围的上限
     * @param arraySize 生成个数
     */
    public Integer[] pickRandom(int arraySize, int imax) {
        List<Integer> ran = new ArrayList<>();
        for (int j = 0; j < imax; j++) {
            ran.add(j);
        }

        Random rdm = new Random();

        Integer[] array = null;
        if (arraySize > ran.size()) {
            return array;
        }

        array = new Integer[arraySize];
        for (int i = 0; i < arraySize; i++) {
            int index = rdm.nextInt(ran.size());
            array[i] = ran.get(index);
            ran.remove(index);
        }

        return array;
    }

    private void initViews() {
        refreshLayout = (ISwipeRefreshLayout) rootView.findViewById(R.id.date_where_srl);
        // Setting the listener to this fragment makes a swipe call onRefresh.
        refreshLayout.setOnRefreshListener(this);
        whereImgOne = (SimpleDraweeView) rootView.findViewById(R.id.date_where_img_one);
        whereImgTwo = (SimpleDraweeView) rootView.findViewById(R.id.date_where_img_two);
        whereImgThree = (SimpleDraweeView) rootView.findViewById(R.id.date_where_img_three);
        activityImgOne = (SimpleDraweeView) rootView.findViewById(R.id.date_where_activity_img_one);
        activityImgTwo = (SimpleDraweeView) rootView.findViewById(R.id.date_where_activity_img_two);
        activityImgThree = (SimpleDraweeView) rootView.findViewById(R.id.date_where_activity_img_three);
        hotImgOne = (SimpleDraweeView) rootView.findViewById(R.id.date_where_hot_img_one);
        hotImgTwo = (SimpleDraweeView) rootView.findViewById(R.id.date_where_hot_img_two);
        hotImgThree = (SimpleDraweeView) rootView.findViewById(R.id.date_where_hot_img_three);
        hotImgFour = (SimpleDraweeView) rootView.findViewById(R.id.date_where_hot_img_four);
    }

    /**
     * 从文件中获取约会主题列表数据
     */
    protected void loadData2() {
        // A new CacheManager is made on each load, and the cached list becomes themeList until the
        // response for code 21 replaces it.
        themeStore =
                new CacheManager<>();

        themeList = themeStore.read(StringLookup.get(""));

        request(StringLookup.get(""));
        // With a network, the list request (page 1) is answered in onResponse under code 21.
        // Without one, the spinner is stopped at once and a centred toast is shown.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            ApiRequestBuilder
                    .getThemeList(1)
                    .execute(self(), 21, StringLookup.get(""));
        } else {
            refreshLayout.stopRefreshing();
            showToastCentered(StringLookup.get(""));
        }
    }

    private void showThemes(ThemeList themes) {

        // Picks and ids are cleared first, so indices from an earlier, longer list cannot point
        // past the end of the new one.
        activityPicks = null;
        hotPicks = null;
        themeIds.clear();

        if (themes != null) {
            // The activity images need at least three themes. With fewer, activityPicks stays
            // null, the images keep their old content, and clicks on them do nothing.
            activityPicks = pickRandom(3, themes.getThemes().size());

            if (activityPicks != null) {

                // Pick i fills activity image i, and onClick reads the same pick index back from
                // themeList to open the theme that image shows.
                activityImgOne.setImageURI(Uri.parse(AppUtils2.normalizeUrl(themes.getThemes().get(activityPicks[0]).getImageUrl())));
                activityImgTwo.setImageURI(Uri.parse(AppUtils2.normalizeUrl(themes.getThemes().get(activityPicks[1]).getImageUrl())));
                activityImgThree.setImageURI(Uri.parse(AppUtils2.normalizeUrl(themes.getThemes().get(activityPicks[2]).getImageUrl())));
            }
        }

        // Ids are added in list order, so index k in themeIds refers to the same theme as index k
        // in getThemes().
        for(int i = 0; i < themes.getThemes().size(); i++){
            themeIds.add(themes.getThemes().get(i).getId());
        }

        // Example with 10 themes: hotPicks could be [4,0,9,2,7,1,5], and request code k+1 would
        // then load themeIds.get(hotPicks[k]). With fewer than seven themes no single-theme
        // request goes out, and the seven images keep what they showed before.
        hotPicks = pickRandom(7, themeIds.size());
        if (hotPicks != null) {
            // Codes 1 to 3 feed the "where" images and codes 4 to 7 the "hot" images. Each asks
            // for page 1 of its theme, and onResponse uses the code alone to find the image.
            ApiRequestBuilder.getSingleTheme(themeIds.get(hotPicks[0]), 1).execute(self(), 1);
            ApiRequestBuilder.getSingleTheme(themeIds.get(hotPicks[1]), 1).execute(self(), 2);
            ApiRequestBuilder.getSingleTheme(themeIds.get(hotPicks[2]), 1).execute(self(), 3);
            ApiRequestBuilder.getSingleTheme(themeIds.get(hotPicks[3]), 1).execute(self(), 4);
            ApiRequestBuilder.getSingleTheme(themeIds.get(hotPicks[4]), 1).execute(self(), 5);
            ApiRequestBuilder.getSingleTheme(themeIds.get(hotPicks[5]), 1).execute(self(), 6);
            ApiRequestBuilder.getSingleTheme(themeIds.get(hotPicks[6]), 1).execute(self(), 7);
        }



    }

    private void bindClicks() {
        // All ten images share this listener, and onClick tells them apart by view id.
        whereImgOne.setOnClickListener(this);
        whereImgTwo.setOnClickListener(this);
        whereImgThree.setOnClickListener(this);
        activityImgOne.setOnClickListener(this);
        activityImgTwo.setOnClickListener(this);
        activityImgThree.setOnClickListener(this);
        hotImgOne.setOnClickListener(this);
        hotImgTwo.setOnClickListener(this);
        hotImgThree.setOnClickListener(this);
        hotImgFour.setOnClickListener(this);
    }

    /**
     * A Handler built with no arguments is bound to the Looper of the thread that creates it, so
     * messages posted from onClick run later on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Case 11 receives a hot-place id in obj. It stores arg1 in preferences under a
                // looked-up key and opens the detail screen with the id as a String extra.
                case 11:
                    // 点击约会流程
                    themeId = msg.obj.toString();
                    // onClick always sends 0 as arg1, so every click from this screen stores 0.
                    int index = msg.arg1;
                    Prefs.saveInt(StringLookup.get(""), index);
                    openActivityWithExtra(DateThemeDetailActivity.class, StringLookup.get(""), themeId);
                    break;
                // Case 666 receives a DateTheme taken from themeList. It first resets the host's
                // selection to -1, then opens the single-theme screen or the detail screen
                // depending on isSingleTheme, with the id passed as a String.
                case 666:
                    listener.resetSelection(-1);
                    DateTheme th = (DateTheme)msg.obj;
                    if(th.isSingleTheme()){
                        openActivityWithExtra(SingleThemeActivity.class, StringLookup.get(""), (th.getId()) + "");
                    } else {
                        openActivityWithExtra(DateThemeDetailActivity.class, StringLookup.get(""), (th.getId()) + "");
                    }
                    break;
            }

        }
    };

    /**
     * themeList is replaced by the cache read and then by each successful list response. The seven
     * SingleTheme fields are replaced, one per request code, in onResponse, and onClick reads them
     * back.
     */
    private ThemeList themeList = new ThemeList();
    private SingleTheme whereOneTheme = new SingleTheme();
    private SingleTheme whereTwoTheme = new SingleTheme();
    private SingleTheme whereThreeTheme = new SingleTheme();
    private SingleTheme hotOneTheme = new SingleTheme();
    private SingleTheme hotTwoTheme = new SingleTheme();
    private SingleTheme hotThreeTheme = new SingleTheme();
    private SingleTheme hotFourTheme = new SingleTheme();

    /**
     * Recreated on each loadData2 call and used only to read the cached theme list.
     */
    private CacheManager<ThemeList> themeStore;


    @Override
    protected void loadData() {
    }


    @Override
    public void onResponse(ApiResponse response, int requestCode) {

        // The superclass sees the response first. Each case then reads the status with optInt,
        // which gives 0 when the key is missing or not a number, so a reply without a status
        // counts as success. Any other status shows the reply's message text as a toast.
        super.onResponse(response, requestCode);

        String message = null;
        JSONObject json = response.getJson();

        switch (requestCode) {
            case 1:
                message = json.optInt(StringLookup.get("")) + "";

                if ("0".equals(message)) {
                    // Only the first hot place of the theme is used, both for the image here and
                    // for the click target in onClick.
                    whereOneTheme = ResponseParser.parseSingleTheme(response.getJson());

                    if(whereOneTheme.getHotPlaces() != null && whereOneTheme.getHotPlaces().size() != 0){
                        whereImgOne.setImageURI(Uri.parse(AppUtils2.normalizeUrl(whereOneTheme.getHotPlaces().get(0).getImageUrl())));
                    }
                } else {
                    showToast(json.optString(StringLookup.get("")));
                }
                break;
            case 2:
                message = json.optInt(StringLookup.get("")) + "";

                if ("0".equals(message)) {
                    whereTwoTheme = ResponseParser.parseSingleTheme(response.getJson());

                    if(whereTwoTheme.getHotPlaces() != null && whereTwoTheme.getHotPlaces().size() != 0){
                        whereImgTwo.setImageURI(Uri.parse(AppUtils2.normalizeUrl(whereTwoTheme.getHotPlaces().get(0).getImageUrl())));
                    }
                } else {
                    showToast(json.optString(StringLookup.get("")));
                }
                break;
            case 3:
                message = json.optInt(StringLookup.get("")) + "";

                if ("0".equals(message)) {
                    whereThreeTheme = ResponseParser.parseSingleTheme(response.getJson());

                    if(whereThreeTheme.getHotPlaces() != null && whereThreeTheme.getHotPlaces().size() != 0){
                        whereImgThree.setImageURI(Uri.parse(AppUtils2.normalizeUrl(whereThreeTheme.getHotPlaces().get(0).getImageUrl())));
                    }
                } else {
                    showToast(json.optString(StringLookup.get("")));
                }
                break;
            case 4:
                message = json.optInt(StringLookup.get("")) + "";

                if ("0".equals(message)) {
                    // Codes 4 to 7 also check the parsed theme for null before reading its hot
                    // places.
                    hotOneTheme = ResponseParser.parseSingleTheme(response.getJson());

                    if(hotOneTheme != null && hotOneTheme.getHotPlaces() != null && hotOneTheme.getHotPlaces().size() != 0){
                        hotImgOne.setImageURI(Uri.parse(AppUtils2.normalizeUrl(hotOneTheme.getHotPlaces().get(0).getImageUrl())));
                    }
                } else {
                    showToast(json.optString(StringLookup.get("")));
                }
                break;
            case 5:
                message = json.optInt(StringLookup.get("")) + "";

                if ("0".equals(message)) {
                    hotTwoTheme = ResponseParser.parseSingleTheme(response.getJson());

                    if(hotTwoTheme != null && hotTwoTheme.getHotPlaces() != null && hotTwoTheme.getHotPlaces().size() != 0){
                        hotImgTwo.setImageURI(Uri.parse(AppUtils2.normalizeUrl(hotTwoTheme.getHotPlaces().get(0).getImageUrl())));
                    }
                } else {
                    showToast(json.optString(StringLookup.get("")));
                }
                break;
            case 6:
                message = json.optInt(StringLookup.get("")) + "";

                if ("0".equals(message)) {
                    hotThreeTheme = ResponseParser.parseSingleTheme(response.getJson());

                    if(hotThreeTheme != null && hotThreeTheme.getHotPlaces() != null && hotThreeTheme.getHotPlaces().size() != 0){
                        hotImgThree.setImageURI(Uri.parse(AppUtils2.normalizeUrl(hotThreeTheme.getHotPlaces().get(0).getImageUrl())));
                    }
                } else {
                    showToast(json.optString(StringLookup.get("")));
                }
                break;
            case 7:
                message = json.optInt(StringLookup.get("")) + "";

                if ("0".equals(message)) {
                    hotFourTheme = ResponseParser.parseSingleTheme(response.getJson());

                    if(hotFourTheme != null && hotFourTheme.getHotPlaces() != null && hotFourTheme.getHotPlaces().size() != 0){
                        hotImgFour.setImageURI(Uri.parse(AppUtils2.normalizeUrl(hotFourTheme.getHotPlaces().get(0).getImageUrl())));
                    }
                } else {
                    showToast(json.optString(StringLookup.get("")));
                }
                break;
            case 21:
                // The spinner stops before the status check, so it stops on failure as well as on
                // success.
                refreshLayout.stopRefreshing();

                message = json.optInt(StringLookup.get("")) + "";

                if ("0".equals(message)) {
                    Logger.log(StringLookup.get(""), response.getJson().toString());
                    themeList = null;
                    // The parsed list is saved to the cache before showThemes, so the next
                    // loadData2 reads this list. showThemes then starts the seven single-theme
                    // requests.
                    themeList = ResponseParser.parseThemeList(response.getJson());
                    CacheManager.save(StringLookup.get(""), themeList);
                    showThemes(themeList);
                } else {
                    showToast((json.optString(StringLookup.get(""))));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The "where" and "hot" images send message 11 with the first hot-place id of their stored
        // theme, and do nothing while that theme has no hot places. The activity images send
        // message 666 with the theme at the pick index that showThemes used for their picture.
        switch (v.getId()) {
            case R.id.date_where_img_one:
                if(whereOneTheme != null && whereOneTheme.getHotPlaces() != null && whereOneTheme.getHotPlaces().size() != 0){
                    handler.obtainMessage(11, 0, 0, whereOneTheme.getHotPlaces().get(0).getId()).sendToTarget();
                }
                break;
            case R.id.date_where_img_two:
                if(whereTwoTheme != null && whereTwoTheme.getHotPlaces() != null && whereTwoTheme.getHotPlaces().size() != 0) {
                    handler.obtainMessage(11, 0, 0, whereTwoTheme.getHotPlaces().get(0).getId()).sendToTarget();
                }
                break;
            case R.id.date_where_img_three:
                if(whereThreeTheme != null && whereThreeTheme.getHotPlaces() != null && whereThreeTheme.getHotPlaces().size() != 0) {
                    handler.obtainMessage(11, 0, 0, whereThreeTheme.getHotPlaces().get(0).getId()).sendToTarget();
                }
                break;
            case R.id.date_where_activity_img_one:
                if (activityPicks != null) {
                    handler.obtainMessage(666, 0, 0, themeList.getThemes().get(activityPicks[0])).sendToTarget();
                }
                break;
            case R.id.date_where_activity_img_two:
                if (activityPicks != null) {
                    handler.obtainMessage(666, 0, 0, themeList.getThemes().get(activityPicks[1])).sendToTarget();
                }
                break;
            case R.id.date_where_activity_img_three:
                if (activityPicks != null) {
                    handler.obtainMessage(666, 0, 0, themeList.getThemes().get(activityPicks[2])).sendToTarget();
                }
                break;
            case R.id.date_where_hot_img_one:
                if(hotOneTheme != null && hotOneTheme.getHotPlaces() != null && hotOneTheme.getHotPlaces().size() != 0) {
                    handler.obtainMessage(11, 0, 0, hotOneTheme.getHotPlaces().get(0).getId()).sendToTarget();
                }
                break;
            case R.id.date_where_hot_img_two:
                if(hotTwoTheme != null && hotTwoTheme.getHotPlaces() != null && hotTwoTheme.getHotPlaces().size() != 0) {
                    handler.obtainMessage(11, 0, 0, hotTwoTheme.getHotPlaces().get(0).getId()).sendToTarget();
                }
                break;
            case R.id.date_where_hot_img_three:
                if(hotThreeTheme != null && hotThreeTheme.getHotPlaces() != null && hotThreeTheme.getHotPlaces().size() != 0) {
                    handler.obtainMessage(11, 0, 0, hotThreeTheme.getHotPlaces().get(0).getId()).sendToTarget();
                }
                break;
            case R.id.date_where_hot_img_four:
                if(hotFourTheme != null && hotFourTheme.getHotPlaces() != null && hotFourTheme.getHotPlaces().size() != 0) {
                    handler.obtainMessage(11, 0, 0, hotFourTheme.getHotPlaces().get(0).getId()).sendToTarget();
                }
                break;
        }
    }

    @Override
    public void onRequestFailed(int requestCode) {
        super.onRequestFailed(requestCode);

        // Only a failed list request (code 21) needs the spinner stopped here; failures for codes
        // 1 to 7 are left to the superclass.
        switch (requestCode) {
            case 21:
                refreshLayout.stopRefreshing();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Implemented by the host activity. resetSelection is called with -1 before a theme is opened
     * from an activity image.
     */
    public interface ThemeSelectListener {
        void resetSelection(int index);
    }
}
