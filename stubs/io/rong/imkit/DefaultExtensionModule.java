package io.rong.imkit;

import io.rong.imkit.emoticon.EmojiTab;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for RongCloud IM kit's DefaultExtensionModule (not the real library): the emoji tab and the
 * picture plugin.
 */
public class DefaultExtensionModule implements IExtensionModule {

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        List<IEmoticonTab> tabs = new ArrayList<IEmoticonTab>();
        tabs.add(new EmojiTab());
        return tabs;
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> plugins = new ArrayList<IPluginModule>();
        plugins.add(new ImagePlugin());
        return plugins;
    }
}
