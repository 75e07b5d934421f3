/*
 * Shows topics in one of two modes, chosen by whether topicList is null. The paged constructor
 * leaves it null, so counts, items and rows come from the PageList of Topics. The list constructor
 * and setTopics fill it, and every lookup then goes to that list instead. Each row is an ItemRow
 * with image and name, and a tap sends the row's object in obj, the position in arg2 and zero in
 * arg1.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.Topic;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.module.user.adapter.ItemRow;

import frame.base.PageAdapter;
import frame.base.bean.PageList;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题列表: 分页的 Topics (点击发666, arg2为位置), 或整表的 Topic (点击发100)
 */
public class TopicAdapter extends PageAdapter<Topics> {
	private Handler handler;
	private List<Topic> topicList;

	public TopicAdapter(Context context, PageList<Topics> pageList, Handler handler, String cacheKey) {
		super(context, pageList, cacheKey);
		this.handler = handler;
	}

	public TopicAdapter(Context context, List<Topic> topics, Handler handler) {
		super(context, new PageList<Topics>());
		this.handler = handler;
		this.topicList = topics == null ? new ArrayList<Topic>() : topics;
	}

	/**
	 * 换成给定的话题整表
	 */
	public void setTopics(List<Topic> topics) {
		// Null becomes an empty list rather than null, so the adapter stays in list mode and shows
		// nothing; nothing here switches back to paged mode.
		this.topicList = topics == null ? new ArrayList<Topic>() : topics;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return topicList != null ? topicList.size() : super.getCount();
	}

	@Override
	public Object getItem(int position) {
		return topicList != null ? topicList.get(position) : super.getItem(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemRow views;
		if (convertView == null) {
			views = new ItemRow();
			convertView = views.create(context, 48, 16);
		} else {
			views = (ItemRow) convertView.getTag();
		}

		String name;
		String image;
		// what and item are final so the click listener built below can capture this row's values.
		final int what;
		final Object item;
		if (topicList != null) {
			Topic topic = topicList.get(position);
			name = topic.getName();
			image = topic.getImage();
			what = 100;
			item = topic;
		} else {
			Topics topics = getPageItem(position);
			name = topics.getName();
			image = topics.getImage();
			what = 666;
			item = topics;
		}
		views.show(image, name);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler != null) {
					handler.obtainMessage(what, 0, position, item).sendToTarget();
				}
			}
		});
		return convertView;
	}

	@Override
	public String getItemKey(Topics item) {
		return item.getId();
	}

	@Override
	public String getPageKey() {
		return StringLookup.get("");
	}

	@Override
	public String getCacheTag() {
		// The tag is the page list's next page index as text, so it changes as more pages load.
		return "" + getPageList().getNextPageIndex();
	}
}
