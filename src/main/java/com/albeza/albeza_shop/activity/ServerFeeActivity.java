/*
 * Shows the rate list passed in under the "rate" extra in a ListView through ServerRateAdapter.
 * The screen sets up no click handling.
 */
package com.albeza.albeza_shop.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.ServerRateAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.ServerPhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class ServerFeeActivity extends BaseActivity {
    private ListView listview;
    private TextView tv_msg;
    private ServerRateAdapter serverRateAdapter;
    private List<ServerPhotoInfo.BodyBean.RateListBean> datas;

    @Override
    protected void initView() {
        // The extra is cast without checks, and a missing "rate" entry hands null to setList.
        datas = (ArrayList<ServerPhotoInfo.BodyBean.RateListBean>) bundle.getSerializable("rate");
        tv_msg = (TextView) getViewById(R.id.tv_server_fee_msg);
        listview = (ListView) getViewById(R.id.rate_listview);
        serverRateAdapter = new ServerRateAdapter(mContext);
        listview.setAdapter(serverRateAdapter);
        // The list is given to the adapter after the adapter is attached, so the rows come from
        // the adapter's own setList handling.
        serverRateAdapter.setList(datas);
    }

    @Override
    protected void eventOnClick() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_fee;
    }
}
