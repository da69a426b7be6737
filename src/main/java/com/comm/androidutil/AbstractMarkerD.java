/*
 * Declares an empty abstract class with no fields, constructors or methods.
 */
package com.comm.androidutil;

public abstract class AbstractMarkerD {
}
