/*
 * Screen for changing the login password: it reads the old and new values from two fields,
 * validates them and sends one request whose reply comes back in onResponse under request code
 * 111. When MyApplication.currentUser is null, onCreate hands off to
 * ActivityLauncher.startActivityIfLoggedIn and finishes without inflating a layout, so initViews
 * and every view field are only set on the signed-in path. One shared click listener serves the
 * back controls, the forgotten-password link, the submit button and the show/hide toggle for the
 * new value.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.user.activity.FindPassActivity;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.d.upload.ApiResponse;

/**
 * 修改登陆密码
 */

public class ChangePasswordActivity extends BaseActivity {

    private LinearLayout backLayout;
    private Button backButton;
    private Button changeButton;
    private ImageView passwordToggleIv;
    private EditText oldPasswordEt;
    private EditText newPasswordEt;
    private TextView forgetPasswordTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.currentUser == null) {
            ActivityLauncher.startActivityIfLoggedIn(getActivity(),
                    ChangePasswordActivity.class);
            finish();
        } else {
            setContentView(R.layout.yh_setting_changepassword);
            initViews();
        }
    }

    void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.setting_changepassword_back_ly);
        backLayout.setOnClickListener(clickListener);
        passwordToggleIv = (ImageView) findViewById(R.id.change_pass_new_img);
        newPasswordEt = (EditText) findViewById(R.id.change_pass_new_et);
        oldPasswordEt = (EditText) findViewById(R.id.change_pass_old_et);
        passwordToggleIv.setOnClickListener(clickListener);
        backButton = (Button) findViewById(R.id.setting_changepassword_back_btn);
        backButton.setOnClickListener(clickListener);
        changeButton = (Button) findViewById(R.id.setting_changepassword_change_btn);
        changeButton.setOnClickListener(clickListener);
        forgetPasswordTv = (TextView) findViewById(R.id.setting_changepassword_forgetpaw_tx);
        forgetPasswordTv.setOnClickListener(clickListener);
    }

    @Override
    public void onResponse(ApiResponse apiResponse, int requestCode) {
        dismissLoading();
        // Only replies tagged 111, the code the submit button uses, are handled, though the
        // loading indicator is dismissed for any reply. A status of 0 counts as success and closes
        // the screen; any other status shows the message text taken from the same JSON.
        if (requestCode == 111) {
            if (apiResponse.getJson().optInt(StringLookup.lookup("")) == 0) {
                showToast(StringLookup.lookup(""));
                finish();
            } else {
                showToast(apiResponse.getJson().optString(StringLookup.lookup("")));
            }
        }
    }

    /**
     * Assigned when the object is built, before onCreate runs, so it is ready when initViews
     * registers it on each clickable view.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.setting_changepassword_forgetpaw_tx:
                    // Opens the password recovery screen and finishes this one, so going back from
                    // recovery does not land here.
                    launchActivity(FindPassActivity.class);
                    finish();
                    break;
                case R.id.setting_changepassword_back_btn:
                    finish();
                    break;
                case R.id.setting_changepassword_back_ly:
                    finish();
                    break;
                case R.id.setting_changepassword_change_btn:
                    // Checks run in order and stop at the first failure: empty old value, empty
                    // new value, then a new value that AppUtils2.isPhoneNumber rejects; each shows
                    // its own toast and sends nothing.
                    String newphone = newPasswordEt.getText().toString().trim();
                    if (oldPasswordEt.getText().toString().trim().equals("")) {
                        showToast(StringLookup.lookup(""));
                        return;
                    }
                    if (newphone.equals("")) {
                        showToast(StringLookup.lookup(""));
                        return;
                    }
                    if (!AppUtils2.isPhoneNumber(newphone)) {
                        showToast(StringLookup.lookup(""));
                        return;
                    }
                    showProgress(StringLookup.lookup(""), StringLookup.lookup(""));
                    // Both fields are read and trimmed again here; request code 111 ties the reply
                    // to the branch in onResponse.
                    ApiRequestBuilder
                            .buildFavoriteAddRequest(oldPasswordEt.getText().toString().trim(),
                                    newPasswordEt.getText().toString().trim())
                            .send(getActivity(), 111, StringLookup.lookup(""));
                    break;
                case R.id.change_pass_new_img:
                    // The tag starts as null, so the first tap masks the new value and sets the
                    // tag to true, the next tap shows it as plain text and sets it to false, and
                    // taps alternate from then on.
                    Boolean tag = (Boolean) passwordToggleIv.getTag();
                    if (tag != null && tag) {
                        passwordToggleIv.setTag(false);
                        newPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        passwordToggleIv.setTag(true);
                        newPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // Puts the cursor after the last character so typing continues at the end once
                    // the transformation has been swapped.
                    newPasswordEt.setSelection(newPasswordEt.getText().length());
                    break;
            }
        }
    };

}
