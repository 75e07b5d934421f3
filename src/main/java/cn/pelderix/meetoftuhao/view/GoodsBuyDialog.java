/*
 * Shows a full-screen purchase dialog for one Goods item, where the user picks one of two price
 * currencies and then pays, recharges or chooses a gift recipient. The constructor inflates the
 * layout and calls initViews, which fills in prices and balances from MyApplication.currentUser,
 * sets the starting payType and wires the listeners. refreshState recolours the two currency
 * options and decides which of the confirm, recharge and select buttons shows. It bases that on
 * payType, the price against the balance or credit, type, and the gift target. Button actions
 * report to the Handler passed in, using message codes with payType, an anonymous flag and userId.
 */
package cn.pelderix.meetoftuhao.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.text.DecimalFormat;
import java.text.Format;

public class GoodsBuyDialog extends Dialog {
    /**
     * payType 1 means the coin price checked against getBalance(), and 0 means the fcoin price
     * checked against getCredit(); it is sent as arg1 of the confirm and recharge messages.
     */
    public int payType = 1;

    /**
     * Stays -1 until bindUser sets it, and is sent as the obj of messages 411 and 412.
     */
    public long userId = -1;

    private Context context;

    private View contentView;

    public TextView fcoinPriceText;

    public Button confirmBtn, rechargeBtn, selectBtn, cancelBtn;

    private TextView nameText, fcoinText, coinText;

    private BuyClickListener clickListener;

    private LinearLayout giveWhoLayout, giveWhoLayout2, anonymousLayout;

    private CheckBox anonymousCheck;

    private Window dialogWindow = null;

    private Handler handler;

    private Goods goods;

    private String priceValue, fcoinPriceValue;

    /**
     * giveWhoVisibility caches giveWhoLayout's visibility inside refreshState, where 0 equals
     * View.VISIBLE; a type of 1 turns on the gift flow.
     */
    private int giveWhoVisibility, type;

    Format format = new DecimalFormat(StringLookup.lookup(""));

    /**
     * Everything is built eagerly, so goods and MyApplication.currentUser must be non-null before
     * construction; touching outside does not cancel.
     */
    public GoodsBuyDialog(Context context, int theme, int type, Goods goods, Handler handler) {
        super(context, theme);
        this.type = type;
        this.context = context;
        this.handler = handler;
        this.goods = goods;
        setCanceledOnTouchOutside(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.mallbuygivedialog, null);
        setContentView(contentView);
        /*
         * 获取窗口对象
         */
        dialogWindow = getWindow();
        /*
         * 设置窗口宽度为充满全屏
         */
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // The listener must exist before initViews, which registers it on several views.
        clickListener = new BuyClickListener();
        initViews(type);
    }

