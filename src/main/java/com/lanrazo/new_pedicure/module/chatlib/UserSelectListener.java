/*
 * Callback that receives the list of CharBaseSelectMode targets chosen through the chat module's
 * select calls.
 */
package com.lanrazo.new_pedicure.module.chatlib;

import com.lanrazo.new_pedicure.mode.CharBaseSelectMode;

import java.util.ArrayList;

public interface UserSelectListener {
   void select(ArrayList<CharBaseSelectMode> targets);
}
