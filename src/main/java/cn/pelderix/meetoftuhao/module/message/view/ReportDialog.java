/*
 * A full-width, centered dialog for reporting a named target. It shows the name, a grid of reason
 * cells and a free-text explanation, then hands the chosen reason and the text to a registered
 * listener. The grid adapter keeps a selected flag on each item and writes the chosen text into
 * the dialog's selectedReason field, which the confirm button reads. If no reason is chosen,
 * confirm only shows a toast and the dialog stays open. The first grid cell is styled as a plain
 * label and ignores clicks.
 */
package cn.pelderix.meetoftuhao.module.message.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.utils.AppUtils2;

import java.util.ArrayList;
import java.util.List;

public class ReportDialog extends Dialog {

	private Context context;
	private TextView reportNameView;
	private String targetName;
	private TextView confirmButton;
	private GridView reasonGrid;
	private EditText explanationInput;
	/**
	 * Six entries, one per grid cell; index 0 becomes the label cell that getView styles
	 * differently and never selects, and the other five are selectable reasons.
	 */
	private final String[] reasons = {"",
			"", "",
			"", "",
			""};
	/**
	 * Empty means no reason is chosen. A cell click sets it, and tapping the selected cell again
	 * clears it.
	 */
	private String selectedReason = "";
	private OnReportSubmitListener listener;
	/**
	 * The whole view tree is built here, so setListener may be called at any point before confirm
	 * is pressed.
	 */
	public ReportDialog(Context context, String targetName) {

		super(context, R.style.TaProgressDialog);
		this.context = context;
		this.targetName = targetName;
		initViews();
	}

	private void initViews() {

		View view = LayoutInflater.from(context).inflate(
				R.layout.report_dialog_layout, null);
		setContentView(view);
		Window dialogWindow = getWindow();
		dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogWindow.setGravity(Gravity.CENTER);
		reportNameView = (TextView) view.findViewById(R.id.report_name);
		reasonGrid = (GridView) view.findViewById(R.id.report_reason_layout);
		explanationInput = (EditText) view.findViewById(R.id.report_explanation_input);
		confirmButton = (TextView) view.findViewById(R.id.report_confirm);
		reportNameView.setText(targetName);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The listener is optional: without one, a valid confirm only dismisses the
				// dialog.
				if(TextUtils.isEmpty(selectedReason)){
					Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
				}else{
					if(listener != null){
						listener.onReport(selectedReason, explanationInput.getText().toString());
					}
					dismiss();
				}
			}
		});
		loadReasons();
	}

	/**
	 * Each reason string is wrapped in a ReportItem with selected false, so the dialog opens with
	 * nothing chosen.
	 */
	private void loadReasons(){
		List<ReportItem> list = new ArrayList<>();
		for(int i=0;i<reasons.length;i++){
			ReportItem item = new ReportItem();
			item.text = reasons[i];
			item.selected = false;
			list.add(item);
		}
		ReasonAdapter adapter = new ReasonAdapter();
		adapter.setItems(list);
		reasonGrid.setAdapter(adapter);
	}

	private class ReportItem{
		String text = "";
		boolean selected = false;
	}

	private class ReasonAdapter extends BaseAdapter{

		private List<ReportItem> items = new ArrayList<>();
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int i) {
			// Returns the position itself, not the ReportItem.
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// A new TextView is built on every call and convertView is not reused, so each cell's
			// click listener captures its own position.
			final TextView textView = new TextView(context);
			textView.setLayoutParams(new ViewGroup.LayoutParams(AppUtils2.dpToPx(context, 75), AppUtils2.dpToPx(context, 30)));
			textView.setText(items.get(position).text);
			textView.setText(items.get(position).text);
			if(position == 0){
				textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.START);
				textView.setBackgroundColor(Color.WHITE);
				textView.setTextColor(Color.parseColor(""));
				textView.setTextSize(15);
			}else{
				textView.setGravity(Gravity.CENTER);
				textView.setBackgroundResource(R.drawable.report_dialog_reasone_item_bg);
				textView.setTextSize(14);
				int[][] states = new int[][]{new int[]{android.R.attr.state_selected},new int[]{}};
				int[] colors = new int[]{Color.parseColor(""),Color.parseColor("")};
				textView.setTextColor(new ColorStateList(states, colors));
				// The selected state is applied 50 ms after the cell is built, reading the item's
				// flag as it is at that moment.
				textView.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(textView != null){
							textView.setSelected(items.get(position).selected);
						}
					}
				}, 50);
			}
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(position == 0){
						return ;
					}
					// Tapping the selected cell clears the choice in place without refreshing the
					// grid. Tapping any other cell makes it the only selected item and redraws the
					// grid. Example: with item 2 selected, tapping item 4 sets every flag to false
					// except index 4, and selectedReason becomes item 4's text.
					if(v.isSelected()){
						selectedReason = "";
						items.get(position).selected = false;
						v.setSelected(items.get(position).selected);
					}else{
						for(int i=0;i<items.size();i++){
							items.get(i).selected = (i == position) ? true : false;
						}
						selectedReason = items.get(position).text;
						notifyDataSetChanged();
					}
				}
			});
			return textView;
		}

		public void setItems(List<ReportItem> items){

			// Copies the entries into the adapter's own list, so later changes to the passed list
			// don't affect the grid.
			if(this.items != null){
				this.items.clear();
			}else{
				this.items = new ArrayList<>();
			}
			this.items.addAll(items);
			notifyDataSetChanged();
		}

	}

	public void setListener(OnReportSubmitListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the chosen reason text and the explanation input's text, which may be empty.
	 */
	public interface OnReportSubmitListener{
		public void onReport(String reason, String description);
	}
}
