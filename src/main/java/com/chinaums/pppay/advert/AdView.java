/*
 * Builds an advertisement banner in code: an image, a text area and a tappable delete area side by
 * side in one horizontal LinearLayout that fills the view. The constructors call initViews, which
 * creates these children once. onLayout sizes each part as a fixed fraction of the view's width
 * and height. setAdTextString shows at most 30 characters, and setOnDeleteImgClickListener lets
 * the caller react to taps on the delete area.
 */
package com.chinaums.pppay.advert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaums.pppay.R;
import com.chinaums.pppay.util.StringUtils;

/**
 * 广告的容器
 */
public class AdView extends ViewGroup {

	private ImageView adImage;

	private TextView adText;

    private LinearLayout container;

    private LinearLayout textLayout;

    private LinearLayout deleteLayout;

    private ImageView deleteImage;

	public AdView(Context context) {
		this(context, null);
	}

	public AdView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public void initViews(Context context) {
		adImage = new ImageView(context);
		adImage.setBackgroundResource(R.drawable.ad_image);

        adText = new TextView(context);
		// Size is in sp, the unit setTextSize(float) uses; setMaxEms below caps the text width at
		// 15 ems.
		adText.setTextSize(15);
		adText.setTextColor(getResources().getColor(
				R.color.advert_page_text));
		adText.setMaxEms(15);
		adText.setGravity(Gravity.CENTER_VERTICAL);

        textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.HORIZONTAL);
        textLayout.setGravity(Gravity.CENTER);
		textLayout.addView(adText);

        deleteImage = new ImageView(context);
		deleteImage.setBackgroundResource(R.drawable.ad_del_img);

        // The icon sits in its own layout so that the tap area is the layout's whole box, not just
        // the icon.
        deleteLayout = new LinearLayout(context);
        deleteLayout.setOrientation(LinearLayout.HORIZONTAL);
        deleteLayout.setGravity(Gravity.CENTER);
        deleteLayout.addView(deleteImage);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.addView(adImage);
        container.addView(textLayout);
        container.addView(deleteLayout);
        container.setBackgroundColor(getResources().getColor(
				R.color.advert_page_bg));
		addView(container);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width  = right - left;
		int height = bottom - top;
		// Each part is measured to exactly the size it is laid out at.
		container.measure(exactly(width), exactly(height));
		// The container is laid out first. The child calls below then replace the positions
		// LinearLayout gave, because the last measure and layout call sets a child's size and
		// bounds. The container sits at 0,0, so child coordinates match this view's own.
		container.layout(0, 0, width, height);
        //adImage和adText的位置布局和大小
		int adImageWidth  = (int)(width * 0.17F);
		int adImageHeight = (int)(height * 0.87F);
		adImage.measure(exactly(adImageWidth), exactly(adImageHeight));
		adImage.layout(0, height - adImageHeight, adImageWidth, height);
        int gap = (int)(width * 0.02F);
        int textleft = adImageWidth + gap;
        int textWidth  = (int)(width * 0.73F);
        int textHeight = height;
        textLayout.measure(exactly(textWidth), exactly(textHeight));
        textLayout.layout(textleft, 0, textleft + textWidth, textHeight);
        //deleteLayout的布局和大小
        int deleteImageLeft = textleft + textWidth + gap;
        // The delete area takes whatever width remains, so it absorbs the rounding losses; image
        // 17%, two gaps 4% and text 73% leave about 6%.
        int deleteImageWidth = width - deleteImageLeft ;
        // The height is what remains after 60% is removed, about 40%, anchored to the top edge.
        int deleteImageHeight = height - (int) (height * 0.6F );
        deleteLayout.measure(exactly(deleteImageWidth), exactly(deleteImageHeight));
        deleteLayout.layout(deleteImageLeft, 0, deleteImageLeft +  deleteImageWidth ,deleteImageHeight);
    }

	/**
	 * Wraps a pixel size in an EXACTLY spec so that each child takes that size whatever its own
	 * layout params say.
	 */
	private static int exactly(int size) {
		return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
	}

	public void setAdTextString(String strAdText) {
		// Input that StringUtils.isEmpty accepts returns early, leaving the current text shown.
		if (StringUtils.isEmpty(strAdText)) {
			return;
		}
        // Longer text is cut to its first 30 characters with no ellipsis; for example, 45
        // characters show only the first 30.
        if(strAdText.length()>30){
            strAdText = strAdText.substring(0,30);
        }
        adText.setText(strAdText);
	}

	public void setOnDeleteImgClickListener(View.OnClickListener listener) {
        // The listener goes on the whole delete area, so a tap anywhere in its box fires it.
        deleteLayout.setOnClickListener(listener);
	}
}
