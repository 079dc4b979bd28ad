/*
 * Shows a small dropdown menu under an anchor view that offers to create a group or add a group,
 * and dims the host activity while the menu is open. OnLayout builds and shows the popup and wires
 * up its listeners. A click starts the matching activity, and dismissPopwindow then closes the
 * popup; its dismiss listener restores full window opacity. The context must be an Activity,
 * because it is cast to reach the window and to start an activity for a result.
 */
package com.pelnora.message.mychat.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnora.android.R;
import com.pelnora.message.mychat.activity.AddGroupActivity;
import com.pelnora.message.mychat.activity.NewGroupActivity;

public class GroupPopwindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private PopupWindow popupWindow;
    private TextView createGroup;
    private TextView addGroup;

    public GroupPopwindow(Context context) {
        this.context = context;
    }

    /**
     * Builds a new popup on every call, so each call replaces the previous reference.
     */
    public void OnLayout(View anchor) {
        View view = LayoutInflater.from(context).inflate(R.layout.choose_group_pop, null);
        createGroup = (TextView) view.findViewById(R.id.add_show_friend);
        createGroup.setOnClickListener(this);
        createGroup.setText("创建群");

        addGroup = (TextView) view.findViewById(R.id.add_show_map);
        addGroup.setOnClickListener(this);
        addGroup.setText("添加群");

        // The width is 108 dp and the height 100 dp, each converted to pixels; at density 2.0 that
        // gives 216 by 200 px.
        popupWindow = new PopupWindow(view, dp2px(context, 100) + dp2px(context, 8), dp2px(context, 100));

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable is set along with outside-touchable and focusable, so touches
        // outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(anchor);
        // Dims the whole activity window to 80% opacity while the menu shows; the dismiss listener
        // below sets it back to 1.
        WindowManager.LayoutParams lpp = ((Activity) context).getWindow().getAttributes();
        lpp.alpha = 0.8f;
        ((Activity) context).getWindow().setAttributes(lpp);
        // Any touch on the menu content closes the popup; returning false leaves the event
        // unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                dismissPopwindow();
                return false;
            }
        });

        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * The popup is set to null after it is dismissed, so repeat calls do nothing until OnLayout
     * creates a new popup.
     */
    public void dismissPopwindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Converts density-independent pixels to pixels, truncating any fraction; for example, 100 dp
     * at density 1.5 gives 150.
     */
    public int dp2px(Context context, float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The create item starts NewGroupActivity for a result with request code 0, so the
            // host activity's onActivityResult receives the outcome; the add item starts its
            // activity without a result.
            case R.id.add_show_friend:
                ((Activity) context).startActivityForResult(new Intent(context, NewGroupActivity.class),0);
                dismissPopwindow();
                break;
            case R.id.add_show_map:
                 context.startActivity(new Intent(context, AddGroupActivity.class));
                 dismissPopwindow();
                break;
            default:break;
        }

    }
}
