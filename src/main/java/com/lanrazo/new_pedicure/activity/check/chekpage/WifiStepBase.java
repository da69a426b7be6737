/*
 * Declares an empty abstract class with no members or behavior.
 */
package com.lanrazo.new_pedicure.activity.check.chekpage;

public abstract class WifiStepBase {
}
