/*
 * Single-field holder carrying an integer count, with no behavior.
 */
package com.lanrazo.new_pedicure.mode;

public class CountMode {
    public int count;
}
