package id.co.zenlabex.shared;

import java.lang.reflect.Array;

/** Array edits for the master/detail screens; each result keeps the array's element type. */
public class ArrayUtil {

	/** A copy of the array with the item added at the end. */
	public static Object[] addToArray(Object[] array, Object item) {
		// Array.newInstance keeps the runtime element type, so the result can be cast back to,
		// say, ReconAction[]. The item must fit that type, or an ArrayStoreException follows.
		Object[] result = (Object[]) Array.newInstance(array.getClass().getComponentType(), array.length + 1);
		System.arraycopy(array, 0, result, 0, array.length);
		result[array.length] = item;
		return result;
	}

	/** Puts the item at the index, in place. */
	public static void setToArray(Object[] array, int index, Object item) {
		array[index] = item;
	}

	/** A copy of the array without the item at the index. */
	public static Object[] removeFromArray(Object[] array, int index) {
		// Example: [a, b, c] at index 1 becomes [a, c]. The index must be in range, and an empty
		// array fails on the negative length.
		Object[] result = (Object[]) Array.newInstance(array.getClass().getComponentType(), array.length - 1);
		System.arraycopy(array, 0, result, 0, index);
		System.arraycopy(array, index + 1, result, index, array.length - index - 1);
		return result;
	}
}
