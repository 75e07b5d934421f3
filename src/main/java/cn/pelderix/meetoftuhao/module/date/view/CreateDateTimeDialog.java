/*
 * Shows a full-width dialog pinned to the bottom of the screen, listing four time choices, and
 * reports the tapped one to a registered listener. The constructor inflates the layout, places the
 * window and then calls initViews, which fills the items list and attaches TimeAdapter. The
 * adapter reads items both to build the rows and to answer clicks. A tap dismisses the dialog and
 * calls listener.onTimeSelected, so setListener has to be called before the user can tap a row.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;

import java.util.ArrayList;
import java.util.List;

public class CreateDateTimeDialog extends Dialog{

	private LayoutInflater inflater;
	//这是屏幕窗口对象
	private Window window = null;
	private View contentView;
	/**
	 * Row labels in display order. The list index is the adapter position, and the position minus
	 * one is what the listener receives as type.
	 */
	private List<String> items;
	public OnTimeSelectedListener listener;
	private ListView listView;

	public CreateDateTimeDialog(Context context, int theme) {
		super(context, theme);

		inflater = LayoutInflater.from(context);
		// The dialog content is inflated through the system service, not the inflater field. The
		// field is used only by the adapter for row views.
		contentView = ((LayoutInflater) context.getSystemService(StringLookup.get(""))).inflate(R.layout.yh_date_createdate_time, null);
		//设置对话框显示的内容
		setContentView(contentView);
		//获得窗体对象  
		window = this.getWindow();
		//设置窗体显示位置  
		window.setGravity(Gravity.BOTTOM); 
		//设置窗体宽高  
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		// Runs after setContentView because initViews looks up the list view in the dialog's
		// content.
		initViews();
	}

	void initViews(){
		listView = (ListView) findViewById(R.id.date_createdate_time_item_listview);
		items = new ArrayList<String>();
		items.add(StringLookup.get(""));
		items.add(StringLookup.get(""));
		items.add(StringLookup.get(""));
		items.add(StringLookup.get(""));
		TimeAdapter adapter = new TimeAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Adapter over items. Each item id is simply its position.
	 */
	class TimeAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// A recycled row brings its holder back through the view tag, so the three child
			// lookups run only when a row is first inflated.
			final ViewHolder viewHolder;
			if(view == null){
				view = inflater.inflate(R.layout.yh_date_createdate_time_item, null);
				viewHolder = new ViewHolder();
				viewHolder.timeText = (TextView) view.findViewById(R.id.createdate_item_time_tx);
				viewHolder.layout = (LinearLayout) view.findViewById(R.id.createdate_item_time_ly);
				viewHolder.topText = (TextView) view.findViewById(R.id.createdate_item_top_tx);
				view.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) view.getTag();
			}
			viewHolder.timeText.setText(items.get(position));
			// The top text is hidden on the first row only and shown on every other row. Both
			// branches are needed because a recycled row may carry either state.
			if(position == 0){
				viewHolder.topText.setVisibility(View.GONE);
			}else{
				viewHolder.topText.setVisibility(View.VISIBLE);
			}
			// A new listener is attached on every bind so that the captured position matches the
			// row's current data.
			viewHolder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					// Type is the position minus one: tapping row 0 reports -1, and tapping row 3
					// reports 2.
					listener.onTimeSelected(items.get(position), position - 1);
				}
			});
			return view;
		}

		/**
		 * Holds the three child views of a row so a recycled row can be rebound without searching
		 * for them again.
		 */
		public class ViewHolder{
			public TextView timeText;
			public TextView topText;
			public LinearLayout layout;
		}
	}

	public void setListener(OnTimeSelectedListener listener){
		this.listener = listener;
	}

	public interface OnTimeSelectedListener {

		void onTimeSelected(String time,Integer type);

	}

}
