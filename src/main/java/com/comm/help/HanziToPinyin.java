/*
 * Declares an empty public class; it holds no fields or methods.
 */
package com.comm.help;

public class HanziToPinyin {
}
