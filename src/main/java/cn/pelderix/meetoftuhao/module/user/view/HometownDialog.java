/*
 * Lets the user pick a province and then one of its cities on two linked wheels, and hands the
 * pair to a listener. initViews fills the province wheel from MyApplication.valueNames and the
 * city wheel from the map returned by MyApplication.loadJsonCategoryMap, keyed by province name.
 * Clicking the province wheel's current item stores that province and reloads the city wheel with
 * its cities. The confirm button sends the stored province and the city wheel's current value and
 * closes the dialog, while cancel only closes it; the listener must be set before confirm is
 * pressed.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.view.wheel.ArrayWheelAdapter;
import cn.pelderix.meetoftuhao.view.wheel.WheelView;

/**
 * 现居地弹出框
 */
public class HometownDialog extends Dialog {

    private View contentView;
    private Window window = null;

    private WheelView provinceWheel;//省区
    private WheelView cityWheel;//市
    private Button cancelButton;
    private Button sureButton;
    private OnHometownSelectListener listener;
    /**
     * Province sent on confirm; it changes only in the province wheel's item-click callback, not
     * from the wheel's current position.
     */
    private String selectedProvince = StringLookup.decode("");//当前选中的省

    public HometownDialog(Context context, int style) {
        super(context, style);
        setCanceledOnTouchOutside(true);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(StringLookup.decode(""));
        contentView = layoutInflater.inflate(
                R.layout.yh_user_personaldetail_hometowndialog, null);
        setContentView(contentView);
        window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initViews();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //将省份值和城市值回调给监听者
                listener.onHometownSelected(selectedProvince, cityWheel.getCurrentItemValue());
                dismiss();
            }
        });
    }

    void initViews() {
        cancelButton = (Button) findViewById(R.id.personaldetail_hometowndialog_cancel_btn);
        sureButton = (Button) findViewById(R.id.personaldetail_hometowndialog_sure_btn);

        // The wheels are looked up on contentView while the buttons use the dialog's findViewById;
        // both search the same inflated tree, which exists once setContentView has run.
        provinceWheel = (WheelView) contentView.findViewById(R.id.provincewheel);
        cityWheel = (WheelView) contentView.findViewById(R.id.citywheel);

        // 省
        provinceWheel.setAdapter(new ArrayWheelAdapter(MyApplication.valueNames));
        provinceWheel.setCurrentItem(MyApplication.valueNames.length);
        provinceWheel.setCyclic(true);
        provinceWheel.setInterpolator(new AnticipateOvershootInterpolator());
        provinceWheel.setNowitemClickListener(new WheelView.OnNowItemClickListener() {
            @Override
            public void onNowItemClick(String item) {
                // Each click rebuilds the city adapter from the map entry for the clicked
                // province, cast to a String array of city names, so the city list follows
                // selectedProvince.
                selectedProvince = item;
                //当省份变了的时候要重新设置市
                cityWheel.setAdapter(new ArrayWheelAdapter((String[]) MyApplication.loadJsonCategoryMap().get(item)));
                cityWheel.setCurrentItem(((String[]) MyApplication.loadJsonCategoryMap().get(item)).length);
            }
        });

        // 市
        cityWheel.setAdapter(new ArrayWheelAdapter((String[]) MyApplication.loadJsonCategoryMap().get(StringLookup.decode(""))));
        cityWheel.setCurrentItem(((String[]) MyApplication.loadJsonCategoryMap().get(StringLookup.decode(""))).length);
        cityWheel.setCyclic(true);
        cityWheel.setInterpolator(new AnticipateOvershootInterpolator());

    }

    /**
     * Replaces any earlier listener; the confirm handler reads this field only when pressed.
     */
    public void setOnHometownSelectListener(
            OnHometownSelectListener listener) {
        this.listener = listener;
    }

    // 定义接口用于传递省份和城市
    public interface OnHometownSelectListener {
        /**
         * Called once per confirm press with the province and city strings.
         */
        void onHometownSelected(String province, String city);
    }

}
