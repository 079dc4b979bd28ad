/*
 * Single-method callback that is handed a SwipeMenu and returns nothing.
 */
package com.pelnora.message.mychat.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
