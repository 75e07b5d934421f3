/*
 * A top bar that switches between a title view and a search view inside a caller-supplied root
 * view, and shows or hides the soft keyboard for the search field. The constructor looks up every
 * child by id in rootView and registers the bar as their click listener, so rootView must contain
 * all these ids or the setOnClickListener calls throw a NullPointerException. onClick dispatches
 * on the view id: back goes through goBack, search hides baseLayout, shows searchLayout and raises
 * the keyboard, and cancel dismisses the keyboard and swaps the layouts back.
 */
package cn.pelderix.meetoftuhao.module.mall.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;

import frame.base.BaseTopBar;

public class MallSearchBar extends BaseTopBar {
	public Context context;
	public View rootView;
	public LinearLayout backLayout;
	public Button backButton;
	public Button searchButton;
	public Button cancelButton;
	public RelativeLayout baseLayout;
	public RelativeLayout searchLayout;
	public LinearLayout confirmLayout;
	public TextView titleText;
	public EditText searchInput;

	public MallSearchBar(Context context, View rootView){
		super(context);
		this.context = context;
		this.rootView = rootView;


		backLayout = (LinearLayout)rootView.findViewById(R.id.mall_top_back_ly);
		backButton = (Button)rootView.findViewById(R.id.mall_top_back_btn);
		searchButton = (Button)rootView.findViewById(R.id.mall_top_search_btn);
		cancelButton = (Button)rootView.findViewById(R.id.mall_top_cancel_btn);
		baseLayout = (RelativeLayout)rootView.findViewById(R.id.mall_top_base_rl);
		searchLayout = (RelativeLayout)rootView.findViewById(R.id.mall_top_search_rl);
		confirmLayout = (LinearLayout)rootView.findViewById(R.id.mall_top_confirm_ly);
		titleText = (TextView)rootView.findViewById(R.id.mall_top_title_tx);
		searchInput = (EditText)rootView.findViewById(R.id.mall_top_search_et);

		confirmLayout.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v){
		// The back layout and the back button share one case, so tapping either the row or the
		// button goes back.
		switch (v.getId()) {
			case R.id.mall_top_back_ly:
				case R.id.mall_top_back_btn:
				goBack();
				break;
			case R.id.mall_top_search_btn:
				this.searchLayout.setVisibility(View.VISIBLE);
				baseLayout.setVisibility(View.GONE);
				showSearchInput();
				break;
			case R.id.mall_top_cancel_btn:
				hideSearchInput();
				this.searchLayout.setVisibility(View.GONE);
				baseLayout.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * Handler() binds to the Looper of the thread that constructs this bar, so the bar must be
	 * built on a thread with a Looper, normally the UI thread, where the delayed keyboard request
	 * then runs.
	 */
	private Handler handler = new Handler();
	private void showSearchInput(){
		searchInput.requestFocus();
		// The keyboard request runs 100 ms after requestFocus, on the handler's thread, not inside
		// the click that made the search layout visible.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager mgr = (InputMethodManager) context.getSystemService(StringLookup.get(""));
				mgr.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
				mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		},100);
	}

	void hideSearchInput(){
		InputMethodManager mgr = (InputMethodManager) context.getSystemService(StringLookup.get(""));
		// Flag 0 hides the keyboard with no extra conditions, using the window token of the search
		// field.
		mgr.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
	}
}
