/*
 * Base callback for chat-row taps; defaults ignore taps and leave long presses unconsumed.
 */
package com.lanrazo.live.ui;

import com.lanrazo.live.mode.ModeChatRoomUser;

public abstract class AdapterUserClickIml {

    public void click(ModeChatRoomUser user) {

    }

    public boolean longClick(ModeChatRoomUser user) {
        return false;
    }

}
