/*
 * Plain data holder with one int field, cardCount, which defaults to zero.
 */
package com.lanrazo.new_pedicure.activity.yewuyuan;

public class ModeCardCount {
    public int cardCount;
}
