/*
 * Callbacks fired when the shutter animation finishes opening or closing.
 */
package com.zalnoren;

public interface AnimationListener 
{
	public void onOpened();
	public void onClosed();
}
