/*
 * Lets the signed-in user edit their profile fields and avatar. The edits are collected in a
 * separate User, and nothing is written to the global user until the server answers. onCreate
 * copies MyApplication.currentUser into editedUser and fills each row. clickListener either opens
 * a picker dialog or swaps a row into an EditText, and focusListener writes typed text back into
 * editedUser when that EditText loses focus. Save requests and avatar uploads go out through
 * ApiRequestBuilder and return in onResponse, keyed by request id, where the reply is merged into
 * the global user and cached. Avatar changes run camera or gallery, then crop, then upload,
 * through chained onActivityResult codes.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.base.state.AppState;
import cn.pelderix.meetoftuhao.module.date.view.PromptDialog;
import cn.pelderix.meetoftuhao.module.user.view.BirthdayPickerDialog;
import cn.pelderix.meetoftuhao.module.user.view.HeightWeightDialog;
import cn.pelderix.meetoftuhao.module.user.view.HometownDialog;
import cn.pelderix.meetoftuhao.module.user.view.MaritalStatusDialog;
import cn.pelderix.meetoftuhao.module.user.view.MediaChooseDialog;
import cn.pelderix.meetoftuhao.module.user.view.SexDialog;
import cn.pelderix.meetoftuhao.module.user.view.TemperamentPickerDialog;
import cn.pelderix.meetoftuhao.module.user.view.TemperamentSelectDialog;
import cn.pelderix.meetoftuhao.parser.ResponseParser;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.d.upload.ApiResponse;
import frame.util.Logger;
import frame.util.Prefs;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.Format;

import org.json.JSONObject;

/**
 * 用户编辑详细信息
 */
public class PersonalDetailsEditorActivity extends BaseActivity {
    /**
     * Each dialog field holds the last dialog that clickListener built for that row. Most are
     * rebuilt on every tap; the hometown dialog is built once and then reused.
     */
    private MediaChooseDialog photoSourceDialog;// 从本地/相机选择图片对话框
    private HeightWeightDialog heightWeightDialog;// 身高体重选择对话框
    private SexDialog sexDialog;// 性别选择对话框
    private MaritalStatusDialog maritalStatusDialog;// 情感状态选择对话框
    private TemperamentPickerDialog pointPickerDialog;// 气质选择对话框
    private TemperamentSelectDialog pointSelectDialog;// 气质选择对话框
    private HometownDialog hometownPickerDialog;// 所在地选择对话框
    private BirthdayPickerDialog birthdayPickerDialog;// 生日选择对话框

    /**
     * Screen opened after a request-111 success. It is read from an intent extra in onCreate and
     * is null when the extra is absent, in which case HomeActivity is opened instead.
     */
    private Class<?> nextActivityClass;

    private String imagePath;// 图片保存路径
    /**
     * Source image for the crop step. openCamera sets it to the capture target, the gallery result
     * sets it to the chosen file, and startCrop reads it.
     */
    private Uri imageUri;// 图片URI
    /**
     * Crop output file. startCrop creates a fresh timestamped file for each crop, and the
     * request-4 result uploads exactly this file.
     */
    private File imageFile;

    /**
     * Working copy of the profile that is sent with every save. onCreate fills it from the global
     * user, and the dialogs and focusListener overwrite one field at a time, so
     * MyApplication.currentUser stays untouched until a save reply is merged.
     */
    private User editedUser = new User();
    /**
     * Server time returned by request 121 and handed to the birthday dialog. It stays null until
     * that reply arrives.
     */
    private String serverTime;

    private EditText nicknameEdit;// 昵称编辑框
    private EditText signatureEdit;// 交友宣言编辑框
    private EditText occupationEdit;// 职业编辑框
    private EditText interestEdit;// 兴趣爱好编辑框
    private EditText oftenEdit;// 最常去的地方编辑框
    private RelativeLayout nicknameLayout;// 昵称布局
    private RelativeLayout sexLayout;//性别
    private RelativeLayout birthdayLayout;// 生日布局
    private RelativeLayout signatureLayout;// 交友宣言布局
    private RelativeLayout pointLayout;// 气质布局
    private RelativeLayout heightWeightLayout;// 身高体重布局
    private RelativeLayout occupationLayout;// 职业布局
    private RelativeLayout maritalStatusLayout;// 婚姻状态布局
    /**
     * Static, so it always refers to the layout of the most recently created instance of this
     * screen.
     */
    public static RelativeLayout hometownLayout;// 所在地布局
    private RelativeLayout interestLayout;// 兴趣爱好布局
    private RelativeLayout oftenLayout;// 最常去的地方

    private TextView sexHintText;
    private TextView sexText;
    private TextView nicknameText;// 昵称显示
    private TextView birthdayHintText;// 生日提示
    private TextView birthdayText;// 生日显示
    private TextView signatureText;// 交友宣言显示
    private TextView maritalStatusHintText;// 婚姻状态提示
    private TextView maritalStatusText;// 婚姻状态显示
    private TextView pointHintText;// 气质提示
    private TextView pointText;// 气质显示
    private TextView heightWeightHintText;// 身高体重提示
    private TextView heightWeightText;// 身高体重显示
    private TextView occupationText;// 职业显示
    private TextView hometownHintText;// 所在地提示
    private TextView hometownText;// 所在地显示
    private TextView interestText;// 兴趣爱好显示
    private TextView oftenText;// 最常去的地方显示
    private SimpleDraweeView headImage;// 头像
    private View backView;// 返回键
    private View finishLayout;// 完成

    private LinearLayout editorLayout;

    /**
     * Set to true after every successful avatar upload.
     */
    private Boolean headImageChanged = false;// 头像是否已修改的标识
    /**
     * Height and weight currently shown in their row. They are non-null only once a value was
     * loaded in onCreate or confirmed in the dialog, and they are used to prefill the dialog.
     */
    private Double height;// 身高
    private Double weight;// 体重
    /**
     * Set by updateUserInfo when the nickname in a reply differs from the cached one. Case 112
     * then refreshes the RongIM user cache.
     */
    private boolean nicknameChanged;// 昵称是否改变

    /**
     * Formats height and weight when prefilling the dialog, using a pattern obtained from
     * StringLookup.
     */
    private Format decimalFormat = new DecimalFormat(StringLookup.lookup(""));

