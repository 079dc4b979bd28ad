/*
 * Lets registered objects claim activity key presses; returning true consumes the event.
 */
package com.base.ui;

import android.view.KeyEvent;

public interface ActivityKeyListener {

	boolean handleKeyEvent(int keyCode, KeyEvent event);

}
