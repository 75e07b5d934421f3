/*
 * Asks the user for a friend's invitation code and binds it through a request with callback id
 * 333; on success the code is stored on the cached user with setSignature and saved. A boolean
 * intent extra, read into fromLaunch, switches between two modes. When it is set, the back control
 * is hidden, the hardware back key is swallowed, skip is shown, and both skip and success go on to
 * DateListActivity. Otherwise skip is hidden, and success or back simply finishes.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.d.upload.ApiResponse;

import org.json.JSONObject;

public class BindInvitationCodeActivity extends BaseActivity implements OnClickListener {

    private LinearLayout backLayout;
    private TextView skipText;
    private EditText codeInput;
    private Button confirmBtn;

    /**
     * Read once in onCreate; every mode decision below depends on it.
     */
    private boolean fromLaunch = false;

    /**
     * Kept from the last confirm tap, so the success response stores the same code that was sent
     * rather than whatever the field holds later.
     */
    private String invitationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fromLaunch = getIntent().getBooleanExtra(StringLookup.lookup(""),false);

        setContentView(R.layout.yh_user_bind_invitation_code);
        initViews();
    }

    private void initViews(){
        backLayout = (LinearLayout)findViewById(R.id.bind_invitation_code_back_ly);
        skipText = (TextView)findViewById(R.id.bind_invitation_code_skip_tv);
        codeInput = (EditText)findViewById(R.id.bind_invitation_code_edt);
        confirmBtn = (Button)findViewById(R.id.bind_invitation_code_btn);

        backLayout.setOnClickListener(this);
        skipText.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        // Exactly one of back and skip stays visible, so the form always offers one way out
        // besides binding.
        if(fromLaunch){
            backLayout.setVisibility(View.GONE);
        }else{
            skipText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bind_invitation_code_back_ly:
                finish();
                break;
            case R.id.bind_invitation_code_skip_tv:
                openActivity(DateListActivity.class);
                break;
            case R.id.bind_invitation_code_btn:
                // 绑定好友邀请码
                invitationCode = codeInput.getText().toString();
                // Empty or null text stops here with a toast, and no request is sent.
                if(TextUtils.isEmpty(invitationCode)){
                    showToast(StringLookup.lookup(""));
                    return;
                }

                showLoading(null);
                ApiRequestBuilder.buildNoteRequest(invitationCode).execute(getActivityContext(),333);
                break;
        }
    }

    @Override
    public void onResponse(ApiResponse result, int callbackId) {
        JSONObject json = result.getJson();
        switch (callbackId){
            case 333://绑定好友邀请码
                dismissLoading();
                // Zero in the status field means the binding was accepted.
                if(json.optInt(StringLookup.lookup("")) == 0){
                    MyApplication.currentUser.setSignature(invitationCode);
                    MyApplication.saveUserData();
                    if(fromLaunch)
                        openActivity(DateListActivity.class);
                    else
                        finish();
                }else {
                    showToast(result.getMessage(StringLookup.lookup("")));
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // In launch mode the back key is consumed by returning true, so the user can leave
                // only by skipping or binding; in the other mode the break passes the key on to
                // the default handling.
                if (fromLaunch) {
                    return true;
                }
            }
            break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
