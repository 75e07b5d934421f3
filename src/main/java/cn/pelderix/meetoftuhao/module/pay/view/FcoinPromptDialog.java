/*
 * Full-width dialog that tells the user an fcoin cost and offers two buttons; each click dismisses
 * the dialog and then calls an optional PromptListener. The constructor inflates the layout, finds
 * the views and fills the texts for the given type. The texts come from the static userConfig and
 * currentUser in MyApplication, so those must be set before the dialog is created. Type 1 shows an
 * extra line with the user's fcoin balance and turns the cost line black. Type 2 hides that extra
 * line. Any other type keeps the layout's own texts.
 */
package cn.pelderix.meetoftuhao.module.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.text.DecimalFormat;

public class FcoinPromptDialog extends Dialog implements View.OnClickListener {

    private TextView contentText;
    private TextView contentTipsText;
    private TextView tipsText;
    private Button exitButton;
    private Button stayButton;

    private PromptListener listener;

    /**
     * setContentView must run before initViews, because findViewById reads the inflated layout.
     * initViews must run before bindContent, which writes to those views.
     */
    public FcoinPromptDialog(Context context, int type) {
        super(context, R.style.Dialog);
        setContentView(R.layout.yh_pay_fcoin_prompt_dialog);
        Window win = getWindow();
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initViews();
        bindContent(type);
    }

    private void initViews() {
        contentText = (TextView) findViewById(R.id.yh_pay_fcoin_prompt_dialog_content_tv);
        contentTipsText = (TextView) findViewById(R.id.yh_pay_fcoin_prompt_dialog_content_tips_tv);
        tipsText = (TextView) findViewById(R.id.yh_pay_fcoin_prompt_dialog_tips_tv);
        exitButton = (Button) findViewById(R.id.yh_pay_fcoin_prompt_dialog_exit_btn);
        stayButton = (Button) findViewById(R.id.yh_pay_fcoin_prompt_dialog_stay_btn);

        exitButton.setOnClickListener(this);
        stayButton.setOnClickListener(this);
    }

    private void bindContent(int type) {
        if (type == 1) {
            tipsText.setVisibility(View.VISIBLE);
            contentText.setText(StringLookup.get(""));
            contentTipsText.setTextColor(getContext().getResources().getColor(R.color.font_black));
            // The cost is formatted with a looked-up DecimalFormat pattern and followed by the
            // text from buildDurationText.
            contentTipsText.setText(StringLookup.get("") + new DecimalFormat(StringLookup.get("")).format(MyApplication.userConfig.getFcoinCost()) + StringLookup.get("") + buildDurationText());
            tipsText.setText(StringLookup.get("") + new DecimalFormat(StringLookup.get("")).format(MyApplication.currentUser.getFcoinBalance()) + StringLookup.get(""));
            exitButton.setText(StringLookup.get(""));
            stayButton.setText(StringLookup.get(""));
        } else if (type == 2) {
            tipsText.setVisibility(View.GONE);
            contentText.setText(StringLookup.get(""));
            contentTipsText.setText(StringLookup.get("") + new DecimalFormat(StringLookup.get("")).format(MyApplication.userConfig.getFcoinCost()) + StringLookup.get("") + buildDurationText());
            exitButton.setText(StringLookup.get(""));
            stayButton.setText(StringLookup.get(""));
        }
    }

    /**
     * Builds the duration text from userConfig's minute count. A whole number of hours above one
     * is shown in hours, for example 180 gives 3 plus a looked-up suffix. A count that is not a
     * whole number of hours is shown in full minutes, for example 90 gives 90 plus another suffix.
     */
    private String buildDurationText() {
        String duration = "";
        if (MyApplication.userConfig.getDurationMinutes() / 60 > 1) {
            duration += MyApplication.userConfig.getDurationMinutes() / 60;
        }
        if (MyApplication.userConfig.getDurationMinutes() % 60 == 0) {
            return duration + StringLookup.get("");
        } else {
            return MyApplication.userConfig.getDurationMinutes() + StringLookup.get("");
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss the dialog before calling the listener. With no listener set, a
        // click only closes the dialog.
        switch (v.getId()) {
            case R.id.yh_pay_fcoin_prompt_dialog_exit_btn:
                dismiss();
                if (listener != null) {
                    listener.onExit();
                }
                break;
            case R.id.yh_pay_fcoin_prompt_dialog_stay_btn:
                dismiss();
                if (listener != null) {
                    listener.onStay();
                }
                break;
        }
    }

    public interface PromptListener {
        void onStay();

        void onExit();
    }

    /**
     * Can be called after construction, because the listener is only read when a button is
     * clicked.
     */
    public void setListener(PromptListener listener) {
        this.listener = listener;
    }
}
