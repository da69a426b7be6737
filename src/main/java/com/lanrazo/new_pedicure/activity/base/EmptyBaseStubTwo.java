/*
 * Declares a second empty abstract base type with no members.
 */
package com.lanrazo.new_pedicure.activity.base;

public abstract class EmptyBaseStubTwo {
}
