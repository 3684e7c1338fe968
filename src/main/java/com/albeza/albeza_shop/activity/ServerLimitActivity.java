/*
 * Shows the quota list passed in under the "limit" extra in a ListView through ServerLimitAdapter.
 * The screen sets up no click handling, and the list is read once in initView.
 */
package com.albeza.albeza_shop.activity;

import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.ServerLimitAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.ServerInfo;
import com.albeza.albeza_shop.model.ServerPhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 额度
 */

public class ServerLimitActivity extends BaseActivity {
    private ListView listview;
    private ServerLimitAdapter serverLimitAdapter;
    private List<ServerPhotoInfo.BodyBean.QuotaListBean> datas;
    @Override
    protected void initView() {
        // The extra is cast without checks, and a missing "limit" entry hands null to the
        // adapter's setList.
        datas = (ArrayList<ServerPhotoInfo.BodyBean.QuotaListBean>) bundle.getSerializable("limit");
        listview = (ListView) getViewById(R.id.limit_listview);
        serverLimitAdapter = new ServerLimitAdapter(mContext);
        listview.setAdapter(serverLimitAdapter);
        // The adapter is attached before it gets its data, so the rows come from the adapter's
        // setList handling.
        serverLimitAdapter.setList(datas);
    }

    List<ServerInfo> serverInfoList;

    private void test() {
    }

    @Override
    protected void eventOnClick() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_limit;
    }
}
