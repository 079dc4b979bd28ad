/*
 * Static helper, marked for API level 16, that hands a Runnable to View.postOnAnimation so it runs
 * on the view's next animation frame.
 */
package com.pelnora.message.mychat.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
