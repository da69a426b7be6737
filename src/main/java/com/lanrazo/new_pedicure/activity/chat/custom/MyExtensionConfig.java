/*
 * Adjusts the default input-panel plugin list for a conversation. The first ImagePlugin is swapped
 * in place for MyImagePlugin, the first FilePlugin is dropped, and MySightPlugin is appended at
 * the end. A null list from the base is returned as null, with no changes.
 */
package com.lanrazo.new_pedicure.activity.chat.custom;

import com.io.rong.imkit.fragment.image.MyImagePlugin;
import com.io.rong.imkit.fragment.sight.MySightPlugin;

import io.rong.imkit.conversation.extension.DefaultExtensionConfig;
import io.rong.imkit.conversation.extension.component.plugin.FilePlugin;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imkit.conversation.extension.component.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * 自定义的输入框功能
 */

public class MyExtensionConfig extends DefaultExtensionConfig {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType, String targetId) {
        List<IPluginModule> pluginModules = super.getPluginModules(conversationType, targetId);
        if(pluginModules!=null){
            for (int i=0;i<pluginModules.size();i++){
                IPluginModule iPluginModule = pluginModules.get(i);
                if(iPluginModule instanceof ImagePlugin){
                    // Removing and then adding at the same index keeps the image entry at its old
                    // position in the panel.
                    pluginModules.remove(i);
                    pluginModules.add(i,new MyImagePlugin());
                    break;
                }
            }

            for(IPluginModule pluginModule:pluginModules){
                if(pluginModule instanceof FilePlugin){
                    // The break right after the removal ensures the for-each iterator is never
                    // advanced again once the list has changed.
                    pluginModules.remove(pluginModule);
                    break;
                }
            }

            pluginModules.add(new MySightPlugin());
        }

        return pluginModules;
    }
}
