/*
 * Screen for composing a movement (category, title, city, cover, picture grid, introduce, content,
 * valid time, fee and ps count) and then posting it, updating one that is already posted, or
 * keeping it as a draft. onCreate works in a fixed order: initMovement picks where mMovement comes
 * from (the server detail for a posted movement, a locally stored copy, the saved draft, or a new
 * empty movement), the views are wired, and setView copies mMovement into them. On the server
 * path, setView runs a second time when the answer arrives. Dialog choices and results from other
 * screens write into mMovement at once, while text fields are copied in only on post and on back.
 * Posting validates first, then either hands the movement to UploadMovementService or, for a
 * posted movement with no local images, sends the edit directly through EditPostProtocol.
 */
package com.pelnora.movement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.photo.SelectPictureActivity;
import com.base.ui.dialog.BottomButtonDialog;
import com.base.ui.dialog.ConfirmDialog;
import com.base.ui.widget.ImageTextItemView;
import com.base.ui.widget.TopTitleView;
import com.base.util.ContextUtils;
import com.base.util.ImageLoaderUtils;
import com.base.util.StringUtils;
import com.base.util.ToastUtils;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.HttpExceptionHelper;
import com.pelnora.context.JBXBaseDialogActivity;
import com.pelnora.context.TokenHelper;
import com.pelnora.movement.adapter.PostMovementPicAdapter;
import com.pelnora.movement.data.Movement;
import com.pelnora.movement.data.MovementManager;
import com.pelnora.movement.protocol.AddPostProtocol;
import com.pelnora.movement.protocol.EditPostProtocol;
import com.pelnora.movement.protocol.GetPostProtocol;
import com.pelnora.user.data.City;
import com.pelnora.user.data.UserCache;
import com.uilib.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.uilib.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.uilib.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is itself the click listener for the injected views and the title bar, and the
 * touch listener for the scroll view.
 */
