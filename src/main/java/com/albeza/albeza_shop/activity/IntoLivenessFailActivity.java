/*
 * Shows the liveness-check failure screen. It reads "tag" and "text" from the incoming bundle,
 * uses them to choose the title and one of two failure messages, and closes the screen when the
 * button is pressed.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.shop_library.view.TitleBar;

/**
 * 功能：活体验证验证失败
 */

public class IntoLivenessFailActivity extends BaseActivity implements View.OnClickListener{

    private TitleBar title_bar;
    private Button nextBtn;
    private TextView txtTipsOne;
    private TextView txtTipsTwo;

    String tag = "";
    String intentFlag = "";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_liveness_fail;
    }

    @Override
    protected void initView() {
        title_bar = (TitleBar)getViewById(R.id.title_bar);
        txtTipsOne = (TextView) getViewById(R.id.txt_tips_one);
        txtTipsTwo = (TextView) getViewById(R.id.txt_tips_two);
        nextBtn = (Button) getViewById(R.id.btn_into_next);
        tag = bundle.getString("tag");
        intentFlag = bundle.getString("text", "");
        // The title changes only when the "text" extra is exactly "RishManagement". Otherwise the
        // title from the layout stays.
        if (TextUtils.equals(intentFlag, "RishManagement")) {
            title_bar.setTitleText("真人认证");
        }
        // Only a tag of "0" selects the photo-recognition failure text. Any other value, including
        // null, shows the timeout text.
        if(TextUtils.equals("0", tag)){
            txtTipsOne.setText("验证失败:活体照片识别失败");
            txtTipsTwo.setText("请按照提示匀速缓慢进行操作");
        }else{
            txtTipsOne.setText("验证失败:验证超时");
            txtTipsTwo.setText("验证超时，请重新进行真人验证");
        }
    }

    @Override
    protected void eventOnClick() {
        nextBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The button does nothing but finish this activity.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
