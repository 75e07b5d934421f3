/*
 * Offers eight date topics and a close icon in a centred, full-width dialog that cancels on an
 * outside touch. One TopicClickListener instance handles all nine views. A topic tap passes a
 * looked-up topic name and a fixed integer code to the OnTopicSelectListener, then dismisses. The
 * close icon only dismisses. The listener must be registered through setOnTopicSelectListener
 * before any topic can be tapped.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;

/**
* 约主题选择
 */
public class SelectTopicDialog extends Dialog {
	/**
	 * The number after each name in these comments is the code the view sends to onTopicSelected.
	 */
	private TextView foodText, //美食1
					movieText, //电影2
					shoppingText, //逛街13
					barText, //酒吧6
					singText, //唱歌3
					sportText, //运动4
					holidayText, //假期15
					otherText; //其它0	
	
	private ImageView closeImage; //关闭图标
	
	private Window window = null;
	
	private View dialogView;
	
	private TopicClickListener clickListener;
	
	private OnTopicSelectListener topicListener;

	public SelectTopicDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(true);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(StringLookup.lookup(""));
		dialogView = inflater.inflate(R.layout.date_list_select_topic_dialog, null);
		setContentView(dialogView);
		window = getWindow();
		window.setGravity(Gravity.CENTER);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Created before initViews, which attaches this single instance to every topic text and
		// the close icon.
		clickListener = new TopicClickListener();
		initViews();
	}
	
	private void initViews() {
		foodText = (TextView) dialogView.findViewById(R.id.select_topic_food_tx);
		movieText = (TextView) dialogView.findViewById(R.id.select_topic_movie_tx);
		shoppingText = (TextView) dialogView.findViewById(R.id.select_topic_shopping_tx);
		barText = (TextView) dialogView.findViewById(R.id.select_topic_bar_tx);
		singText = (TextView) dialogView.findViewById(R.id.select_topic_sing_tx);
		sportText = (TextView) dialogView.findViewById(R.id.select_topic_sport_tx);
		holidayText = (TextView) dialogView.findViewById(R.id.select_topic_holiday_tx);
		otherText = (TextView) dialogView.findViewById(R.id.select_topic_other_tx);
		closeImage = (ImageView) dialogView.findViewById(R.id.select_topic_close);
		
		foodText.setOnClickListener(clickListener);
		movieText.setOnClickListener(clickListener);
		shoppingText.setOnClickListener(clickListener);
		barText.setOnClickListener(clickListener);
		singText.setOnClickListener(clickListener);
		sportText.setOnClickListener(clickListener);
		holidayText.setOnClickListener(clickListener);
		otherText.setOnClickListener(clickListener);
		closeImage.setOnClickListener(clickListener);
	}
	
	/**
	 * Codes are fixed per view and not consecutive; for example shopping sends 13, holiday 15 and
	 * other 0. The listener runs before dismiss, while the dialog is still showing.
	 */
	public class TopicClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.select_topic_food_tx:
				topicListener.onTopicSelected(StringLookup.lookup(""), 1);
				dismiss();
				break;
			case R.id.select_topic_movie_tx:
				topicListener.onTopicSelected(StringLookup.lookup(""), 2);
				dismiss();
				break;
			case R.id.select_topic_shopping_tx:
				topicListener.onTopicSelected(StringLookup.lookup(""), 13);
				dismiss();
				break;
			case R.id.select_topic_bar_tx:
				topicListener.onTopicSelected(StringLookup.lookup(""), 6);
				dismiss();
				break;
			case R.id.select_topic_sing_tx:
				topicListener.onTopicSelected(StringLookup.lookup(""), 3);
				dismiss();
				break;
			case R.id.select_topic_sport_tx:
				topicListener.onTopicSelected(StringLookup.lookup(""), 4);
				dismiss();
				break;
			case R.id.select_topic_holiday_tx:
				topicListener.onTopicSelected(StringLookup.lookup(""), 15);
				dismiss();
				break;
			case R.id.select_topic_other_tx:
				topicListener.onTopicSelected(StringLookup.lookup(""), 0);
				dismiss();
				break;
			// Closing sends no callback, so a caller cannot tell this from an outside-touch
			// cancel.
			case R.id.select_topic_close:
				dismiss();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Must be called before a topic is tapped, since onClick calls the listener without a null
	 * check.
	 */
	public void setOnTopicSelectListener(OnTopicSelectListener listener) {
		topicListener = listener;
	}
	
	public interface OnTopicSelectListener {
		/**
		 * The code is a boxed Integer; the values sent are 0, 1, 2, 3, 4, 6, 13 and 15.
		 */
		void onTopicSelected(String topicName, Integer topicIntName);
	} 

}
