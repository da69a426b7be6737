/*
 * Adjusts the plugin list that the chat input area offers for a conversation type. It takes the
 * parent's modules and puts MyImagePlugin in place of the first ImagePlugin, at the same index. It
 * then drops the first FilePlugin and appends a MySightPlugin at the end. A null list from the
 * parent is returned unchanged.
 */
package com.lanrazo.new_pedicure.activity.chat.custom;

import com.io.rong.imkit.fragment.image.MyImagePlugin;
import com.io.rong.imkit.fragment.sight.MySightPlugin;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class MyExtensionModule extends DefaultExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModules = super.getPluginModules(conversationType);

        if (pluginModules != null){

            for(int i=0; i < pluginModules.size(); i++) {//重写ImagePlugin
                if (pluginModules.get(i) instanceof ImagePlugin) {
                    pluginModules.remove(i);
                    pluginModules.add(i, new MyImagePlugin());
                    break;
                }
            }


            for(IPluginModule iPluginModule : pluginModules) {//移除FilePlugin
                if(iPluginModule instanceof FilePlugin) {
                    // The break right after the remove stops the for-each before its iterator runs
                    // again on the changed list.
                    pluginModules.remove(iPluginModule);
                    break;
                }
            }

            MySightPlugin sightPlugin = new MySightPlugin();
            pluginModules.add(sightPlugin);

            return pluginModules;
        }
        return pluginModules;
    }
}
