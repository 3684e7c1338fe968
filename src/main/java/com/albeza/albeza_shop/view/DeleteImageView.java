/*
 * A thumbnail with a delete icon. The image comes from a Bitmap, a File or a Uri, and a tap on the
 * delete icon reports this view's tag to OnDeleteClickListener. File and Uri images are loaded
 * through Picasso at 100 by 100 pixels. The center-crop scale type set in init applies to every
 * source.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.albeza.albeza_shop.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class DeleteImageView extends RelativeLayout implements View.OnClickListener {

    private Context mContext;

    private ImageView imageView;
    private ImageView iv_delete;
    private OnDeleteClickListener listener;

    public DeleteImageView(Context context) {
        super(context);
        this.mContext = context;

        init();
        setWidget();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_image_view, this, true);
        imageView = (ImageView) findViewById(R.id.iv_image);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv_delete = (ImageView) findViewById(R.id.iv_image_delete);
    }

    private void setWidget() {
        iv_delete.setOnClickListener(this);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageViewBitmap(Bitmap bitmap){
        imageView.setImageBitmap(bitmap);
    }

    public void setImageBackground(File file){
        if (file != null){
            // A null file is ignored and the current image stays. The image is decoded at 100 by
            // 100 pixels whatever the view's size.
            Picasso.with(mContext).load(file).resize(100, 100).into(imageView);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null){
            // The tag must be a String or null, set by the caller with setTag; any other type
            // throws ClassCastException here.
            listener.onDelete((String) getTag());
        }
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener){
        this.listener = listener;
    }

    public interface OnDeleteClickListener{
        void  onDelete(String tag);
    }
    public void setImageViewUri(Uri uri){
        // As with the File version, a null uri leaves the current image in place.
        if (uri != null){
            Picasso.with(mContext).load(uri).resize(100, 100).into(imageView);
        }
    }
}
