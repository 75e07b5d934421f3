/*
 * Wraps a string array for WheelView with bounds-checked access by index.
 */
package cn.pelderix.meetoftuhao.view.wheel;

/**
 * The items of a WheelView, from an array of strings.
 */
public class ArrayWheelAdapter {

	private final String[] items;

	public ArrayWheelAdapter(String[] items) {
		// A null array becomes an empty one, so the count is 0 and getItem returns null for every
		// index.
		this.items = items != null ? items : new String[0];
	}

	public int getItemsCount() {
		return items.length;
	}

	/**
	 * @return the item at index, or null when index is out of range
	 */
	public String getItem(int index) {
		if (index >= 0 && index < items.length) {
			return items[index];
		}
		return null;
	}

	/**
	 * Returns the same value as getItem, including null when out of range.
	 */
	public String getItemText(int index) {
		return getItem(index);
	}
}
