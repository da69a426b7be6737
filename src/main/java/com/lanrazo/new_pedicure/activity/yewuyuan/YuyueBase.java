/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.lanrazo.new_pedicure.activity.yewuyuan;

public abstract class YuyueBase {

}
