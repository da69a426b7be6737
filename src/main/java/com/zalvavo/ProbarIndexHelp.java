/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.zalvavo;

public class ProbarIndexHelp {

}
