/*
 * Lets the user type a phone number and submit it as an exchange request, then reacts to the
 * server's result code. onClick validates the trimmed input, shows progress and sends the request
 * tagged 100. onResponse dismisses progress for every response. For tag 100 it finishes on
 * success, shows a CoinPopDialog for codes 4 and 5, or toasts the server message for any other
 * code. The shared tag 100 is what links the send to its handling.
 */
package cn.pelderix.meetoftuhao.module.find.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.find.dialog.CoinPopDialog;
import cn.pelderix.meetoftuhao.request.ApiRequestBuilder;
import cn.pelderix.meetoftuhao.utils.AppUtils2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.d.upload.ApiResponse;

import org.json.JSONObject;

public class ExchangeBillActivity extends BaseActivity implements View.OnClickListener{

    private TextView backButton;
    private TextView submitButton;
    private EditText phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_bill);
        initViews();
    }


    private void initViews() {
        backButton = (TextView) findViewById(R.id.exchange_bill_back_btn);
        phoneEdit = (EditText) findViewById(R.id.exchange_bill_phone_et);
        submitButton = (TextView) findViewById(R.id.exchange_bill_submit_btn);

        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.exchange_bill_back_btn:
                finish();
                break;

            case R.id.exchange_bill_submit_btn:
                // The input is trimmed, so text made only of spaces fails the empty check below.
                String phone = phoneEdit.getText().toString().trim();

                if(TextUtils.isEmpty(phone)){
                    showToastCentered(StringLookup.get(""));
                    return;
                }
                else if(!AppUtils2.isIdCard(phone)){
                    showToastCentered(StringLookup.get(""));
                    return;
                }

                showProgress( null );
                // The tag 100 passed here is the one matched in onResponse, and self() receives
                // the callback.
                ApiRequestBuilder.buildTopicRequest(phone).send(self(), 100, StringLookup.get(""));

                break;

            default:
                break;
        }
    }

    @Override
    public void onResponse( ApiResponse response, int flag )
    {
        // Progress is dismissed before the tag is checked, so any response clears the indicator
        // shown in onClick.
        dismissProgress();
        JSONObject data = response.getJson();
        int code = data.optInt( StringLookup.get("") );

        switch ( flag )
        {
            case 100:
                switch ( code )
                {
                    case 0:
                        showToastCentered(data.optString(StringLookup.get("")));
                        // On success the double read from the response is passed to
                        // MyApplication.setLocation with a null first argument, and then the
                        // screen closes.
                        MyApplication.setLocation(null, data.optDouble(StringLookup.get("")));
                        finish();
                        break;
                    case 4:
                        // Codes 4 and 5 differ only in the drawable and text of the dialog. In
                        // both cases the screen stays open instead of finishing.
                        CoinPopDialog dialog = new CoinPopDialog(this);
                        dialog.setContent(R.drawable.coin_pop_pic3, StringLookup.get("")).show();
                        break;
                    case 5:
                        CoinPopDialog dialog2 = new CoinPopDialog(this);
                        dialog2.setContent(R.drawable.coin_pop_pic2, StringLookup.get("")).show();
                        break;
                    default:
                        showToastCentered(data.optString(StringLookup.get("")));
                        break;
                }
                break;
            default:
                break;
        }
    }
}
