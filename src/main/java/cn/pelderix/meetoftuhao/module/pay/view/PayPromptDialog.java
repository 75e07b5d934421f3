/*
 * Pay prompt dialog that fills its title, content, tips and two buttons according to an integer
 * type given at construction, and reports which button was pressed. The constructor runs in a
 * fixed order: content view, window size, view lookup, then styling, because styling writes into
 * the views that the lookup stores in fields. Both buttons go through one onClick, which dismisses
 * the dialog and then calls the optional listener given to setListener.
 */
package cn.pelderix.meetoftuhao.module.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.module.base.config.AppState;

public class PayPromptDialog extends Dialog implements View.OnClickListener {

    private ImageView titleIv;
    private TextView titleTv;
    private TextView tipsTv;
    private TextView contentTv;
    private Button exitBtn;
    private Button stayBtn;
    private OnPromptActionListener listener;

    public PayPromptDialog(Context context, int type) {
        super(context, R.style.Dialog);
        setContentView(R.layout.yh_pay_prompt_dialog);
        // Makes the window full screen width and as tall as its content; this must follow
        // setContentView, and initViews must run before updatePromptStyle, which would otherwise
        // touch null fields.
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        initViews();
        updatePromptStyle(type);
    }

    private void initViews() {
        titleIv = (ImageView) findViewById(R.id.yh_pay_prompt_dialog_title_iv);
        titleTv = (TextView) findViewById(R.id.yh_pay_prompt_dialog_title_tv);
        contentTv = (TextView) findViewById(R.id.yh_pay_prompt_dialog_content_tv);
        tipsTv = (TextView) findViewById(R.id.yh_pay_prompt_dialog_tips_tv);
        exitBtn = (Button) findViewById(R.id.yh_pay_prompt_dialog_exit_btn);
        stayBtn = (Button) findViewById(R.id.yh_pay_prompt_dialog_stay_btn);
        // The dialog itself handles clicks for both buttons, so onClick tells them apart by view
        // id.
        stayBtn.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
    }

    // Sets up the views for prompt type 1, 2 or 3; other types leave the layout as inflated
    private void updatePromptStyle(int type) {
        if (type == 1) {
            titleIv.setVisibility(View.VISIBLE);
            titleTv.setVisibility(View.GONE);
            tipsTv.setVisibility(View.GONE);
            contentTv.setText(StringLookup.lookup(""));
            exitBtn.setText(StringLookup.lookup(""));
            stayBtn.setText(StringLookup.lookup(""));
            // Only type 1 recolours the stay button; types 2 and 3 keep the colour from the
            // layout.
            stayBtn.setTextColor(Color.parseColor(StringLookup.lookup("")));
        } else if (type == 2) {
            titleIv.setVisibility(View.GONE);
            titleTv.setVisibility(View.VISIBLE);
            tipsTv.setVisibility(View.GONE);
            contentTv.setText(StringLookup.lookup(""));
            exitBtn.setText(StringLookup.lookup(""));
            stayBtn.setText(StringLookup.lookup(""));
        } else if (type == 3) {
            titleIv.setVisibility(View.GONE);
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(StringLookup.lookup(""));
            contentTv.setText(StringLookup.lookup(""));
            // Type 3 takes its tips line from AppState; when that value is null or empty the tips
            // view is hidden rather than left blank.
            String tips = AppState.getValue(getContext());
            if (!TextUtils.isEmpty(tips)) {
                tipsTv.setVisibility(View.VISIBLE);
                tipsTv.setText(tips);
            } else {
                tipsTv.setVisibility(View.GONE);
            }
            exitBtn.setText(StringLookup.lookup(""));
            stayBtn.setText(StringLookup.lookup(""));
        }
    }

    @Override
    public void onClick(View view) {
        // Each button dismisses first and then notifies the listener; with no listener set, a
        // press only closes the dialog.
        switch (view.getId()) {
            case R.id.yh_pay_prompt_dialog_stay_btn:
                dismiss();
                if (listener != null) {
                    listener.onStay();
                }
                break;
            case R.id.yh_pay_prompt_dialog_exit_btn:
                dismiss();
                if (listener != null) {
                    listener.onExit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The listener is read only at click time, so it may be set any time before a button is
     * pressed; passing null turns the callbacks off.
     */
    public void setListener(OnPromptActionListener listener) {
        this.listener = listener;
    }

    public interface OnPromptActionListener {
        void onStay();
        void onExit();
    }

}
