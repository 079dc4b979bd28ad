/*
 * Shows a small dropdown popup below a given view with a single share button, and dims the host
 * activity's window while the popup is open. OnLayout builds and shows the popup, and its dismiss
 * listener puts the window alpha back. The share button builds a link from the stored movement,
 * hands it to SharePlatformActivity and then closes the popup. setMovement must be called before
 * the button is tapped, because onClick reads the movement's title, item id and thumbnail.
 */
package com.pelnora.movement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.share.SharePlatformActivity;
import com.base.util.JBXUtil;
import com.pelnora.android.R;
import com.pelnora.movement.data.Movement;

/**
 * 活动详细弹窗
 */
public class MovementPopwindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    /**
     * Holds the window that OnLayout creates; it is set to null on dismissal, so a repeated
     * dismissPopwindow call does nothing.
     */
    private PopupWindow popupWindow;
    private TextView friendTv;
    private TextView groupTv;
    private Movement mMovement;

    public void setMovement(Movement movement) {
        this.mMovement = movement;
    }

    public MovementPopwindow(Context context) {
        this.context = context;
    }

    public void OnLayout(View onDown) {
        // 引入窗口配置文件
        View view = LayoutInflater.from(context).inflate(R.layout.choose_movement_pop, null);

        view.findViewById(R.id.bt_share).setOnClickListener(this);

        // 创建PopupWindow对象，指定宽度和高度
        popupWindow = new PopupWindow(view, dp2px(context, 100) + dp2px(context, 8), dp2px(context, 100));
        // 点击窗口外部可关闭
        popupWindow.setOutsideTouchable(true);
        // 设置可以获取焦点
        popupWindow.setFocusable(true);
        // A background drawable is set so that touches outside the popup can dismiss it on
        // platform versions that need one for setOutsideTouchable to take effect.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(onDown);
        // The context is cast to Activity here and in the dismiss listener, so the constructor
        // must receive an Activity; alpha 0.8 dims the whole window until the listener resets it
        // to 1.
        WindowManager.LayoutParams lpp = ((Activity) context).getWindow().getAttributes();
        lpp.alpha = 0.8f;
        ((Activity) context).getWindow().setAttributes(lpp);
        // A touch that reaches the content root closes the popup, and returning false leaves the
        // event unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopwindow();
                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 销毁该窗口
     */
    public void dismissPopwindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Converts with the screen density and truncates toward zero, so 100 dp at density 2.0 gives
     * 200 px and 8 dp at 1.5 gives 12 px.
     */
    public int dp2px(Context context, float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources()
                .getDisplayMetrics());
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_share:
                String share_title = mMovement.getTitle();
                String host = JBXUtil.getHttpHostUrlBase(context);
                // The link is the host, then the movement_url string, then the item id, then
                // "&tp=share"; the title is passed as both the share title and the share text.
                String share_url = host + context.getString(R.string.movement_url) + mMovement.getItemid() + "&tp=share";
                SharePlatformActivity.share(context, share_title, share_title, share_url, mMovement.getThumb());
                dismissPopwindow();
                break;
        }

    }
}
