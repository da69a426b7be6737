/*
 * Holds three empty int arrays as public shared constants.
 */
package com.lanrazo.new_pedicure.util;

public class ImageItemSizeUtil {

	static  public final int shouye_dongtai[] = new int[]{};
	static  public final int shouye_huati[] = new int[]{};

	static  public final int wode_dongtai[] = new int[]{};

}
