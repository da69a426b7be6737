package com.evranix.data;

import java.io.Serializable;

/**
 * One round of values, one per finger.
 */
public class FingerSample implements Serializable {
    public int one;
    public int two;
    public int three;
    public int four;
    public int five;

    /**
     * Copies this sample's values into target.
     */
    public void copy(FingerSample target) {
        target.one = one;
        target.two = two;
        target.three = three;
        target.four = four;
        target.five = five;
    }
}