    private RelativeLayout headImageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_user_personaldetail_editor2);
        // Asks for the server time before the views exist. Its reply only sets serverTime, so
        // starting it ahead of initViews is harmless.
        ApiRequestBuilder.buildEmptyRequest().send(getCallback(), 121);// 获取时间
        // Must run before any line below touches a view, because every view field is null until
        // initViews assigns it.
        initViews();

        nextActivityClass = (Class<?>) getIntent().getSerializableExtra(StringLookup.lookup(""));

        // Replaces the listener that initViews put on the sex row, so tapping that row does
        // nothing on this screen. The sex value stays the one copied from the current user.
        sexLayout.setOnClickListener(null);
        // Copies every field this screen edits, so a save re-sends untouched values unchanged. The
        // rows below show the mapping: nickname in channel, birthday in company, signature in
        // school, temperament in salary, marital status in zodiac, height and weight in latitude
        // and longitude, occupation in district, hometown in street and community, interests in
        // photos, most-visited place in intro, and sex in vipLevel.
        editedUser.setVipLevel(MyApplication.currentUser.getVipLevel());
        editedUser.setChannel(MyApplication.currentUser.getChannel());// 用户昵称
        editedUser.setCompany(MyApplication.currentUser.getCompany());// 生日
        editedUser.setSchool(MyApplication.currentUser.getSchool());// 交友宣言
        editedUser.setSalary(MyApplication.currentUser.getSalary());// 气质
        editedUser.setZodiac(MyApplication.currentUser.getZodiac());// 情感状态
        editedUser.setLatitude(MyApplication.currentUser.getLatitude());// 身高
        editedUser.setLongitude(MyApplication.currentUser.getLongitude());// 体重
        editedUser.setDistrict(MyApplication.currentUser.getDistrict());// 职业
        editedUser.setStreet(MyApplication.currentUser.getStreet());// 所在地省
        editedUser.setCommunity(MyApplication.currentUser.getCommunity());// 所在地市
        editedUser.setPhotos(MyApplication.currentUser.getPhotos());// 兴趣爱好
        editedUser.setIntro(MyApplication.currentUser.getIntro());// 最常去的地方

        // The avatar comes from the version field, passed through normalizeUrl before being parsed
        // as a URI.
        headImage.setImageURI(Uri.parse(AppUtils2.normalizeUrl(MyApplication.currentUser.getVersion())));// 头像

        // The sex row is always shown as text. vipLevel 0 and 1 each pick a looked-up label; any
        // other value leaves the text empty, which the finish check then treats as missing.
        sexHintText.setVisibility(View.GONE);
        sexText.setVisibility(View.VISIBLE);
        if (MyApplication.currentUser.getVipLevel()==0) {
            sexText.setText(StringLookup.lookup(""));
        } else if(MyApplication.currentUser.getVipLevel()==1){
            sexText.setText(StringLookup.lookup(""));
        }
        // The nickname starts in display mode even when empty. An empty nickname later blocks
        // saving at the finish button.
        nicknameText.setVisibility(View.VISIBLE);
        nicknameEdit.setVisibility(View.GONE);
        nicknameText.setText(MyApplication.currentUser.getChannel());
        // Each optional row below switches from its hint or editor to the text view only when its
        // field is non-null and non-empty. Otherwise the layout's initial visibility stays.
        if (MyApplication.currentUser.getCompany()!=null&&!"".equals(MyApplication.currentUser.getCompany())) {
            birthdayHintText.setVisibility(View.GONE);
            birthdayText.setVisibility(View.VISIBLE);
            birthdayText.setText(MyApplication.currentUser.getCompany());
        }
        if (MyApplication.currentUser.getSchool()!=null&&!"".equals(MyApplication.currentUser.getSchool())) {
            signatureEdit.setVisibility(View.GONE);
            signatureText.setVisibility(View.VISIBLE);
            signatureText.setText(MyApplication.currentUser.getSchool());
        }
        // Both values must be present. For example, 170.0 and 60.0 are shown as "170.0", a label,
        // "60.0" and a label, because Double's string form keeps the decimal. They also seed the
        // height and weight fields used to prefill the dialog.
        if (MyApplication.currentUser.getLatitude()!=null&&MyApplication.currentUser.getLongitude()!=null) {
            heightWeightText.setVisibility(View.VISIBLE);
            heightWeightHintText.setVisibility(View.GONE);
            heightWeightText.setText(MyApplication.currentUser.getLatitude() + StringLookup.lookup("") + MyApplication.currentUser.getLongitude() + StringLookup.lookup(""));
            height=MyApplication.currentUser.getLatitude();
            weight=MyApplication.currentUser.getLongitude();
        }
        if (MyApplication.currentUser.getDistrict()!=null&&!"".equals(MyApplication.currentUser.getDistrict())) {
            occupationEdit.setVisibility(View.GONE);
            occupationText.setVisibility(View.VISIBLE);
            occupationText.setText(MyApplication.currentUser.getDistrict());
        }
        // Needs a non-null street and a non-empty community. An empty street still passes its null
        // check and is shown as is.
        if (MyApplication.currentUser.getStreet()!=null&&MyApplication.currentUser.getCommunity()!=null&&!"".equals(MyApplication.currentUser.getCommunity())) {
            hometownHintText.setVisibility(View.VISIBLE);
            hometownHintText.setVisibility(View.GONE);
            hometownText.setText(MyApplication.currentUser.getStreet() + StringLookup.lookup("") + MyApplication.currentUser.getCommunity());
        }
        if (MyApplication.currentUser.getPhotos()!=null&&!"".equals(MyApplication.currentUser.getPhotos())) {
            interestEdit.setVisibility(View.GONE);
            interestText.setVisibility(View.VISIBLE);
            interestText.setText(MyApplication.currentUser.getPhotos());
        }
        if (MyApplication.currentUser.getIntro()!=null&&!"".equals(MyApplication.currentUser.getIntro())) {
            oftenEdit.setVisibility(View.GONE);
            oftenText.setVisibility(View.VISIBLE);
            oftenText.setText(MyApplication.currentUser.getIntro());
        }
        // Zero counts as unset. Values 1 to 5 each pick a label; any other non-zero value hides
        // the hint but leaves the text empty.
        if (MyApplication.currentUser.getZodiac()!=null&&MyApplication.currentUser.getZodiac()!=0) {
            maritalStatusHintText.setVisibility(View.GONE);
            maritalStatusText.setVisibility(View.VISIBLE);
            switch (MyApplication.currentUser.getZodiac()) {
                case 1:
                    maritalStatusText.setText(StringLookup.lookup(""));
                    break;
                case 2:
                    maritalStatusText.setText(StringLookup.lookup(""));
                    break;
                case 3:
                    maritalStatusText.setText(StringLookup.lookup(""));
                    break;
                case 4:
                    maritalStatusText.setText(StringLookup.lookup(""));
                    break;
                case 5:
                    maritalStatusText.setText(StringLookup.lookup(""));
                    break;
            }
        }
        // The non-zero salary is used directly as an index into MyApplication.tagNamesAlt, so it
        // must lie within that array's bounds.
        if (MyApplication.currentUser.getSalary()!=null&&MyApplication.currentUser.getSalary()!=0) {
            pointHintText.setVisibility(View.GONE);
            pointText.setVisibility(View.VISIBLE);
            pointText.setText(MyApplication.tagNamesAlt[MyApplication.currentUser.getSalary()]);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. A cancelled camera, gallery or crop leaves the
        // screen as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera has written to the imageUri chosen in openCamera. That image is
                // cropped to 720 by 720, and the result returns as request 4.
                case 1:
                    startCrop(720, 720, 4);
                    break;
                // The bitmap comes back in the result extras. It is written as PNG at quality 100
                // to a file under externalFilesPath2 and uploaded at once as request 222. Any
                // failure, including a null bitmap, lands in the catch and only shows a toast.
                case 2:
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Bitmap bitmap = bundle.getParcelable(StringLookup.lookup(""));
                        try {
                            File dir = MyApplication.externalFilesPath2;
                            File file = new File(dir, StringLookup.lookup(""));
                            // Creates the folder on first use. The boolean result is ignored, so a
                            // failure shows up as an exception from the stream.
                            file.getParentFile().mkdirs();
                            FileOutputStream fos = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            imagePath = file.getAbsolutePath();
                            showProgressDialog(StringLookup.lookup(""));
                            ApiRequestBuilder.buildPhotoUploadRequest(file, MyApplication.getCurrentUserId(), MyApplication.getToken()).send(getCallback(), 222, StringLookup.lookup(""));// 上传头像
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(StringLookup.lookup(""));
                        }
                    }
                    break;
                // The selector returns a path string, which becomes imageUri, the crop source. A
                // null path makes the File constructor throw, and the catch reports it with a
                // toast.
                case 3:
                    String picturePath = data.getStringExtra(StringLookup.lookup(""));
                    try {
                        File file = new File(picturePath);
                        imageUri = Uri.fromFile(file);
                        startCrop(720, 720, 4);
                    } catch (Exception e) {
                        showToast(StringLookup.lookup(""));
                    }
                    break;
                // The cropper wrote into the imageFile created by startCrop. That file is uploaded
                // as request 222 with the user's id and token; a null imageFile does nothing.
                case 4:
                    if (imageFile!=null) {
                        imagePath = imageFile.getAbsolutePath();
                        showProgressDialog(StringLookup.lookup(""));
                        ApiRequestBuilder.buildPhotoUploadRequest(imageFile, MyApplication.getCurrentUserId(), MyApplication.getToken()).send(getCallback(), 222, StringLookup.lookup(""));// 上传
                    }
                    break;
            }
        }
    }

    @Override
    public void onResponse(final ApiResponse response, int requestId) {
        JSONObject json = response.getJson();
        switch (requestId) {
            // Reply to a save that also completes the profile. It merges the parsed user, stamps
            // the timestamp and login info, persists, calls onProfileCompleted, then opens the
            // next screen and closes.
            case 111:
                dismissProgressDialog();
                // optInt yields 0 when the key is missing, so a reply without a status takes the
                // ==0 branch. The same holds in cases 112 and 222.
                if (response.getJson().optInt(StringLookup.lookup(""))==0) {
                    if (MyApplication.appConfig!=null&&MyApplication.appConfig.isFeatureEnabled()) {
                        showToast(StringLookup.lookup(""));
                    } else {
                        showToast(StringLookup.lookup(""));
                    }
                    // 更新用户信息
                    User user = ResponseParser.parseUser(json);

                    // 更新全局用户信息
                    if (MyApplication.currentUser==null) {
                        // When no global user exists yet, the parsed one becomes it.
                        // updateUserInfo then compares the user with itself and leaves
                        // nicknameChanged false.
                        MyApplication.currentUser = user;
                    }
                    MyApplication.currentUser.setTimestamp(Long.valueOf(MyApplication.getTimestamp()));
                    MyApplication.currentUser.setLoginInfo(MyApplication.getLoginInfo());
                    MyApplication.currentUser.setInfoJson(response.getJson().optString(StringLookup.lookup("")));
                    // The merge must come before saveCurrentUser so that the merged fields are
                    // what gets persisted.
                    updateUserInfo(user);
                    MyApplication.saveCurrentUser();
                    MyApplication.onProfileCompleted();

                    if (nextActivityClass!=null) {
                        jumpTo(nextActivityClass);
                    } else {
                        jumpTo(HomeActivity.class);
                    }

                    // Finishing after jumpTo removes the editor from the back stack, so going back
                    // from the next screen does not return here.
                    finish();
                } else {
                    showToast(response.getMessage(StringLookup.lookup("")));
                }
                break;
            // Reply to the save sent by the finish button or by the discard dialog's confirm. On
            // success it merges, caches, refreshes chat data if the nickname changed, and closes.
            // On failure the screen stays open and shows the server's message.
            case 112:
                dismissProgressDialog();
                if (response.getJson().optInt(StringLookup.lookup(""))==0) {
                    if (MyApplication.appConfig!=null&&MyApplication.appConfig.isFeatureEnabled()) {
                        showToast(StringLookup.lookup(""));
                    } else {
                        showToast(StringLookup.lookup(""));
                    }
                    updateUserInfo(ResponseParser.parseUser(json));
                    //用户信息更改后写入缓存
                    MyApplication.currentUser.setInfoJson(response.getJson().optString(StringLookup.lookup("")));
                    MyApplication.saveCurrentUser();

                    //昵称发生改变时，刷新缓存
                    if (nicknameChanged) {
                        // nicknameChanged was decided inside updateUserInfo, by a comparison made
                        // before the merge overwrote the nickname. The RongIM key is the numeric
                        // user id as a string, so id 42 becomes "42". The name is the channel
                        // field and the portrait is the version field.
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo("" + MyApplication.currentUser.getUserId().longValue(), MyApplication.currentUser.getChannel(), Uri.parse(MyApplication.currentUser.getVersion())));
                        AppState.notifyUserInfoChanged();
                    }

                    finish();
                } else {
                    showToast(response.getMessage(StringLookup.lookup("")));
                }
                break;
            // Avatar upload reply. The returned photo value becomes both the version and the
            // coverPhoto of the global user, is stored in Prefs, is shown in headImage, and is
            // pushed into the RongIM cache.
            case 222:
                dismissProgressDialog();
                if (response.getJson().optInt(StringLookup.lookup(""))==0) {
                    headImageChanged = true;
                    String coverPhoto = response.getJson().optString(StringLookup.lookup(""));
                    Prefs.saveString(StringLookup.lookup(""), coverPhoto);
                    MyApplication.currentUser.setVersion(coverPhoto);
                    MyApplication.currentUser.setCoverPhoto(coverPhoto);
                    // optString falls back to an empty string instead of null, so the info JSON is
                    // replaced on every success, even by an empty string.
                    String coverPhoto2 = response.getJson().optString(StringLookup.lookup(""));
                    if (coverPhoto2!=null) {
                        MyApplication.currentUser.setInfoJson(coverPhoto2);
                    }
                    MyApplication.saveCurrentUser();
                    Prefs.saveString(StringLookup.lookup(""), coverPhoto);
                    if (MyApplication.appConfig!=null&&MyApplication.appConfig.isFeatureEnabled()) {
                        showToast(StringLookup.lookup(""));
                    } else {
                        showToast(StringLookup.lookup(""));
                    }
                    headImage.setImageURI(Uri.parse(AppUtils2.normalizeUrl(coverPhoto)));
                    // Unlike headImage, RongIM is given the raw value, not one passed through
                    // normalizeUrl.
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo("" + MyApplication.currentUser.getUserId().longValue(), MyApplication.currentUser.getChannel(), Uri.parse(coverPhoto)));
                    AppState.notifyUserInfoChanged();
                } else {
                    showToast(response.getMessage(StringLookup.lookup("")));
                }
                break;
            // Reply to the request sent in onCreate. The value is only stored and logged, and
            // later serves as the birthday dialog's reference.
            case 121:
                serverTime = response.getJson().optString(StringLookup.lookup(""));
                Logger.log(StringLookup.lookup(""), serverTime);
                break;
            default:
                break;
        }
    }

    /**
     * 调用相机
     */
    private void openCamera() {
        // The capture intent's action comes from StringLookup. The output file name wraps the
        // current time in milliseconds between two looked-up parts, so each capture gets a new
        // file.
        Intent intent = new Intent(StringLookup.lookup(""));
        imageUri = Uri.fromFile(
                new File(MyApplication.externalFilesPath2, StringLookup.lookup("") + String.valueOf(System.currentTimeMillis()) + StringLookup.lookup("")));

        // The target URI travels as an extra. Request 1 therefore reads nothing from the result
        // intent and relies on imageUri.
        intent.putExtra(StringLookup.lookup(""), imageUri);
        try {
            intent.putExtra(StringLookup.lookup(""), true);
            // Only a missing camera app is caught, and it is merely logged, so in that case
            // nothing visible happens.
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用图库
     */
    private void openPhotoSelector() {
        // Opens the in-app selector with one boolean extra set to false. Its reply comes back as
        // request 3 carrying a path string.
        Intent intent = new Intent(this, PhotoSelectorActivity.class);
        intent.putExtra(StringLookup.lookup(""), false);
        startActivityForResult(intent, 3);
    }

    /**
     * 对选择或拍摄的照片进行裁剪
     */
    private void startCrop(int width, int height, int requestCode) {
        // Creates a new timestamped output file on each call, so an earlier crop is never
        // overwritten. Its URI is placed in the intent below.
        imageFile = new File(MyApplication.externalFilesPath2, StringLookup.lookup("") + String.valueOf(System.currentTimeMillis()) + StringLookup.lookup(""));
        Uri uri = Uri.fromFile(imageFile);

        Intent it;
        it = new Intent(StringLookup.lookup(""));
        it.setDataAndType(imageUri, StringLookup.lookup(""));
        it.putExtra(StringLookup.lookup(""), StringLookup.lookup(""));

        // Checks that some activity can take the crop intent before starting it. When none exists,
        // the user gets a toast and the flow ends with no upload.
        if (getPackageManager().queryIntentActivities(it, 0).size()==0) { // no crop app

            Toast.makeText(this, StringLookup.lookup(""), Toast.LENGTH_SHORT).show();

        } else {
            // Sets two extras to 1, then the requested width and height (720 by 720 at both call
            // sites), two true flags, the output URI, one false flag and the JPEG format name. The
            // result returns under requestCode, which is 4 at both call sites.
            it.putExtra(StringLookup.lookup(""), 1);
            it.putExtra(StringLookup.lookup(""), 1);
            it.putExtra(StringLookup.lookup(""), width);
            it.putExtra(StringLookup.lookup(""), height);
            it.putExtra(StringLookup.lookup(""), true);
            it.putExtra(StringLookup.lookup(""), true);
            it.putExtra(StringLookup.lookup(""), uri);
            it.putExtra(StringLookup.lookup(""), false);
            it.putExtra(StringLookup.lookup(""), Bitmap.CompressFormat.JPEG.toString());

            startActivityForResult(it, requestCode);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Shared handler for every tappable row. Moving focus to editorLayout first makes any focused
     * EditText lose focus, so focusListener commits its text into editedUser before the tapped
     * case runs.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            editorLayout.setFocusable(true);
            editorLayout.setFocusableInTouchMode(true);
            editorLayout.requestFocus();
            switch (v.getId()) {
                // The avatar image and its surrounding layout both open the source dialog, which
                // is rebuilt on each tap.
                case R.id.personaldetail_editor_head_img:
                case R.id.personaldetail_editor_head_img_ll:// 头像
                    photoSourceDialog = new MediaChooseDialog(PersonalDetailsEditorActivity.this,
                            R.style.Dialog);
                    photoSourceDialog
                            .setListener(new MediaChooseDialog.PhotoChoiceListener() {
                                @Override
                                public void onHeadOptionSelected(String choice) {
                                    // The choice is compared with two looked-up strings. The
                                    // camera path needs permission first; if permission has to be
                                    // requested, openCamera is called later from
                                    // onRequestPermissionsResult.
                                    if (TextUtils.equals(choice, StringLookup.lookup(""))) {
                                        if (checkCameraPermission()) {
                                            openCamera();
                                        }
                                    } else if (TextUtils.equals(choice, StringLookup.lookup(""))) {
                                        openPhotoSelector();
                                    }
                                }
                            });
                    if (!photoSourceDialog.isShowing()) {
                        photoSourceDialog.show();
                    }


                    break;
                // Finish button: hides the keyboard, checks that sex and nickname are filled, and
                // sends the save as request 112.
                case R.id.personaldetail_editor_finish_ll:// 完成

                    //关闭软键盘
                    try {
                        // oftenEdit's window token stands for the whole activity window, so any
                        // open keyboard is hidden. Exceptions here are ignored.
                        InputMethodManager imm = (InputMethodManager) getSystemService(StringLookup.lookup(""));
                        imm.hideSoftInputFromWindow(oftenEdit.getWindowToken(), 0); //强制隐藏键盘
                    } catch (Exception e) {
                    }

                    // If both fields are empty, both rows are marked. If both are filled, the
                    // profile is saved. If exactly one is empty, only that row is marked: a
                    // nickname "Ann" with an empty sex marks the sex row.
                    if (sexText.getText().toString().equals("")&&nicknameText.getText().toString().equals("")) {
                        Toast.makeText(PersonalDetailsEditorActivity.this, StringLookup.lookup(""), Toast.LENGTH_LONG).show();
                        sexLayout.setBackgroundResource(R.drawable.interface_error_bg);
                        nicknameLayout.setBackgroundResource(R.drawable.interface_error_bg);
                    } else {
                        if (!nicknameText.getText().toString().equals("")&&!sexText.getText().toString().equals("")) {
                            // The progress dialog stays up until case 112 dismisses it.
                            showProgressDialog(StringLookup.lookup(""), "");
                            // A salary of 0 is sent as null, matching onCreate, where 0 means
                            // unset.
                            if (editedUser.getSalary()!=null&&editedUser.getSalary()==0) {
                                editedUser.setSalary(null);
                            }
                            ApiRequestBuilder.buildUserProfileRequest(MyApplication.getCurrentUserId(), MyApplication.getToken(), editedUser).send(getCallback(), 112);// 完成
                        } else {
                            if (sexText.getText().toString().equals("")) {
                                Toast.makeText(PersonalDetailsEditorActivity.this, StringLookup.lookup(""), Toast.LENGTH_LONG).show();
                                sexLayout.setBackgroundResource(R.drawable.interface_error_bg);
                            } else {
                                Toast.makeText(PersonalDetailsEditorActivity.this, StringLookup.lookup(""), Toast.LENGTH_LONG).show();
                                nicknameLayout.setBackgroundResource(R.drawable.interface_error_bg);
                            }
                        }

                    }
                    break;
                // Changing sex clears the temperament. The temperament case picks its dialog from
                // the sex text, so an earlier choice could belong to the other list.
                case R.id.personaldetail_editor_sex_rl:// 性别

                    if (!pointHintText.getText().toString().equals("")||editedUser.getSalary()!=null) {
                        pointHintText.setVisibility(View.VISIBLE);
                        pointHintText.setText("");
                        pointText.setText("");
                        editedUser.setSalary(null);
                    }

                    // Resets the background that a failed finish check may have switched to the
                    // error drawable.
                    sexLayout.setBackgroundResource(R.drawable.interface_normal_bg);
                    sexDialog = new SexDialog(PersonalDetailsEditorActivity.this, R.style.Dialog);
                    sexDialog.setOnSexSelectListener(new SexDialog.OnSexSelectListener() {
                        @Override
                        public void onSexSelected(final String sex) {
                            sexHintText.setVisibility(View.GONE);
                            sexText.setText(sex);
                            // One looked-up label maps to vipLevel 1 and every other label to 0,
                            // the same codes that onCreate reads back.
                            if (sex.equals(StringLookup.lookup(""))) {
                                editedUser.setVipLevel(1);
                            } else {
                                editedUser.setVipLevel(0);
                            }
                        }
                    });
                    if (!sexDialog.isShowing()) {
                        sexDialog.show();
                    }

                    break;
                // Swaps the row into edit mode with the current text and the cursor at the end.
                // The value is committed by focusListener when focus leaves the EditText.
                case R.id.personaldetail_editor_nickname_rl:// 昵称
                    nicknameEdit.setVisibility(View.VISIBLE);
                    nicknameText.setVisibility(View.GONE);
                    nicknameEdit.setText(nicknameText.getText().toString());
                    nicknameEdit.setSelection(nicknameText.getText().toString().length());
                    nicknameEdit.setFocusable(true);
                    nicknameEdit.setFocusableInTouchMode(true);
                    nicknameEdit.requestFocus();
                    showSoftKeyboard(nicknameEdit);
                    break;
                case R.id.personaldetail_editor_birthday_rl:// 生日
                    // The picker's default is the saved birthday, not an unsaved pick from earlier
                    // on this screen, with a looked-up fallback when none is saved.
                    String otherDefaultBirthday = MyApplication.currentUser.getCompany();

                    if ((otherDefaultBirthday == null || "".equals(otherDefaultBirthday))) {
                        otherDefaultBirthday = StringLookup.lookup("");
                    }

                    // serverTime is still null here if request 121 has not answered yet.
                    birthdayPickerDialog = new BirthdayPickerDialog(
                            PersonalDetailsEditorActivity.this, R.style.Dialog, serverTime, otherDefaultBirthday);

                    birthdayPickerDialog
                            .setListener(new BirthdayPickerDialog.BirthdayPickedListener() {
                                @Override
                                public void onBirthdaySelected(StringBuffer birthday) {
                                    birthdayHintText.setVisibility(View.GONE);
                                    birthdayText.setText(birthday);
                                    // The StringBuffer is turned into a String by concatenation
                                    // before being stored in company.
                                    editedUser.setCompany(birthday + "");
                                }
                            });
                    if (!birthdayPickerDialog.isShowing()) {
                        birthdayPickerDialog.show();
                    }


                    break;
                // The same edit-mode swap as the nickname row, committed on focus loss.
                case R.id.personaldetail_editor_signature_rl:// 交友宣言
                    signatureEdit.setVisibility(View.VISIBLE);
                    signatureText.setVisibility(View.GONE);
                    signatureEdit.setText(signatureText.getText().toString());
                    signatureEdit.setSelection(signatureText.getText()
                            .toString().length());
                    signatureEdit.setFocusable(true);
                    signatureEdit.setFocusableInTouchMode(true);
                    signatureEdit.requestFocus();
                    showSoftKeyboard(signatureEdit);
                    break;
                // The dialog reports a label and an id. Only the id is kept, in zodiac, which
                // onCreate maps back to labels for 1 to 5.
                case R.id.personaldetail_editor_maritalstatus_rl:// 婚姻状况
                    maritalStatusDialog = new MaritalStatusDialog(
                            PersonalDetailsEditorActivity.this, R.style.Dialog);
                    maritalStatusDialog
                            .setOnMaritalStatusSelectListener(new MaritalStatusDialog.OnMaritalStatusSelectListener() {
                                @Override
                                public void onMaritalStatusSelected(String maritalStatus, int id) {
                                    maritalStatusHintText.setVisibility(View.GONE);
                                    maritalStatusText.setText(maritalStatus);
                                    editedUser.setZodiac(id);
                                }
                            });

                    if (!maritalStatusDialog.isShowing()) {
                        maritalStatusDialog.show();
                    }

                    break;
                // The temperament list depends on the sex text: one label opens the picker dialog,
                // another opens the select dialog, and anything else, such as an empty sex, shows
                // a toast and opens nothing.
                case R.id.personaldetail_editor_piont_rl:// 气质
                    // 修改气质
                    if (sexText.getText().toString().equals(StringLookup.lookup(""))) {
                        pointPickerDialog = new TemperamentPickerDialog(
                                PersonalDetailsEditorActivity.this, R.style.Dialog);
                        pointPickerDialog
                                .setOnTemperamentPickListener(new TemperamentPickerDialog.OnTemperamentPickListener() {
                                    @Override
                                    public void onTemperamentPicked(
                                            String temperament, Integer id) {
                                        // 气质显示隐藏
                                        pointHintText.setVisibility(View.GONE);
                                        pointText.setText(temperament);
                                        // The id is stored as salary. An id of 0 is later sent as
                                        // null by the finish and confirm paths.
                                        editedUser.setSalary(id);
                                    }
                                });
                        if (!pointPickerDialog.isShowing()) {
                            pointPickerDialog.show();
                        }
                    } else if (sexText.getText().toString().equals(StringLookup.lookup(""))) {
                        pointSelectDialog = new TemperamentSelectDialog(
                                PersonalDetailsEditorActivity.this, R.style.Dialog);
                        pointSelectDialog
                                .setOnTemperamentSelectListener(new TemperamentSelectDialog.OnTemperamentSelectListener() {
                                    @Override
                                    public void onTemperamentSelected(
                                            String temperament, Integer id) {
                                        pointHintText.setVisibility(View.GONE);
                                        pointText.setText(temperament);
                                        editedUser.setSalary(id);
                                    }
                                });
                        if (!pointSelectDialog.isShowing()) {
                            pointSelectDialog.show();
                        }
                    } else {
                        Toast.makeText(PersonalDetailsEditorActivity.this, StringLookup.lookup(""), Toast.LENGTH_LONG).show();
                    }


                    break;
                // Prefills the dialog's two edit fields through decimalFormat only when both
                // values are known.
                case R.id.personaldetail_editor_heightweight_rl:// 身高体重
                    heightWeightDialog = new HeightWeightDialog(
                            PersonalDetailsEditorActivity.this, R.style.Dialog);
                    if (height != null && weight != null) {
                        heightWeightDialog.heightEdit.setText(decimalFormat.format(height));
                        heightWeightDialog.weightEdit.setText(decimalFormat.format(weight));
                    }
                    heightWeightDialog
                            .setListener(new HeightWeightDialog.HeightWeightListener() {
                                @Override
                                public void onHeightWeightConfirmed(String height,
                                                                   String weight) {
                                    // Ignored unless both strings are non-empty. Each string is
                                    // parsed by Double.valueOf: "170" and "60" give 170.0 and
                                    // 60.0, which go into the fields, the row text and editedUser.
                                    if (!"".equals(height) && !"".equals(weight)) {
                                        heightWeightHintText.setVisibility(View.GONE);
                                        PersonalDetailsEditorActivity.this.height = Double.valueOf(height);
                                        PersonalDetailsEditorActivity.this.weight = Double.valueOf(weight);
                                        heightWeightText.setText(PersonalDetailsEditorActivity.this.height
                                                + StringLookup.lookup("") + PersonalDetailsEditorActivity.this.weight + StringLookup.lookup(""));
                                        editedUser.setLatitude(Double.valueOf(height));
                                        editedUser.setLongitude(Double.valueOf(weight));
                                    }
                                }
                            });
                    if (!heightWeightDialog.isShowing()) {
                        heightWeightDialog.show();
                    }

                    break;
                // The same edit-mode swap as the nickname row, committed on focus loss.
                case R.id.personaldetail_editor_interest_rl:// 兴趣爱好

                    interestEdit.setVisibility(View.VISIBLE);
                    interestText.setVisibility(View.GONE);
                    interestEdit.setText(interestText.getText().toString());
                    interestEdit.setSelection(interestText.getText().toString()
                            .length());
                    interestEdit.setFocusable(true);
                    interestEdit.setFocusableInTouchMode(true);
                    interestEdit.requestFocus();
                    showSoftKeyboard(interestEdit);

                    break;
                case R.id.personaldetail_editor_often_rl: //最常去的地方

                    oftenEdit.setVisibility(View.VISIBLE);
                    oftenText.setVisibility(View.GONE);
                    oftenEdit.setText(oftenText.getText().toString());
                    oftenEdit.setSelection(oftenText.getText().toString().length());
                    oftenEdit.setFocusable(true);
                    oftenEdit.setFocusableInTouchMode(true);
                    oftenEdit.requestFocus();
                    showSoftKeyboard(oftenEdit);

                    break;
                case R.id.personaldetail_editor_occupation_rl: // 职业
                    occupationEdit.setVisibility(View.VISIBLE);
                    occupationText.setVisibility(View.GONE);
                    occupationEdit.setText(occupationText.getText().toString());
                    occupationEdit.setSelection(occupationText.getText()
                            .toString().length());
                    occupationEdit.setFocusable(true);
                    occupationEdit.setFocusableInTouchMode(true);
                    occupationEdit.requestFocus();
                    showSoftKeyboard(occupationEdit);
                    break;
                // The hometown dialog is created and shown on the first tap, then kept. Later taps
                // reuse it and show it after a 500 ms delay.
                case R.id.personaldetail_editor_hometown_rl:// 所在地
                    if (hometownPickerDialog==null) {
                        hometownPickerDialog = new HometownDialog(PersonalDetailsEditorActivity.this,
                                R.style.Dialog);
                        hometownPickerDialog
                                .setOnHometownSelectListener(new HometownDialog.OnHometownSelectListener() {

                                    @Override
                                    public void onHometownSelected(String province, String city) {
                                        // 所在地显示隐藏
                                        hometownHintText.setVisibility(View.GONE);
                                        hometownText.setText(province + StringLookup.lookup("") + city);

                                        // The province goes to street and the city to community,
                                        // the pair that onCreate displays joined by a looked-up
                                        // separator.
                                        editedUser.setStreet(province);
                                        editedUser.setCommunity(city);
                                    }
                                });

                        hometownPickerDialog.show();
                    } else {
                        // The Handler binds to the main looper because clicks run on that thread.
                        // isShowing is checked inside run, so several quick taps queue several
                        // runnables but only the first one shows the dialog.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!hometownPickerDialog.isShowing()) {
                                    hometownPickerDialog.show();
                                }
                            }
                        }, 500);
                    }


                    break;
            }
        }
    };

    /**
     * Commits typed text when an EditText loses focus. The display text and editedUser are updated
     * on every focus loss, but the EditText is hidden only when its text is non-empty, so an
     * emptied field stays in edit mode.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.personaldetail_editor_signature_edt:
                    if (!hasFocus) {
                        signatureText.setText(signatureEdit.getText().toString());
                        editedUser.setSchool(signatureEdit.getText().toString());// 交友宣言
                        if (!"".equals(signatureEdit.getText().toString())) {
                            signatureEdit.setVisibility(View.GONE);
                            signatureText.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case R.id.personaldetail_editor_occupation_edt:
                    if (!hasFocus) {
                        occupationText.setText(occupationEdit.getText().toString());
                        editedUser.setDistrict(occupationEdit.getText().toString());// 职业
                        if (!"".equals(occupationEdit.getText().toString())) {
                            occupationEdit.setVisibility(View.GONE);
                            occupationText.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case R.id.personaldetail_editor_interest_edt:
                    if (!hasFocus) {
                        interestText.setText(interestEdit.getText().toString());
                        editedUser.setPhotos(interestEdit.getText().toString());// 兴趣爱好
                        if (!"".equals(interestEdit.getText().toString())) {
                            interestEdit.setVisibility(View.GONE);
                            interestText.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case R.id.personaldetail_editor_often_edt:
                    if (!hasFocus) {
                        oftenText.setText(oftenEdit.getText().toString());
                        editedUser.setIntro(oftenEdit.getText().toString());// 最常去的地方
                        if (!"".equals(oftenEdit.getText().toString())) {
                            oftenEdit.setVisibility(View.GONE);
                            oftenText.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // The nickname is trimmed and passed through stripSpecialChars before display and
                // storage, while the emptiness check uses the untrimmed text. For example, "  "
                // stores an empty nickname yet hides the editor, leaving an empty row that blocks
                // the finish button.
                case R.id.personaldetail_editor_nickname_edt:
                    if (!hasFocus) {
                        String str = nicknameEdit.getText().toString().trim();
                        nicknameText.setText(AppUtils2.stripSpecialChars(str));
                        editedUser.setChannel(AppUtils2.stripSpecialChars(str));
                        if (!"".equals(nicknameEdit.getText().toString())) {
                            nicknameEdit.setVisibility(View.GONE);
                            nicknameText.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取view，并设置监听
     */
    void initViews() {
        // backView also gets focusListener, but its id has no case there, so it falls through to
        // default.
        backView = findViewById(R.id.personaldetails_back_ly);
        backView.setOnFocusChangeListener(focusListener);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                handleBack();
            }
        });

        // editorLayout takes clicks and is the focus sink that clickListener and handleBack use to
        // end editing.
        editorLayout = (LinearLayout) findViewById(R.id.personaldetail_editor_ll);
        editorLayout.setOnClickListener(clickListener);
        finishLayout = findViewById(R.id.personaldetail_editor_finish_ll);
        finishLayout.setOnClickListener(clickListener);
        headImage = (SimpleDraweeView) findViewById(R.id.personaldetail_editor_head_img);
        headImageLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_head_img_ll);
        headImage.setOnClickListener(clickListener);
        headImageLayout.setOnClickListener(clickListener);
        sexLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_sex_rl);
        sexLayout.setOnClickListener(clickListener);
        sexHintText = (TextView) findViewById(R.id.personaldetail_editor_sexhint_text);
        sexText = (TextView) findViewById(R.id.personaldetail_editor_sex_text);
        nicknameLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_nickname_rl);
        nicknameLayout.setOnClickListener(clickListener);
        nicknameEdit = (EditText) findViewById(R.id.personaldetail_editor_nickname_edt);
        nicknameEdit.setOnFocusChangeListener(focusListener);
        nicknameText = (TextView) findViewById(R.id.personaldetail_editor_nickname_text);
        birthdayLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_birthday_rl);
        birthdayLayout.setOnClickListener(clickListener);
        birthdayHintText = (TextView) findViewById(R.id.personaldetail_editor_birthdayhint_text);
        birthdayText = (TextView) findViewById(R.id.personaldetail_editor_birthday_text);
        signatureLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_signature_rl);
        signatureLayout.setOnClickListener(clickListener);
        signatureEdit = (EditText) findViewById(R.id.personaldetail_editor_signature_edt);
        signatureEdit.setOnFocusChangeListener(focusListener);
        signatureText = (TextView) findViewById(R.id.personaldetail_editor_signature_text);
        maritalStatusLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_maritalstatus_rl);
        maritalStatusLayout.setOnClickListener(clickListener);
        maritalStatusHintText = (TextView) findViewById(R.id.personaldetail_editor_maritalstatushint_text);
        maritalStatusText = (TextView) findViewById(R.id.personaldetail_editor_maritalstatus_text);
        pointLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_piont_rl);
        pointLayout.setOnClickListener(clickListener);
        pointHintText = (TextView) findViewById(R.id.personaldetail_editor_pionthint_text);
        pointText = (TextView) findViewById(R.id.personaldetail_editor_piont_text);
        heightWeightLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_heightweight_rl);
        heightWeightLayout.setOnClickListener(clickListener);
        heightWeightHintText = (TextView) findViewById(R.id.personaldetail_editor_heightweighthint_text);
        heightWeightText = (TextView) findViewById(R.id.personaldetail_editor_weight_height_text);
        occupationLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_occupation_rl);
        occupationLayout.setOnClickListener(clickListener);
        occupationEdit = (EditText) findViewById(R.id.personaldetail_editor_occupation_edt);
        occupationEdit.setOnFocusChangeListener(focusListener);
        occupationText = (TextView) findViewById(R.id.personaldetail_editor_occupation_text);
        // Each onCreate writes this instance's layout into the static field.
        hometownLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_hometown_rl);
        hometownLayout.setOnClickListener(clickListener);//所在地监听点击事件
        hometownHintText = (TextView) findViewById(R.id.personaldetail_editor_hometownhint_text);
        hometownText = (TextView) findViewById(R.id.personaldetail_editor_hometown_text);
        interestLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_interest_rl);
        interestLayout.setOnClickListener(clickListener);
        interestEdit = (EditText) findViewById(R.id.personaldetail_editor_interest_edt);
        interestEdit.setOnFocusChangeListener(focusListener);
        interestText = (TextView) findViewById(R.id.personaldetail_editor_interest_text);
        oftenLayout = (RelativeLayout) findViewById(R.id.personaldetail_editor_often_rl);
        oftenLayout.setOnClickListener(clickListener);
        oftenEdit = (EditText) findViewById(R.id.personaldetail_editor_often_edt);
        oftenEdit.setOnFocusChangeListener(focusListener);
        oftenText = (TextView) findViewById(R.id.personaldetail_editor_often_text);
    }

    /**
     * Gets the input method service by a looked-up name and asks it to show the keyboard for the
     * given view. It is called right after requestFocus.
     */
    void showSoftKeyboard(View focused) {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(StringLookup.lookup(""));
        imm.showSoftInput(focused, 0);
    }

    /**
     * The back key runs handleBack without calling super, and the method returns false for every
     * key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                break;
        }
        return false;
    }

    /**
     * Leaves the editor, first asking whether to save when the edits differ from the saved
     * profile.
     */
    void handleBack() {
        //关闭软键盘
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(StringLookup.lookup(""));
            imm.hideSoftInputFromWindow(oftenEdit.getWindowToken(), 0); //强制隐藏键盘
        } catch (Exception e) {
        }

        // Taking focus commits any open EditText through focusListener, so the comparison below
        // sees the latest text.
        editorLayout.setFocusable(true);
        editorLayout.setFocusableInTouchMode(true);
        editorLayout.requestFocus();
        // The profile digests of the edited copy and the global user are compared first. If they
        // are equal, a non-empty edited nickname that differs from the saved one still triggers
        // the prompt; in every other case the screen just finishes.
        if (!editedUser.getProfileDigest().equals(MyApplication.currentUser.getProfileDigest())) {
            showDiscardDialog();
        } else if (editedUser.getChannel()!=null && !editedUser.getChannel().equals("")) {
            if(!TextUtils.equals(editedUser.getChannel(),MyApplication.currentUser.getChannel())){
                showDiscardDialog();
            }else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Confirm saves editedUser as request 112, whose success path finishes the activity. Cancel
     * drops the edits and finishes.
     */
    void showDiscardDialog() {
        final PromptDialog promptDialog = new PromptDialog(this, R.style.Dialog);
        promptDialog.setPromptText(StringLookup.lookup(""));
        promptDialog.cancelButton.setText(StringLookup.lookup(""));
        promptDialog.confirmButton.setText(StringLookup.lookup(""));
        promptDialog.setListener(new PromptDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                showProgressDialog(StringLookup.lookup(""), "");
                // The same 0-to-null rule as the finish button, so both save paths send identical
                // data.
                if (editedUser.getSalary()!=null&&editedUser.getSalary()==0) {
                    editedUser.setSalary(null);
                }
                ApiRequestBuilder.buildUserProfileRequest(MyApplication.getCurrentUserId(), MyApplication.getToken(), editedUser).send(getCallback(), 112);
            }
        });
        promptDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
                finish();
            }
        });
        promptDialog.show();
    }

    /**
     * Merges a parsed reply into MyApplication.currentUser field by field, keeping the current
     * value wherever the reply has none. It dereferences the global user, so that user must be set
     * before the call.
     */
    void updateUserInfo(User user) {
        // This comparison runs before the merge below overwrites the nickname. A null user leaves
        // nicknameChanged as it was.
        if (user != null && !TextUtils.equals(MyApplication.currentUser.getChannel(), user.getChannel())) {
            nicknameChanged = true;
        }

        if (user!=null) {
            // Null or empty strings from the reply keep the current value, so a text field cannot
            // be cleared through this merge. A blank signature in the reply, for example, leaves
            // the old one.
            if (!TextUtils.isEmpty(user.getChannel())) {
                MyApplication.currentUser.setChannel(user.getChannel());
            }

            if (!TextUtils.isEmpty(user.getCompany())) {
                MyApplication.currentUser.setCompany(user.getCompany());
            }

            if (!TextUtils.isEmpty(user.getSchool())) {
                MyApplication.currentUser.setSchool(user.getSchool());
            }

            // Concatenating an Integer with "" never yields an empty string, since null becomes
            // "null". Zodiac and salary are therefore copied on every merge, nulls included.
            if (!TextUtils.isEmpty(user.getZodiac() + "")) {
                MyApplication.currentUser.setZodiac(user.getZodiac());
            }

            if (!TextUtils.isEmpty(user.getSalary() + "")) {
                MyApplication.currentUser.setSalary(user.getSalary());
            }
            // A comparison against Double.NaN is true for every value, since NaN equals nothing.
            // Only null is filtered for the four coordinate fields.
            if (user.getLatitude() != null && user.getLatitude() != Double.NaN) {
                MyApplication.currentUser.setLatitude(user.getLatitude());
            }

            if (user.getLongitude() != null && user.getLongitude() != Double.NaN) {
                MyApplication.currentUser.setLongitude(user.getLongitude());
            }

            if (!TextUtils.isEmpty(user.getPhotos())) {
                MyApplication.currentUser.setPhotos(user.getPhotos());
            }

            if (!TextUtils.isEmpty(user.getIntro())) {
                MyApplication.currentUser.setIntro(user.getIntro());
            }

            if (!TextUtils.isEmpty(user.getDistrict())) {
                MyApplication.currentUser.setDistrict(user.getDistrict());// 职业
            }

            if (!TextUtils.isEmpty(user.getCommunity())) {
                MyApplication.currentUser.setCommunity(user.getCommunity());
            }

            if (!TextUtils.isEmpty(user.getStreet())) {
                MyApplication.currentUser.setStreet(user.getStreet());
            }

            if (user.getPositionLat() != null && user.getPositionLat() != Double.NaN) {
                MyApplication.currentUser.setPositionLat(user.getPositionLat());
            }

            if (user.getPositionLng() != null && user.getPositionLng() != Double.NaN) {
                MyApplication.currentUser.setPositionLng(user.getPositionLng());
            }
            if (!TextUtils.isEmpty(user.getVersion())) {
                MyApplication.currentUser.setVersion(user.getVersion());
            }
            if (!TextUtils.isEmpty(user.getCoverPhoto())) {
                MyApplication.currentUser.setCoverPhoto(user.getCoverPhoto());
            }
            // Album, detail and tags replace the current values whenever they are non-null, even
            // when they are empty.
            if (user.getAlbum()!=null) {
                MyApplication.currentUser.setAlbum(user.getAlbum());
            }

            if (user.getDetail()!=null) {
                MyApplication.currentUser.setDetail(user.getDetail());
            }

            if (user.getTags()!=null) {
                MyApplication.currentUser.setTags(user.getTags());
            }

        }
    }

    /**
     * 判断是否拥有某项权限，有则不用申请，无则申请
     */
    protected boolean checkCameraPermission() {
        // Request code 3 is the one that onRequestPermissionsResult handles to open the camera.
        return checkPermission(StringLookup.lookup(""), 3);
    }

    /**
     * 判断是否有某项权限，有则不用申请，无则申请
     */
    public boolean checkPermission(String string, int requestCode) {
        // Returns true only when the permission is already granted. Otherwise it starts the system
        // request and returns false, and the answer arrives later in onRequestPermissionsResult.
        boolean isAllow = false;
        if (ContextCompat.checkSelfPermission(this, string)!=PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{string}, requestCode);
        } else {
            isAllow = true;
        }

        return isAllow;
    }


    /**
     * 拍照回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 3://拍照
                // Opens the camera only if the first result is a grant. A denial, or an
                // interrupted request with empty results, does nothing.
                if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
                break;
        }
    }

    /**
     * 拦截回车键和确定键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        // Enter and D-pad center are consumed on both down and up events and never reach any view,
        // so the EditTexts get neither a newline nor an editor action from them. Every other key
        // goes through normal dispatch.
        boolean handled;
        switch (event.getKeyCode()){
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                handled = true;
                break;
            default:
                handled = super.dispatchKeyEvent(event);
                break;
        }
        return handled;
    }
}
