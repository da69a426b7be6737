/*
 * Single-field holder for an integer consult value, with no behavior.
 */
package com.lanrazo.new_pedicure.mode;

public class ModePlanSwitch {
    public int consult;
}
