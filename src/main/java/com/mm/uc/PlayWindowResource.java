/*
 * Turns a play window's XML layout attributes into images, colors, sizes and toolbar settings, and
 * applies them to views on request. When an AttributeSet is given, the constructor runs six
 * tryRead methods that fetch each attribute with CommonUtils.getAttrValue. Most values are first
 * looked up as a resource name, and if none is found they are parsed as a literal such as a color
 * string or a number with a dp, dip or sp suffix. Each setting is kept as a resource ID plus a
 * literal fallback, and the IResource getters choose between them when called, reading resources
 * through mContext. The setter methods then copy the stored images, colors and text style onto the
 * views they are passed.
 */
package com.mm.uc;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.mm.Common.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class PlayWindowResource implements IResource{
	int mReflash_Image;
	int mOpen_Image;
	int mReplay_Image;

	int mCloud_InImage;
	int mCloud_OutImage;
	int mCloud_LeftImage;
	int mCloud_LeftUpImage;
	int mCloud_LeftDownImage;
	int mCloud_RightImage;
	int mCloud_RightUpImage;
	int mCloud_RightDownImage;
	int mCloud_UpImage;
	int mCloud_DownImage;
	
	/**
	 * Each mIDxxx/mxxx pair holds a resource ID and a literal fallback; an ID of 0 means the
	 * literal is used, otherwise the resource value wins when read.
	 */
	int mIDTextString;
	int mIDTextColor = 0;
	int mTextColor = Color.BLACK;
	int mIDTextSize = 0;
	float mTextSize = 8;
	int mIDToolbarHeight = 0;
	/**
	 * This 42 survives only when the constructor got null attrs; reading attributes replaces it,
	 * with 22 when DH_Toolbar_Height is missing or unparseable.
	 */
	int mToolbarHeight = 42;//default
	int mIDBtnMarginRight = 0;
	int mBtnMarginRight = 0;
	int mIDTextMarginLeft = 0;
	int mTextMarginLeft = 0;
	int mIDBtnGap = 0;
	int mBtnGap = 0;
	int mMovePolicy = 0;
	boolean mToolbarAtBottom = true;
	boolean isToolbarMarquee = false;
	
	
	ControlColor mSurfaceColor = new ControlColor();
	ControlColor mToolbarColor = new ControlColor();
	ControlColor mPlayWinColor = new ControlColor();
	
	/**
	 * Keys are attribute names such as DH_ImageBtn1_Normal, and values are resolved resource IDs,
	 * stored as 0 when the name did not resolve.
	 */
	Map<String, Integer> mBtnimage;
	Context mContext;
	
	PlayWindowResource(Context context, AttributeSet attrs){
		mContext = context;
		mBtnimage = new HashMap<String, Integer>();
		// With null attrs no tryRead method runs, so every field keeps its initializer and
		// mBtnimage stays empty.
		if (attrs != null) {
			tryReadControlImageProperty(context, attrs);
			tryReadCloudImageProperty(context, attrs);
			tryReadWinColorProperty(context, attrs);
			tryReadToolbarImageProperty(context, attrs);
			tryReadToolbarTextProperty(context, attrs);
			tryReadWindowPolicyProperty(context, attrs);
		}
	}

	public void tryReadWinColorProperty(Context context, AttributeSet attrs) {	
		mSurfaceColor.setColor(context,
				CommonUtils.getAttrValue(attrs, "Normal_SurfaceBG"), 
				CommonUtils.getAttrValue(attrs, "Focus_SurfaceBG"), Color.GRAY);
		mToolbarColor.setColor(context,
				CommonUtils.getAttrValue(attrs, "Normal_ToolbarBG"),
				CommonUtils.getAttrValue(attrs, "Focus_ToolbarBG"), Color.GRAY);
		// The play window passes PlayWinBG for both the normal and the focus slot, so the two
		// states share one attribute, unlike the surface and toolbar.
		mPlayWinColor.setColor(context,
				CommonUtils.getAttrValue(attrs, "PlayWinBG"),
				CommonUtils.getAttrValue(attrs, "PlayWinBG"), Color.LTGRAY);
	}

	public void tryReadControlImageProperty(Context context, AttributeSet attrs) {
		mReflash_Image = this.getResourceID(CommonUtils.getAttrValue(attrs, "Reflash_Image"), context);
		mOpen_Image = this.getResourceID(CommonUtils.getAttrValue(attrs, "Open_Image"), context);
		mReplay_Image = this.getResourceID(CommonUtils.getAttrValue(attrs, "Replay_Image"), context);
	}
	
	public void tryReadCloudImageProperty(Context context, AttributeSet attrs) {
		mCloud_LeftImage = this.getResourceID(CommonUtils.getAttrValue(attrs, "Cloud_LeftImage"), context);
		mCloud_LeftUpImage = this.getResourceID(CommonUtils.getAttrValue(attrs, "Cloud_LeftUpImage"), context);
		mCloud_LeftDownImage = this.getResourceID(CommonUtils.getAttrValue(attrs, "Cloud_LeftDownImage"), context);
		mCloud_RightImage = this.getResourceID(CommonUtils.getAttrValue(attrs, "Cloud_RightImage"), context);
		mCloud_RightUpImage = this.getResourceID(CommonUtils.getAttrValue(attrs, "Cloud_RightUpImage"), context);
		mCloud_RightDownImage = this.getResourceID(CommonUtils.getAttrValue(attrs, "Cloud_RightDownImage"), context);
		mCloud_UpImage = this.getResourceID(CommonUtils.getAttrValue(attrs, "Cloud_UpImage"), context);
		mCloud_DownImage = this.getResourceID(CommonUtils.getAttrValue(attrs, "Cloud_DownImage"), context);
		mCloud_InImage = this.getResourceID(CommonUtils.getAttrValue(attrs, "Cloud_InImage"), context);
		mCloud_OutImage = this.getResourceID(CommonUtils.getAttrValue(attrs, "Cloud_OutImage"), context);
	}
	
	public void tryReadWindowPolicyProperty(Context context, AttributeSet attrs) {
		// Parsed with getIntByString, so a dp or dip suffix would scale the flag by screen
		// density, and an unparseable or missing value gives 0.
		mMovePolicy = getIntByString(
				CommonUtils.getAttrValue(attrs, "Win_MoveFlag"), 0);
		String toolbarPos = CommonUtils.getAttrValue(attrs, "Win_ToolbarPos");
		// Only "top", in any letter case, moves the toolbar up; a missing or any other value
		// leaves it at the bottom.
		if (toolbarPos != null
				&& toolbarPos.compareToIgnoreCase("top") == 0) {
			mToolbarAtBottom = false;
		} else {
			mToolbarAtBottom = true;
		}
	}

	@Override
	public int getWindowMoveFlag() {
		return mMovePolicy;
	}

	@Override
	public boolean getToolbarPosFlag() {
		return mToolbarAtBottom;
	}
	
	public void tryReadToolbarImageProperty(Context context, AttributeSet attrs) {
		mBtnimage.put("DH_ImageBtn1_Normal", this.getResourceID(CommonUtils.getAttrValue(attrs, "DH_ImageBtn1_Normal"), context));
		mBtnimage.put("DH_ImageBtn1_Focus", this.getResourceID(CommonUtils.getAttrValue(attrs, "DH_ImageBtn1_Focus"), context));
		mBtnimage.put("DH_ImageBtn2_Normal", this.getResourceID(CommonUtils.getAttrValue(attrs, "DH_ImageBtn2_Normal"), context));
		mBtnimage.put("DH_ImageBtn2_Focus", this.getResourceID(CommonUtils.getAttrValue(attrs, "DH_ImageBtn2_Focus"), context));
		mBtnimage.put("DH_ImageBtn3_Normal", this.getResourceID(CommonUtils.getAttrValue(attrs, "DH_ImageBtn3_Normal"), context));
		mBtnimage.put("DH_ImageBtn3_Focus", this.getResourceID(CommonUtils.getAttrValue(attrs, "DH_ImageBtn3_Focus"), context));
		// The padding and gap may name an integer resource or hold a literal such as "6dip". The
		// literal is parsed only when no resource matched.
		String margin = CommonUtils.getAttrValue(attrs, "DH_ImageBtn_PaddingRight");
		mIDBtnMarginRight = this.getResourceID(margin, context);
		if (mIDBtnMarginRight == 0) {
			mBtnMarginRight = this.getIntByString(margin, 0);
		}
		String gap = CommonUtils.getAttrValue(attrs, "DH_ImageBtn_Gap");
		mIDBtnGap = this.getResourceID(gap, context);
		if (mIDBtnGap == 0) {
			mBtnGap = this.getIntByString(gap, 0);
		}
	}
	
	/**
	 * Adds or overwrites any key, so a later getToolbarImageID call with that same string as attr
	 * returns this ID.
	 */
	public void setToolbarImage(String attr, int resid) {
		mBtnimage.put(attr, resid);
	}

	@Override
	public int getImageBtnPaddingRight() {
		return this.getInteger(mIDBtnMarginRight, mBtnMarginRight);
	}

	@Override
	public int getTextPaddingLeft() {
		return this.getInteger(mIDTextMarginLeft, mTextMarginLeft);
	}
	
	@Override
	public int getImageBtnGap() {
		return this.getInteger(mIDBtnGap, mBtnGap);
	}
	
	/**
	 * Reads DH_Text only as a resource name; it has no literal fallback, unlike the color, height,
	 * size and padding.
	 */
	public void tryReadToolbarTextProperty(Context context, AttributeSet attrs) {		
		mIDTextString = this.getResourceID(CommonUtils.getAttrValue(attrs, "DH_Text"), context);
		String color = CommonUtils.getAttrValue(attrs, "DH_Toolbar_TextColor");
		mIDTextColor = this.getResourceID(color, context);
		if ( mIDTextColor == 0) {
			mTextColor = this.getColorByString(color, Color.BLACK);
		}
		
		String height = CommonUtils.getAttrValue(attrs, "DH_Toolbar_Height");
		mIDToolbarHeight = this.getResourceID(height, context);
		if (mIDToolbarHeight == 0) {
			mToolbarHeight = getIntByString(height, 22);
		}

		String size = CommonUtils.getAttrValue(attrs, "DH_Toolbar_TextSize");
		mIDTextSize = this.getResourceID(size, context);
		if ( mIDTextSize == 0) {
			mTextSize = getFloatByString(size, 8);
		}

		String marquee = CommonUtils.getAttrValue(attrs, "DH_Toolbar_TextMarquee");
		// A missing or non-integer value falls back to 1, so marquee is on unless the attribute
		// holds 0 or a negative integer.
		int imarquee = getIntByString(marquee, 1);
		isToolbarMarquee = (imarquee > 0) ? true : false;
		
		String margin = CommonUtils.getAttrValue(attrs, "DH_Text_PaddingLeft");
		mIDTextMarginLeft = this.getResourceID(margin, context);
		if (mIDTextMarginLeft == 0) {
			mTextMarginLeft = this.getIntByString(margin, 0);
		}

	}
	
	/**
	 * Resolves through mContext, not the context argument. Because getIdentifier gets a null type,
	 * the name must include its type, as in "drawable/btn". It returns 0 when nothing matches.
	 */
	public int getResourceID(String name, Context context) {
		if (name == null) {
			return 0;
		}
	
		int id = mContext.getResources().getIdentifier(name, null, mContext.getPackageName());
		return id;
	}
	
	/**
	 * Returns true for "true" in any case or for an integer of 1 or more. "0", "false", other
	 * words and null all give false. The context argument is not read.
	 */
	public boolean getResourceValue(String sResourceValue, Context context) {
		if (sResourceValue == null) {
			return false;
		}
	
		if (sResourceValue.compareToIgnoreCase("true") == 0) {
			return true;
		}
	
		try {
			int ID = Integer.parseInt(sResourceValue);
			if (ID >= 1) {
				return true;
			}
		} catch (NumberFormatException e) {
		}
	
		return false;
	}

	/**
	 * If attr is null or not a map key, fNormal picks the button's normal or focus key instead. A
	 * missing key or a stored 0 both return 0, and an empty map, as after null attrs, returns 0
	 * for every call.
	 */
	private int getBtnImageID(String attr, boolean fNormal,
			String normalAttr, String focusAttr) {
		if (attr == null || !mBtnimage.containsKey(attr)) {
			if (fNormal) {
				return
					(mBtnimage.get(normalAttr) != null) 
					?mBtnimage.get(normalAttr)
					:0;
			}

			return
				(mBtnimage.get(focusAttr) != null) 
				?mBtnimage.get(focusAttr)
				:0;
		}

		return
			(mBtnimage.get(attr) != null) 
			?mBtnimage.get(attr)
			:0;
	}
	
	@Override
	public int getToolbarImageID(int index, String attr, boolean fNormal) {
		if (index == 0) {
			return getBtnImageID(attr, fNormal,
					"DH_ImageBtn1_Normal", "DH_ImageBtn1_Focus");
		} else if (index == 1) {
			return getBtnImageID(attr, fNormal,
					"DH_ImageBtn2_Normal", "DH_ImageBtn2_Focus");
		} else if (index == 2) {
			return getBtnImageID(attr, fNormal,
					"DH_ImageBtn3_Normal", "DH_ImageBtn3_Focus");
		}
		
		return 0;
	}

	@Override
	public int getResourceID(ResourceType type) {
		switch (type) {
		case Reflash_Image:
			return mReflash_Image;
		case Open_Image:
			return mOpen_Image;
		case Replay_Image:
			return mReplay_Image;
		case Cloud_InImage:
			return mCloud_InImage;
		case Cloud_OutImage:
			return mCloud_OutImage;
		case Cloud_LeftImage:
			return mCloud_LeftImage;
		case Cloud_LeftUpImage:
			return mCloud_LeftUpImage;
		case Cloud_LeftDownImage:
			return mCloud_LeftDownImage;
		case Cloud_RightImage:
			return mCloud_RightImage;
		case Cloud_RightUpImage:
			return mCloud_RightUpImage;
		case Cloud_RightDownImage:
			return mCloud_RightDownImage;
		case Cloud_UpImage:
			return mCloud_UpImage;
		case Cloud_DownImage:
			return mCloud_DownImage;
		case BarType_Text:
			return mIDTextString;
		default:
			break;
		}
		
		return 0;
	}
	
	/**
	 * Clearing the resource ID makes the explicit height win in getToolbarHeight, even if
	 * DH_Toolbar_Height named a resource.
	 */
	protected void setToolbarHeight(int height) {
		mIDToolbarHeight = 0;
		mToolbarHeight = height;
	}

	@Override
	public int getToolbarHeight() {
		return this.getInteger(mIDToolbarHeight, mToolbarHeight);
	}

	@Override
	public void setControlImage(ResourceType type, View view) {
		// Types without a case, such as BarType_Text, leave the view unchanged.
		switch (type) {
		case Reflash_Image:
			this.setReflashImage(view);
			break;
		case Open_Image:
			this.setOpenImage(view);
			break;
		case Replay_Image:
			this.setReplayImage(view);
			break;
		case Cloud_InImage:
			this.setInImage(view);
			break;
		case Cloud_OutImage:
			this.setOutImage(view);
			break;
		case Cloud_LeftImage:
			this.setLeftImage(view);
			break;
		case Cloud_LeftUpImage:
			this.setLeftUpImage(view);
			break;
		case Cloud_LeftDownImage:
			this.setLeftDownImage(view);
			break;
		case Cloud_RightImage:
			this.setRightImage(view);
			break;
		case Cloud_RightUpImage:
			this.setRightUpImage(view);
			break;
		case Cloud_RightDownImage:
			this.setRightDownImage(view);
			break;
		case Cloud_UpImage:
			this.setUpImage(view);
			break;
		case Cloud_DownImage:
			this.setDownImage(view);
			break;	
		default:
			break;
		}
	}

	/**
	 * A nonzero id is read as an integer resource, so a padding given as a resource name bypasses
	 * the dp parsing done on literals.
	 */
	private int getInteger(int id, int value) {
		if (id == 0) {
			return value;
		}
		
		return mContext.getResources().getInteger(id);
	}

	private int getColor(int id, int value) {
		if (id == 0) {
			return value;
		}
		
		return mContext.getResources().getColor(id);
	}

	
	/**
	 * For a resource ID, the dimension is returned in whole pixels from getDimensionPixelSize;
	 * otherwise the literal, already converted by getFloatByString, is returned.
	 */
	private float getTextSize(int id, float value) {
		if (id == 0) {
			return value;
		}
		
		return mContext.getResources().getDimensionPixelSize(id);
	}

	
	@Override
	public void setToolbarProperty(TextView tv) {
		// The size and color each come from the resource if its ID is nonzero, or else from the
		// parsed literal.
		tv.setTextSize(getTextSize(mIDTextSize, mTextSize));
		tv.setTextColor(getColor(mIDTextColor, mTextColor));
	}

	@Override
	public void setSurfaceNormalBackground(View v) {
		mSurfaceColor.setNormalBackground(v);
	}

	@Override
	public void setSurfaceFocusBackground(View v) {
		mSurfaceColor.setFocusBackground(v);
	}

	@Override
	public void setToolbarFocusBackground(View v) {
		mToolbarColor.setFocusBackground(v);
	}

	@Override
	public void setToolbarNormalBackground(View v) {
		mToolbarColor.setNormalBackground(v);
	}

	@Override
	public void setPlayWinBackground(View v) {
		mPlayWinColor.setNormalBackground(v);
	}

	private void setReflashImage(View view) {
		// The background is set only when an ID resolved, so a view keeps its current background
		// when the attribute was missing. The same rule applies to each image setter below.
		if (getResourceID(ResourceType.Reflash_Image) != 0) {
			view.setBackgroundResource(getResourceID(ResourceType.Reflash_Image));
		}
	}
	
	private void setReplayImage(View view) {
		if (getResourceID(ResourceType.Replay_Image) != 0) {
			view.setBackgroundResource(getResourceID(ResourceType.Replay_Image));
		}
	}

	private void setOpenImage(View view) {
		if (getResourceID(ResourceType.Open_Image) != 0) {
			view.setBackgroundResource(getResourceID(ResourceType.Open_Image));
		}
	}


	private void setInImage(View view) {
		if (getResourceID(ResourceType.Cloud_InImage) != 0) {
			view.setBackgroundResource(getResourceID(ResourceType.Cloud_InImage));
		}
	}

	private void setOutImage(View view) {
		if (getResourceID(ResourceType.Cloud_OutImage) != 0) {
			view.setBackgroundResource(getResourceID(ResourceType.Cloud_OutImage));
		}
	}

	private void setLeftImage(View view) {
		if (getResourceID(ResourceType.Cloud_LeftImage) != 0) {
			view.setBackgroundResource(getResourceID(ResourceType.Cloud_LeftImage));
		}
	}

	private void setLeftUpImage(View view) {
		if (getResourceID(ResourceType.Cloud_LeftUpImage) != 0) {
			view.setBackgroundResource(getResourceID(ResourceType.Cloud_LeftUpImage));
		}		
	}

	private void setLeftDownImage(View view) {
		if (getResourceID(ResourceType.Cloud_LeftDownImage) != 0) {
			view.setBackgroundResource(getResourceID(ResourceType.Cloud_LeftDownImage));
		}		
	}

	private void setRightImage(View view) {
		if (getResourceID(ResourceType.Cloud_RightImage) != 0) {
			view.setBackgroundResource(getResourceID(ResourceType.Cloud_RightImage));
		}		
	}

	private void setRightUpImage(View view) {
		if (getResourceID(ResourceType.Cloud_RightUpImage) != 0) {
			view.setBackgroundResource(getResourceID(ResourceType.Cloud_RightUpImage));
		}		
	}

	private void setRightDownImage(View view) {
		if (getResourceID(ResourceType.Cloud_RightDownImage) != 0) {
			view.setBackgroundResource(getResourceID(ResourceType.Cloud_RightDownImage));
		}		
	}

	private void setUpImage(View view) {
		if (getResourceID(ResourceType.Cloud_UpImage) != 0) {
			view.setBackgroundResource(getResourceID(ResourceType.Cloud_UpImage));
		}		
	}

	private void setDownImage(View view) {
		if (getResourceID(ResourceType.Cloud_DownImage) != 0) {
			view.setBackgroundResource(getResourceID(ResourceType.Cloud_DownImage));
		}	
	}
	
	protected float getFloatByString(String size, float default_size) {
		if (size == null) {
			return default_size;
		}
		
		float result = default_size;
		// "dip" values round to the nearest pixel through dip2px; "dp" values truncate through
		// dp2px. A number inside either form that is not an integer gives the default.
		if (size.indexOf("dip") != -1) {
			size = size.replace("dip", "");
			try {
				result = dip2px(mContext, Integer.valueOf(size));
			} catch (NumberFormatException e) {
				return default_size;
			}
		} else if (size.indexOf("dp") != -1) {
			size = size.replace("dp", "");
			try {
				result = dp2px(mContext, Integer.valueOf(size));
			} catch (NumberFormatException e) {
				return default_size;
			}
		} else {
			// Here an sp suffix is stripped and the number kept as is, so "12sp" gives 12.0 and
			// "12.5" gives 12.5. Only dip and dp values are scaled.
			if (size.indexOf("sp") != -1) {
				size = size.replace("sp", "");
			}
			
			try {
				result = Float.valueOf(size);
			}  catch(NumberFormatException e){
				return default_size;
			} 
		}
		
		return result;
	}
	
	protected int getIntByString(String value, int default_value) {
		if (value == null) {
			return default_value;
		}
		
		int result = default_value;;
		// Unlike getFloatByString, this does not strip "sp", so "12sp" fails to parse and returns
		// the default. Plain values must be integers, so "1.5" also gives the default.
		if (value.indexOf("dip") != -1) {
			value = value.replace("dip", "");
			try {
				result = this.dip2px(mContext, Integer.valueOf(value));
			} catch (NumberFormatException e) {
				return default_value;
			}
		} else if (value.indexOf("dp") != -1) {
			value = value.replace("dp", "");
			try {
				result = this.dp2px(mContext, Integer.valueOf(value));
			} catch (NumberFormatException e) {
				return default_value;
			}
		} else {
			try {
				result = Integer.valueOf(value);
			}  catch(NumberFormatException e){
				return default_value;
			} 
		}
		
		return result;
	}

	protected int getColorByString(String color, int default_color) {
		// A null or unrecognized string gives the default, and ControlColor decides which strings
		// count as colors.
		if (color != null && ControlColor.isColorValue(color)) {
			return ControlColor.getColorValue(color);
		}
		
		return default_color;
	}

	public int dp2px(Context context, float dpValue) {
		// Scales by densityDpi over DENSITY_DEFAULT (160) and truncates. At 480 dpi the factor is
		// 3, so 10dp becomes 30px; at 240 dpi, 7dp gives 10.5 truncated to 10.
		float scale=context.getResources().getDisplayMetrics().densityDpi;
		return (int) (dpValue * (scale/DisplayMetrics.DENSITY_DEFAULT));
	}

	public int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the cast rounds to the nearest pixel. At density 1.5, 7dip gives 10.5
		// + 0.5 = 11, whereas dp2px gives 10.
		final float scale = context.getResources().getDisplayMetrics().density;   
		return (int) (dpValue * scale + 0.5f);
	}
	
	public int px2dip(Context context, float pxValue) {
	    // Inverse of dip2px with the same rounding: 45px at density 1.5 gives 30 + 0.5, truncated
	    // to 30.
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (pxValue / scale + 0.5f);
	}

	@Override
	public boolean isToolbarTextMarquee() {
		return isToolbarMarquee;
	}
}
