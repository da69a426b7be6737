/*
 * Plain holder with a name, money, count, type and package id, and no behavior.
 */
package com.lanrazo.new_pedicure.mode;

public class ChongZhiMode {
    public String name;
    public int money;
    public int count;
    public int type;
    public String packageId;
}
