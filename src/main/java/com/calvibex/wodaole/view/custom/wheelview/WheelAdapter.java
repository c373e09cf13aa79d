/*
 * Text source for a wheel: item count, item at an index, maximum length.
 */
package com.calvibex.wodaole.view.custom.wheelview;

public interface WheelAdapter 
{
	public int getItemsCount();

	public String getItem(int index);
	
	public int getMaximumLength();

}
