/*
 * Lets the user pick a place on a map and hands its title, latitude and longitude back to the
 * caller as an activity result. Location updates are requested in onResume and removed in onPause.
 * The first successful fix, delivered through the callback a(c, int, String), stores the city
 * name, centres the single marker and fires several nearby searches whose replies fill
 * aroundResults. A keyword search limited to that city fills searchResults on an overlay page.
 * Search callbacks post numbered messages to one Handler, which refreshes the lists and progress
 * bars, moves the marker and sets the static selectedResult that the OK tap returns.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.module.date.adapter.SearchResultAdapter;

import com.tencent.a.a.c;
import com.tencent.a.a.d;
import com.tencent.a.a.e;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject.SearchResultData;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.tencent.tencentmap.mapsdk.map.UiSettings;

import frame.util.Logger;

import java.util.Vector;

import org.apache.http.Header;

/**
 * Implements d so that this activity can be passed to locationManager.a(request, this) and receive
 * the a(...) callbacks below.
 */
public class MapActivity extends com.tencent.tencentmap.mapsdk.map.MapActivity implements d {

    private TencentMap tencentMap;
    /**
     * Created on first use in requestSearch and reused for every nearby request; runSearch builds
     * its own instance instead.
     */
    private TencentSearch tencentSearch = null;
    private MapView mapView;
    // 标记当前选中的位置
    private Marker locationMarker;
    private ImageView locateButton, searchBackImg, backImg;
    private Button cancelButton, confirmButton;
    private LinearLayout okLayout, searchLayout, searchCancelLayout,
            searchConfirmLayout, searchPageLayout;
    private EditText searchInput;
    /**
     * These are the data lists of the two adapters built in onCreate. Items are appended here
     * first, then a Handler message calls notifyDataSetChanged. aroundResults also gets a picked
     * search result inserted at index 0.
     */
    private Vector<SearchResultData> aroundResults = new Vector<SearchResultData>(),
            searchResults = new Vector<SearchResultData>();
    private ListView aroundListView, searchListView;
    private SearchResultAdapter aroundAdapter, searchAdapter;
    private ProgressBar aroundProgress, searchProgress;
    private e locationManager;
    /**
     * Stays null until the first fix with error 0; moveToLocation does nothing while it is null.
     */
    private c locationResult;
    /**
     * Stays null until a fix reports a non-null g(); while it is null, runSearch sends no request
     * and posts 333 instead.
     */
    private String cityName;
    /**
     * Makes the centring and nearby search run only on the first good fix; later fixes only
     * refresh locationResult and cityName.
     */
    private boolean firstLocate = true;
    /**
     * Being static, the value outlives an instance, so onCreate resets it to null; the OK tap
     * returns it.
     */
    public static SearchResultData selectedResult;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every list, progress-bar and marker change triggered by a search reply or a picked
            // item goes through this switch.
            switch (msg.what) {
                // Posted by requestSearch after each nearby reply has been appended, so the list
                // redraws once per reply.
                case 111:
                    aroundProgress.setVisibility(View.GONE);
                    aroundAdapter.notifyDataSetChanged();
                    break;

                // Carries a SearchResultData already in aroundResults; it becomes the selection,
                // the marker moves to it and the list redraws.
                case 33:
                    selectedResult = (SearchResultData) msg.obj;
                    showResult(selectedResult);
                    aroundAdapter.notifyDataSetChanged();
                    break;

                // Posted by runSearch before the request, so old results are cleared and the
                // spinner shows while the reply is pending.
                case 223:
                    searchProgress.setVisibility(View.VISIBLE);
                    searchResults.clear();
                    searchAdapter.notifyDataSetChanged();
                    break;

                // Sent on both success and failure, so the spinner is hidden either way; an empty
                // list also shows a toast.
                case 222:
                    if (searchResults.size() == 0) {
                        Toast.makeText(MapActivity.this, StringLookup.a(""), Toast.LENGTH_SHORT).show();
                    }
                    searchProgress.setVisibility(View.GONE);
                    searchAdapter.notifyDataSetChanged();
                    break;


                // Carries a result picked on the search page: the overlay closes and the pick is
                // put at the top of the nearby list, then marked on the map.
                case 34:
                    searchPageLayout.setVisibility(View.GONE);
                    selectedResult = (SearchResultData) msg.obj;
                    aroundResults.add(0, selectedResult);
                    showResult(selectedResult);
                    aroundAdapter.notifyDataSetChanged();
                    break;

                // Posted by runSearch when no city is known yet.
                case 333:
                    Toast.makeText(MapActivity.this, StringLookup.a(""), Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.date_map_back_img:
                    finish();
                    break;

                // Does nothing while nothing is selected, so the activity stays open until a place
                // has been picked. The coordinates go out as strings.
                case R.id.date_map_ok_ly:
                    if (selectedResult != null) {
                        Intent data = new Intent();
                        data.putExtra(StringLookup.a(""), selectedResult.title);
                        data.putExtra(StringLookup.a(""), String.valueOf(selectedResult.location.lat));
                        data.putExtra(StringLookup.a(""), String.valueOf(selectedResult.location.lng));
                        setResult(RESULT_OK, data);
                        finish();
                    }
                    break;

                // Opens the search overlay, gives the input focus and asks the input method to
                // show the keyboard for it.
                case R.id.date_map_search_ly:
                    searchPageLayout.setVisibility(View.VISIBLE);
                    searchInput.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(StringLookup.a(""));
                    inputManager.showSoftInput(searchInput, 0x2);
                    break;

                case R.id.date_map_melocation_img:
                    moveToLocation();
                    break;

                // Closes the overlay and the keyboard; searchResults keep their contents until the
                // next search.
                case R.id.date_map_searchpage_back_img:
                    searchPageLayout.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(StringLookup.a(""));
                    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    break;

                // Both cancel targets only clear the typed text; the overlay stays open.
                case R.id.date_map_searchpage_cancel_ly:
                    searchInput.setText("");
                    break;

                case R.id.date_map_searchpage_cancel_btn:
                    searchInput.setText("");
                    break;

                // The confirm layout and the confirm button start the same search.
                case R.id.date_map_searchpage_confirm_ly:
                    runSearch();
                    break;

                case R.id.date_map_searchpage_confirm_btn:
                    runSearch();
                    break;
            }
        }
    };

    /**
     * 执行搜索命令
     */
    void runSearch() {
        // Trimming makes a whitespace-only entry such as "   " empty, so it is ignored and the
        // keyboard stays open.
        String keyWord = searchInput.getText().toString().trim();
        // 当关键词为空，则不执行查找操作
        if (keyWord.length() <= 0) {
            return;
        }

        // The keyboard is hidden before the city check, so it closes even when the search is then
        // refused.
        InputMethodManager imm = (InputMethodManager)
                getSystemService(StringLookup.a(""));
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);


        // 判断当前位置是否能确定城市
        if (cityName == null) {
            handler.sendEmptyMessage(333);
        } else {
            // 城市已知，则由用户关键字为条件
            handler.sendEmptyMessage(223);
            // A fresh TencentSearch per keyword search, separate from the shared tencentSearch
            // field.
            TencentSearch cityLimit = new TencentSearch(this);
            SearchParam.Region citySearch = new SearchParam.Region().poi(cityName);
            // Bounded by the city name and asks for the first page of 40; no further pages are
            // requested.
            SearchParam searchParam = new SearchParam().keyword(keyWord).boundary(citySearch).page_index(1).page_size(40);
            cityLimit.search(searchParam, new HttpResponseListener() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    handler.sendEmptyMessage(222);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, BaseObject response) {
                    // If data is null nothing is added, but 222 is still posted, so the
                    // empty-result toast appears.
                    SearchResultObject object = (SearchResultObject) response;
                    if (object.data != null) {
                        Logger.log("", StringLookup.a("") + object.data.size());

                        // Appends to searchResults, which message 223 emptied before this request
                        // was sent.
                        for (SearchResultData item : object.data) {
                            searchResults.add(item);
                        }
                    }
                    handler.sendEmptyMessage(222);
                }
            });
        }
    }

    /**
     * Views and adapters must be bound here before onResume starts location updates, because the
     * callback uses mapView and the adapters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_date_map);

        // Clears any pick left in the static field by an earlier instance.
        selectedResult = null;

        backImg = (ImageView) findViewById(R.id.date_map_back_img);
        backImg.setOnClickListener(clickListener);
        okLayout = (LinearLayout) findViewById(R.id.date_map_ok_ly);
        okLayout.setOnClickListener(clickListener);

        aroundProgress = (ProgressBar) findViewById(R.id.date_map_around_pb);
        searchProgress = (ProgressBar) findViewById(R.id.date_map_search_pb);

        searchPageLayout = (LinearLayout) findViewById(R.id.date_map_searchpage_ly);
        searchBackImg = (ImageView) findViewById(R.id.date_map_searchpage_back_img);
        searchBackImg.setOnClickListener(clickListener);
        searchCancelLayout = (LinearLayout) findViewById(R.id.date_map_searchpage_cancel_ly);
        searchCancelLayout.setOnClickListener(clickListener);
        searchConfirmLayout = (LinearLayout) findViewById(R.id.date_map_searchpage_confirm_ly);
        searchConfirmLayout.setOnClickListener(clickListener);

        cancelButton = (Button) findViewById(R.id.date_map_searchpage_cancel_btn);
        cancelButton.setOnClickListener(clickListener);
        confirmButton = (Button) findViewById(R.id.date_map_searchpage_confirm_btn);
        confirmButton.setOnClickListener(clickListener);

        searchInput = (EditText) findViewById(R.id.date_map_searchpage_et);

        locateButton = (ImageView) findViewById(R.id.date_map_melocation_img);
        locateButton.setOnClickListener(clickListener);
        searchLayout = (LinearLayout) findViewById(R.id.date_map_search_ly);
        searchLayout.setOnClickListener(clickListener);

        // Kept for the whole activity; onResume registers with it and onPause unregisters.
        locationManager = e.a((Context) this);

        mapView = (MapView) findViewById(R.id.mapviewOverlay);

        aroundListView = (ListView) findViewById(R.id.date_map_around_listview);
        // Both adapters get the Handler; the last argument is true for the nearby list and false
        // for the search list.
        aroundAdapter = new SearchResultAdapter(this, aroundResults, handler, true);
        aroundListView.setAdapter(aroundAdapter);

        searchListView = (ListView) findViewById(R.id.date_map_search_listview);
        searchAdapter = new SearchResultAdapter(this, searchResults, handler, false);
        searchListView.setAdapter(searchAdapter);

        // 设置地图上各种特性
        UiSettings mapSettings = mapView.getUiSettings();

        // 设置比例尺位置
        mapSettings.setScaleViewPosition(1);

        // 地图可用手势多点触摸缩放
        mapSettings.setZoomGesturesEnabled(true);

        // 获取腾讯地图的工作区域
        tencentMap = mapView.getMap();

        // One marker is created here and reused: showMarker moves and retitles it instead of
        // adding new ones. The anchor of 0.5, 0.5 centres the icon on the point.
        locationMarker = tencentMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.defaultMarker()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Updates restart on every resume and stop in onPause, so no fixes arrive while the
        // activity is paused.
        startLocationUpdates();
    }

    private void startLocationUpdates() {
        com.tencent.a.a.g mLocationRequest = com.tencent.a.a.g.a();
        mLocationRequest.a(0L);
        mLocationRequest.a(3);
        locationManager.a(mLocationRequest, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopLocationUpdates();
    }

    private void stopLocationUpdates() {
        // Unregisters this activity as the listener that startLocationUpdates registered.
        locationManager.a((d) this);
    }

    /**
     * 根据选项来显示围绕的地点信息
     */
    private void showResult(SearchResultData option) {
        // A null option is ignored and the marker stays where it is.
        if (option != null) {
            showMarker(new LatLng(option.location.lat, option.location.lng), option.title);
        }
    }

    /**
     * 移动到当前位置
     */
    private void moveToLocation() {
        // A no-op until the first successful fix; b() and c() are passed to LatLng as latitude and
        // longitude.
        if (locationResult != null) {
            showMarker(new LatLng(locationResult.b(), locationResult.c()), StringLookup.a(""));
        }
    }

    /**
     * 在地图上显示根据选择事项的地点信息
     */
    private void showMarker(LatLng location, String title) {
        // Centres the map on the point with an animation, then sets zoom level 15.
        tencentMap.animateTo(location); // 设置该地点为地图的中心点
        tencentMap.setZoom(15);
        locationMarker.setPosition(location);
        locationMarker.setTitle(title);
        // Only opens the info window when it is hidden, so the updated title shows without
        // reopening it.
        if (!locationMarker.isInfoWindowShown()) {
            locationMarker.showInfoWindow();
        }
    }

    /**
     * 搜索周边
     */
    private void searchNearby(c location, int pageIndex) {
        // 实例化一个经纬度类
        Location locationForSearch = new Location().lat((float) locationResult.b())
                .lng((float) locationResult.c());

        // 创建一个查询参数类实例
        SearchParam.Nearby nearby = new SearchParam.Nearby().point(
                locationForSearch).r(500);

        // 设置查询参数
        SearchParam param = new SearchParam().boundary(nearby).page_index(pageIndex);


        // 查询周边，关键字
        requestSearch(param.keyword(StringLookup.a("")).page_size(3));
        // Every keyword request uses the same 500 radius around locationResult and the given page
        // index. The page sizes 3, 3, 5, 10, 10, 5 and 2 allow at most 38 results, each reply
        // being appended as it is handled.
        requestSearch(param.keyword(StringLookup.a("")).page_size(3));
        requestSearch(param.keyword(StringLookup.a("")).page_size(5));
        requestSearch(param.keyword(StringLookup.a("")).page_size(10));

        requestSearch(param.keyword(StringLookup.a("")).page_size(10));
        requestSearch(param.keyword(StringLookup.a("")).page_size(5));
        requestSearch(param.keyword(StringLookup.a("")).page_size(2));

    }

    private void requestSearch(SearchParam param) {
        // Lazy creation, so the search object exists only once a nearby search has actually run.
        if (tencentSearch == null) {
            tencentSearch = new TencentSearch(this);
        }
        tencentSearch.search(param, new HttpResponseListener() {
            // A failed request adds nothing and posts no message.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, BaseObject response) {
                SearchResultObject object = (SearchResultObject) response;
                // Replies without data post no 111, so the list and spinner are left as they are.
                if (object.data != null) {
                    // 显示搜索结果
                    for (SearchResultData item : object.data) {
                        aroundResults.add(item);
                    }
                    handler.sendEmptyMessage(111);
                }
            }
        });
    }

    @Override
    public void a(c location, int error, String msg) {
        // Fixes with a non-zero error are ignored, and the last good locationResult is kept.
        if (error == 0) {
            locationResult = location;
            // Redraws the map for the new fix.
            mapView.invalidate();
            // cityName is only overwritten with a non-null value, so once known it survives later
            // fixes that lack one.
            if (locationResult.g() != null) {
                cityName = locationResult.g();
                Logger.log("", StringLookup.a("") + locationResult.e());
                Logger.log(StringLookup.a(""), locationResult.b() + StringLookup.a("") + locationResult.c());
            }

            // Only the first good fix centres the map and starts the nearby search; firstLocate is
            // cleared afterwards.
            if (firstLocate) {
                // 在第一次获取到位置信息时，将地图移动到响应位置同时搜索该周边信息
                moveToLocation();
                searchNearby(locationResult, 1);
                firstLocate = false;
            }
        }
    }

    /**
     * The second a(...) callback of d receives nothing here.
     */
    @Override
    public void a(String provider, int error, String msg) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first closes an open search overlay and consumes the key; otherwise the
                // case falls through to the default handling.
                if (searchPageLayout.isShown()) {
                    searchPageLayout.setVisibility(View.GONE);
                    return true;
                }

            default:
                return super.onKeyDown(keyCode, event);
        }
    }


}
