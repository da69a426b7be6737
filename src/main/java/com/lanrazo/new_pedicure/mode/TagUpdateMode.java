/*
 * Empty class with no fields or methods; its instances carry only their type.
 */
package com.lanrazo.new_pedicure.mode;

public class TagUpdateMode {
}
