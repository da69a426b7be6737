/*
 * Empty abstract class with no members, holding no state or behavior.
 */
package com.lanrazo.new_pedicure.activity.dongtai;

public abstract class DongtaiMarkerF {
}
