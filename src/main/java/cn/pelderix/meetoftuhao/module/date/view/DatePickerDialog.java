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

import java.util.List;

/**
 * 创建约会时选择日期的底部列表
 */
public class DatePickerDialog extends Dialog {

	private LayoutInflater inflater;
	private Window window = null;
	private View contentView;
	private List<String> dates;
	private DatePickListener listener;
	private ListView listView;

	public DatePickerDialog(Context context, int theme, List<String> dates) {
		super(context, theme);
		this.dates = dates;
		inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.yh_date_createdate_time, null);
		setContentView(contentView);
		window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		listView = (ListView) findViewById(R.id.date_createdate_time_item_listview);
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
			if (view == null) {
				view = inflater.inflate(R.layout.yh_date_createdate_time_item, null);
			}
			TextView dateText = (TextView) view.findViewById(R.id.createdate_item_time_tx);
			TextView topText = (TextView) view.findViewById(R.id.createdate_item_top_tx);
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.createdate_item_time_ly);
			dateText.setText(dates.get(position));
			topText.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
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
