package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.Spannable;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.PlainMessageItemProvider;
import io.rong.imkit.widget.provider.PrivateConversationProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for RongCloud IM kit's RongContext (not the real library): the application context of the
 * kit, holding the registered item providers, the user info cache, and the kit's own listeners of
 * changes to the stored messages. The kit's resources are looked up by name among the app's.
 */
public class RongContext extends ContextWrapper {

    /** The kit's own views listen to changes of a conversation's messages. */
    public interface OnConversationChangedListener {
        void onConversationChanged(Conversation.ConversationType type, String targetId);
    }

    private static RongContext instance;

    private final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider<?>> messageTemplates =
            new ConcurrentHashMap<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider<?>>();
    private final Map<String, IContainerItemProvider.ConversationProvider<UIConversation>> conversationTemplates =
            new ConcurrentHashMap<String, IContainerItemProvider.ConversationProvider<UIConversation>>();
    private final Map<String, UserInfo> userInfoCache = new ConcurrentHashMap<String, UserInfo>();
    private final List<OnConversationChangedListener> listeners = new CopyOnWriteArrayList<OnConversationChangedListener>();
    private final IContainerItemProvider.MessageProvider<MessageContent> plainProvider = new PlainMessageItemProvider();

    private RongContext(Context base) {
        super(base);
        registerMessageTemplate(new TextMessageItemProvider());
        registerConversationTemplate(new PrivateConversationProvider());
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new RongContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    public static RongContext getInstance() {
        return instance;
    }

    public void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException("ProviderTag not found in " + provider.getClass().getName());
        }
        messageTemplates.put(tag.messageContent(), provider);
    }

    /** The provider registered for a content type; contents with none are drawn as plain text or image. */
    @SuppressWarnings("unchecked")
    public IContainerItemProvider.MessageProvider<MessageContent> getMessageTemplate(Class<? extends MessageContent> type) {
        IContainerItemProvider.MessageProvider<?> provider = messageTemplates.get(type);
        return provider != null ? (IContainerItemProvider.MessageProvider<MessageContent>) provider : plainProvider;
    }

    public void registerConversationTemplate(IContainerItemProvider.ConversationProvider<UIConversation> provider) {
        ConversationProviderTag tag = provider.getClass().getAnnotation(ConversationProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException("ConversationProviderTag not found in " + provider.getClass().getName());
        }
        conversationTemplates.put(tag.conversationType(), provider);
    }

    /** The provider registered for a conversation type; the private one draws types with none. */
    public IContainerItemProvider.ConversationProvider<UIConversation> getConversationTemplate(String type) {
        IContainerItemProvider.ConversationProvider<UIConversation> provider = conversationTemplates.get(type);
        return provider != null ? provider : conversationTemplates.get(Conversation.ConversationType.PRIVATE.getName());
    }

    public UserInfo getUserInfoFromCache(String userId) {
        return userId != null ? userInfoCache.get(userId) : null;
    }

    void putUserInfo(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    /** The summary of a content, by its provider, as a conversation row or a notification shows it. */
    public Spannable getContentSummary(MessageContent content) {
        return content != null ? getMessageTemplate(content.getClass()).getContentSummary(content) : null;
    }

    public void addOnConversationChangedListener(OnConversationChangedListener listener) {
        listeners.add(listener);
    }

    public void removeOnConversationChangedListener(OnConversationChangedListener listener) {
        listeners.remove(listener);
    }

    void notifyConversationChanged(Conversation.ConversationType type, String targetId) {
        for (OnConversationChangedListener listener : listeners) {
            listener.onConversationChanged(type, targetId);
        }
    }

    /** A resource the app supplies under the kit's name (as it overrides the kit's own), or 0. */
    public int getResourceId(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }
}
