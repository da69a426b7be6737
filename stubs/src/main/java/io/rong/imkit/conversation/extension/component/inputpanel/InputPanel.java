// Stand-in for the RongCloud IM SDK's
// io.rong.imkit.conversation.extension.component.inputpanel.InputPanel (the SDK is not served by the
// registry): the input row of the conversation screen.
package io.rong.imkit.conversation.extension.component.inputpanel;

import android.view.View;

public class InputPanel {
    private final View rootView;

    public InputPanel(View rootView) {
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }
}
