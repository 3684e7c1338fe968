/*
 * Shows a single-choice list of dictionary entries passed in the bundle and returns the chosen
 * entry to the caller. initView reads the bundle, then initData adds one CustomChooseView per
 * entry, tagged with its index and with its value under R.id.tag_dallot. A tap marks only that
 * row. getChooseResult then puts the row's name, value and the caller's intent_flag into the
 * result and finishes, so every tap closes the screen.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.SelectSearchParamsRsBean;
import com.albeza.albeza_shop.view.CustomChooseView;
import com.albeza.shop_library.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class DallotSelectViewActivity extends BaseActivity implements View.OnClickListener{
    private TitleBar titleBar;
    private LinearLayout layout_content;
    private String mSysKeyType;
    private String intentFlag;

    private List<SelectSearchParamsRsBean.BodyBean.SelectSearchBean> sysDictLists;

    private List<String> datas;


    @Override
    protected void initView() {
        datas = new ArrayList<>();
        titleBar= (TitleBar) getViewById(R.id.title_bar);
        layout_content= (LinearLayout) getViewById(R.id.layout_content);
        if (bundle!=null)
        {
            intentFlag=bundle.getString("intent_flag");
            mSysKeyType=bundle.getString("select_key","");
            sysDictLists= (List<SelectSearchParamsRsBean.BodyBean.SelectSearchBean>) bundle.getSerializable("select_search_params");
            titleBar.setTiteTextView(bundle.getString("select_title","选择"));
            // initData is reached only with a bundle and expects the list under
            // "select_search_params".
            initData();
        }
    }

    private void initData() {
        for(int i=0;i<sysDictLists.size();i++)
        {
            String sys_Name=sysDictLists.get(i).getSys_name();
            String sys_value=sysDictLists.get(i).getSys_value();
            CustomChooseView customChooseView=new CustomChooseView(mContext);
            customChooseView.setTitle(sys_Name);
            // The plain tag holds the row index that onClick passes to singleSelect; the keyed tag
            // holds the value returned as sys_Value.
            customChooseView.setTag(i);
            customChooseView.setTag(R.id.tag_dallot,sys_value);
            customChooseView.setOnClickListener(this);
            layout_content.addView(customChooseView);
        }
    }

    /**
     * Every other row is cleared, so at most one row is selected at a time.
     */
    private void singleSelect(int positon) {
        for (int i=0;i<layout_content.getChildCount();i++)
        {
            CustomChooseView customChooseView= (CustomChooseView) layout_content.getChildAt(i);
            if (i==positon)
            {
                customChooseView.setIsSelected(true);
            }else {
                customChooseView.setIsSelected(false);
            }
        }
    }

    @Override
    protected void eventOnClick() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dallot_selectview;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag()!=null)
            singleSelect((Integer) v.getTag());
        getChooseResult();
    }

    private void getChooseResult() {
        Intent intent=new Intent();
        // If no row is selected, RESULT_OK is still returned, with an intent that has no extras.
        for (int i=0;i<layout_content.getChildCount();i++)
        {
            CustomChooseView customChooseView= (CustomChooseView) layout_content.getChildAt(i);
            if (customChooseView.getIsSelected())
            {
                // intent_flag is echoed back under the key "select_title".
                intent.putExtra("select_title",intentFlag);
                intent.putExtra("sys_Name",customChooseView.getLeftTitle());
                intent.putExtra("sys_Value", (String) customChooseView.getTag(R.id.tag_dallot));
            }
        }
        setResult(RESULT_OK,intent);
        finish();
    }

}
