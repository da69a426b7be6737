/*
 * Empty abstract class with no members, usable only as a base type.
 */
package com.comm.androidview;

public abstract class MarkerBaseOne {
}
