/*
 * Wraps FemaleTemperamentDialog's select callback in a listener of its own type:
 * setOnTemperamentPickListener installs an anonymous FemaleTemperamentListener that forwards each
 * selection to the given OnTemperamentPickListener.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.content.Context;

/**
 * 资料编辑页的气质选择框(女生的六种气质, 即 FemaleTemperamentDialog), 以选取监听交出结果
 */
public class TemperamentPickerDialog extends FemaleTemperamentDialog {

	public TemperamentPickerDialog(Context context, int style) {
		super(context, style);
	}

	public void setOnTemperamentPickListener(final OnTemperamentPickListener listener) {
		// The wrapper passes the temperament and id through unchanged and calls the listener
		// without a null check, so the listener given must not be null.
		setOnTemperamentSelectListener(new FemaleTemperamentListener() {
			@Override
			public void onTemperamentSelected(String temperament, Integer id) {
				listener.onTemperamentPicked(temperament, id);
			}
		});
	}

	public interface OnTemperamentPickListener {
		/**
		 * 选中了一种气质
		 */
		void onTemperamentPicked(String temperament, Integer id);
	}
}
