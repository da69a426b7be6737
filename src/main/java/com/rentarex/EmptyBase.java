/*
 * Declares an abstract base type that has no members and no behavior.
 */
package com.rentarex;

public abstract class EmptyBase {
}
