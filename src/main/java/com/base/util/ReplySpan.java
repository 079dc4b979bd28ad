/*
 * Clickable span that paints its text in the text_color_blue colour without underline. On click,
 * it passes the map, type and view it was built with to the callback; SpannableStringUtil creates
 * one for each linked segment.
 */
package com.base.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.pelnora.android.R;

import java.util.Map;

class ReplySpan extends ClickableSpan {

    private Map<String, String> map;
    private int type;
    private SpannableStringUtil.ReplySpanCallBack callBack;
    private Context context;

    ReplySpan(Map<String, String> map, int type, SpannableStringUtil.ReplySpanCallBack callBack, Context context) {
        this.map = map;
        this.type = type;
        this.callBack = callBack;
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(context.getResources()
                .getColor(R.color.text_color_blue));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // With a null callback the click does nothing.
        if (callBack != null) {
            callBack.onSpanClick(map, type, widget);
        }
    }
}
