/*
 * Search screen for users, opened only when a current user exists. A tap on the search row swaps
 * it for an input page and toggles the keyboard. Confirming a non-empty keyword builds a fresh
 * NearbyUserList fragment over a new PageList, puts it into the list container and then hides the
 * keyboard. Each confirm discards the previous page list and fragment, so results from different
 * keywords never share a list. The paging size and start index are fields passed to every new
 * fragment.
 */
package cn.pelderix.meetoftuhao.module.find.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.find.nearby.NearbyUserList;
import cn.pelderix.meetoftuhao.module.freshfeel.nearby.NearbyUserAdapter;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;
import frame.base.PageAdapter;

public class SearchActivity extends BaseActivity {
    private LinearLayout searchButton,cancelButton,returnButton,confirmButton;
    private EditText searchEdit;
    private RelativeLayout searchLayout,listLayout;
    private LinearLayout searchPageLayout;
    /**
     * These values are never changed in this class, so each search is created with page size 2 and
     * start index 0.
     */
    private int pageSize =2, pageIndex = 0;
    private String keyword;
    private NearbyUserList searchFragment;
    /**
     * Replaced on each confirmed search. createAdapter wraps whichever list is passed at that
     * moment, so the adapter and the list stay paired per search.
     */
    PageList<User> userPage = new PageList<User>();
    private InputMethodManager inputMethodManager;
    private NearbyUserList.EmptyStateListener fragmentCallback = new NearbyUserList.EmptyStateListener() {
        @Override
        public void onEmpty() {
        }
        @Override
        public void onNotEmpty() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a current user the layout is never set and initViews never runs, so the view
        // fields stay null. The launcher is called with this class as the target, and this
        // instance finishes.
        if (MyApplication.currentUser == null) {
            ActivityLauncher.startActivityIfLoggedIn(self(), SearchActivity.class);
            finish();
        } else {
            setContentView(R.layout.yh_find_search);
            initViews();
        }
    }

    private void initViews() {
        searchButton = (LinearLayout) findViewById(R.id.find_search_search_ly);
        searchButton.setOnClickListener(clickListener);
        confirmButton = (LinearLayout) findViewById(R.id.find_search_searchpage_confirm_ly);
        confirmButton.setOnClickListener(clickListener);
        searchEdit = (EditText) findViewById(R.id.find_search_searchpage_et);
        searchPageLayout = (LinearLayout) findViewById(R.id.find_search_searchpage_ly);
        searchLayout = (RelativeLayout) findViewById(R.id.find_search_rl);
        cancelButton = (LinearLayout) findViewById(R.id.find_search_searchpage_cancel_ly);
        cancelButton.setOnClickListener(clickListener);
        listLayout = (RelativeLayout) findViewById(R.id.find_search_listview_rl);
        returnButton = (LinearLayout) findViewById(R.id.find_search_return_ll);
        returnButton.setOnClickListener(clickListener);
    }
    private PageAdapter<User> createAdapter( PageList<User> page )
    {
        return new NearbyUserAdapter( self(), page );
    }
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.find_search_search_ly://搜索按钮
                    searchLayout.setVisibility(View.GONE);
                    searchPageLayout.setVisibility(View.VISIBLE);
                    // The focusable flags are set before requestFocus, because requestFocus does
                    // not move focus to a view that cannot take it.
                    searchEdit.setFocusable(true);
                    searchEdit.setFocusableInTouchMode(true);
                    searchEdit.requestFocus();
                    // The service name comes from StringLookup and the result is cast to
                    // InputMethodManager. toggleSoftInput flips the keyboard's current state
                    // rather than forcing it open.
                    inputMethodManager = (InputMethodManager) getSystemService(StringLookup.get(""));
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                case R.id.find_search_searchpage_confirm_ly://确认
                    keyword = searchEdit.getText().toString();
                    // Only exactly empty text counts as empty. The keyword is not trimmed, so
                    // spaces alone still start a search.
                    if (keyword.equals("")) {
                        showEmptyTip();
                    }else{
                        listLayout.setVisibility(View.VISIBLE);//搜索页面
                        userPage = new PageList<User>();
                        // The fragment receives the adapter over the new list, the fixed paging
                        // values, the keyword and fragmentCallback.
                        searchFragment = new NearbyUserList( createAdapter( userPage ), pageSize, pageIndex, keyword, fragmentCallback );
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction transaction = fm.beginTransaction();
                        // replace removes any fragment left in the same container by an earlier
                        // search before adding the new one.
                        transaction.replace( R.id.find_search_listview_rl, searchFragment );
                        transaction.commit();
                        // Any exception while hiding the keyboard is caught and dropped, so it
                        // cannot undo the search already committed above.
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(StringLookup.get(""));
                            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                        }catch (Exception e){

                        }
                    }
                    break;
                case R.id.find_search_searchpage_cancel_ly://取消
                    // Only the input is cleared. The search page and any results already shown
                    // stay as they are.
                    searchEdit.setText("");
                    break;
                case R.id.find_search_return_ll://返回
                    finish();
                    break;

            }
        }
    };

    private void showEmptyTip()
    {
        Toast.makeText( this, StringLookup.get(""), Toast.LENGTH_LONG ).show();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
    }
}
