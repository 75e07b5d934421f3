/*
 * Shows the signed-in user's own home page: profile rows, fan and follow counts, the latest date
 * entry, recent dynamic posts and a three-slot picture wall. onCreate seeds personalHome from
 * MyApplication.currentUser, draws it once with refreshUi, then sends request 111. onResponse
 * replaces personalHome with the parsed reply, copies several cached user fields into it, stores
 * it as the current user and redraws. When a dynamic exists but no page list is loaded yet,
 * refreshUi shows the single embedded item and sends request 112, whose reply fills
 * dynamicPageList and triggers another redraw. onRestart and onActivityResult update personalHome
 * and then redraw through refreshUi.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.PersonalHome;
import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.activity.ImageDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.PublishDateActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicDetailActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicMyselfActivity;
import cn.pelderix.meetoftuhao.module.dynamic.bean.MultiPictureBean;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.DateUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.umeng.analytics.MobclickAgent;

import frame.base.bean.PageList;
import frame.d.upload.ApiResponse;
import frame.util.Logger;
import frame.util.Prefs;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Acts as its own click and tab-change listener. personalHome is the model that refreshUi, onClick
 * and loadDynamics read from.
 */
public class MeHomeActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private View backLayout;
    private RadioGroup tabGroup;
    private RadioButton tab1Button, tab2Button;
    private View view1, view2, tabLayout1, tabLayout2;

    private TextView nicknameText, constellationText, editImage;
    private TextView userIdText;
    private TextView maritalStatusText, heightWeightText, occupationText, hometownText, interestText, oftenText;
    // 头像
    private com.facebook.drawee.view.SimpleDraweeView headImage;
    private TextView followsNoText, fansNoText, manAgeText, womanAgeText, payTypeText;
    private LinearLayout pictureWallLayout, dynamicLayout, noDynamicLayout;
    private RelativeLayout pictureWallRelative;
    private com.facebook.drawee.view.SimpleDraweeView picImage1, picImage2, picImage3;
    private ImageView picPlayImage1, picPlayImage2, picPlayImage3;

    private TextView dateMoreText, dynamicMoreText;
    /**
     * Assigned a MessageHandler in onCreate. It stays null when onCreate finishes early because no
     * user is signed in.
     */
    public Handler handler;
    // 用户信息和约会信息
    public PersonalHome personalHome = new PersonalHome();

    // 约会
    private TextView dateTimeText, addressText, dateTypeText;
    private ImageView dateTypeImage;
    private LinearLayout dateLayout;
    private RelativeLayout dateContentLayout, dateRelative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.yh_user_me_home);

        // Resets the gift target and gift list globals each time this screen is created, before
        // the login check.
        MyApplication.giftTargetUser = null;
        MyApplication.sentGifts = new Vector<>();
        // Without a current user nothing can be drawn. The screen calls startActivityIfLoggedIn
        // with this class as the target, then finishes and returns before any view is looked up,
        // so the handler and the view fields stay null.
        if (MyApplication.currentUser == null) {
            ActivityLauncher.startActivityIfLoggedIn(getActivity(), MeHomeActivity.class);
            finish();
            return;
        }

        handler = new MessageHandler();
        personalHome.setUser(MyApplication.currentUser);

        // Order matters here: colorMap must exist before refreshUi reads it, and initViews must
        // run before setClickListeners and refreshUi, which both dereference the view fields.
        initColorMap();
        initViews();
        setClickListeners();
        // The first draw uses the cached current user, so the page is filled while request 111
        // runs.
        refreshUi();
        userIdText.setText(MyApplication.getCurrentUserId() + "");
        // The loading indicator is hidden again in onResponse case 111.
        showLoading(null);

        // Request type 111 routes the reply to the first case of onResponse. The last argument is
        // a lookup string with the user id appended.
        ApiRequestBuilder.buildRecordDeleteRequest(MyApplication.getCurrentUserId())
                .send(getActivity(), 111, StringLookup.get("") + MyApplication.getCurrentUserId());
    }

    /**
     * Binds every view field to the yh_user_me_home layout. Each cast assumes the view type
     * declared in that layout. An id that is absent makes findViewById return null, and a
     * mismatched type throws ClassCastException.
     */
    private void initViews() {
        backLayout=findViewById(R.id.user_me_home_back_ly);
        tab1Button = (RadioButton) findViewById(R.id.personal_me_home_tab1);
        tab2Button = (RadioButton) findViewById(R.id.personal_me_home_tab2);
        view1 = findViewById(R.id.personal_me_home_view1);
        view2 = findViewById(R.id.personal_me_home_view2);
        tabLayout1 = findViewById(R.id.personal_me_home_tab_layout1);
        tabLayout2 = findViewById(R.id.personal_me_home_tab_layout2);
        tabGroup = (RadioGroup) findViewById(R.id.personal_me_home_tab_group);
        nicknameText = (TextView) findViewById(R.id.user_me_home_nickname_tx);
        constellationText = (TextView) findViewById(R.id.user_me_home_constellation_tx);
        editImage = (TextView) findViewById(R.id.user_me_home_edit_img);

        headImage = (SimpleDraweeView) findViewById(R.id.user_me_home_personal_detail_head_iv);
        picImage1 = (SimpleDraweeView) findViewById(R.id.user_me_home_pic_img1);
        picPlayImage1 = (ImageView) findViewById(R.id.user_me_home_pic_play_img1);
        picImage2 = (SimpleDraweeView) findViewById(R.id.user_me_home_pic_img2);
        picPlayImage2 = (ImageView) findViewById(R.id.user_me_home_pic_play_img2);
        picImage3 = (SimpleDraweeView) findViewById(R.id.user_me_home_pic_img3);
        picPlayImage3 = (ImageView) findViewById(R.id.user_me_home_pic_play_img3);
        pictureWallLayout = (LinearLayout) findViewById(R.id.personal_me_home_picture_wall_ll);
        pictureWallRelative = (RelativeLayout) findViewById(R.id.user_me_home_picture_wall_pt_rl);

        dateTimeText = (TextView) findViewById(R.id.user_me_home_date_time_tx);
        addressText = (TextView) findViewById(R.id.user_me_home_address_tx);
        dateTypeText = (TextView) findViewById(R.id.user_me_home_date_type_tx);
        dateTypeImage = (ImageView) findViewById(R.id.user_me_home_date_type_iv);
        dateLayout = (LinearLayout) findViewById(R.id.user_me_home_date_pt_ly);
        dateContentLayout = (RelativeLayout) findViewById(R.id.user_me_home_date_content_pt_ly);
        dateRelative = (RelativeLayout) findViewById(R.id.user_me_home_date_rl);

        dynamicLayout = (LinearLayout) findViewById(R.id.user_me_home_dynamic_ly);
        noDynamicLayout = (LinearLayout) findViewById(R.id.user_me_home_no_dynamic_ly);

        followsNoText = (TextView) findViewById(R.id.user_me_home_follows_no_tx);
        fansNoText = (TextView) findViewById(R.id.user_me_home_fans_no_tx);
        manAgeText = (TextView) findViewById(R.id.user_me_home_man_age_tx);
        womanAgeText = (TextView) findViewById(R.id.user_me_home_woman_age_tx);
        payTypeText = (TextView) findViewById(R.id.user_me_home_pay_type_tx);
        dateMoreText = (TextView) findViewById(R.id.user_me_home_date_more);
        dynamicMoreText = (TextView) findViewById(R.id.user_me_home_dynamic_more);
        userIdText = (TextView) findViewById(R.id.user_me_home_user_id_tx);
        maritalStatusText = (TextView) findViewById(R.id.user_me_home_maritalStatus_text);
        heightWeightText = (TextView) findViewById(R.id.user_me_home_height_weight_text);
        occupationText = (TextView) findViewById(R.id.user_me_home_occupation_text);
        hometownText = (TextView) findViewById(R.id.user_me_home_hometown_text);
        interestText = (TextView) findViewById(R.id.user_me_home_interest_text);
        oftenText = (TextView) findViewById(R.id.user_me_home_often_text);
    }

    /**
     * Routes clicks on the head image, back bar, edit button, picture wall, date section, dynamic
     * list and both "more" links to onClick. Tab changes go to onCheckedChanged.
     */
    private void setClickListeners() {
        headImage.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        editImage.setOnClickListener(this);
        pictureWallLayout.setOnClickListener(this);
        dateRelative.setOnClickListener(this);
        dynamicLayout.setOnClickListener(this);
        pictureWallRelative.setOnClickListener(this);
        dateMoreText.setOnClickListener(this);
        dynamicMoreText.setOnClickListener(this);
        tabGroup.setOnCheckedChangeListener(this);
        view1.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. An id without a case does nothing.
        switch (v.getId()) {
            case R.id.user_me_home_personal_detail_head_iv:
                // 查看大图
                MobclickAgent.onEvent(getActivity(), StringLookup.get(""));
                // Reuses the intent field. The viewer receives two URIs built from the user's
                // getMobile and getVersion values. The third extra is a lookup string only when
                // authState is 1, and null otherwise.
                intent = new Intent(getActivity(), ImageDetailActivity.class);
                intent.putExtra(StringLookup.get(""),
                        Uri.parse(AppUtils2.normalizeUrl(personalHome.getUser().getMobile())));
                intent.putExtra(StringLookup.get(""),
                        Uri.parse(AppUtils2.normalizeUrl(personalHome.getUser().getVersion())));
                intent.putExtra(StringLookup.get(""), personalHome.getAuthState() == 1 ? StringLookup.get("") : null);
                startActivity(intent);
                break;
            case R.id.personal_me_home_picture_wall_ll:
            case R.id.user_me_home_picture_wall_pt_rl: // 图片墙
                // The current user id is written to preferences under a lookup key before the
                // launch. Request code 1 brings the result back to onActivityResult case 1.
                Prefs.saveLong(StringLookup.get(""), MyApplication.getCurrentUserId());
                startActivityForResult(new Intent(this, VideoAndPhotoActivity.class), 1);
                break;
            case R.id.user_me_home_date_rl: // 约会
                if (personalHome != null) {
                    // A null or non-positive date count opens the create screen with an extra of
                    // 0, and any positive count opens the publish list. For example, a count of 0
                    // goes to CreateDateActivity and a count of 3 goes to PublishDateActivity.
                    if (personalHome.getDateCount() == null || personalHome.getDateCount() <= 0) {
                        Intent intent1 = new Intent(getActivity(), CreateDateActivity.class);
                        intent1.putExtra(StringLookup.get(""), StringLookup.get(""));
                        intent1.putExtra(StringLookup.get(""), 0);
                        getActivity().startActivity(intent1);
                    } else {
                        Prefs.saveLong(StringLookup.get(""), MyApplication.getCurrentUserId());
                        openActivity(PublishDateActivity.class);
                    }
                }
                break;
            case R.id.user_me_home_date_more:
                Prefs.saveLong(StringLookup.get(""), MyApplication.getCurrentUserId());
                openActivity(PublishDateActivity.class);
                break;
            case R.id.user_me_home_dynamic_more:
                // This case stores the current user's getRegisterTime, not the id, under the
                // preference key before opening the own-dynamics screen.
                Prefs.saveLong(StringLookup.get(""), MyApplication.currentUser.getRegisterTime());
                openActivity(DynamicMyselfActivity.class);
                break;
            case R.id.user_me_home_back_ly:
                finish();
                break;
            case R.id.user_me_home_edit_img: // 编辑
                openActivity(PersonalDetailsEditorActivity.class);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads MyApplication.currentUser when the screen comes back to the front, so user
        // edits made elsewhere are shown. Pictures, the date and dynamics stay as they were after
        // the last reply.
        if (personalHome != null)
            personalHome.setUser(MyApplication.currentUser);

        refreshUi();
    }

    @Override
    public void onResponse(ApiResponse response, int requestType) {
        // requestType matches the code given when the request was sent: 111 from onCreate and 112
        // from loadDynamics.
        switch (requestType) {
            case 111: // 获取数据
                hideLoading();
                // A zero status field counts as success. Any other value shows the reply's message
                // as a toast and leaves personalHome unchanged.
                if (response.getJson().optInt(StringLookup.get("")) == 0) {
                    JSONObject json = response.getJson();
                    personalHome = ResponseParser.parsePersonalHome(json);
                    // Six fields are copied from the cached current user into the parsed user, so
                    // these locally held values survive when the parsed user replaces the global
                    // one.
                    if (personalHome != null && personalHome.getUser() != null) {
                        personalHome.getUser().setDeviceId(MyApplication.currentUser.getDeviceId());
                        personalHome.getUser().setBalance(MyApplication.currentUser.getBalance());
                        personalHome.getUser().setIsRegister(MyApplication.currentUser.getIsRegister());
                        personalHome.getUser().setIsPerfect(MyApplication.currentUser.getIsPerfect());
                        personalHome.getUser().setProvince(MyApplication.currentUser.getProvince());
                        personalHome.getUser().setSignature(MyApplication.currentUser.getSignature());
                        Logger.log(StringLookup.get(""), StringLookup.get("") + MyApplication.currentUser.getProvince());

                        // Replaces the global user with the parsed one and persists it. From here
                        // on, onRestart reads this object back.
                        MyApplication.currentUser = personalHome.getUser();
                        MyApplication.saveUserData();
                        // The nested object is optional. When it is absent, the bounds keep
                        // whatever the parser set.
                        JSONObject jo = json.optJSONObject(StringLookup.get(""));
                        if (jo != null) {
                            personalHome.setLowerBound(jo.optInt(StringLookup.get("")));
                            personalHome.setUpperBound(jo.optInt(StringLookup.get("")));
                        }
                    }
                    refreshUi();
                } else {
                    showToast(response.getJson().optString(StringLookup.get("")));
                }
                break;
            case 112: // 动态
                // On success the whole page list is stored. Its presence makes refreshUi build
                // rows from the list instead of from the single embedded dynamic.
                if (response.getJson().optInt(StringLookup.get("")) == 0) {
                    dynamicPageList = ResponseParser.parseDynamicPage2(response.getJson());
                    refreshUi();
                } else {
                    showToast(response.optString(StringLookup.get("")));
                }
                break;
        }
    }

    /**
     * Fills six text rows from user and falls back to a lookup default text when a field is null
     * or empty. The caller must pass a non-null user.
     */
    private void bindUserInfo(User user) {
        if (user.getZodiac() != null) {
            maritalStatusText.setVisibility(View.VISIBLE);
            // getZodiac values 1 to 5 each pick their own text. Any other non-null value uses the
            // default branch, and null uses the else branch below.
            switch (user.getZodiac()) {
                case 1:
                    maritalStatusText.setText(StringLookup.get(""));
                    break;
                case 2:
                    maritalStatusText.setText(StringLookup.get(""));
                    break;
                case 3:
                    maritalStatusText.setText(StringLookup.get(""));
                    break;
                case 4:
                    maritalStatusText.setText(StringLookup.get(""));
                    break;
                case 5:
                    maritalStatusText.setText(StringLookup.get(""));
                    break;
                default:
                    maritalStatusText.setText(StringLookup.get(""));
                    break;
            }

        } else {
            maritalStatusText.setText(StringLookup.get(""));
        }
        // Both getLatitude and getLongitude must be non-null. The two values are joined with four
        // lookup strings around them.
        if (user.getLatitude() != null && user.getLongitude() != null) {
            heightWeightText.setText(StringLookup.get("") + user.getLatitude() + StringLookup.get("") + StringLookup.get("") + user.getLongitude() + StringLookup.get(""));
        } else {
            heightWeightText.setText(StringLookup.get(""));
        }
        if (!TextUtils.isEmpty(user.getDistrict())) {
            occupationText.setText(user.getDistrict());
        } else {
            occupationText.setText(StringLookup.get(""));
        }
        // Both street and community must be non-empty. Otherwise the whole row shows the fallback
        // text.
        if (!TextUtils.isEmpty(user.getStreet()) && !TextUtils.isEmpty(user.getCommunity())) {
            hometownText.setText(user.getStreet() + StringLookup.get("") + user.getCommunity());
        } else {
            hometownText.setText(StringLookup.get(""));
        }
        if (!TextUtils.isEmpty(user.getPhotos())) {
            interestText.setText(user.getPhotos());
        } else {
            interestText.setText(StringLookup.get(""));
        }
        if (!TextUtils.isEmpty(user.getIntro())) {
            oftenText.setText(user.getIntro());
        } else {
            oftenText.setText(StringLookup.get(""));
        }
    }

    // ///////////////////////////// refresh ui
    // ///////////////////////////////

    void refreshUi() {
        // Redraws the whole screen from personalHome and does nothing when personalHome is null.
        // Most sections set their views' visibility in both branches, so calling it again after
        // personalHome changes switches sections on or off.
        if (personalHome != null) {
            bindUserInfo(personalHome.getUser());
            // 头像
            headImage.setImageURI(Uri.parse(AppUtils2.normalizeUrl(personalHome.getUser().getVersion())));
            nicknameText.setText(personalHome.getUser().getChannel()); // 昵称
            // A vipLevel of 0 shows womanAgeText with the rating, and any other value shows
            // manAgeText instead. Only one of the two is visible at a time.
            if (personalHome.getUser().getVipLevel() == 0) { // 性别
                manAgeText.setVisibility(View.GONE);
                womanAgeText.setVisibility(View.VISIBLE);
                womanAgeText.setText(personalHome.getUser().getRating() + "");
            } else {
                manAgeText.setVisibility(View.VISIBLE);
                womanAgeText.setVisibility(View.GONE);
                manAgeText.setText(personalHome.getUser().getRating() + "");
            }
            // getCompany is passed to getConstellation as a date string. An unparsable value
            // yields an empty string, the same as an empty field.
            if (!TextUtils.isEmpty(personalHome.getUser().getCompany())) {
                constellationText.setText(getConstellation(personalHome.getUser().getCompany()));
            } else {
                constellationText.setText("");
            }
            if (!TextUtils.isEmpty(personalHome.getUser().getSchool())) {
            }
            fansNoText.setText(personalHome.getUser().getFansCount() + ""); // 粉丝
            followsNoText.setText(personalHome.getUser().getFollowCount() + ""); // 关注
            // 约会
            Integer count = personalHome.getDateCount();
            // The date section is shown only when a date exists and the count is above 0. For
            // example, a count of 2 with a date shows the content, while a null count shows the
            // empty placeholder.
            if (personalHome.getDate() != null && count != null && count > 0) {
                dateLayout.setVisibility(View.GONE);
                dateContentLayout.setVisibility(View.VISIBLE);
                dateMoreText.setVisibility(View.VISIBLE);

                // The weekday text is computed once. timeType values 1 to 5 each append their own
                // suffix, 0 uses a separate format call, and any other value leaves the previous
                // text in place.
                String weekStr = DateUtils.formatWeekday(personalHome.getDate().getDateTime(), StringLookup.get(""), null);
                if (personalHome.getDate().getTimeType() == 1) {
                    dateTimeText.setText(weekStr + StringLookup.get(""));
                } else if (personalHome.getDate().getTimeType() == 2) {
                    dateTimeText.setText(weekStr + StringLookup.get(""));
                } else if (personalHome.getDate().getTimeType() == 3) {
                    dateTimeText.setText(weekStr + StringLookup.get(""));
                } else if (personalHome.getDate().getTimeType() == 4) {
                    dateTimeText.setText(weekStr + StringLookup.get(""));
                } else if (personalHome.getDate().getTimeType() == 5) {
                    dateTimeText.setText(weekStr + StringLookup.get(""));
                } else if (personalHome.getDate().getTimeType() == 0) {
                    dateTimeText.setText(DateUtils.formatWeekday(personalHome.getDate().getDateTime(), StringLookup.get(""), StringLookup.get("")));
                }
                addressText.setText(personalHome.getDate().getAddress());
                dateTypeText.setText(personalHome.getDate().getTypeName());
                // A null type is treated as 0. The type picks the text color from colorMap and the
                // icon from MyApplication.categoryIconMap.
                int type = personalHome.getDate().getType() == null ? 0 : personalHome.getDate().getType();
                dateTypeText.setTextColor(getResources().getColor(colorMap.get(type)));
                dateTypeImage.setImageResource(MyApplication.categoryIconMap.get(type));
                // Pay types 0 to 2 set their own text. Other values leave the previous text
                // unchanged.
                switch (personalHome.getDate().getPayType()) {
                    case 0:
                        payTypeText.setText(StringLookup.get(""));
                        break;
                    case 1:
                        payTypeText.setText(StringLookup.get(""));
                        break;
                    case 2:
                        payTypeText.setText(StringLookup.get(""));
                        break;

                    default:
                        break;
                }

            } else {
                dateLayout.setVisibility(View.VISIBLE);
                dateContentLayout.setVisibility(View.GONE);
                dateMoreText.setVisibility(View.GONE);
            }

            // 动态
            if (personalHome.getDynamic() == null) {
                // Without an embedded dynamic, the empty-state layout replaces the list and the
                // "more" link is hidden.
                dynamicLayout.setVisibility(View.GONE);
                noDynamicLayout.setVisibility(View.VISIBLE);
                dynamicMoreText.setVisibility(View.GONE);
            } else {
                dynamicLayout.setVisibility(View.VISIBLE);
                noDynamicLayout.setVisibility(View.GONE);
                dynamicMoreText.setVisibility(View.VISIBLE);
                // Once the page list is loaded, rows are rebuilt from it. Before that, only the
                // embedded dynamic is shown and the list is requested.
                if (dynamicPageList != null) {
                    // Clearing before adding keeps repeated redraws from stacking rows.
                    dynamicLayout.removeAllViews();
                    Vector<Dynamic> dynamicList = dynamicPageList.getList();

                    // An empty or null list leaves dynamicLayout with no rows at all.
                    if (dynamicList == null || dynamicList.size() == 0)
                        ;
                    else {
                        // at most the first three entries
                        for (int i = 0; i <= (dynamicList.size() >= 3 ? 2 : dynamicList.size() - 1); i++) {
                            // Trace of the loop bound: size 5 gives bound 2, so indices 0, 1 and 2
                            // are used; size 2 gives bound 1, so indices 0 and 1 are used.
                            View v1 = createDynamicItem(dynamicList.get(i));
                            dynamicLayout.addView(v1);
                        }
                    }
                } else {
                    // The child count is zero only before the first row is added. This keeps
                    // redraws that happen before the 112 reply from adding duplicate rows or
                    // sending the request again.
                    if (dynamicLayout.getChildCount() == 0) {
                        View v = createDynamicItem(personalHome.getDynamic());
                        dynamicLayout.addView(v);
                        loadDynamics();
                    }
                }
            }

            // All six picture views are hidden first, so slots filled by an earlier draw do not
            // linger.
            picImage1.setVisibility(View.GONE);
            picImage2.setVisibility(View.GONE);
            picImage3.setVisibility(View.GONE);
            picPlayImage1.setVisibility(View.GONE);
            picPlayImage2.setVisibility(View.GONE);
            picPlayImage3.setVisibility(View.GONE);
            // 图片
            if (personalHome.getPics() != null && personalHome.getPics().size() > 0) {
                this.pictureWallRelative.setVisibility(View.GONE); // 图片墙布局
                // Each filled slot also shows the next slot with a lookup placeholder URI. One
                // picture gives image1 plus a placeholder in image2. Two pictures give image1,
                // image2 and a placeholder in image3. Three or more fill all three, and indices
                // from 3 upward match no case.
                for (int i = 0; i < personalHome.getPics().size(); i++) {
                    switch (i) {
                        case 0:
                            picImage1.setVisibility(View.VISIBLE);
                            picImage2.setVisibility(View.VISIBLE);
                            picImage1.setImageURI(
                                    Uri.parse(AppUtils2.normalizeUrl(personalHome.getPics().get(0).getUrl())));
                            picImage2.setImageURI(Uri.parse(StringLookup.get("")));
                            // A type of 1 marks the entry as a video and shows the play overlay on
                            // its slot.
                            if (personalHome.getPics().get(0).getType() == 1) {
                                // 视频
                                picPlayImage1.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 1:
                            picImage2.setVisibility(View.VISIBLE);
                            picImage3.setVisibility(View.VISIBLE);
                            picImage2.setImageURI(
                                    Uri.parse(AppUtils2.normalizeUrl(personalHome.getPics().get(1).getUrl())));
                            picImage3.setImageURI(Uri.parse(StringLookup.get("")));
                            if (personalHome.getPics().get(1).getType() == 1) {
                                // 视频
                                picPlayImage2.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 2:
                            picImage3.setVisibility(View.VISIBLE);
                            picImage3.setImageURI(
                                    Uri.parse(AppUtils2.normalizeUrl(personalHome.getPics().get(2).getUrl())));
                            if (personalHome.getPics().get(2).getType() == 1) {
                                // 视频
                                picPlayImage3.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                }
            } else {
                // With no pictures, the placeholder wall is shown instead of the slots.
                this.pictureWallRelative.setVisibility(View.VISIBLE);
                picImage1.setVisibility(View.GONE);
                picImage2.setVisibility(View.GONE);
                picImage3.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps a date type to a color resource. Keys 0 to 11 and 13 to 17 are filled. refreshUi reads
     * this map when it colors the date type text.
     */
    private void initColorMap() {
        colorMap = new HashMap<Integer, Integer>();
        colorMap.put(0, R.color.date_type_custom);
        colorMap.put(1, R.color.date_type_dining);
        colorMap.put(2, R.color.date_type_movice);
        colorMap.put(3, R.color.date_type_ktv);
        colorMap.put(4, R.color.date_type_sport);
        colorMap.put(5, R.color.date_type_game);
        colorMap.put(6, R.color.date_type_bar);
        colorMap.put(7, R.color.date_type_travel);
        colorMap.put(8, R.color.date_type_savor);
        colorMap.put(9, R.color.date_type_show);
        colorMap.put(10, R.color.date_type_study);
        colorMap.put(11, R.color.date_type_skill);
        colorMap.put(13, R.color.date_type_shopping);
        colorMap.put(14, R.color.date_type_play);
        colorMap.put(15, R.color.date_type_holiday);
        colorMap.put(16, R.color.date_type_beauty_health);
        colorMap.put(17, R.color.date_type_adventure);
    }

    /**
     * Inflates one dynamic row with no parent, so the caller adds it to a layout. The row gets a
     * thumbnail, text and posting time, and a click on it opens the detail screen.
     */
    private View createDynamicItem(final Dynamic dynamic) {
        View v = LayoutInflater.from(this).inflate(R.layout.yh_user_me_home_dynamic_item, null);
        com.facebook.drawee.view.SimpleDraweeView situationImage = (com.facebook.drawee.view.SimpleDraweeView) v
                .findViewById(R.id.user_me_home_situatsion_img);
        TextView situationContentText = (TextView) v
                .findViewById(R.id.user_me_home_situation_content_tx);
        TextView day = (TextView) v.findViewById(R.id.user_me_home_situation_time_tx);
        ImageView pictureVideoImage = (ImageView) v.findViewById(R.id.user_me_home_pic_play_img);

        // A mediaType of 0 shows the play icon. A null or any other value hides it.
        if (dynamic.getMediaType() != null && dynamic.getMediaType() == 0) {// 判断是否为视频
            pictureVideoImage.setVisibility(View.VISIBLE);
        } else {
            pictureVideoImage.setVisibility(View.GONE);
        }
        String url = null;
        // The cover URL is preferred. Otherwise the first picture's URL is used, and when there is
        // neither, null is passed to normalizeUrl.
        if (!TextUtils.isEmpty(dynamic.getCoverUrl())) {
            url = dynamic.getCoverUrl();
        } else {
            if (dynamic.getPictures() != null && dynamic.getPictures().size() != 0) {
                url = ((MultiPictureBean) dynamic.getPictures().get(0)).getUrl();
            }
        }

        // The image is decoded resized to an 82dp square and rotated according to its orientation
        // metadata, which keeps thumbnail memory small.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(AppUtils2.normalizeUrl(url)))
                .setAutoRotateEnabled(true)
                .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(AppUtils2.dpToPx(MeHomeActivity.this, 82.0F),
                        AppUtils2.dpToPx(MeHomeActivity.this, 82.0F)))
                .build();

        // Passing the old controller lets Fresco reuse it for this view instead of building an
        // unrelated one.
        situationImage.setController(com.facebook.drawee.backends.pipeline.Fresco
                .newDraweeControllerBuilder().setImageRequest(imageRequest).setOldController(situationImage.getController()).build());

        // When a target name is present, a lookup placeholder in the content is replaced with that
        // name.
        if (dynamic.getTargetName() != null) {
            situationContentText
                    .setText(dynamic.getContent().replace(StringLookup.get(""), dynamic.getTargetName()));
        } else {
            situationContentText.setText(dynamic.getContent());
        }
        day.setText(dynamic.getTimeText());// 发表时间
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The detail screen receives a list holding just this dynamic, passed as
                // Serializable through the ArrayList.
                Intent intent = new Intent(MeHomeActivity.this, DynamicDetailActivity.class);
                Dynamic dy = dynamic;
                List<Dynamic> list = new ArrayList<Dynamic>();
                list.add(dy);
                intent.putExtra(StringLookup.get(""), (Serializable) list);
                startActivity(intent);
            }
        });

        return v;
    }

    /**
     * Sends request 112, with the user's getRegisterTime as an argument. refreshUi calls it only
     * when no page list exists and the dynamic layout is empty.
     */
    private void loadDynamics() {
        ApiRequestBuilder.buildPriceRequest(null,
                personalHome.getUser().getRegisterTime()).execute(this, 112, StringLookup.get(""));
    }
    // ///////////////////// attributes ///////////////////////////

    // 颜色map
    private HashMap<Integer, Integer> colorMap;
    /**
     * Shared by the head image click, which fills and starts it.
     */
    private Intent intent;
    /**
     * Null until a successful 112 reply. Its presence decides which branch refreshUi takes for
     * dynamics.
     */
    private PageList<Dynamic> dynamicPageList;
    /**
     * Thirteen entries, indexed by month - 1 or by month, so indices run from 0 to 12. Index 12 is
     * reached only for a December day on or after its cutoff.
     */
    private static final String[] constellationNames = {
            StringLookup.get(""), StringLookup.get(""), StringLookup.get(""),
            StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get(""),
            StringLookup.get(""), StringLookup.get(""), StringLookup.get(""), StringLookup.get(""),
            StringLookup.get(""), StringLookup.get("")
    };
    // 星座对应月份的分界日
    private static final int[] cutoffDays = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * Switches between the two tabs. The selected tab gets 17sp text, its indicator view and its
     * content layout, and the other tab drops to 14sp with its indicator and layout hidden.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.personal_me_home_tab1:
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                tab1Button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
                tab1Button.setTextColor(Color.parseColor(StringLookup.get("")));
                tab2Button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                tab2Button.setTextColor(Color.parseColor(StringLookup.get("")));
                tabLayout1.setVisibility(View.VISIBLE);
                tabLayout2.setVisibility(View.GONE);
                break;

            case R.id.personal_me_home_tab2:
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
                tab1Button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                tab1Button.setTextColor(Color.parseColor(StringLookup.get("")));
                tab2Button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
                tab2Button.setTextColor(Color.parseColor(StringLookup.get("")));
                tabLayout1.setVisibility(View.GONE);
                tabLayout2.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Created in onCreate with the no-argument Handler constructor, so it is bound to the looper
     * of the main thread that runs onCreate.
     */
    public class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }

    }

    /**
     * Handles only RESULT_OK results. Request code 1 comes from the picture wall launch in
     * onClick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case 1:// 编辑
                    String[] videoPresentationArr = null,
                            headArr = null;
                    List<Pic> list = new ArrayList<Pic>();
                    // Missing extras leave both arrays null. Any exception here is swallowed, and
                    // the picture list then ends up empty.
                    try {
                        videoPresentationArr = arg2.getExtras().getStringArray(StringLookup.get(""));
                        headArr = arg2.getExtras().getStringArray(StringLookup.get(""));
                    } catch (Exception e) {
                    }
                    // All video entries are added with type 1 and no cap. Photo entries follow
                    // with type 0 only until the list holds 3. For example, 2 videos and 4 photos
                    // give 2 videos and 1 photo, while 4 videos give 4 entries, of which refreshUi
                    // shows the first 3.
                    if (videoPresentationArr != null && videoPresentationArr.length > 0) {
                        for (int i = 0; i < videoPresentationArr.length; i++) {
                            Pic pic = new Pic();
                            pic.setType(1);
                            pic.setUrl(videoPresentationArr[i]);
                            list.add(pic);
                        }
                    }
                    if (headArr != null && headArr.length > 0) {

                        for (int i = 0; i < headArr.length; i++) {
                            Pic pic = new Pic();
                            pic.setType(0);
                            pic.setUrl(headArr[i]);
                            // The size is checked before adding, so once 3 entries exist no
                            // further photo is added.
                            if (list.size() >= 3) {
                                break;
                            }
                            list.add(pic);
                        }
                    }
                    personalHome.setPics(list);
                    refreshUi();
                    break;
                case 2:
                    String[] od = arg2.getExtras().getStringArray(StringLookup.get(""));
                    int photoAlbumId = arg2.getExtras().getInt(StringLookup.get(""));
                    // Album paths and id are applied only when the path array and personalHome are
                    // both non-null.
                    if (od != null && personalHome != null) {
                        personalHome.setAlbumPaths(od);
                        personalHome.setPhotoAlbumId(photoAlbumId);
                        refreshUi();
                    }
                    break;
            }
    }


    /*
     * 根据出生日期获取星座名称
     */

    public static String getConstellation(String birthday) {
        // Three formats are built on each call: one parses the birthday, and two re-format it to
        // read the month and the day as numbers.
        Date date;
        String constellation = "";
        SimpleDateFormat formatMonth = new SimpleDateFormat(StringLookup.get(""));
        SimpleDateFormat formatDay = new SimpleDateFormat(StringLookup.get(""));
        SimpleDateFormat format = new SimpleDateFormat(StringLookup.get(""));
        try {
            date = format.parse(birthday);
            int month = Integer.valueOf(formatMonth.format(date));
            int day = Integer.valueOf(formatDay.format(date));

            // A day before its month's cutoff belongs to index month - 1, otherwise to index
            // month. For March: cutoffDays[2] is 21, so March 10 gives index 2 and March 25 gives
            // index 3. December 25 is past the cutoff of 22 and gives index 12.
            if (day < cutoffDays[month - 1]) {
                constellation = constellationNames[month - 1];
            } else {
                constellation = constellationNames[month];
            }
        } catch (ParseException e) {
            // On a parse failure the trace is printed and the empty string initialized above is
            // returned.
            e.printStackTrace();
        }
        return constellation;
    }

}
