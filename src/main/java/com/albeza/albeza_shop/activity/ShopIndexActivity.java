/*
 * Shows one shop's contact details, lists that shop's goods, and turns a settle tap into an order
 * before opening OrderActivity. initView fills the header rows from the incoming bundle, then
 * eventOnClick wires the adapters and listeners and starts the goods request. Settling runs a
 * fixed chain: shopOrderApi posts the amount, its success writes the order fields into the same
 * bundle and calls billNoApi, whose success adds the bill number and starts OrderActivity. The
 * bundle is shared state throughout, read at start and added to at each step, so the steps must
 * run in that order.
 */
package com.albeza.albeza_shop.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.GoodsAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.GoodsInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ShopOrderModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.ReviseDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.LeftRightText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopIndexActivity extends BaseActivity implements View.OnClickListener {

    private LeftRightText merNameLrt;
    private LeftRightText phoneLrt;
    private LeftRightText addLrt;
    private Spinner spinner;
    private ListView listView;
    private ArrayAdapter<String> arrAdapter;
    private List<String> data_list;
    private GoodsAdapter adapter;
    private List<GoodsInfo> goodsList;
    private TextView totalTv;
    private TextView changeTv;
    private TextView settleTv;
    private ReviseDialog dialog;
    private String sum;
    private String amount;
    @Override
    protected void initView() {
        listView = (ListView) getViewById(R.id.lv_shop_home);
        merNameLrt = (LeftRightText) getViewById(R.id.lrt_Shopkeeper_name);
        phoneLrt = (LeftRightText) getViewById(R.id.lrt_Shopkeeper_phone);
        addLrt = (LeftRightText) getViewById(R.id.lrt_Shopkeeper_address);
        spinner = (Spinner) getViewById(R.id.spinner_goods_type);
        totalTv = (TextView) getViewById(R.id.tv_shop_index_total);
        changeTv  = (TextView) getViewById(R.id.tv_shop_index_change);
        settleTv  = (TextView) getViewById(R.id.tv_shop_index_settle);
        phoneLrt.setRightText(CardTools.hidePhoneNumWithStar(bundle.getString("phone")));
        String name = bundle.getString("name");
        // The first character is replaced by an asterisk, so the bundle must hold a name of at
        // least one character; an empty or absent name makes this line throw.
        merNameLrt.setRightText("*"+ name.substring(1));
        addLrt.setRightText(bundle.getString("address"));
    }

    @Override
    protected void eventOnClick() {
        this.adapter = new GoodsAdapter(this,totalTv,settleTv);
        goodsList = new ArrayList<>();
        listView.setAdapter(adapter);
        data_list = new ArrayList<String>();
        data_list.add("服装休闲类");
        data_list.add("食品类");
        data_list.add("娱乐类");
        data_list.add("房车类");
        arrAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, data_list);
        spinner.setAdapter(arrAdapter);
        changeTv.setOnClickListener(this);
        settleTv.setOnClickListener(this);
        // The adapter is attached before the request starts, so the response can fill it as soon
        // as it arrives.
        goodsShowApi();

        // Dismissing the progress dialog cancels the goods request by its tag, which goodsShowApi
        // passes as the last argument of postAsyn; the order and bill requests pass no tag.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                OkHttpClientManager.cancel(ApiUtil.goods_show_url);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_shop_index_change:
                // The dialog is seeded with the price currently shown in totalTv, which may
                // already be a price accepted earlier.
                dialog = new ReviseDialog(this,"修改价格","￥ "+totalTv.getText().toString());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
                dialog.setClicklistener(new ReviseDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {
                            if(!TextUtils.isEmpty(dialog.getDealPrice())){

                                // The goods total is summed from the items, since totalTv holds
                                // the last accepted price.
                                double tPrice = 0;
                                for (GoodsInfo goods : adapter.getDatas()) {
                                    tPrice += goods.getAmount() * Double.parseDouble(goods.getShop_price());
                                }

                                // The entered text goes through MathUtil.twoNumber and is then
                                // parsed; text that Double.parseDouble cannot read throws
                                // NumberFormatException here.
                                double tPriceReal = Double.parseDouble(MathUtil.twoNumber(dialog.getDealPrice()));
                                // The accepted range is inclusive, from 0.8 to 1.2 times the
                                // original goods total. With a total of 100, entries from 80 to 120
                                // are applied, while 79.99 or 120.01 shows the warning. Accepted
                                // changes do not move the base for the next check.
                                if(tPriceReal > tPrice * 1.2 || tPriceReal < tPrice * 0.8){
                                    showToast("成交价不能偏差原价格20%");
                                }else{
                                    totalTv.setText(String.valueOf(tPriceReal));
                                }
                            }
                            // The dialog closes in every case: empty input, a rejected price or an
                            // accepted one.
                            dialog.dismiss();
                        }
                        @Override
                        public void doCancel() {
                            dialog.dismiss();
                        }
                });
                break;
            case R.id.tv_shop_index_settle:
                // Both values are copied into fields because the asynchronous callbacks read them
                // later. The amount sent comes from the adapter's total, not from the text in
                // totalTv.
                sum = adapter.getSum() + "";
                amount = adapter.getTotalPrice()+"";
                shopOrderApi();
                break;
        }
    }

    private void goodsShowApi() {

        showProgressDialog();
        Map<String,String> params = ApiUtil.getParams();
        // The goods are requested for the shop id passed in the bundle.
        params.put("shopId", bundle.getString("id"));
        OkHttpClientManager.postAsyn(ApiUtil.goods_show_url,params,new OkHttpClientManager.ResultCallback<String>(){

                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        LogUtils.d("TAG", "response = " + response);
                        Gson gson = new Gson();
                        // The header is checked first, and a failed call shows the server's
                        // message and stops before the body is read.
                        JsonHeader jsonHeader = gson.fromJson(response,JsonHeader.class);

                        if(!jsonHeader.getHeader().getSucceed()){
                            showToast(jsonHeader.getHeader().getErrMsg());
                            return;
                        }

                            try {
                                // The raw response is parsed again with org.json to reach
                                // body.shoplist.content. A missing key throws JSONException, which
                                // is only printed, so the list stays as it was.
                                JSONObject jsons = new JSONObject(response);
                                JSONObject json = jsons.getJSONObject("body");
                                json = json.getJSONObject("shoplist");
                                String str = json.getJSONArray("content").toString();
                                ArrayList<GoodsInfo> list= gson.fromJson(str,
                                        new TypeToken<ArrayList<GoodsInfo>>() {}.getType());
                                // The items are appended to the adapter. This method runs once,
                                // from eventOnClick, so the list is filled a single time.
                                adapter.addAll(list);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                    }
                },ApiUtil.goods_show_url
        );
    }

    private void shopOrderApi() {

        showProgressDialog();
        Map<String,String> params = ApiUtil.getParams();
        // The order is placed under the merchant number from saved user data, not under the shop
        // id from the bundle.
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("amount", amount);
        OkHttpClientManager.postAsyn(ApiUtil.shop_order_url,params,new OkHttpClientManager.ResultCallback<ShopOrderModel>(){

                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(ShopOrderModel model) {
                        // The progress dialog closes before the header check, so it also closes
                        // when the server reports a failure.
                        dismissProgressDialog();
                        LogUtils.d("TAG", "response = " + model);
                        JsonHeader.HeaderEntity header = model.getHeader();
                        if(!header.getSucceed()){
                            showToast(header.getErrMsg());
                            return;
                        }

                        ShopOrderModel.BodyEntity body = model.getBody();
                        // The new keys are added to the bundle that opened this screen, so the
                        // shop's id, name, phone and address travel on to OrderActivity as well.
                        bundle.putString("amount",body.getAmount());
                        bundle.putString("sum", sum );
                        bundle.putString("accountName",body.getAccountName());
                        bundle.putString("merchantName",body.getMerchantNo());
                        bundle.putString("orderId",body.getOrderId());
                        bundle.putString("mobile",body.getMobile());
                        // The bill number is requested only after the order succeeds; this method
                        // shows its own progress dialog again.
                        billNoApi();
                    }
                }
        );
    }

    private void billNoApi() {

        showProgressDialog();
        Map<String,String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // The bill request identifies the user by the phone number stored in saved user data.
        params.put("userName", UserData.getUserDataInSP().getPhone());

        OkHttpClientManager.postAsyn(ApiUtil.bill_no_url,params,new OkHttpClientManager.ResultCallback<String>(){

                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        LogUtils.d("TAG", "response = " + response);
                        Gson gson = new Gson();
                        JsonHeader jsonHeader = gson.fromJson(response,JsonHeader.class);
                        if(!jsonHeader.getHeader().getSucceed()){
                            showToast(jsonHeader.getHeader().getErrMsg());
                            return;
                        }
                        try {
                            JSONObject jsons = new JSONObject(response);
                            JSONObject json = jsons.getJSONObject("body");
                            // The body's orderId is stored under billno, alongside the orderId
                            // kept from the order step.
                            String orderId = json.getString("orderId");
                            bundle.putString("billno",orderId);

                            // OrderActivity receives the whole bundle built up during the chain.
                            goActivity(OrderActivity.class,bundle);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_index;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
