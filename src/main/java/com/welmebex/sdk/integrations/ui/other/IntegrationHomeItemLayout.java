/*
 * A custom FrameLayout that inflates a menu-item view into itself, fills its title and icon from
 * XML attributes, and switches between a carded and a plain icon and an optional divider. The icon
 * background takes its colour from the home background colour held by IntegrationConfigSingleton.
 * The setters read the child views found in init, so init has to finish looking them up before any
 * setter runs.
 */
package com.welmebex.sdk.integrations.ui.other;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.welmebex.sdk.integrations.R;
import com.welmebex.sdk.integrations.net.bean.IntegrationConfigSingleton;

public class IntegrationHomeItemLayout extends FrameLayout {

    /**
     * NO_LINE and DIVIDE_LINE are also the values for the card style: 1 shows the card and 0 shows
     * the plain icon.
     */
    public static final int NO_LINE = 0;
    public static final int DIVIDE_LINE = 1;
    public Context mContext;
    public View mView;
    public ImageView iconImg, iconNoImg;
    public TextView titleTv;
    public String titleText;
    /**
     * This stays 0 until a resource id other than 10000 is passed to setIconImgId.
     */
    public int iconImgId;
    public int divideLineStyle = NO_LINE;
    public int noBgImgStyle = NO_LINE;

    public int getIconImgId() {
        return iconImgId;
    }

    public String getTitleText() {
        return titleText;
    }

    /**
     * Every constructor chains down to the three-argument one, so init runs once for each
     * instance.
     */
    public IntegrationHomeItemLayout(@NonNull Context context) {
        this(context,null);

    }

    public IntegrationHomeItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public IntegrationHomeItemLayout(@NonNull  Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context,attrs);
    }

    private void init(Context context,AttributeSet attributeSet){
        this.mContext = context;
        LayoutInflater inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the inflated views become children of this layout, and inflate
        // returns this layout as the root.
        mView = inflater.inflate(R.layout.integration_home_red_view,this,true);

        titleTv = mView.findViewById(R.id.menu_item_text);
        iconImg = mView.findViewById(R.id.menu_item_icon_img);
        iconNoImg = mView.findViewById(R.id.menu_item_icon_no_img);

        LinearLayout layout = mView.findViewById(R.id.menu_item_icon_bg);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
        // would abort construction.
        layout.setBackgroundColor(Color.parseColor(IntegrationConfigSingleton.getInstance().getHomeBGColor()));
        // With null attrs, as from the one-argument constructor, every lookup returns its default:
        // no title, icon 10000, and NO_LINE for both styles.
        TypedArray typedArray= mContext.obtainStyledAttributes(attributeSet,R.styleable.IntegrationHomeItemLayout);
        setTitleText(typedArray.getString(R.styleable.IntegrationHomeItemLayout_title_text));
        // 10000 marks a missing icon resource
        setIconImgId(typedArray.getResourceId(R.styleable.IntegrationHomeItemLayout_icon_uri, 10000));
        // The assignment records the style in the field and applies it in the same step.
        setNoBgImgStyleView(noBgImgStyle = typedArray.getInt(R.styleable.IntegrationHomeItemLayout_img_card_style, NO_LINE));
        setDivideLine(divideLineStyle = typedArray.getInt(R.styleable.IntegrationHomeItemLayout_divide_line_style, NO_LINE));
        typedArray.recycle();
    }

    public void setDivideLine(int style){

        // The divider is hidden first, so only DIVIDE_LINE leaves it visible and every other value
        // keeps it gone.
        View divideLine =  findViewById(R.id.integration_divide_line_view);
        divideLine.setVisibility(GONE);
        switch (style){
            case DIVIDE_LINE:
                divideLine.setVisibility(VISIBLE);
                break;
            case NO_LINE:
                break;
            default:
                divideLine.setVisibility(GONE);
                break;
        }
    }
     /**
      * Both image views get the same resource, so a later style switch does not need to set the
      * icon again, and an ignored id keeps the previous icon.
      */
     public void setIconImgId(int iconImgId){

        if(iconImgId != 10000){
            this.iconImgId = iconImgId;
            iconNoImg.setImageResource(iconImgId);
            iconImg.setImageResource(iconImgId);
        }
    }


    public void setNoBgImgStyleView(int noBgImgStyle){

        CardView cardView = findViewById(R.id.menu_item_icon_img_card);

        // DIVIDE_LINE (1) shows the card and hides the plain icon, and any other value does the
        // reverse.
        switch (noBgImgStyle){
            case DIVIDE_LINE:
                cardView.setVisibility(VISIBLE);
                iconNoImg.setVisibility(GONE);
                break;
            case NO_LINE:
                cardView.setVisibility(GONE);
                iconNoImg.setVisibility(VISIBLE);
                break;
            default:
                cardView.setVisibility(GONE);
                iconNoImg.setVisibility(VISIBLE);
                break;
        }
    }

    public void setTitleText(String text){

        // A null title is ignored, so the earlier text and titleText stay in place.
        if(text != null){
            this.titleText = text;
            titleTv.setText(text);
        }
    }

}
