/*
 * Bottom dialog listing date strings for creating a date; tapping a row closes the dialog and
 * reports the string and its index to the listener. Rows use WideDialog's shared list content and
 * item layout, and the adapter reads the dates list on every call.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import java.util.List;

/**
 * 创建约会时选择日期的底部列表
 */
public class DatePickerDialog extends WideDialog {

	private List<String> dates;
	private DatePickListener listener;
	private ListView listView;

	public DatePickerDialog(Context context, int theme, List<String> dates) {
		super(context, theme);
		this.dates = dates;
		// setListContent must run first: it sets the content view and returns the ListView that
		// the adapter goes on.
		listView = setListContent();
		listView.setAdapter(new DateAdapter());
	}

	class DateAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dates.size();
		}

		@Override
		public Object getItem(int position) {
			return dates.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			view = itemView(view);
			TextView dateText = (TextView) view.findViewById(R.id.createdate_item_time_tx);
			TextView topText = (TextView) view.findViewById(R.id.createdate_item_top_tx);
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.createdate_item_time_ly);
			dateText.setText(dates.get(position));
			// The top label shows on every row except the first.
			topText.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
			// The tap is caught on the inner layout, not on the list row itself.
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the listener runs, and also when no listener
					// is set.
					dismiss();
					if (listener != null) {
						listener.onDatePicked(dates.get(position), position);
					}
				}
			});
			return view;
		}
	}

	public void setListener(DatePickListener listener) {
		this.listener = listener;
	}

	public interface DatePickListener {

		void onDatePicked(String date, Integer dateIndex);

	}
}
