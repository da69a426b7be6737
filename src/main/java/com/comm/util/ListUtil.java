/*
 * Helpers for lists that may be null.
 */
package com.comm.util;

import java.util.Collection;
import java.util.List;

public class ListUtil {

	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	/** 两个列表元素依次相等；null 与空列表视为相等 */
	public static boolean equalsList(List<?> a, List<?> b) {
		// If either list is null or empty, the result is true only when both are, so null equals
		// an empty list but not a list with one element.
		if (isEmpty(a) || isEmpty(b)) {
			return isEmpty(a) && isEmpty(b);
		}
		return a.equals(b);
	}

	/** nameCount 个名字平分 dataSize 个数据，第 progress 个数据对应的名字序号 */
	public static int getDataIndex(int nameCount, int progress, int dataSize) {
		if (nameCount <= 0 || dataSize <= 0) {
			return 0;
		}
		// Example: with 3 names over 10 items, progress 4 gives 12 / 10 = 1, and progress 10 gives
		// 3, which is limited to 2.
		int index = progress * nameCount / dataSize;
		return Math.max(0, Math.min(index, nameCount - 1));
	}
}
