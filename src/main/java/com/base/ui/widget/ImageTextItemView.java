/*
 * Builds a list-row widget: a FrameLayout that inflates item_image_text into itself and keeps
 * references to its parts. Those parts are an icon, a main text, a right text, a right button, a
 * tag image, a replacement image, and top and bottom divider lines. The attribute constructor
 * calls initView first, then reads the ImageTextItemView styleable attributes and passes each
 * through the matching public setter, so XML and code share one path. Hiding is not uniform: some
 * show methods collapse their part with GONE, while others use INVISIBLE, which keeps the part's
 * space.
 */
package com.base.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnora.android.R;

public class ImageTextItemView extends FrameLayout {

	private ImageView iv_icon; 
	private TextView tv_text;
	private TextView tv_right_text;
	private Button bt_right;
	private View line_bottom;
	private ImageView iv_tag;
	private ImageView iv_replace;
	
	private View line_top;
	
	public ImageView getIvIcon() {
		return iv_icon;
	}

	/**
	 * Inflation must come before obtainAttributes because every setter called below writes to a
	 * child view found in initView. Text, hint, image, max-lines and size attributes are applied
	 * only when they are non-empty or non-zero, so 0 means "keep the layout default". For example,
	 * it_img_size="0dp" yields 0 from getDimensionPixelSize and leaves the icon at its inflated
	 * size. Boolean attributes are always applied, using the defaults shown.
	 */
	public ImageTextItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.ImageTextItemView);
		Drawable drawable = typedArray.getDrawable(R.styleable.ImageTextItemView_it_img);
		if (drawable != null) {
			setIcon(drawable);
		}
		String text = typedArray.getString(R.styleable.ImageTextItemView_it_text);
		if (!TextUtils.isEmpty(text)) {
			setText(text);
		}
		String hint = typedArray.getString(R.styleable.ImageTextItemView_it_hint);
		if (!TextUtils.isEmpty(hint)) {
			setHint(hint);
		}
		Integer maxLines = typedArray.getInteger(R.styleable.ImageTextItemView_it_text_maxlins, 0);
		if (maxLines != 0) {
			setTextMaxLines(maxLines);
		}
		String rifhtText = typedArray.getString(R.styleable.ImageTextItemView_it_right_text);
		if (!TextUtils.isEmpty(rifhtText)) {
			setRightText(rifhtText);
		}
		String btRightText = typedArray.getString(R.styleable.ImageTextItemView_it_right_bt_text);
		if (!TextUtils.isEmpty(btRightText)) {
			setBtRightText(btRightText);
		}
		String rifhtHint = typedArray.getString(R.styleable.ImageTextItemView_it_right_hint);
		if (!TextUtils.isEmpty(rifhtHint)) {
			setRightHint(rifhtHint);
		}
		Integer rMaxLines = typedArray.getInteger(R.styleable.ImageTextItemView_it_right_text_maxlins, 0);
		if (rMaxLines != 0) {
			setRightTextMaxLines(rMaxLines);
		}
		Integer dimension = typedArray.getDimensionPixelSize(R.styleable.ImageTextItemView_it_img_size, 0);
		if (dimension != 0) {
			setImgSize(dimension);
		}
		
		boolean lineBottom = typedArray.getBoolean(R.styleable.ImageTextItemView_it_show_line_bottom, true);
		showLineBottom(lineBottom);
		
		boolean lineTop = typedArray.getBoolean(R.styleable.ImageTextItemView_it_show_line_top, false);
		showLineTop(lineTop);
		
		// This runs after setRightText. Right text from XML is first made visible by setRightText,
		// then hidden again here unless it_show_right_text is true, whose default is false.
		boolean showRightText = typedArray.getBoolean(R.styleable.ImageTextItemView_it_show_right_text, false);
		showRightText(showRightText);
		
		boolean showIcon = typedArray.getBoolean(R.styleable.ImageTextItemView_it_show_icon, true);
		showIcon(showIcon);
		
		boolean showTag = typedArray.getBoolean(R.styleable.ImageTextItemView_it_show_tag, true);
		showTag(showTag);
		
		boolean showBt = typedArray.getBoolean(R.styleable.ImageTextItemView_show_right_bt, false);
		showBtRight(showBt);
		
		// This must follow showTag. If show_tag_is_gone is false, the tag becomes GONE and loses
		// its space even when it_show_tag left it visible. With the default of true, the earlier
		// showTag result stands.
		boolean gone = typedArray.getBoolean(R.styleable.ImageTextItemView_show_tag_is_gone, true);
		showTagIsGone(gone);
		
		// With the default of false, alignText adds ALIGN_PARENT_LEFT to the bottom line's layout
		// params.
		boolean alignText =  typedArray.getBoolean(R.styleable.ImageTextItemView_it_align_text, false);
		alignText(alignText);
		
		boolean toLeftOfTag =  typedArray.getBoolean(R.styleable.ImageTextItemView_to_left_of_tag, false);
		toLeftOfTag(toLeftOfTag);
		
		typedArray.recycle();
	}
	
	public Button getBtRight(){
		return bt_right;
	}
	
	public void setTextMaxLines(Integer maxLines){
		tv_text.setMaxLines(maxLines);
	}
	
	public void setRightTextMaxLines(Integer maxLines){
		tv_right_text.setMaxLines(maxLines);
	}
	
	public TextView getTextView(){
		return tv_text;
	}
	
	public TextView getRightTextView(){
		return tv_right_text;
	}

	/**
	 * No attributes are read here, so every part keeps the visibility, text and size declared in
	 * item_image_text.
	 */
	public ImageTextItemView(Context context) {
		super(context);
		initView();
	}

	private void initView(){
		View view = inflate(getContext(), R.layout.item_image_text, this);
		iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		tv_text = (TextView) view.findViewById(R.id.tv_text);
		tv_right_text = (TextView) view.findViewById(R.id.tv_right_text);
		bt_right = (Button) view.findViewById(R.id.bt_right);
		iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
		iv_replace = (ImageView) view.findViewById(R.id.iv_replace);
		
		line_bottom = view.findViewById(R.id.line_bottom);
		line_top = view.findViewById(R.id.line_top);
	}
	
	public void setHint(String str){
		tv_text.setHint(str);
	}
	
	public void setText(String str){
		tv_text.setText(str);
	}
	
	/**
	 * Expects a color resource id, not a color value; the id is resolved through
	 * getResources().getColor.
	 */
	public void setTextColor(int colorRs){
		tv_text.setTextColor(getResources().getColor(colorRs));
	}
	
	public void setRightHint(String str){
		tv_right_text.setHint(str);
	}
	
	/**
	 * Unlike setText, this also brings back a right text that is GONE. A right text that is
	 * INVISIBLE stays invisible.
	 */
	public void setRightText(String str){
		if(tv_right_text.getVisibility() == View.GONE){
			tv_right_text.setVisibility(View.VISIBLE);
		}
		tv_right_text.setText(str);
	}
	
	public void setBtRightText(String str){
		bt_right.setText(str);
	}
	
	/**
	 * Makes the icon an imgSize by imgSize pixel square by editing its existing layout params in
	 * place. The params are then reassigned so a new layout pass is requested.
	 */
	public void setImgSize(Integer imgSize){
		ViewGroup.LayoutParams layoutParams = iv_icon.getLayoutParams();
		layoutParams.width = imgSize;
		layoutParams.height = imgSize;
		iv_icon.setLayoutParams(layoutParams);
	}
	
	private void setIcon(Drawable drawable) {
		iv_icon.setImageDrawable(drawable);
	}
	
	public void setTagImg(Drawable drawable){
		iv_tag.setImageDrawable(drawable);
	}
	
	public void showLineBottom(boolean visibility){
		if(visibility){
			line_bottom.setVisibility(View.VISIBLE);
		}else {
			line_bottom.setVisibility(View.GONE);
		}
	}
	
	public void showLineTop(boolean visibility){
		if(visibility){
			line_top.setVisibility(View.VISIBLE);
		}else {
			line_top.setVisibility(View.GONE);
		}
	}
	
	public void showRightText(boolean visibility){
		if(visibility){
			tv_right_text.setVisibility(View.VISIBLE);
		}else {
			tv_right_text.setVisibility(View.GONE);
		}
	}
	
	public void showIcon(boolean visibility){
		if(visibility){
			iv_icon.setVisibility(View.VISIBLE);
		}else {
			iv_icon.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hiding uses INVISIBLE, so the tag still reserves its space in the row; showTagIsGone(false)
	 * is what collapses it.
	 */
	public void showTag(boolean visibility){
		if(visibility){
			iv_tag.setVisibility(View.VISIBLE);
		}else {
			iv_tag.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Also uses INVISIBLE when hidden, so the button keeps its space in the row.
	 */
	public void showBtRight(boolean visibility){
		if(visibility){
			bt_right.setVisibility(View.VISIBLE);
		}else {
			bt_right.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Acts only on false. Passing true does not bring back a tag that is GONE; showTag(true) does
	 * that.
	 */
	public void showTagIsGone(boolean visibility){
		if(!visibility){
			iv_tag.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The cast requires line_bottom's parent in item_image_text to be a RelativeLayout. Passing
	 * true adds no rule and removes none that were already added.
	 */
	public void alignText(boolean align){
		if(!align){
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) line_bottom.getLayoutParams();
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		}
	}
	
	/**
	 * Places the main text to the left of the tag image, and the cast requires tv_text to sit in a
	 * RelativeLayout. Passing false leaves existing rules unchanged.
	 */
	public void toLeftOfTag(boolean align){
		if(align){
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_text.getLayoutParams();
			layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.iv_tag);
		}
	}
	
	public ImageView getRelaceImageView(){
		return iv_replace;
	}
	
	/**
	 * Swaps the replacement image in for the main text. The text goes INVISIBLE rather than GONE,
	 * so the row keeps its layout while the image shows.
	 */
	public void setRelaceImageViewVisibility(boolean visibility){
		if(visibility){
			iv_replace.setVisibility(View.VISIBLE);
			tv_text.setVisibility(View.INVISIBLE);
		}else {
			iv_replace.setVisibility(View.GONE);
			tv_text.setVisibility(View.VISIBLE);
		}
	}
	
	
}
