/*
 * Holds a single double, leftAmount, with no behavior.
 */
package com.lanrazo.new_pedicure.mode;

public class ModeDevicePop {
    public double leftAmount;
}
