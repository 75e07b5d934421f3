/*
 * Filters and rewrites chat messages for the io.rong message list. Every add goes through
 * addMessage, which reads the message's extra string and drops messages whose JSON extra marks
 * them as hidden. bindView then checks one particular sender and users who are not paid, and
 * replaces text content that contains a given substring before the base class draws it.
 */
package cn.pelderix.meetoftuhao.module.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.utils.ChatMessageHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageAdapter extends MessageListAdapter {

    @Override
    public void add(Object o) {
        // The cast means any object that is not a UIMessage throws ClassCastException; routing
        // through addMessage applies the hidden filter on this path too.
        addMessage((UIMessage) o);
    }

    public ChatMessageAdapter(Context context) {
        super(context);
    }

    public void addMessage(UIMessage msgUI) {
        String extra = ChatMessageHelper.extractExtra(msgUI.getMessage());
        boolean isHidden = isHiddenMessage(extra);
        // 不显示带有特定标记的消息
        if (!isHidden) {
            super.add(msgUI);
        }
    }

    private boolean isHiddenMessage(String extra) {
        boolean isHidden = false;

        // A null or empty extra, invalid JSON, a missing or JSON-null key, or any other field
        // value all leave the message visible; only the two matching values hide it.
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject json = new JSONObject(extra);
                if (!json.isNull(StringLookup.get(""))) {
                    String fieldValue = json.optString(StringLookup.get(""));
                    if (TextUtils.equals(fieldValue, StringLookup.get("")) ||
                            TextUtils.equals(fieldValue, StringLookup.get(""))) {
                        isHidden = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return isHidden;
    }

    @Override
    protected void bindView(View v, int position, UIMessage data) {
        if (TextUtils.equals(data.getSenderUserId(), StringLookup.get("")) &&
                !MyApplication.isPaidUser()) {
            MessageContent content = data.getContent();
            if (content instanceof TextMessage) {
                TextMessage tm = (TextMessage) content;
                String txt = tm.getContent();
                if (!TextUtils.isEmpty(txt)) {
                    if (txt.contains(StringLookup.get(""))) {
                        txt = StringLookup.get("");
                        // setContent changes the TextMessage held by this UIMessage, so the whole
                        // text is replaced, not just the matching part, and later binds of the
                        // same item show the replacement.
                        tm.setContent(txt);
                    }
                }
            }
        }
        super.bindView(v, position, data);
    }
}
