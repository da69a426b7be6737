/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package android.my.widget;

public class BottomLayout {

}
