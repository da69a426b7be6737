/*
 * Holds one static clear method whose body does nothing.
 */
package com.elroro;

public class FlutterActOpenHelp {
    public static void clear(){
    }
}
