/*
 * Edits where a merchant does business, using the ManagementBean list passed in under "opetate".
 * The item with mri_id "7" stores the address as a region string and a detail joined by hyphens.
 * It is split into the region field and the detail field, and both are editable only when its
 * status is "2". Every other item writes its sys_name into the industry field. The region is
 * picked from an AreaSelectView popup. On submit, checkUpate writes "region-detail" back and the
 * list returns under "opetate" with RESULT_OK.
 */
package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.view.AreaSelectView;
import com.albeza.shop_library.utils.ABAppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServerBusActivity extends BaseActivity implements View.OnClickListener {
    private TextView edtxt_hangye;
    private TextView txtAddress;
    private EditText edtxtDetail;
    private Button btnConfirm;
    private List<ServerPhotoInfo.BodyBean.ManagementBean> datas;
    private AreaSelectView areaPopView;
    private String type;

    @Override
    protected void initView() {
        datas =  (ArrayList<ServerPhotoInfo.BodyBean.ManagementBean>) bundle.getSerializable("opetate");
        type = bundle.getString("tag");
        edtxt_hangye = (TextView) getViewById(R.id.tv_hangye);
        txtAddress= (TextView) getViewById(R.id.tv_address);
        edtxtDetail = (EditText) getViewById(R.id.tv_address_detail);
        btnConfirm =(Button) getViewById(R.id.btn_next);
        // The button stays disabled unless the area item has status "2".
        btnConfirm.setEnabled(false);
        if("fail".equals(type)) {
            btnConfirm.setText("提交修改");
        } else {
            btnConfirm.setText("提交");
        }
        int len = datas.size();
        for (int i = 0; i < len; i++) {
            if ("7".equals(datas.get(i).getMri_id())) {
                if("2".equals(datas.get(i).getStatus())) {
                    txtAddress.setEnabled(true);
                    txtAddress.setTextColor(getResources().getColor(R.color.red));
                    edtxtDetail.setEnabled(true);
                    edtxtDetail.setTextColor(getResources().getColor(R.color.red));
                    btnConfirm.setEnabled(true);
                    btnConfirm.setBackgroundResource(R.drawable.btn_lvse_select_bg);
                } else {
                    txtAddress.setEnabled(false);
                    edtxtDetail.setEnabled(false);
                }
                if (!TextUtils.isEmpty(datas.get(i).getContent()) && !TextUtils.isEmpty(datas.get(i).getContent())) {
                    // The split depends on the hyphen count. "A-B-C" gives index2 == lastIndex ==
                    // 3, so the whole string becomes the region and the detail stays empty.
                    // "A-B-C-D" gives index2 3 and lastIndex 5, so the region is "A-B-C" and the
                    // detail is "D". "A-B" gives index2 -1 and lastIndex 1, so it splits into "A"
                    // and "B".
                    int index1 = datas.get(i).getContent().indexOf("-");
                    int index2 = datas.get(i).getContent().indexOf("-", index1+1);
                    int lastIndex = datas.get(i).getContent().lastIndexOf("-");
                    if (index2 == lastIndex) {
                        txtAddress.setText(datas.get(i).getContent());
                    } else {
                        txtAddress.setText(datas.get(i).getContent().substring(0, lastIndex));
                        edtxtDetail.setText(datas.get(i).getContent().substring(lastIndex+1));
                    }
                }
            } else {
                // With several non-"7" items, the last one's sys_name is the one shown.
                edtxt_hangye.setText(datas.get(i).getSys_name());
            }
        }

    }

    @Override
    protected void eventOnClick() {
        edtxt_hangye.setOnClickListener(this);
        txtAddress.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        areaPopView = new AreaSelectView(mContext);
        // A chosen area replaces the whole region text. The detail field is left as it is.
        areaPopView.setOnAreaSelectedListener(new AreaSelectView.OnAreaSelectedListener() {
            @Override
            public void onSelected(String address) {
                txtAddress.setText(address);
                areaPopView.dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_bus;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address:
                // Hides the keyboard before showing the popup anchored at the bottom of the
                // screen.
                ABAppUtil.hideSoftInput(mContext);
                if (areaPopView == null) {
                    areaPopView = new AreaSelectView(mContext);
                }
                areaPopView.showAtLocation(
                        txtAddress, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btn_next:
                if(checkUpate()) {
                    Intent intent = new Intent();
                    intent.putExtra("opetate",(Serializable)datas);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    private boolean checkUpate() {
        for (ServerPhotoInfo.BodyBean.ManagementBean dataBean :datas) {
            if ("7".equals(dataBean.getMri_id())) {
                if("2".equals(dataBean.getStatus())) {
                    if (!dataBean.isUpdate()) {
                        // An address counts as unchanged if region plus "-" plus detail equals the
                        // stored content. It also counts as unchanged if the detail is empty and
                        // the region alone equals it, which is how a two-hyphen value like "A-B-C"
                        // was loaded.
                        if ((txtAddress.getText().toString().trim()+"-"+edtxtDetail.getText().toString().trim()).equals(dataBean.getContent())
                                || (TextUtils.isEmpty(edtxtDetail.getText().toString().trim()) && txtAddress.getText().toString().trim().equals(dataBean.getContent()))) {
                            if("fail".equals(type)) {
                                showToast("请修改经营地区");
                            } else {
                                showToast("请选择经营地区");
                            }


                            return false;
                        }
                        // The hyphen is added even when the detail is empty, so region "A-B-C" is
                        // saved as "A-B-C-". After the first save, isUpdate skips the unchanged
                        // check and later submits just overwrite the content.
                        dataBean.setContent((txtAddress.getText().toString().trim()+"-"+edtxtDetail.getText().toString().trim()));
                        dataBean.setIsUpdate(true);
                    } else {
                        dataBean.setContent((txtAddress.getText().toString().trim()+"-"+edtxtDetail.getText().toString().trim()));
                    }

                }
            }
        }
        return true;
    }
}
