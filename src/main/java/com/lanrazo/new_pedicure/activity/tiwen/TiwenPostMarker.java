/*
 * Empty abstract class with no members, fields or methods.
 */
package com.lanrazo.new_pedicure.activity.tiwen;

public abstract class TiwenPostMarker {
}
