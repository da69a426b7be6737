/*
 * Abstract class with no members; subclasses inherit nothing from it.
 */
package com.lanrazo.new_pedicure.util;

public abstract class UtilBaseOne {
}
