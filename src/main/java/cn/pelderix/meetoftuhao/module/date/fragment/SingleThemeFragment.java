/*
 * Lists the hot places of one theme beneath a header that shows the theme's image and title. Each
 * page request loads that single theme by id. parsePage keeps the theme's image URL, title and
 * key, and hands its hot places to the base list. requestPage reads the cached image URL and title
 * and draws the header from them before the network call, and onResponse saves the current values
 * again for request codes 1 and 2. onLoadFinished fills the header, or collapses it when both
 * values are empty.
 */
package cn.pelderix.meetoftuhao.module.date.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.AppConfig;
import cn.pelderix.meetoftuhao.bean.HotPlace;
import cn.pelderix.meetoftuhao.bean.SingleTheme;
import cn.pelderix.meetoftuhao.module.date.adapter.HotPlaceAdapter;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.bean.PageList;
import frame.list.PagedListFragment;
import frame.d.upload.ApiResponse;
import frame.d.upload.RequestParams;
import frame.util.CacheManager;
import frame.util.Logger;

public class SingleThemeFragment extends PagedListFragment<HotPlace> {
	
	private String themeIdText;
	private SimpleDraweeView headerImage;
	private View headerView;
	private TextView descView;
	private SingleTheme theme;
	private int headerHeight;
	
	private AppConfig screenInfo;
	
	private String imageUrl,themeKey,title;
	
	private CacheManager<String> cache;

	public SingleThemeFragment() {
		super();
	}

	@SuppressLint("ValidFragment")
	public SingleThemeFragment(HotPlaceAdapter adapter, String themeId,String requestUrl) {
		super(adapter, requestUrl);
		
		themeIdText = themeId;
		screenInfo = MyApplication.deviceInfo;
		
		// header keeps a 720x450 aspect ratio relative to the screen width
		headerHeight = screenInfo.screenWidth * 450 / 720;
	}

	@Override
	public int getListId() {
		return R.id.date_lv;
	}

	@Override
	public int getEmptyId() {
		return R.id.date_lv_nullTx;
	}

	@Override
	public int getLayoutId() {
		return R.layout.yh_datelist_nearby_listview;
	}

	@Override
	public RequestParams createRequest(String pageIndex) {
		// Both parses throw NumberFormatException when the id or the page index is not numeric.
		return ApiRequestBuilder.getSingleTheme(Long.parseLong(themeIdText), Integer.parseInt(pageIndex));
	}

	@Override
	public PageList<HotPlace> parsePage(ApiResponse response) {
		// The theme's fields are copied into instance fields so that onResponse can cache them and
		// onLoadFinished can draw them.
		theme = ResponseParser.parseSingleTheme(response.getJson());
		
		imageUrl = theme.getImageUrl();
		title = theme.getTitle();
		themeKey = theme.getThemeKey();
		
		return theme.getHotPlaces();
	}
	
	@Override
    public void onInitViews() {
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.yh_date_single_theme_header, null);
		headerImage = (SimpleDraweeView) headerView.findViewById(R.id.yh_date_single_theme_header_img);
		// The height is set on the header's layout params before the header is added, so the image
		// gets the same aspect ratio on every screen width.
		headerImage.getLayoutParams().height = headerHeight;
		descView = (TextView)headerView.findViewById(R.id.yh_date_single_theme_header_titledesc_tx);
        listView.addHeaderView(headerView);
    }
	
	@Override
	public void setupRefresh() {
		// Only pull-to-refresh is enabled. Turning off load-more means only the first page is
		// shown.
		listView.setOnRefreshListener(refreshListener);
        listView.setCanRefresh(true);
        listView.setCanLoadMore(false);
	}
	
	@Override
	public void requestPage(String url, String method, int pageIndex) {
		// Both cache reads use a looked-up prefix plus this theme id. A cached image URL lets
		// onLoadFinished draw the header before the network request even starts.
		cache = new CacheManager<>();
		imageUrl = cache.read(StringLookup.get("") + themeIdText);
		title = cache.read(StringLookup.get("") + themeIdText);
		
		if(!TextUtils.isEmpty(imageUrl)){
			onLoadFinished();
		}
		
		showProgress(method);
		super.requestPage(url, method, pageIndex);
	}
	
	@Override
	public void onResponse(ApiResponse response, int requestCode) {
		// The progress indicator shown in requestPage is closed before the base handles the
		// response.
		super.dismissProgress();
		super.onResponse(response, requestCode);
		
		switch (requestCode) {
		case 1:
		case 2:
			// Whatever imageUrl and title hold at this point are saved under the same prefixed
			// keys that requestPage reads.
			CacheManager.save(StringLookup.get("") + themeIdText, imageUrl);
			CacheManager.save(StringLookup.get("") + themeIdText, title);
			break;
		}
	}

	@Override
	public void onLoadFinished() {
		// If either value is present, both the image and the prefixed title are set. If both are
		// empty, the header height is set to 0, which collapses the header.
		if(!TextUtils.isEmpty(imageUrl) || !TextUtils.isEmpty(title)){
			headerImage.setImageURI(Uri.parse(AppUtils2.normalizeUrl(imageUrl)));
			Logger.log(StringLookup.get(""), themeKey + "");
			descView.setText(StringLookup.get("") + title);
		} else {
			headerImage.getLayoutParams().height = 0;
		}
		
	}
}
