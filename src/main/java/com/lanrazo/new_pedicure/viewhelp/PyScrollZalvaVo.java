/*
 * Declares an empty public class with no fields or methods.
 */
package com.lanrazo.new_pedicure.viewhelp;

public class PyScrollZalvaVo {
}
