/*
 * Builds a vertical list of tappable rows at runtime from parallel arrays of labels and values and
 * reports the tapped pair. The constructor stores both arrays before inflating the layout and
 * calling initViews, because initViews reads them to create one centered row per pair, with a
 * one-dp divider between rows. Tapping a row sends its label and value to the listener and then
 * dismisses. Touching outside also dismisses, without a callback.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.utils.MyApplication;

public class TypeListDialog extends Dialog{

	//这是屏幕窗口对象
	private Window window = null;
	private View contentView;
	private LinearLayout listLayout;
	/**
	 * Parallel to values: items[i] is shown on row i, and values[i] is reported when that row is
	 * tapped.
	 */
	public String[] items;
	public int[] values;
	private OnTypeItemSelectedListener listener;

	public TypeListDialog(Context context, int theme, String[] items, int[] values) {
		super(context, theme);
		this.items = items;
		this.values = values;
		setCanceledOnTouchOutside(true);
		contentView = ((LayoutInflater) context.getSystemService(StringLookup.get(""))).inflate(R.layout.yh_datalist_typedialog, null);
		//设置对话框显示的内容
		setContentView(contentView);
		
		//获得窗体对象  
		window = this.getWindow();
		//设置窗体宽高  
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		initViews();
	}
	
	void initViews(){
		listLayout = (LinearLayout) findViewById(R.id.date_typedialog_ll);
		// Uses the shorter array's length so that indexing both arrays stays in bounds: 5 labels
		// and 3 values give 3 rows.
		int length;
		if(items.length<=values.length){
			length = items.length;
		}else{
			length = values.length;
		}
		for(int i=0;i<length;i++){
			LinearLayout lay = new LinearLayout(getContext());
			lay.setGravity(Gravity.CENTER);
			TextView textView = new TextView(getContext());
			textView.setText(items[i]);
			textView.setTextColor(Color.parseColor(StringLookup.get("")));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			lay.addView(textView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			// Each row is 48 dp tall, converted to pixels for the current device.
			listLayout.addView(lay,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MyApplication.deviceInfo.dpToPx(48)));
			// Dividers go only between rows: 3 rows get 2 dividers, and empty arrays add nothing
			// at all.
			if(i<length-1){
				View view = new View(getContext());
				view.setBackgroundColor(Color.parseColor(StringLookup.get("")));
				listLayout.addView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MyApplication.deviceInfo.dpToPx(1)));
			}
			// Copied into a final local so the anonymous listener captures this row's index.
			final int index = i;
			lay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// listener is read at click time, so setListener can be called after
					// construction as long as it comes before any tap.
					listener.onItemSelected(items[index], values[index]);
					dismiss();
				}
			});
		}
	}

	public void setListener(OnTypeItemSelectedListener listener){
		this.listener = listener;
	}

	public interface OnTypeItemSelectedListener {

		void onItemSelected(String itemText,int value);

	}

}
