/*
 * Callback that the buttons here call with their payload string when a press is released.
 */
package com.zalnoren;

public interface SelectionListener {
   void onSelect(String value);
}
