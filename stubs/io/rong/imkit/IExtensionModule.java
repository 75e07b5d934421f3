package io.rong.imkit;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * Stand-in for RongCloud IM kit's IExtensionModule (not the real library): a module that adds emoticon
 * tabs and plugins to the input bar.
 */
public interface IExtensionModule {

    List<IEmoticonTab> getEmoticonTabs();

    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);
}
