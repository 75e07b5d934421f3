/*
 * Shows the cash account settings screen, with rows that open the password-change and
 * phone-binding screens. initViews hides both phone rows and wires the click listener. onResume
 * then fills the bound-phone text from Prefs and shows that row each time the screen comes back to
 * the front. A server response tagged 111 can override this. With a zero code it shows the bound
 * row with the returned account, or swaps to the new-phone row when no account value comes back.
 * The account field holds the last value read from that response.
 */
package cn.pelderix.meetoftuhao.module.exchange.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.setting.ChangePasswordActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;

import frame.util.Prefs;

import frame.d.upload.ApiResponse;

import org.json.JSONObject;

public class CashSetActivity extends BaseActivity {
    private LinearLayout returnLayout;
    private RelativeLayout accountLayout,passwordLayout,bindPhoneLayout,newPhoneLayout;
    private TextView  bindPhoneText;
    private String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_pay_cash_account_set);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again when the password or phone screen closes, so the text is
        // whatever Prefs holds under the looked-up key at that moment. The row hidden by initViews
        // becomes visible here.
        bindPhoneText.setText(Prefs.readString(StringLookup.get("")));
        bindPhoneLayout.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        returnLayout = (LinearLayout) findViewById(R.id.pay_account_set_return_ll);
        returnLayout.setOnClickListener(clickListener);
        accountLayout = (RelativeLayout) findViewById(R.id.pay_account_set_account_rl);
        accountLayout.setOnClickListener(clickListener);
        passwordLayout = (RelativeLayout) findViewById(R.id.pay_account_set_password_rl);
        passwordLayout.setOnClickListener(clickListener);
        bindPhoneLayout = (RelativeLayout) findViewById(R.id.pay_account_bind_phone_rl);
        bindPhoneLayout.setVisibility(View.GONE);
        bindPhoneText = (TextView) findViewById(R.id.pay_account_bind_phone_tx);
        newPhoneLayout = (RelativeLayout) findViewById(R.id.pay_bind_phone_new_rl);
        newPhoneLayout.setVisibility(View.GONE);
        newPhoneLayout.setOnClickListener(clickListener);
    }

    /**
     * One listener is shared by the return, account, password and new-phone rows. Ids with no
     * matching case are ignored.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.pay_account_set_return_ll :
                    finish();
                    break;
                case R.id.pay_account_set_password_rl :
                    startActivity2(ChangePasswordActivity.class);
                    break;
                case R.id.pay_bind_phone_new_rl :
                    startActivity2(PhoneBoundActivity.class);
                    break;

            }
        }
    };

    @Override
    public void onResponse( ApiResponse response, int method ) {
        super.onResponse( response, method );
        JSONObject data = response.getJson();
        // The JSON and its code are read before the method tag is checked, so this runs for every
        // response delivered here, not only for tag 111.
        int code = data.optInt(StringLookup.get(""));
        switch ( method ) {
            case 111:
                dismissProgress();
                if (code ==0) {
                    // The null fallback sends a missing key into the first branch. When the key is
                    // present it always gives a non-null string and the account row is shown with
                    // it.
                    account = data.optString(StringLookup.get(""),null);
                    if(account ==null){
                        bindPhoneLayout.setVisibility(View.GONE);
                        newPhoneLayout.setVisibility(View.VISIBLE);
                    }else{
                        newPhoneLayout.setVisibility(View.GONE);
                        bindPhoneLayout.setVisibility(View.VISIBLE);
                        bindPhoneText.setText(""+account);
                    }
                }
                break;

        }
    }
}
