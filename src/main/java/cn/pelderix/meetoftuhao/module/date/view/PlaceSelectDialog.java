/*
 * Bottom dialog for choosing a date place: a header row with a text box and confirm button sits
 * above a list of recommended place names. Both report through onPlaceSelected. A list row passes
 * the place name and its index in places, and the text box passes its trimmed text and -1. Neither
 * path dismisses the dialog, so closing it is up to the listener.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.RecommendPlace;

import java.util.List;

/**
 * 创建约会时选择地点: 推荐地点列表, 或自己输入地点(position 为 -1)
 */
public class PlaceSelectDialog extends WideDialog {

	private List<RecommendPlace> places;
	private PlaceSelectListener listener;
	private ListView listView;
	private EditText inputEdit;

	public PlaceSelectDialog(Context context, int theme, List<RecommendPlace> places) {
		super(context, theme);
		this.places = places;
		listView = setListContent();
		// The header is added before setAdapter, as older ListView versions require. It shifts
		// list positions by one, but the listener receives the adapter's own index captured in
		// getView.
		listView.addHeaderView(buildInputRow(context));
		listView.setAdapter(new PlaceAdapter());
	}

	private View buildInputRow(Context context) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		inputEdit = new EditText(context);
		inputEdit.setSingleLine(true);
		inputEdit.setHint(R.string.place_select_hint);
		row.addView(inputEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button confirmButton = new Button(context);
		confirmButton.setText(R.string.words_ok);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = inputEdit.getText().toString().trim();
				// Blank or whitespace-only input, or a missing listener, makes the button do
				// nothing.
				if (!TextUtils.isEmpty(text) && listener != null) {
					listener.onPlaceSelected(text, -1);
				}
			}
		});
		row.addView(confirmButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}

	class PlaceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null places list leaves only the input row visible.
			return places == null ? 0 : places.size();
		}

		@Override
		public Object getItem(int position) {
			return places.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			view = itemView(view);
			final RecommendPlace place = places.get(position);
			// Rows reuse the date picker's item layout, so the place name goes into the same text
			// view id used for dates.
			TextView nameText = (TextView) view.findViewById(R.id.createdate_item_time_tx);
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.createdate_item_time_ly);
			nameText.setText(place.getName());
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// The position is the index in places, never -1, which keeps list picks
						// apart from typed input.
						listener.onPlaceSelected(place.getName(), position);
					}
				}
			});
			return view;
		}
	}

	public void setListener(PlaceSelectListener listener) {
		this.listener = listener;
	}

	public interface PlaceSelectListener {

		void onPlaceSelected(String text, int position);

	}
}