public class PostMovementActivity extends JBXBaseDialogActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Boolean extra. When true, initMovement reloads the movement from the server before editing;
     * it defaults to false when absent.
     */
    public static final String EXTRA_IS_MOVEMENT_POSTED = "EXTRA_IS_MOVEMENT_POSTED";

    /**
     * Serializable Movement extra. For a posted movement, its catid and itemid select the detail
     * request and its other fields fill the form until the answer arrives; otherwise only its
     * itemid is used to look up the local copy.
     */
    public static final String EXTRA_MOVEMENT = "EXTRA_MOVEMENT";

    /**
     * Boolean extra for edit mode. It changes the title and button text, hides the city, type and
     * fee rows, and makes back and the left title button simply finish.
     */
    public static final String EXTRA_IS_UPDATE = "EXTRA_IS_UPDATE";

    public static final String EXTRA_MOVEMENT_CATID = "EXTRA_MOVEMENT_CATID";


    /**
     * Opens the editor on an existing movement in edit mode. isMovementPosted chooses between
     * reloading it from the server and reading the locally stored copy.
     */
    public static void startUpdateMovementActivity(final Activity act, Movement movement, boolean isMovementPosted) {
        Intent i = new Intent(act, PostMovementActivity.class);
        movement.setItemid(movement.getItemid());
        i.putExtra(EXTRA_MOVEMENT, movement);
        i.putExtra(EXTRA_IS_MOVEMENT_POSTED, isMovementPosted);
        i.putExtra(EXTRA_IS_UPDATE, true);
        act.startActivity(i);
    }

    /**
     * Opens an editor with no extras, so initMovement falls back to the saved draft or a new
     * movement; the caller receives the result under reqCode.
     */
    public static void onStartPostMovementActivity(final Activity act, final int reqCode) {
        Intent i = new Intent(act, PostMovementActivity.class);
        act.startActivityForResult(i, reqCode);
    }

    public static void onStartPostMovementActivity(final Activity act) {
        Intent i = new Intent(act, PostMovementActivity.class);
        act.startActivity(i);
    }

    @InjectView(R.id.v_top)
    TopTitleView vTop;
    @InjectView(R.id.it_iv_title)
    ImageTextItemView itIvTitle;
    @InjectView(R.id.it_iv_city)
    ImageTextItemView itIvCity;
    @InjectView(R.id.it_iv_cover)
    ImageTextItemView itIvCover;
    @InjectView(R.id.iv_cover)
    ImageView ivCover;
    @InjectView(R.id.rl_cover)
    RelativeLayout rlCover;
    @InjectView(R.id.it_iv_pic_list)
    ImageTextItemView itIvPicList;
    @InjectView(R.id.gv_pic_list)
    GridView gvPicList;
    @InjectView(R.id.rl_pic_list)
    RelativeLayout rlPicList;
    @InjectView(R.id.it_iv_content)
    ImageTextItemView itIvContent;
    @InjectView(R.id.it_iv_effective_time)
    ImageTextItemView itIvEffectiveTime;
    @InjectView(R.id.bt_post)
    Button btPost;
    @InjectView(R.id.et_title)
    EditText etTitle;
    @InjectView(R.id.rl_title)
    RelativeLayout rlTitle;
    @InjectView(R.id.et_content)
    EditText etContent;
    @InjectView(R.id.rl_content)
    RelativeLayout rlContent;
    @InjectView(R.id.it_iv_introduce)
    ImageTextItemView itIvIntroduce;
    @InjectView(R.id.et_introduce)
    EditText etIntroduce;
    @InjectView(R.id.rl_introduce)
    RelativeLayout rlIntroduce;
    @InjectView(R.id.it_iv_type)
    ImageTextItemView itIvType;
    @InjectView(R.id.it_iv_fee)
    ImageTextItemView itIvFee;
    @InjectView(R.id.et_fee)
    EditText etFee;
    @InjectView(R.id.rl_fee)
    RelativeLayout rlFee;
    @InjectView(R.id.it_iv_ps)
    ImageTextItemView itIvPs;
    @InjectView(R.id.et_ps)
    EditText etPs;
    @InjectView(R.id.rl_ps)
    RelativeLayout rlPs;
    @InjectView(R.id.scrollView)
    ScrollView scrollView;


    /**
     * Request codes for onActivityResult, which tells results apart by these values alone, so the
     * four must stay distinct.
     */
    private final int REQUEST_INTRO_PHOTO = 1;

    /**
     * Also passed to MovementPhotoPreviewActivity when a grid cell is previewed.
     */
    public final int REQUEST_PREVIEW = 2;

    private final int REQUEST_COVER_PHOTO = 3;

    private final int REQUEST_CITY = 4;

    /**
     * onActivityResult replaces this adapter after a picture result. The grid listener reads the
     * field on every click, so it always sees the current adapter.
     */
    private PostMovementPicAdapter mAdapter;

    /**
     * The movement being edited. Dialogs and activity results write into it directly, and it is
     * the object that is posted, uploaded or saved as the draft.
     */
    private Movement mMovement;

    private GetPostProtocol mGetPostProtocol;

    private boolean isMovementPosted = false;

    private TokenHelper mTokenHelper;

    /**
     * The server's copy of a posted movement, cloned apart from mMovement so later edits leave it
     * unchanged. It is set only when the posted-movement detail loads, and is used for the joins
     * check and sent along with an update.
     */
    private Movement oldMovment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Call setContentView before injecting views
        setContentView(R.layout.activity_movement_post);

        // Must follow setContentView, because injection looks the views up in the inflated layout.
        ButterKnife.inject(this);

        // Both helpers are created before initMovement, because its posted-movement branch uses
        // them at once.
        mGetPostProtocol = new GetPostProtocol(self);
        mTokenHelper = new TokenHelper(self);
        initMovement();
        initView();
        // initGridView has to run before setView, because setView fills mAdapter with existing
        // pictures and would find it null otherwise.
        initGridView();
        setView();
    }

    /**
     * Decides the source of mMovement. In the posted case it also starts an asynchronous detail
     * request whose callbacks replace mMovement and refresh the view, or close the screen.
     */
    private void initMovement() {
        isMovementPosted = getIntent().getBooleanExtra(EXTRA_IS_MOVEMENT_POSTED, isMovementPosted);

        if (isMovementPosted) {
            mMovement = (Movement)getIntent().getSerializableExtra(
                    EXTRA_MOVEMENT);
            // The loading dialog stays up until onAfter dismisses it, whatever the outcome.
            showDialog("");
            String cond = null;

            // The condition is chosen from catid by comparing it with the parsed category
            // constants. A catid matching none of the three leaves cond null, and null is what
            // gets sent.
            if (mMovement.getCatid() == Integer.parseInt(AddPostProtocol.CATID.CATID_OFFICIAL)) {// 官方活动
                cond = GetPostProtocol.COND.COND_OFFICIAL;
            } else if (mMovement.getCatid() == Integer.parseInt(AddPostProtocol.CATID.CATID_USER)) {// 用户活动
                cond = GetPostProtocol.COND.COND_USER;
            } else if (mMovement.getCatid() == Integer.parseInt(AddPostProtocol.CATID.CATID_NEWS)) { // 资讯
                cond = GetPostProtocol.COND.COND_NEWS;
            }

            mGetPostProtocol.getMovementDetail(UserCache.getLoginUserName(self),
                    Configuration.getToken(self), cond, mMovement.getItemid(), new ResultCallback<List<Movement>>(){
                @Override
                public void onAfter() {
                    dissmisDialog();
                }

                @Override
                public void onSuccess(List<Movement> data) {
                    if (data != null && !data.isEmpty()) {
                        // Two separate clones, so the edits made later in mMovement never change
                        // oldMovment, which keeps the server values for comparison.
                        mMovement = (Movement) data.get(0).clone();
                        oldMovment = (Movement) data.get(0).clone();
                    } else {
                        // 服务器已无此活动，同加载失败
                        onFail(null);
                    }
                    // This also runs after onFail(null), refilling the form from the intent
                    // movement while the activity is already finishing.
                    setView();
                }

                @Override
                public void onFail(String text) {
                    // The editor closes when loading fails (here, on an empty answer and on an
                    // exception), so a posted movement is never edited from stale intent data.
                    finish();
                    ToastUtils.showToastLong(self, R.string.load_movement_fail);
                }

                @Override
                public void onGetTokenFail() throws Exception {
                    // After a new token is obtained, the whole initMovement reruns, rereading the
                    // intent and showing the loading dialog again.
                    mTokenHelper.getToken(PostMovementActivity.this);
                    mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                        @Override
                        public void onGetTokenCallBack() {
                            initMovement();
                        }
                    });
                }

                @Override
                public void onException(Exception e) {
                    finish();
                    ToastUtils.showToastLong(self, HttpExceptionHelper.getHttpExcetionTip(self, e));
                }
            });

        } else {
            // Not posted but with a movement extra: the locally stored copy is looked up by the
            // logged-in user's id and the movement's item id.
            if (getIntent().hasExtra(EXTRA_MOVEMENT)) {
                mMovement =  MovementManager.getMovement(UserCache.getLoginUserId(self),
                        ((Movement)getIntent().getSerializableExtra(EXTRA_MOVEMENT)).getItemid());

                // When no local copy exists, the editor starts blank under the current user, and
                // the item id is not carried over. postMovement therefore gives it a fresh
                // time-based id.
                if (mMovement == null) {
                    mMovement = new Movement();
                    mMovement.setUsername(UserCache.getLoginUser(self).getUsername());
                }
            } else {
                // With no movement extra, the editor resumes the single saved draft if there is
                // one.
                Movement movement = Configuration.getDraftMovement(self);

                if (movement != null) {
                    mMovement = movement;
                } else {
                    mMovement = new Movement();
                    mMovement.setUsername(UserCache.getLoginUser(self).getUsername());
                }
            }
        }
    }

    /**
     * Copies mMovement into the views. Empty values are skipped, so those views keep their layout
     * text. It runs once from onCreate and again after a server load.
     */
    private void setView() {
        // Edit mode hides city, type and fee, so those values can be shown but not changed while
        // editing.
        if (getIntent().getBooleanExtra(EXTRA_IS_UPDATE, false)) {
            vTop.setTitle(getString(R.string.i_bt_edit));
            btPost.setText(getString(R.string.bt_edit_movement));
            itIvCity.setVisibility(View.GONE);
            itIvType.setVisibility(View.GONE);
            itIvFee.setVisibility(View.GONE);
        }

        // A catid of 0 (a new movement) matches no branch, so the type row keeps its default text.
        if (mMovement.getCatid() == Integer.parseInt(AddPostProtocol.CATID.CATID_NEWS)) {
            itIvType.setRightText(getString(R.string.movement_title_news));
        } else if (mMovement.getCatid() == Integer.parseInt(AddPostProtocol.CATID.CATID_OFFICIAL)) {
            itIvType.setRightText(getString(R.string.movement_title_official));
        } else if (mMovement.getCatid() == Integer.parseInt(AddPostProtocol.CATID.CATID_USER)) {
            itIvType.setRightText(getString(R.string.movement_title_user));
        }

        if (!TextUtils.isEmpty(mMovement.getTitle())) {
            etTitle.setText(mMovement.getTitle());
        }

        if (!TextUtils.isEmpty(mMovement.getCityname())) {
            itIvCity.setRightText(mMovement.getCityname());
        }

        if (!TextUtils.isEmpty(mMovement.getThumb())) {
            ImageLoaderUtils.displayImage(this, mMovement.getThumb(), ivCover, R.drawable.empty_photo);
        }

        // Written before any check, so a ps of 0 shows as the text "0".
        etPs.setText(String.valueOf(mMovement.getPs()));

        // The grid's contents are replaced only when pictures exist; with none, the adapter keeps
        // what it had.
        if (mMovement.getPics() != null && mMovement.getPics().size() > 0) {
            mAdapter.removeAll();
            mAdapter.getList();
            mAdapter.addItems(mMovement.getPics());
            mAdapter.getList();
            mAdapter.notifyDataSetChanged();
        }

        if (!TextUtils.isEmpty(mMovement.getIntroduce())) {
            etIntroduce.setText(mMovement.getIntroduce());
        }

        if (!TextUtils.isEmpty(mMovement.getContent())) {
            etContent.setText(mMovement.getContent());
        }

        if (!TextUtils.isEmpty(mMovement.getValidetime())) {
            itIvEffectiveTime.setRightText(mMovement.getValidetime());
        }

        if (!TextUtils.isEmpty(mMovement.getFee())) {
            etFee.setText(mMovement.getFee());
        }

        if (mMovement.getPs() != 0) {
            etPs.setText(String.valueOf(mMovement.getPs()));
        }
    }

    /**
     * The column count comes from the adapter's constant. The click listener decides between
     * adding pictures and previewing them.
     */
    private void initGridView() {
        mAdapter = new PostMovementPicAdapter(self);
        gvPicList.setNumColumns(PostMovementPicAdapter.COUNT_SIZE);
        gvPicList.setAdapter(mAdapter);
        gvPicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // At 9 pictures every cell previews; for example, tapping the last of nine
                // previews picture 9. Below that, the last cell opens the picker with the current
                // list, and any other cell previews that picture.
                if (mAdapter.getList().size() == 9) {
                    MovementPhotoPreviewActivity.startPreview(self, mAdapter.getList(), position, REQUEST_PREVIEW);
                } else {
                    if (position == mAdapter.getCount() - 1) {
                        SelectPictureActivity.selectPicture(self, REQUEST_INTRO_PHOTO, mAdapter.getList());
                    } else {
                        MovementPhotoPreviewActivity.startPreview(self, mAdapter.getList(), position, REQUEST_PREVIEW);
                    }
                }
            }
        });
    }

    /**
     * Sets the listeners that the injector does not set, adjusts the city row by admin level, and
     * blocks emoji in two fields.
     */
    private void initView() {
        vTop.setTopTitleViewClickListener(this);
        scrollView.setOnTouchListener(this);

        // Admin level 1 shows the city row (and validate then requires a city); level 2 hides it.
        // Any other value leaves the layout's visibility.
        if (UserCache.getLoginUser(self).getAdmin() == 1) {
            itIvCity.setVisibility(View.VISIBLE);
        } else if (UserCache.getLoginUser(self).getAdmin() == 2) {
            itIvCity.setVisibility(View.GONE);
        }

        // setFilters replaces any filters already on the field, so content and introduce end up
        // with only the emoji filter. Title, fee and ps are not filtered.
        InputFilter[] emojis = new InputFilter[1];
        emojis[0] = ContextUtils.getEmojiInputFilter();
        etContent.setFilters(emojis);
        etIntroduce.setFilters(emojis);
    }

    @OnClick({R.id.bt_post, R.id.iv_cover, R.id.it_iv_title, R.id.it_iv_type, R.id.it_iv_city, R.id.it_iv_cover,
            R.id.it_iv_pic_list, R.id.it_iv_introduce, R.id.it_iv_content, R.id.it_iv_effective_time, R.id.it_iv_fee,
            R.id.it_iv_ps})
    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Most cases either open a chooser whose result lands
        // in mMovement, or toggle a collapsible section.
        switch (view.getId()) {
            case R.id.it_iv_city:
                Intent i = new Intent(self, CityActivity.class);
                startActivityForResult(i, REQUEST_CITY);
                break;

            case R.id.it_iv_ps:
                // Same toggle for every section: GONE becomes VISIBLE with a down arrow, and any
                // other state becomes GONE with a right arrow.
                if (rlPs.getVisibility() == View.GONE) {
                    itIvPs.setTagImg(getResources().getDrawable(R.drawable.arrow_down));
                    rlPs.setVisibility(View.VISIBLE);
                } else {
                    itIvPs.setTagImg(getResources().getDrawable(R.drawable.arrow_right));
                    rlPs.setVisibility(View.GONE);
                }
                break;

            case R.id.iv_cover:
                // The chosen path comes back in onActivityResult under REQUEST_COVER_PHOTO and
                // becomes the thumb.
                SelectPictureActivity.selectCoverPicture(self, REQUEST_COVER_PHOTO);
                break;

            // Editing an existing or posted movement never offers to save a draft. Only a new
            // movement reaches onBackPressed's draft prompt.
            case R.id.bt_left:
                // Edit sessions close without touching drafts; a new movement goes through
                // onBackPressed and its draft prompt.
                if (isMovementPosted || getIntent().getBooleanExtra(EXTRA_IS_UPDATE, false)) {
                    finish();
                } else {
                    onBackPressed();
                }
                break;

            case R.id.it_iv_type:
                BottomButtonDialog setTypeDialog = new BottomButtonDialog(this);
                setTypeDialog.setOnBtClickListener(new BottomButtonDialog.OnBtClickListener() {
                    @Override
                    public void OnBtClick(View v) {
                        switch (v.getId()) {
                            case R.id.bt_one:
                                // Button order matches the labels passed to showThreeBtDialog: one
                                // is news, two is official, three is user.
                                mMovement.setCatid(Integer.parseInt(AddPostProtocol.CATID.CATID_NEWS));
                                itIvType.setRightText(getString(R.string.movement_title_news));
                                break;

                            case R.id.bt_two:
                                mMovement.setCatid(Integer.parseInt(AddPostProtocol.CATID.CATID_OFFICIAL));
                                itIvType.setRightText(getString(R.string.movement_title_official));
                                break;

                            case R.id.bt_three:
                                mMovement.setCatid(Integer.parseInt(AddPostProtocol.CATID.CATID_USER));
                                itIvType.setRightText(getString(R.string.movement_title_user));
                                break;
                        }
                    }
                });
                setTypeDialog.showThreeBtDialog(getString(R.string.movement_title_news),
                        getString(R.string.movement_title_official),
                        getString(R.string.movement_title_user));
                break;

            case R.id.it_iv_title:
                if (rlTitle.getVisibility() == View.GONE) {
                    itIvTitle.setTagImg(getResources().getDrawable(R.drawable.arrow_down));
                    rlTitle.setVisibility(View.VISIBLE);
                } else {
                    itIvTitle.setTagImg(getResources().getDrawable(R.drawable.arrow_right));
                    rlTitle.setVisibility(View.GONE);
                }
                break;

            case R.id.it_iv_cover:
                if (rlCover.getVisibility() == View.GONE) {
                    itIvCover.setTagImg(getResources().getDrawable(R.drawable.arrow_down));
                    rlCover.setVisibility(View.VISIBLE);
                } else {
                    itIvCover.setTagImg(getResources().getDrawable(R.drawable.arrow_right));
                    rlCover.setVisibility(View.GONE);
                }
                break;

            case R.id.it_iv_pic_list:
                if (rlPicList.getVisibility() == View.GONE) {
                    itIvPicList.setTagImg(getResources().getDrawable(R.drawable.arrow_down));
                    rlPicList.setVisibility(View.VISIBLE);
                } else {
                    itIvPicList.setTagImg(getResources().getDrawable(R.drawable.arrow_right));
                    rlPicList.setVisibility(View.GONE);
                }
                break;

            case R.id.it_iv_introduce:
                if (rlIntroduce.getVisibility() == View.GONE) {
                    itIvIntroduce.setTagImg(getResources().getDrawable(R.drawable.arrow_down));
                    rlIntroduce.setVisibility(View.VISIBLE);
                } else {
                    itIvIntroduce.setTagImg(getResources().getDrawable(R.drawable.arrow_right));
                    rlIntroduce.setVisibility(View.GONE);
                }
                break;

            case R.id.it_iv_content:
                if (rlContent.getVisibility() == View.GONE) {
                    itIvContent.setTagImg(getResources().getDrawable(R.drawable.arrow_down));
                    rlContent.setVisibility(View.VISIBLE);
                } else {
                    itIvContent.setTagImg(getResources().getDrawable(R.drawable.arrow_right));
                    rlContent.setVisibility(View.GONE);
                }
                break;

            case R.id.it_iv_effective_time:
                BottomButtonDialog setTimeDialog = new BottomButtonDialog(this);
                setTimeDialog.setOnBtClickListener(new BottomButtonDialog.OnBtClickListener() {
                    @Override
                    public void OnBtClick(View v) {
                        switch (v.getId()) {
                            case R.id.bt_one:
                                // An empty valid time counts as unset in setView and isNeedDraft,
                                // so choosing no time also stops it from keeping a draft alive.
                                mMovement.setValidetime("");
                                itIvEffectiveTime.setRightText(getString(R.string.set_time_no));
                                break;

                            case R.id.bt_two:
                                // The picker opens with now as its minimum and no maximum.
                                showDateTime( new SlideDateTimeListener() {
                                    @Override
                                    public void onDateTimeSet(Date date) {
                                        // Checked again at selection, because the minimum was
                                        // captured when the picker opened. Accepting the
                                        // preselected date unchanged gives a time a few seconds in
                                        // the past, which is rejected with un_close_time_1.
                                        if (date.getTime() < System.currentTimeMillis()) {
                                            ToastUtils.showToastShort(PostMovementActivity.this,
                                                    getString(R.string.un_close_time_1));
                                        } else {
                                            mMovement.setValidetime(Movement.getDisplayDateStr(date));
                                            itIvEffectiveTime.setRightText(Movement.getDisplayDateStr(date));
                                        }
                                    }}, new Date(System.currentTimeMillis()), null);
                                break;
                        }
                    }
                });
                setTimeDialog.showTwoBtDialog(getString(R.string.set_time_no),
                        getString(R.string.set_time_date));
                break;

            case R.id.it_iv_fee:
                if (rlFee.getVisibility() == View.GONE) {
                    itIvFee.setTagImg(getResources().getDrawable(R.drawable.arrow_down));
                    rlFee.setVisibility(View.VISIBLE);
                } else {
                    itIvFee.setTagImg(getResources().getDrawable(R.drawable.arrow_right));
                    rlFee.setVisibility(View.GONE);
                }
                break;

            case R.id.bt_post:
                // Text fields are copied into mMovement only here and in onBackPressed, so
                // validate sees the latest typing.
                mMovement.setTitle(etTitle.getText().toString());
                mMovement.setIntroduce(etIntroduce.getText().toString());
                mMovement.setContent(etContent.getText().toString());
                mMovement.setFee(etFee.getText().toString());

                // An empty ps field leaves the previous ps in place instead of resetting it to 0.
                if (!TextUtils.isEmpty(etPs.getText().toString())) {
                    mMovement.setPs(Integer.parseInt(etPs.getText().toString()));
                }

                if (validate()) {
                    // Only a posted movement opened in edit mode is updated. Every other
                    // combination, including a local movement opened for editing, goes through
                    // postMovement.
                    if (isMovementPosted && getIntent().getBooleanExtra(EXTRA_IS_UPDATE, false)) {
                        if (!TextUtils.isEmpty(etPs.getText().toString())
                                && oldMovment.getJoins() > Integer.parseInt(etPs.getText().toString())) {
                            ToastUtils.showToastShort(self, R.string.set_ps_error);
                        } else {
                            updateMovement();
                        }
                    } else {
                        postMovement();
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * Stores the movement locally under its id and status, then leaves the upload to
     * UploadMovementService.
     */
    private void postMovement() {
        String id;
        if (TextUtils.isEmpty(mMovement.getItemid())) {
            // A movement without an id gets the current time in milliseconds, so a later post of
            // the same object reuses this id.
            id = String.valueOf(System.currentTimeMillis());
            mMovement.setItemid(id);
        } else {
            id = mMovement.getItemid();
        }

        // The status is stored with the movement before the service starts. The service receives
        // both the id and the movement.
        mMovement.setMovementPostStatus(16);
        MovementManager.addMovement(mMovement);

        Intent i = new Intent(self, UploadMovementService.class);
        i.putExtra(UploadMovementService.EXTRA_MOVEMENT_ID, id);
        i.putExtra(UploadMovementService.EXTRA_POST_MOVEMENT, mMovement);
        startService(i);

        endPost();
    }

    /**
     * Chooses between the upload service and a direct edit request, depending on whether any image
     * is still a local path rather than an http URL.
     */
    private void updateMovement() {
        Intent i = new Intent(self, UploadMovementService.class);
        i.putExtra(UploadMovementService.EXTRA_MOVEMENT_ID, mMovement.getItemid());
        ArrayList<String> images = new ArrayList<>();
        boolean needstartService = false;

        // A thumb that is not an http URL is taken as a local file that needs uploading; validate
        // has already made sure it is not empty.
        if (!StringUtils.isHttpUrl(mMovement.getThumb())) {
            needstartService = true;
        }

        if (mMovement.getPics() != null) {
            int size = mMovement.getPics().size();
            // The list is only counted to decide the route; the service receives the whole
            // mMovement, not this list.
            for (int x = 0; x < size; x++) {
                if(!StringUtils.isHttpUrl(mMovement.getPics().get(x))) {
                    images.add(mMovement.getPics().get(x));
                }
            }
            if (images.size() > 0) {
                needstartService = true;
            }
        }

        // Route through the service: it gets the new and old movements, and the movement is stored
        // locally with status 17 before the service starts.
        if (needstartService) {
            i.putExtra(UploadMovementService.EXTRA_POST_MOVEMENT, mMovement);
            i.putExtra(UploadMovementService.EXTRA_POST_OLD_MOVEMENT, oldMovment);

            mMovement.setMovementPostStatus(17);
            MovementManager.addMovement(mMovement);
            startService(i);

            endPost();
        } else {
            // Direct route: no local files, so the edit goes to the server right away, behind a
            // blocking dialog.
            showDialog("");
            EditPostProtocol mEditPostProtocol = new EditPostProtocol(self);
            mEditPostProtocol.updateMovement(UserCache.getLoginUserName(self), Configuration.getToken(self),
                    oldMovment, mMovement, new ResultCallback<String>(){
                        @Override
                        public void onAfter() {
                            dissmisDialog();
                        }

                        @Override
                        public void onSuccess(String data) {
                            Configuration.setNewPost(self, UserCache.getLoginUserId(self));
                            endPost();
                        }

                        @Override
                        public void onFail(String text) {
                            // On failure the editor stays open with the server text, so the user
                            // can retry.
                            ToastUtils.showToastLong(self, text);
                        }

                        @Override
                        public void onGetTokenFail() throws Exception {
                            mTokenHelper.getToken(PostMovementActivity.this);
                            mTokenHelper.setGetTokenCallBackListener(new TokenHelper.GetTokenCallBackListener() {
                                @Override
                                public void onGetTokenCallBack() {
                                    // After a new token arrives, the whole update reruns,
                                    // including the route choice.
                                    updateMovement();
                                }
                            });
                        }

                        @Override
                        public void onException(Exception e) {
                            ToastUtils.showToastLong(self, HttpExceptionHelper.getHttpExcetionTip(self, e));
                        }
                    });
        }
    }

    /**
     * Every successful post or update ends here: the movement list opens with "1" and this editor
     * closes.
     */
    private void endPost() {
      MyMovementListActivity.onStartMyMovementListActivity(this, "1");
      finish();
    }

    /**
     * Checks run in a fixed order and only the first failure is shown, for example a missing title
     * is reported before a missing cover. Fee, valid time, ps and pictures are optional.
     */
    private boolean validate() {
        boolean result = false;
        if (mMovement.getCatid() == 0) {
            ToastUtils.showToastLong(self, R.string.movement_type_empty);
        } else if (TextUtils.isEmpty(mMovement.getTitle())) {
            ToastUtils.showToastLong(self, R.string.theme_empty);
        } else if (UserCache.getLoginUser(self).getAdmin() == 1 && TextUtils.isEmpty(mMovement.getCityname())) {
            ToastUtils.showToastLong(self, R.string.city_empty);
        } else if (TextUtils.isEmpty(mMovement.getThumb()) ) {
            ToastUtils.showToastLong(self, R.string.home_img_empty);
        } else if (TextUtils.isEmpty(mMovement.getIntroduce())) {
            ToastUtils.showToastLong(self, R.string.intro_empty);
        } else if (TextUtils.isEmpty(mMovement.getContent())) {
            ToastUtils.showToastLong(self, R.string.content_empty);
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Editing closes the screen and leaves the saved draft alone. For a new movement with content,
     * the user chooses either to keep it as the single saved draft or to discard it. Otherwise any
     * old draft is cleared.
     */
    @Override
    public void onBackPressed() {
        // 编辑已有活动不存草稿，也不清掉已存的草稿
        if (isMovementPosted || getIntent().getBooleanExtra(EXTRA_IS_UPDATE, false)) {
            finish();
            return;
        }
        // 输入框的内容也存进草稿
        mMovement.setTitle(etTitle.getText().toString());
        // The ps field is not copied here, so mMovement keeps the ps it already had from the draft
        // or an earlier post attempt.
        mMovement.setIntroduce(etIntroduce.getText().toString());
        mMovement.setContent(etContent.getText().toString());
        mMovement.setFee(etFee.getText().toString());
        // The prompt appears only when something was entered. Confirm stores mMovement as the
        // draft, replacing any earlier one; cancel deletes the stored draft.
        if (isNeedDraft()) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(self);
            confirmDialog.setContent(getString(R.string.is_need_draft));
            confirmDialog.show();
            confirmDialog.setTitle("");
            confirmDialog.getDialog().setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    Configuration.setDraftMovement(self, mMovement);
                    finish();

                }
            });
            confirmDialog.getDialog().setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    Configuration.clearDraftMovement(self);
                    finish();
                }
            });
        } else {
            // Nothing entered: any stored draft is removed, so an empty editor never leaves an old
            // draft behind.
            Configuration.clearDraftMovement(self);
            finish();
        }
    }

    /**
     * True when any field is set: a non-zero catid, any non-empty string field, at least one
     * picture, or a ps above 0. For example, a movement with only a fee of "5" still counts as a
     * draft.
     */
    public boolean isNeedDraft() {
        return (mMovement.getCatid() != 0
                || !TextUtils.isEmpty(mMovement.getTitle())
                || !TextUtils.isEmpty(mMovement.getCityname())
                || !TextUtils.isEmpty(mMovement.getThumb())
                || mMovement.getPics().size() > 0
                || !TextUtils.isEmpty(mMovement.getIntroduce())
                || !TextUtils.isEmpty(mMovement.getContent())
                || !TextUtils.isEmpty(mMovement.getValidetime())
                || !TextUtils.isEmpty(mMovement.getFee())
                || mMovement.getPs() > 0);
    }

    /**
     * The picker always starts at the current time. minDate and maxDate bound the choice, and the
     * only caller passes no maximum.
     */
    private void showDateTime(SlideDateTimeListener listener, Date minDate, Date maxDate) {
        new SlideDateTimePicker.Builder(self.getSupportFragmentManager())
                .setListener(listener)
                .setInitialDate(new Date())
                .setIndicatorColor(getResources().getColor(R.color.main_color))
                .setMinDate(minDate)
                .setMaxDate(maxDate)
                .build()
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for every request, so mMovement keeps its values.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_INTRO_PHOTO) {
                ArrayList<String> photos = data.getStringArrayListExtra(SelectPictureActivity.EXTRA_PHOTO_RESULT);
                // New pictures are added to the current adapter, its list becomes the movement's
                // pictures, and the grid is then rebound to a fresh adapter holding that list.
                mAdapter.addLocalPhoto(photos);
                mMovement.setPics(mAdapter.getList());
                ArrayList<String> introduceImages = mAdapter.getList();
                mAdapter = new PostMovementPicAdapter(this);
                mAdapter.addItems(introduceImages);
                gvPicList.setAdapter(mAdapter);
            } else if (requestCode == REQUEST_PREVIEW) {
                ArrayList<String> photos = data.getStringArrayListExtra(MovementPhotoPreviewActivity.EXTRA_PREVIEW_MOVEMENT_PHOTO_LIST);
                // The preview screen returns the full list after its changes, which replaces the
                // movement's pictures and the grid.
                mMovement.setPics(photos);

                mAdapter = new PostMovementPicAdapter(this);
                mAdapter.addItems(photos);
                gvPicList.setAdapter(mAdapter);
            } else if (requestCode == REQUEST_COVER_PHOTO) {
                // Only a non-empty cover path replaces the thumb and the image shown.
                if (data != null) {
                    String mCoverFilePath = data.getStringExtra(SelectPictureActivity.PORTRAIT_FILE_PATH);
                    if (!TextUtils.isEmpty(mCoverFilePath)) {
                        mMovement.setThumb(mCoverFilePath);
                        ImageLoaderUtils.displayImage(PostMovementActivity.this, mCoverFilePath, ivCover, R.drawable.empty_photo);
                    }
                }
            } else if (requestCode == REQUEST_CITY) {
                // A city result fills both the row text and the movement; a missing city leaves
                // both as they were.
                City city = data.getParcelableExtra(CityActivity.EXTRA_CITY);
                if (city != null) {
                    itIvCity.setRightText(city.getCityName());
                    mMovement.setCityname(city.getCityName());
                }
            }
        }
    }

    /**
     * Any touch on the scroll view hides the soft keyboard, and returning false lets the scroll
     * view still handle the touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ContextUtils.hidesoftInput(self);
        return false;
    }
}
