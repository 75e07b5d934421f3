/*
 * Supplies rows to an animated expandable list of payment groups. Each group row shows a title, an
 * icon, optional tips and, for arrow groups, an arrow that animates on expand and collapse. Each
 * child row is either a bank-card form or a recharge-card form. Type codes 1 and 2 from the data
 * map to view types 0 and 1. A form's commit button validates its fields and posts the outcome
 * through the shared Handler: what 114 with a BankCard, 115 with a RechangeCard, or 444 with the
 * first error text when validation fails.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.BankCard;
import cn.pelderix.meetoftuhao.bean.RechangeCard;
import cn.pelderix.meetoftuhao.module.pay.model.PayGroup;
import cn.pelderix.meetoftuhao.module.pay.view.AnimatedExpandableListView;

import java.util.List;

/** 支付列表分组适配器 **/
public class PayGroupAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    // 银行卡子项
    private final int typeChildBankCard = 0;

    // 充值卡子项
    private final int typeChildRechangeCard = 1;

    // 未知类型子项
    private final int typeChildUnknown = 2;

    // 主栏
    private final int typeGroupHeader = 0;

    // 带箭头的父类型
    private final int typeGroupArrow = 1;

    // 未知类型父类型
    private final int typeGroupUnknown = 2;

    private Context context;
    private boolean editable = false;

    /**
     * Held by reference. Each group supplies type, title, iconRes, tips and a children list whose
     * items carry their own type.
     */
    private List<? extends PayGroup> groups;

    /**
     * Every form result and validation error is sent here from click listeners, so they are
     * handled on this handler's thread.
     */
    private Handler handler;

    public PayGroupAdapter(Context context, List<? extends PayGroup> data, Handler handler) {
        this.context = context;
        this.groups = data;
        this.handler = handler;
    }

    /* 获取父项数量 */
    @Override
    public int getGroupCount() {
        return groups.size();
    }

    /* 获取子项数量 */
    @Override
    public int getRealChildrenCount(int groupPosition) {
        return groups.get(groupPosition).children.size();
    }

    /* 获取父项 */
    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    /* 获取子项 */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).children.get(childPosition);
    }

    /* 获取父项id */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /* 获取子项id */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, which is consistent with hasStableIds returning false.
        return childPosition;
    }

    /* 获取父类类型 */
    @Override
    public int getGroupType(int groupPosition) {
        int v = groups.get(groupPosition).type;
        // Maps data type 1 to header (0) and 2 to arrow (1); any other code is returned unchanged.
        // Example: data type 0 returns 0, the same value as a header.
        if (v == 1)
            return typeGroupHeader;
        else if (v == 2)
            return typeGroupArrow;
        else
            return v;
    }

    /* 获取子类类型 */
    @Override
    public int getRealChildType(int groupPosition, int childPosition) {
        // Data type 1 gives bank card (0) and 2 gives recharge card (1); other codes are returned
        // as they are.
        int v = groups.get(groupPosition).children.get(childPosition).type;
        // 银行卡类型
        if (v == 1)
            return typeChildBankCard;
            // 充值卡类型
        else if (v == 2)
            return typeChildRechangeCard;
        else
            return v;
    }

    /* 设置父项类型数量 */
    @Override
    public int getGroupTypeCount() {
        // Two group view types, 0 and 1, so the list hands a recycled row back only to a group of
        // the same type.
        return 2;
    }

    /* 设置子项类型数量 */
    @Override
    public int getRealChildTypeCount() {
        // Two child view types. This matters because getRealChildView casts a recycled row's tag
        // according to the child type.
        return 2;
    }

    /* 设置id是否稳定 */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /* 设置是否可选中 */
    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        // Child rows can't be selected as list items; input goes through each form's widgets.
        return false;
    }

    /* 设置父项信息 */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        PayGroupHolder holder = null;
        // Views are looked up once and kept in a holder on the row's tag; a recycled row reads
        // them back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.view_header, null);
            holder = new PayGroupHolder();
            holder.payTypeIcon = (ImageView) convertView
                    .findViewById(R.id.header_pay_type_img);
            holder.payTypeName = (TextView) convertView
                    .findViewById(R.id.header_pay_type_tx);
            holder.tipsText = (TextView) convertView
                    .findViewById(R.id.header_pay_type_tips_tv);
            holder.arrowImage = (ImageView) convertView
                    .findViewById(R.id.header_pay_type_arrow_img);
            convertView.setTag(holder);
        } else {
            holder = (PayGroupHolder) convertView.getTag();
        }
        // 获取父项中的数据
        PayGroup item = (PayGroup) getGroup(groupPosition);

        holder.payTypeName.setText(item.title);// 标题
        holder.payTypeIcon.setBackgroundResource(item.iconRes);// 标题图片

        // Empty tips are hidden with GONE, so the row takes up no space for them.
        if (!TextUtils.isEmpty(item.tips)) {
            holder.tipsText.setVisibility(View.VISIBLE);
            holder.tipsText.setText(item.tips);
        } else {
            holder.tipsText.setVisibility(View.GONE);
        }

        // 对父类型进行操作
        switch (getGroupType(groupPosition)) {
            case typeGroupArrow:
                // The arrow's tag records whether the expand animation has run, so the arrow only
                // animates when the state changes. Expanding sets the tag and plays arrow_show;
                // collapsing clears it and plays arrow_hide. Repeated calls in the same state do
                // nothing.
                if (isExpanded && holder.arrowImage.getTag() == null) {
                    holder.arrowImage.setTag(new Object());
                    startArrowAnimation(holder.arrowImage, R.anim.arrow_show);
                } else if (!isExpanded && holder.arrowImage.getTag() != null) {
                    holder.arrowImage.setTag(null);
                    startArrowAnimation(holder.arrowImage, R.anim.arrow_hide);
                }

                break;
            default:
                break;
        }
        return convertView;
    }

    /* 添加动画 */
    private void startArrowAnimation(ImageView imageView, int animRes) {
        Animation arrow_show_anim = AnimationUtils.loadAnimation(context,animRes);
        // Keeps the arrow at the animation's end state once it finishes; without this it would
        // return to its starting pose.
        arrow_show_anim.setFillAfter(true);
        imageView.startAnimation(arrow_show_anim);
    }

    /* 设置子项信息 */
    @Override
    public View getRealChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
        // The child type decides which layout and holder are used. A recycled convertView is cast
        // by this same type, relying on recycling by child type.
        int childType = getRealChildType(groupPosition, childPosition);

        BankCardHolder bcardHolder = null;
        RechangeCardHolder rcardHolder = null;

        // 子项初始化
        if (convertView == null) {
            switch (childType) {
                case typeChildBankCard:
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.view_content_bank_card, null);
                    bcardHolder = new BankCardHolder();
                    bcardHolder.commitButton = (Button) convertView
                            .findViewById(R.id.content_bank_card_data_commit_btn);
                    bcardHolder.cardNumberInput = (EditText) convertView
                            .findViewById(R.id.content_bank_card_num_et);
                    bcardHolder.mobileInput = (EditText) convertView
                            .findViewById(R.id.content_bank_card_mobile_et);
                    bcardHolder.idCardInput = (EditText) convertView
                            .findViewById(R.id.content_bank_card_id_et);
                    bcardHolder.nameInput = (EditText) convertView
                            .findViewById(R.id.content_bank_card_name_et);
                    convertView.setTag(bcardHolder);
                    break;
                case typeChildRechangeCard:
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.view_content_rechange_card, null);
                    rcardHolder = new RechangeCardHolder();
                    rcardHolder.commitButton = (Button) convertView
                            .findViewById(R.id.content_rechange_card_data_commit_btn);
                    rcardHolder.cardNumberInput = (EditText) convertView
                            .findViewById(R.id.content_rechange_card_num_et);
                    rcardHolder.passwordInput = (EditText) convertView
                            .findViewById(R.id.content_rechange_card_password_et);
                    convertView.setTag(rcardHolder);
                    break;
                default:
                    break;
            }
        } else {
            switch (childType) {
                case typeChildBankCard:
                    bcardHolder = (BankCardHolder) convertView.getTag();
                    break;
                case typeChildRechangeCard:
                    rcardHolder = (RechangeCardHolder) convertView.getTag();
                    break;
                default:
                    break;
            }
        }

        // 对子类型进行操作
        switch (childType) {
            case typeChildBankCard:
                // Copied into a final local so the listener can reach this row's inputs. The
                // listener is set again on every bind, replacing the one left from a previous
                // position.
                final BankCardHolder holder = bcardHolder;
                bcardHolder.commitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String cardNumber = holder.cardNumberInput.getText()
                                .toString();
                        String id = holder.idCardInput.getText().toString();
                        String name = holder.nameInput.getText().toString();
                        String mobile = holder.mobileInput.getText().toString();
                        // Only valid input reaches the handler; on failure, validateBankCard has
                        // already posted its error message.
                        if (validateBankCard(cardNumber, id, name, mobile)) {
                            BankCard card = new BankCard(cardNumber, id, name,
                                    mobile);
                            // what 114 tells the handler that a BankCard is attached as obj.
                            handler.obtainMessage(114, card).sendToTarget();
                        }
                    }
                });
                break;
            case typeChildRechangeCard:
                final RechangeCardHolder rcardnHolder = rcardHolder;
                rcardHolder.commitButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String cardNumber = rcardnHolder.cardNumberInput
                                .getText().toString();
                        String password = rcardnHolder.passwordInput.getText()
                                .toString();
                        if (validateRechangeCard(cardNumber, password)) {
                            RechangeCard card = new RechangeCard(cardNumber,
                                    password);
                            // what 115 tells the handler that a RechangeCard is attached as obj.
                            handler.obtainMessage(115, card).sendToTarget();
                        }
                    }
                });
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Checks run in a fixed order and only the first failure is kept: card number empty, card
     * number not matching its pattern, password empty, then password not matching its pattern.
     * Example: an empty card number together with a bad password reports only the card-number
     * message.
     */
    protected boolean validateRechangeCard(String cardNumber, String password) {
        String msg = null;
        if (TextUtils.isEmpty(cardNumber))
            msg = StringLookup.lookup("");
        else if (!cardNumber.matches(StringLookup.lookup("")))
            msg = StringLookup.lookup("");
        else if (TextUtils.isEmpty(password))
            msg = StringLookup.lookup("");
        else if (!password.matches(StringLookup.lookup("")))
            msg = StringLookup.lookup("");
        // A non-empty message means a check failed. It is posted with what 444 and the method
        // returns false.
        if (!TextUtils.isEmpty(msg)) {
            handler.obtainMessage(444, msg).sendToTarget();
            return false;
        } else
            return true;
    }

    /**
     * Same first-failure scheme in this order: card number (empty, then pattern), mobile, id, then
     * name. Name is only checked for emptiness. Example: a valid card number with an empty mobile
     * reports the mobile message, and id and name are never checked.
     */
    protected boolean validateBankCard(String cardNumber, String id,
                                       String name, String mobile) {
        String msg = null;
        if (TextUtils.isEmpty(cardNumber))
            msg = StringLookup.lookup("");
        else if (!cardNumber.matches(StringLookup.lookup("")))
            msg = StringLookup.lookup("");
        else if (TextUtils.isEmpty(mobile))
            msg = StringLookup.lookup("");
        else if (!mobile.matches(StringLookup.lookup("")))
            msg = StringLookup.lookup("");
        else if (TextUtils.isEmpty(id))
            msg = StringLookup.lookup("");
        else if (!id.matches(StringLookup.lookup("")))
            msg = StringLookup.lookup("");
        else if (TextUtils.isEmpty(name))
            msg = StringLookup.lookup("");
        if (!TextUtils.isEmpty(msg)) {
            handler.obtainMessage(444, msg).sendToTarget();
            return false;
        } else
            return true;
    }

    public boolean getEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /* 父项的ViewHolder */
    class PayGroupHolder {
        ImageView payTypeIcon, arrowImage; // 图片
        TextView payTypeName, tipsText; // 标题
    }

    /* 银行卡子项ViewHolder */
    class BankCardHolder {
        Button commitButton;// 提交按钮
        /**
         * Filled only for bank-card rows. Recharge rows use RechangeCardHolder, and a row's tag
         * holds whichever holder it was inflated with.
         */
        EditText idCardInput, nameInput, mobileInput, cardNumberInput;
    }

    /* 充值卡子项ViewHolder */
    class RechangeCardHolder {
        Button commitButton;// 提交按钮
        EditText cardNumberInput, passwordInput;
    }

}
