/*
 * A ViewPager whose drag interception can be switched off through a stored boolean preference.
 * Each touch down writes false to the preference before dispatch continues. For every later event
 * of the gesture, a true value stops the pager from intercepting, so its children keep the touch.
 */
package cn.pelderix.meetoftuhao.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.pelderix.meetoftuhao.StringLookup;

import frame.util.Prefs;

public class MyViewPage extends ViewPager{

	public MyViewPage(Context context) {
		super(context);
	}

	public MyViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Prefs.saveBoolean(StringLookup.get(""), false);
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Down always goes through ViewPager so that it records the gesture's start.
			ret = super.onInterceptTouchEvent(ev);
			break;
		default:
			// Read again on every later event, so a value written mid-gesture takes effect at
			// once.
			if(Prefs.readBoolean(StringLookup.get("")))
				ret = false;
			else
				ret = super.onInterceptTouchEvent(ev);

			break;
		}
		return ret;
	}

}
