/*
 * Adds no behaviour to MaleTemperamentDialog; OnTemperamentSelectListener only renames
 * MaleTemperamentListener, so its implementations can be passed wherever MaleTemperamentListener
 * is taken.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.content.Context;

/**
 * 资料编辑页的气质选择框(男生的六种气质, 即 MaleTemperamentDialog)
 */
public class TemperamentSelectDialog extends MaleTemperamentDialog {

	public TemperamentSelectDialog(Context context, int style) {
		super(context, style);
	}

	public interface OnTemperamentSelectListener extends MaleTemperamentListener {
	}
}
