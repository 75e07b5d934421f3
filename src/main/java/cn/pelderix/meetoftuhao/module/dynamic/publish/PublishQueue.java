/*
 * Keeps every post being published in one static in-memory list, newest first. enqueue adds the
 * state and starts a PublishWorker for it at once, and that worker removes it only after success.
 */
package cn.pelderix.meetoftuhao.module.dynamic.publish;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishStateBean;

import java.util.ArrayList;
import java.util.List;

public class PublishQueue {
	public static final String TAG = StringLookup.get("");

	// queue data - static and non persistent
	public static List<PublishStateBean> queue;

	public static void enqueue(PublishStateBean publishState) {
		queue.add(0, publishState);

		new PublishWorker(publishState).run();
	}

	static {
		queue = new ArrayList<PublishStateBean>();
	}
}
