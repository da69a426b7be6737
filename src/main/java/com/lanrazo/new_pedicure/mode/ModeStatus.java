/*
 * Single-field holder for a boolean status, with no behavior.
 */
package com.lanrazo.new_pedicure.mode;

public class ModeStatus {
    public boolean status;
}
