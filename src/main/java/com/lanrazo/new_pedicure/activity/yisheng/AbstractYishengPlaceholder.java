/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.lanrazo.new_pedicure.activity.yisheng;

public abstract class AbstractYishengPlaceholder {
}
