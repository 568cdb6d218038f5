/*
 * Receives the key of a slider whose value has just changed.
 */
package com.zalnoren;

public interface ValueListener 
{
	public void onValueChanged(String propertyName);
}
