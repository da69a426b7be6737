/*
 * Declares an empty class with no fields or methods.
 */
package com.rentarex;

public class QiaoBaoService {
}
