package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for RongCloud IM kit's ConversationListFragment (not the real library): the listed
 * conversations of the types its uri names as query parameters (all when it names none), each drawn by
 * the provider registered for its type; a tap opens the conversation. Its views are built in code and
 * redrawn whenever a conversation changes.
 */
public class ConversationListFragment extends Fragment implements RongContext.OnConversationChangedListener {

    private Uri uri;
    private final List<UIConversation> conversations = new ArrayList<UIConversation>();
    private ConversationAdapter adapter;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
        // Only a tap on a row is handled here; in RongCloud's kit a long press on a row also opens
        // an options dialog for pinning or removing that conversation.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIConversation conversation = conversations.get(position);
                RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                        conversation.getConversationTargetId(), conversation.getUIConversationTitle());
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongContext.getInstance().addOnConversationChangedListener(this);
        refresh();
    }

    @Override
    public void onPause() {
        RongContext.getInstance().removeOnConversationChangedListener(this);
        super.onPause();
    }

    @Override
    public void onConversationChanged(Conversation.ConversationType type, String targetId) {
        refresh();
    }

    private boolean isShown(Conversation.ConversationType type) {
        return uri == null || uri.getQueryParameterNames().isEmpty() || uri.getQueryParameter(type.getName()) != null;
    }

    private void refresh() {
        RongContext context = RongContext.getInstance();
        conversations.clear();
        for (Conversation conversation : RongIMClient.getInstance().getConversationList()) {
            if (isShown(conversation.getConversationType())) {
                UserInfo info = context.getUserInfoFromCache(conversation.getTargetId());
                String title = info != null && info.getName() != null ? info.getName() : conversation.getTargetId();
                conversations.add(new UIConversation(conversation, title,
                        context.getContentSummary(conversation.getLatestMessage())));
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public UIConversation getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UIConversation data = getItem(position);
            IContainerItemProvider.ConversationProvider<UIConversation> provider =
                    RongContext.getInstance().getConversationTemplate(data.getConversationType().getName());
            FrameLayout row = (FrameLayout) convertView;
            if (row == null || row.getTag() != provider) {
                row = new FrameLayout(parent.getContext());
                row.addView(provider.newView(parent.getContext(), row), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                row.setTag(provider);
            }
            provider.bindView(row.getChildAt(0), position, data);
            return row;
        }
    }
}
