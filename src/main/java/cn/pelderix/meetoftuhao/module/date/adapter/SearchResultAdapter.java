/*
 * Adapter that shows place search results for the map page as rows of a title over a grey address,
 * and turns a tap on a row into a Handler message carrying that row's result. One class serves two
 * lists. With around true, taps send message 33 and the row whose result is the very object held
 * in MapActivity.selectedResult is drawn red. Otherwise taps send 34 and no row is highlighted.
 * The Vector is read on every call, so changes to it show once the owner calls
 * notifyDataSetChanged.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.module.date.activity.MapActivity;

import com.tencent.lbssearch.object.result.SearchResultObject.SearchResultData;

import java.util.Vector;

/**
 * 地图页的地点列表: 周边(点选发消息33, 高亮当前选中)或搜索结果(点选发消息34)
 */
public class SearchResultAdapter extends BaseAdapter {

	private Context context;
	private Vector<SearchResultData> results;
	private Handler handler;
	private boolean around;

	public SearchResultAdapter(Context context, Vector<SearchResultData> results, Handler handler, boolean around) {
		this.context = context;
		this.results = results;
		this.handler = handler;
		this.around = around;
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Ten density-independent pixels in physical pixels, e.g. 20 px at density 2.0.
			int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
			LinearLayout item = new LinearLayout(context);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setPadding(pad, pad, pad, pad);
			holder.titleText = new TextView(context);
			holder.titleText.setTextSize(15);
			holder.addressText = new TextView(context);
			holder.addressText.setTextSize(12);
			holder.addressText.setTextColor(Color.GRAY);
			item.addView(holder.titleText);
			item.addView(holder.addressText);
			convertView = item;
			// The holder rides on the row as its tag, so a recycled row skips building its
			// children again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SearchResultData result = results.get(position);
		holder.titleText.setText(result.title);
		holder.addressText.setText(result.address);
		// This is a reference comparison, not equals, so only the identical result object is
		// highlighted; black is set again so a recycled row loses an earlier red.
		holder.titleText.setTextColor(around && result == MapActivity.selectedResult ? Color.RED : Color.BLACK);
		// The listener is replaced on every bind so a recycled row sends its current result, not
		// the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(around ? 33 : 34, result).sendToTarget();
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView titleText;
		TextView addressText;
	}
}
