// Stand-in for the RongCloud IM SDK's
// io.rong.imkit.conversation.extension.component.plugin.PluginBoard (the SDK is not served by the
// registry): the "+" board: one button per plugin, which calls the plugin's onClick.
package io.rong.imkit.conversation.extension.component.plugin;

import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.conversation.extension.RongExtension;

public class PluginBoard {
    private final List<IPluginModule> pluginModules = new ArrayList<>();
    private final LinearLayout view;
    private final RongExtension extension;
    private Fragment fragment;

    public PluginBoard(RongExtension extension, LinearLayout view) {
        this.extension = extension;
        this.view = view;
    }

    public void setPlugins(Fragment fragment, List<IPluginModule> modules) {
        this.fragment = fragment;
        pluginModules.clear();
        if (modules != null) {
            pluginModules.addAll(modules);
        }
        redraw();
    }

    public List<IPluginModule> getPluginModules() {
        return pluginModules;
    }

    public void addPlugin(IPluginModule module) {
        pluginModules.add(module);
        redraw();
    }

    public void removePlugin(IPluginModule module) {
        pluginModules.remove(module);
        redraw();
    }

    private void redraw() {
        view.removeAllViews();
        for (int i = 0; i < pluginModules.size(); i++) {
            final IPluginModule module = pluginModules.get(i);
            final int index = i;
            // Each button shows only the plugin's title and obtainDrawable is never called, while
            // the SDK's board shows each plugin's icon above its title in a paged grid.
            Button button = new Button(view.getContext());
            button.setText(module.obtainTitle(view.getContext()));
            button.setOnClickListener(v -> module.onClick(fragment, extension, index));
            view.addView(button);
        }
    }
}
