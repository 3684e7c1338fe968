/*
 * Shows a single image that Picasso loads from a URL passed under the key "text", and closes the
 * screen when the image is tapped.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.squareup.picasso.Picasso;

public class ShowImageAct extends BaseActivity {
    ImageView ivewImage;
    String url;
    @Override
    protected void initView() {
        ivewImage = (ImageView) getViewById(R.id.ivew_showimage);
        // The empty default keeps the value non-null, and with no URL nothing is loaded, so the
        // view shows only what the layout gives it.
        url = bundle.getString("text","");
        if(!TextUtils.isEmpty(url)){
            Picasso.with(mContext).load(url)
                    .priority(Picasso.Priority.HIGH).into(ivewImage);
        }
    }

    @Override
    protected void eventOnClick() {
        ivewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowImageAct.this.finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_image;
    }
}
