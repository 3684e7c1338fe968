/*
 * A tappable row with a title and a check image on the right whose visibility follows isSelected.
 * A tap toggles the selection. After setCanChoose(false), neither taps nor setIsSelected change
 * the state or the image. typeId is caller data stored with the row.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

public class CustomChooseView extends LinearLayout {
    private Context mContext;
    private TextView tv_leftTitle;
    private ImageView iv;
    private String leftTitle,typeId;
    /**
     * isSelected starts false, but the image keeps the visibility the layout gives it until the
     * first tap or setIsSelected call.
     */
    private boolean isSelected = false,canChoose = true;

    public CustomChooseView(Context context) {
        // Delegates to the two-argument constructor, which inflates the layout and installs the
        // click handler.
        this(context,null);
    }

    public CustomChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_choose_view, this, true);
        tv_leftTitle = (TextView) view.findViewById(R.id.tv_left_title);
        iv = (ImageView) view.findViewById(R.id.iv_right);
        setOnClickListener(onClickListener);
    }

    public void setTitle(String title){
        leftTitle = title;
        tv_leftTitle.setText(leftTitle);
    }

    public String getLeftTitle(){
        return leftTitle;
    }

    public boolean getIsSelected(){
        return isSelected;
    }

    public void setIsSelected(boolean select){
        // When choosing is disabled the call is ignored, so getIsSelected keeps returning the
        // earlier value.
        if (canChoose){
            this.isSelected = select;
            if (select){
                iv.setVisibility(View.VISIBLE);
            }else {
                iv.setVisibility(View.GONE);
            }
        }
    }
    public void setCanChoose(boolean isCanChoose){
        this.canChoose = isCanChoose;
    }
    public String getTypeId(){
        return typeId;
    }

    public void setTypeId(String id){
        this.typeId = id;
    }

    /**
     * Sets the image from the old state, then flips the flag, so image and flag stay in step.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!canChoose)
                return;
            if (isSelected){
                iv.setVisibility(View.GONE);
            }else {
                iv.setVisibility(View.VISIBLE);
            }
            isSelected = !isSelected;
        }
    };
}
