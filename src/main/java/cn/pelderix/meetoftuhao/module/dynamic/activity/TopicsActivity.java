/*
 * Shows topics in a TopicListFragment. When the TopicAdapter reports a picked topic through the
 * handler, the activity saves that topic's id and name with Prefs and then opens
 * DynamicTopicActivity. onCreate makes the back row finish the activity and then calls
 * setupFragment.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.TopicAdapter;
import cn.pelderix.meetoftuhao.module.dynamic.detail.TopicListFragment;

import frame.base.bean.PageList;
import frame.util.Prefs;

public class TopicsActivity extends BaseActivity{
	private LinearLayout backLayout;
	private Topics selectedTopic;
	private int position;
	private TopicAdapter adapter;
	private TopicListFragment topicFragment;
	private PageList<Topics> topics = new PageList<Topics>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_topic_topic);
		backLayout = (LinearLayout)findViewById(R.id.topics_back_ly);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setupFragment();
	}
	
	/**
	 * setupFragment passes this handler to the adapter. Message 666 carries the picked Topics in
	 * obj and its position in arg2, and any other what value is ignored.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 666:
				selectedTopic = (Topics) msg.obj;
				position = msg.arg2;
				// The id comes back as a string and is parsed here. A non-numeric id throws
				// NumberFormatException before anything is saved or opened.
				Prefs.saveLong(StringLookup.lookup(""), Long.parseLong(selectedTopic.getId()));
				Prefs.saveString(StringLookup.lookup(""), selectedTopic.getName());
				openActivity(DynamicTopicActivity.class);
				break;

			default:
				break;
			}
		}
	};
	
	protected void setupFragment() {
		adapter = new TopicAdapter(getActivityContext(), topics, handler, StringLookup.lookup(""));
		topicFragment = new TopicListFragment(adapter, StringLookup.lookup(""));
        final FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.topics_rl, topicFragment);
        // commitAllowingStateLoss lets the replace go through even after the activity has saved
        // its state.
        trans.commitAllowingStateLoss();		
	}

}
