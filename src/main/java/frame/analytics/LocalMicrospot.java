/*
 * Keeps per-event counts waiting for upload, plus a second set of counts for events recorded while
 * an upload is in progress. getContent turns the waiting counts into JSON for sending. After a
 * successful send, recordSession clears them and saveForegroundEvents merges the in-progress
 * counts back in. That order matters, because merging first would let recordSession wipe the
 * merged counts. Both maps are part of the serialized form.
 */
package frame.analytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 本地记下的事件次数(事件ID -> 次数), 等待上传.
 * 上传进行中记下的事件另存, 上传结束后并入.
 */
public class LocalMicrospot implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Insertion order is kept, so iteration and getContent visit events in the order each ID was
     * first recorded.
     */
    private LinkedHashMap<String, Integer> events = new LinkedHashMap<>();
    private LinkedHashMap<String, Integer> foregroundEvents = new LinkedHashMap<>();

    public void addEvent(String eventID) {
        add(events, eventID, 1);
    }

    /**
     * 上传进行中发生的事件
     */
    public void addForegroundEvent(String eventID) {
        add(foregroundEvents, eventID, 1);
    }

    /**
     * 等待上传的事件总次数
     */
    public int getEventCount() {
        // Sums the pending counts, for example {a:2, b:3} gives 5. An empty map gives 0.
        int count = 0;
        for (Integer n : events.values()) {
            count += n;
        }
        return count;
    }

    public int getCount() {
        return getEventCount();
    }

    /**
     * 等待上传的内容: {事件ID: 次数}
     */
    public JSONObject getContent() {
        JSONObject content = new JSONObject();
        try {
            for (Map.Entry<String, Integer> entry : events.entrySet()) {
                content.put(entry.getKey(), entry.getValue().intValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * 已上传成功: 清掉已上传的事件
     */
    public void recordSession() {
        // Only the pending map is cleared, so events recorded during the upload survive until
        // saveForegroundEvents merges them.
        events.clear();
    }

    public boolean hasForegroundEvents() {
        return !foregroundEvents.isEmpty();
    }

    /**
     * 把上传进行中发生的事件并入等待上传的事件
     */
    public void saveForegroundEvents() {
        // Counts are added, not replaced. For example, pending {a:1} plus in-progress {a:2, b:1}
        // gives {a:3, b:1}.
        for (Map.Entry<String, Integer> entry : foregroundEvents.entrySet()) {
            add(events, entry.getKey(), entry.getValue());
        }
        foregroundEvents.clear();
    }

    private static void add(Map<String, Integer> map, String eventID, int times) {
        Integer count = map.get(eventID);
        // A null lookup means the ID is new, so it starts at times instead of being added to an
        // existing count.
        map.put(eventID, count == null ? times : count + times);
    }
}
