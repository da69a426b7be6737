/*
 * A name with a gender flag that defaults to 1.
 */
package com.lanrazo.new_pedicure.activity.check;

public class CheckJiatingTypeMode  {
    public String name;
    public int gender=1;

}
