/*
 * Declares a callback whose single method hides an add-friend action.
 */
package com.lanrazo.new_pedicure.module.dongtailib;

public class YishengPageViewHelpBase {
    public interface CallBack{
        public void hideAddFriend();
    }
}
