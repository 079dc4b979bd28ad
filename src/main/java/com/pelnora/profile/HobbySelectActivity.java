/*
 * Shows the hobby choices as a three-column grid and returns the chosen names to the caller.
 * startHobbySelectActivity passes the current hobby text in the intent. onCreate keeps it in
 * mHobby for the adapter and builds one Hobby for each entry of R.array.hobby_names. The right
 * title button joins the adapter's selection into the result. The left button finishes without
 * setting one, so the caller receives RESULT_CANCELED.
 */
package com.pelnora.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.base.ui.widget.TopTitleView;
import com.pelnora.android.R;
import com.pelnora.context.JBXBaseActivity;
import com.pelnora.profile.adapter.HobbyAdapter;
import com.pelnora.profile.data.Hobby;
import com.pelnora.user.data.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择兴趣爱好：进入时预选已有的兴趣，完成后以 User.INTEREST_SEPARATOR 连接的兴趣名返回
 */
public class HobbySelectActivity extends JBXBaseActivity implements View.OnClickListener {

    private static final String EXTRA_HOBBY = "extra_hobby_name_list";
    public static final String EXTRA_HOBBY_RESULT = "extra_hobby_name_list_result";

    /**
     * 与 R.array.hobby_names 一一对应；选中时都显示 album_photo_seleted
     */
    private static final int[] HOBBY_ICONS = {R.drawable.hobby_run, R.drawable.hobby_ride, R.drawable.hobby_hike,
            R.drawable.hobby_climb, R.drawable.hobby_swim, R.drawable.hobby_ball};

    private String mHobby;
    private HobbyAdapter mAdapter;

    public static void startHobbySelectActivity(Activity act, String hobby, int requestCode) {
        Intent i = new Intent(act, HobbySelectActivity.class);
        i.putExtra(EXTRA_HOBBY, hobby);
        act.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hobby_select);
        // Null when the caller passed no hobby text.
        mHobby = getIntent().getStringExtra(EXTRA_HOBBY);
        TopTitleView vTop = findView(R.id.v_top);
        vTop.setTopTitleViewClickListener(this);

        RecyclerView rvHobby = findView(R.id.rv_hobby);
        rvHobby.setLayoutManager(new GridLayoutManager(self, 3));
        mAdapter = new HobbyAdapter(this);
        rvHobby.setAdapter(mAdapter);

        String[] names = getResources().getStringArray(R.array.hobby_names);
        List<Hobby> hobbies = new ArrayList<>();
        // Icons are matched by index, so R.array.hobby_names must not be longer than HOBBY_ICONS
        // or this throws ArrayIndexOutOfBoundsException; extra icons are ignored.
        for (int i = 0; i < names.length; i++) {
            hobbies.add(new Hobby(HOBBY_ICONS[i], R.drawable.album_photo_seleted, names[i]));
        }
        mAdapter.setHobby(hobbies);
    }

    /**
     * 进入时已有的兴趣文本，HobbyAdapter 据此预选
     */
    public String getHobby() {
        return mHobby;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_left:
                finish();
                break;
            case R.id.tv_right:
                List<String> names = new ArrayList<>();
                for (Hobby hobby : mAdapter.getSelectedHobby()) {
                    names.add(hobby.getHobbyName());
                }
                Intent data = new Intent();
                // Names keep the adapter's selection order, e.g. two picks give "a,b"; with no
                // pick the result is an empty string, not null.
                data.putExtra(EXTRA_HOBBY_RESULT, TextUtils.join(User.INTEREST_SEPARATOR, names));
                setResult(RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }
}