    void initViews(int type) {
        giveWhoLayout = (LinearLayout) contentView
                .findViewById(R.id.ll_mall_dialog_give_who);
        TextView titleText = (TextView) contentView
                .findViewById(R.id.dialog_buy_title_tx);
        TextView priceText = (TextView) contentView
                .findViewById(R.id.dialog_buy_price_tx);
        nameText = (TextView) contentView
                .findViewById(R.id.text_mall_dialog_name);
        cancelBtn = (Button) contentView
                .findViewById(R.id.btn_mall_dialog_cancel);
        confirmBtn = (Button) contentView
                .findViewById(R.id.btn_mall_dialog_confirm);
        rechargeBtn = (Button) contentView
                .findViewById(R.id.btn_mall_dialog_recharge);
        selectBtn = (Button) contentView
                .findViewById(R.id.btn_mall_dialog_select);
        fcoinText = (TextView) contentView.findViewById(R.id.dialog_buy_fcoin_tx);
        coinText = (TextView) contentView.findViewById(R.id.dialog_buy_coin_tx);
        fcoinPriceText = (TextView) contentView.findViewById(R.id.dialog_buy_price_fcoin_tx);
        giveWhoLayout2 = (LinearLayout) contentView.findViewById(R.id.mall_dialog_give_who_ll2);
        anonymousLayout = (LinearLayout) contentView.findViewById(R.id.mall_dialog_anonymous_ll);
        anonymousCheck = (CheckBox) contentView.findViewById(R.id.mall_dialog_anonymous_btn);
        anonymousCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                buttonView.requestLayout();
            }
        });
        anonymousLayout.setOnClickListener(clickListener);
        cancelBtn.setOnClickListener(clickListener);
        confirmBtn.setOnClickListener(clickListener);
        rechargeBtn.setOnClickListener(clickListener);
        coinText.setText(format.format(MyApplication.currentUser.getBalance()) + StringLookup.lookup(""));
        fcoinText.setText(format.format(MyApplication.currentUser.getCredit()) + StringLookup.lookup(""));
        titleText.setText("" + goods.getName());
        // Both prices nonzero keeps payType 1 and shows both options; only a coin price hides the
        // fcoin option; anything else, including both zero, hides the coin option and sets payType
        // 0. Example: coinPrice 0 and fcoinPrice 50 reach the last branch, so payType becomes 0.
        if (goods.getCoinPrice() != 0 && goods.getFcoinPrice() != 0) {
            priceValue = formatPrice(goods.getCoinPrice()) + StringLookup.lookup("");
            fcoinPriceValue = StringLookup.lookup("") + formatPrice(goods.getFcoinPrice()) + StringLookup.lookup("");
        } else {
            if (goods.getCoinPrice() != 0 && goods.getFcoinPrice() == 0) {
                priceValue = formatPrice(goods.getCoinPrice()) + StringLookup.lookup("");
                fcoinText.setVisibility(View.GONE);
            } else {
                fcoinPriceValue = formatPrice(goods.getFcoinPrice()) + StringLookup.lookup("");
                coinText.setVisibility(View.GONE);
                payType = 0;
            }
        }
        // Runs once now so the buttons and backgrounds match the starting payType.
        refreshState();
        coinText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                payType = 1;
                refreshState();
            }
        });
        fcoinText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // In the gift flow, a non-VIP user tapping fcoin makes the dialog send message 234
                // and close instead of switching currency.
                if ((type == 1) && (!MyApplication.isVipUser())) {
                    handler.obtainMessage(234).sendToTarget();
                    dismiss();
                } else {
                    payType = 0;
                    refreshState();
                }

            }
        });
        priceText.setText(priceValue);
        fcoinPriceText.setText(fcoinPriceValue);
        nameText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Type 1 is the gift path. With no preset MyApplication.giftTargetUser, the select button
        // contacts the handler; with one, bindUser runs at once.
        if (type == 1) {
            confirmBtn.setText(StringLookup.lookup(""));
            confirmBtn.setTag(StringLookup.lookup(""));
            if (MyApplication.giftTargetUser == null) {
                refreshState();
                selectBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A non-VIP user with fcoin selected sends 234 and dismisses; every other
                        // case sends 235 and leaves the dialog open.
                        if (!MyApplication.isVipUser()) {
                                if (payType == 0) {
                                    handler.obtainMessage(234).sendToTarget();
                                    dismiss();
                                } else {
                                    handler.obtainMessage(235).sendToTarget();
                                }
                            }
                        else {
                                handler.obtainMessage(235).sendToTarget();
                        }
                    }
                });
            } else {
                bindUser(MyApplication.giftTargetUser);
            }

        } else {
            confirmBtn.setText(StringLookup.lookup(""));
            confirmBtn.setTag(StringLookup.lookup(""));
            refreshState();
        }
    }

    /**
     * Hides select and recharge, shows the give-who row with the User stored as its tag, and fills
     * in the name. The following refreshState sees the row as VISIBLE and keeps confirm unless the
     * chosen price exceeds the available amount.
     */
    public void bindUser(User user) {
        selectBtn.setVisibility(View.GONE);
        rechargeBtn.setVisibility(View.GONE);
        confirmBtn.setVisibility(View.VISIBLE);
        userId = user.getRegisterTime();
        giveWhoLayout.setVisibility(View.VISIBLE);
        giveWhoLayout.setTag(user);
        nameText.setText(user.getChannel());
        refreshState();
    }

    /**
     * Each call first hides select, then highlights the chosen option and compares its price with
     * credit (payType 0) or balance (payType 1). If the price is too high, only recharge shows.
     * Otherwise: a non-gift type shows confirm; the gift type with no target shows select; a
     * visible give-who row forces confirm. Example: type 1, coin price 100 and balance 80 give
     * recharge. A balance of 120 with no target and a hidden give-who row gives select.
     */
    private void refreshState() {
        selectBtn.setVisibility(View.GONE);
        if (payType == 0) {
            giveWhoVisibility = giveWhoLayout.getVisibility();
            fcoinText.setBackgroundResource(R.drawable.yh_default_checkbox2);
            coinText.setBackgroundResource(R.drawable.yh_default_checkbox1);
            if (goods.getFcoinPrice() > MyApplication.currentUser.getCredit()) {
                confirmBtn.setVisibility(View.GONE);
                rechargeBtn.setVisibility(View.VISIBLE);
            } else {
                if (1 != type) {
                        rechargeBtn.setVisibility(View.GONE);
                        confirmBtn.setVisibility(View.VISIBLE);
                } else if ((type == 1) && (MyApplication.giftTargetUser == null)) {
                        confirmBtn.setVisibility(View.GONE);
                        rechargeBtn.setVisibility(View.GONE);
                        selectBtn.setVisibility(View.VISIBLE);
                }
                if (giveWhoVisibility == 0) {
                    selectBtn.setVisibility(View.GONE);
                    rechargeBtn.setVisibility(View.GONE);
                    confirmBtn.setVisibility(View.VISIBLE);
                }
            }
        } else if (payType == 1) {
            giveWhoVisibility = giveWhoLayout.getVisibility();
            fcoinText.setBackgroundResource(R.drawable.yh_default_checkbox1);
            coinText.setBackgroundResource(R.drawable.yh_default_checkbox2);
            if (goods.getCoinPrice() > MyApplication.currentUser.getBalance()) {
                confirmBtn.setVisibility(View.GONE);
                rechargeBtn.setVisibility(View.VISIBLE);
            } else {
                if (1 != type){
                    confirmBtn.setVisibility(View.VISIBLE);
                    rechargeBtn.setVisibility(View.GONE);
                } else {
                    if ((type == 1) && (MyApplication.giftTargetUser == null)) {
                        confirmBtn.setVisibility(View.GONE);
                        selectBtn.setVisibility(View.VISIBLE);
                        rechargeBtn.setVisibility(View.GONE);
                    }
                }
                if (giveWhoVisibility == 0) {
                    selectBtn.setVisibility(View.GONE);
                    rechargeBtn.setVisibility(View.GONE);
                    confirmBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * One listener handles the anonymous row, cancel, confirm and recharge, dispatching on the
     * view id.
     */
    public class BuyClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mall_dialog_anonymous_ll:
                    // Tapping anywhere on the row toggles the checkbox.
                    if (anonymousCheck.isChecked()) {
                        anonymousCheck.setChecked(false);
                    } else {
                        anonymousCheck.setChecked(true);
                    }
                    break;
                case R.id.btn_mall_dialog_cancel:
                    GoodsBuyDialog.this.dismiss();
                    break;
                case R.id.btn_mall_dialog_confirm:
                    // The dialog closes before posting. The confirm tag set in initViews picks
                    // message 412 or 411, with payType as arg1, 1 or 0 for anonymous as arg2, and
                    // userId as obj.
                    GoodsBuyDialog.this.dismiss();

                    String tag = (String) confirmBtn.getTag();
                    if (handler != null) {
                        int anonymousFlag = anonymousCheck.isChecked() ? 1: 0;
                        if (TextUtils.equals(tag, StringLookup.lookup(""))) {
                            handler.obtainMessage(412, payType, anonymousFlag, userId).sendToTarget();
                        } else if (TextUtils.equals(tag, StringLookup.lookup("")))
                            handler.obtainMessage(411, payType, anonymousFlag, userId).sendToTarget();
                    }
                    break;
                case R.id.btn_mall_dialog_recharge:
                    GoodsBuyDialog.this.dismiss();
                    // Sends 400 carrying the current payType as arg1.
                    handler.obtainMessage(400, payType).sendToTarget();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Prices of 10000 or more are divided by 10000 and joined with a looked-up suffix using plain
     * double-to-string conversion, so 25000 yields 2.5 followed by that suffix; smaller prices go
     * through df.
     */
    public String formatPrice(double price) {
        DecimalFormat df = new DecimalFormat(StringLookup.lookup(""));
        DecimalFormat df2 = new DecimalFormat(StringLookup.lookup(""));
        if (price >= 10000) {
            return price / 10000 + StringLookup.lookup("");
        } else {
            return df.format(price);
        }
    }

}
