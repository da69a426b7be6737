/*
 * Single-field holder for a random string, with no behavior of its own.
 */
package com.lanrazo.new_pedicure.mode;

public class ModeRandom {
    public String random;
}
