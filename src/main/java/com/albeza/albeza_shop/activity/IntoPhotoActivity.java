/*
 * Collects the merchant's application photos and then either starts the liveness check or uploads
 * the application directly. Photo items are loaded from SPUtils under "ariList" and reordered into
 * a fixed display order. Tapping a grid cell checks storage and camera permissions, then opens
 * ChooseImageActivity; the path it returns is stored on the item at index. When the next button is
 * pressed, required photos are validated into filePaths. If the loaded list held item 16
 * (isCheck), reqAutoChannel runs and hands off to HumanVerActivity. Otherwise commitApi posts
 * every file plus the saved IntoInfo fields as one multipart request.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.PhotoAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.view.TitleBar;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 功能描述：上传商户进件资料
 */
public class IntoPhotoActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * All three permissions are checked together, so the picker opens directly only when every one
     * is already granted.
     */
    private static final String[] PERMISSIONS = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA"
    };
    private TitleBar titleBar;
    private Button nextBtn;
    /**
     * Position of the item waiting for a ChooseImageActivity result. goNextStep sets it and
     * onActivityResult reads it.
     */
    private int index;
    private ScrollGridView photoSgv;
    private PhotoAdapter adapter;
    /**
     * After setDataSort this holds only items whose ids appear in paiXu, in paiXu order.
     */
    private List<PhotoInfo.Body> datas;
    private Intent scanIntent;
    /**
     * Rebuilt on every next-button press and shared by reqAutoChannel and commitApi. Created as an
     * ArrayList, which is what lets the Serializable cast in reqAutoChannel succeed.
     */
    private List<String> filePaths;
    private CheckBox failedCb;
    private PhotoInfo.Body photo;
    /**
     * Set only from a bank-card result (itemId "11") while auto recognition is on and not
     * cancelled.
     */
    private String bankNo = null;
    /**
     * Becomes true when the loaded list contains item id 16. It decides between the liveness route
     * and direct upload, and whether the bank-number rules apply.
     */
    private boolean isCheck = false;
    CustomDialog dialog;
    /**
     * True while the auto-recognition checkbox is unchecked. Starts false.
     */
    private boolean isFailed = false;
    /**
     * The tapped position and view are saved so the argument-less permission callback openAlbum
     * can resume the tap.
     */
    private int mPosition;
    private View mView;
    private LinearLayout failedLayout;
    Bitmap bitmap = null;

    String nowPath = "";

    public int width = 0;
    public int height = 0;

    private int scanRectOffset = 0;

    /**
     * A new bundle is built for each tap in goNextStep.
     */
    Bundle bundle = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_photos;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar)getViewById(R.id.title_bar);
        photoSgv = (ScrollGridView) getViewById(R.id.sgv_into_photos);
        nextBtn = (Button) getViewById(R.id.btn_into_next);
        failedCb = (CheckBox) getViewById(R.id.cb_scan_failed);
        adapter = new PhotoAdapter(this);
        failedLayout = (LinearLayout)getViewById(R.id.layout_scan_failed);
        photoSgv.setAdapter(adapter);
        // If "ariList" is null or empty, setDataSort and setList are skipped and the adapter gets
        // no data.
        datas = SPUtils.getList("ariList");
        if (datas != null && datas.size() > 0) {
            setDataSort();
            adapter.setList(datas);
        }
        // The "albeza" folder under the SD card path is created only when it does not exist yet.
        fileCamera = new File(ABFileUtil.SD_CARD_PATH, "albeza");
        if (!fileCamera.exists()) {
            fileCamera.mkdirs();
        }
    }

    @Override
    protected void eventOnClick() {
        photoSgv.setOnItemClickListener(this);
        nextBtn.setOnClickListener(this);
        failedCb.setOnCheckedChangeListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> view, View clickedView, int position, long id) {
        // The stored values must be set before setPermission, because openAlbum reads them,
        // possibly after an asynchronous permission grant.
        mPosition = position;
        mView = clickedView;
        setPermission();
    }

    /**
     * Indexed in step with paiXu in setDataSort: the item whose id is paiXu[i] gets
     * defaultImage[i] as its example photo. For example, id 11 sits at index 3 and gets
     * R.drawable.yhkzm.
     */
    private int[] defaultImage = new int[]{R.drawable.sfzzm, R.drawable.sfzfm,
            R.drawable.scsfz, R.drawable.yhkzm, R.drawable.yyzz, R.drawable.mtz, R.drawable.dnz
            , R.mipmap.income_dnsyt_default};

    private void goNextStep(View view, int position) {
        bundle = new Bundle();
        index = position;
        String  filePath  = datas.get(position).getFilaPath();
        // An item's current path is passed only when it is non-empty, i.e. after an earlier pick
        // for that item.
        if (!TextUtils.isEmpty(filePath)) {
            bundle.putString("filePath", filePath);
        }
        bundle.putInt("itemId", datas.get(position).getItem_id());
        bundle.putString("itemName", datas.get(position).getItem_name());
        bundle.putString("photo", datas.get(position).getPhoto());
        bundle.putString("remark", datas.get(position).getRemark());
        //是否选中
        bundle.putBoolean("isCheck", isCheck);
        //是否失败
        bundle.putBoolean("isFailed", isFailed);

        // The tapped cell's pixel size is passed as the "width" and "height" extras.
        bundle.putInt("width",view.getWidth());
        bundle.putInt("height",view.getHeight());

        goActivityForResult(ChooseImageActivity.class, bundle, 103);
    }

    private void setPermission() {
        try {
            // With every permission granted, openAlbum runs at once. Otherwise the explanation
            // dialog's positive button starts a PermissionGen request with code 100. The negative
            // button does nothing, so the tap is dropped.
            if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
                CustomDialog dialog = new CustomDialog(mContext);
                dialog.setCancelable(false);
                dialog.setTitles(getString(R.string.permission_title));
                dialog.setMessage(getString(R.string.permissionmessage));
                dialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionGen.needPermission(IntoPhotoActivity.this, 100, PERMISSIONS);


                    }
                }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            } else {
                openAlbum();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding to PermissionGen is what invokes the @PermissionSuccess and @PermissionFail
        // methods for request code 100.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 100)
    public void openAlbum() {
        goNextStep(mView, mPosition);
    }

    @PermissionFail(requestCode = 100)
    public void openAlbumFail(){
        // On denial, the positive button opens the system app-details settings page for the
        // package named in the literal below.
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg));
        dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", "com.albeza.albeza_shop_ylstczb", null);
                intent.setData(uri);
                startActivity(intent);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are not filtered by requestCode. Any RESULT_OK result carrying data writes its
        // "filePath" into the item at index.
        if (data == null) return;
        if (resultCode == RESULT_OK){
            String filePath = data.getStringExtra("filePath");
            photo = datas.get(index);
            photo.setFilaPath(filePath);
            adapter.notifyDataSetChanged();
            //银行卡照片返回识别出的卡号
            if(TextUtils.equals(data.getStringExtra("itemId"), "11")){
                if (isCheck && !isFailed) {
                    bankNo = data.getStringExtra("bankNo");
                }
            }
        }
    }

    /**
     * The outer loop runs over paiXu, so the output follows paiXu order and ids not listed there
     * are dropped. For example, ids [8, 9, 16, 10] become [9, 10, 8]. Id 16 itself is dropped but
     * sets isCheck and shows the failed-scan layout. The 16 branch runs once per paiXu entry,
     * which only repeats the same assignments. Duplicate ids are all kept.
     */
    private void setDataSort() {
        List<PhotoInfo.Body> lists = new ArrayList<>();

        //身份证正面、身份证反面照、手持手持身份证照片
        int[] paiXu = new int[] {9, 10, 8, 11, 12, 13, 14,  27};
        int length = paiXu.length;
        int size = datas.size();
        for (int i = 0; i < length; i++) {
             for (int j = 0; j < size; j++) {
                if (datas.get(j).getItem_id() == paiXu[i]){
                    datas.get(j).setExample_photo(defaultImage[i]);
                    lists.add(datas.get(j));
                }else if(datas.get(j).getItem_id() == 16) {
                    isCheck = true;
                    if (datas != null && datas.size() > 0){
                        failedLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // The original list is emptied, then the field points to the sorted list.
        datas.clear();
        datas = lists;
    }

    private File[] files;
    private String[] keys;
    File file;

    @Override
    public void onClick(View view) {
        // A fresh list on each press, so paths from an earlier aborted attempt are not carried
        // over.
        filePaths = new ArrayList<String>();
        if (datas == null) {
            return;
        }
        for (PhotoInfo.Body data : datas) {
            // A requiredStr of "0" marks an optional item, whose path is added only if set. Every
            // other item, including one with a null requiredStr, must have a path; otherwise a
            // toast names it and the press is abandoned.
            if(data.getRequiredStr() != null && data.getRequiredStr().equals("0")){
                if (!TextUtils.isEmpty(data.getFilaPath())) {
                    filePaths.add(data.getFilaPath());
                }
            }else {
                if (TextUtils.isEmpty(data.getFilaPath())) {
                    showToast("请添加" + data.getItem_name());
                    return;
                } else {
                    filePaths.add(data.getFilaPath());
                }
            }
        }

        // On the liveness route a bank number is required unless recognition was cancelled. The
        // saved IntoInfo gets the recognised number, or an empty string if cancelled, before
        // reqAutoChannel runs.
        if (isCheck) {
            if (!isFailed) {
                if (TextUtils.isEmpty(bankNo)) {
                    showToast("银行卡号获取异常,请取消自动识别按钮");
                    return;
                }
            }
            IntoInfo intoInfo = SPUtils.getIntoInfo();
            // With no saved IntoInfo the card number is not stored, but the channel request still
            // runs.
            if (intoInfo != null) {
                if (isFailed) {
                    intoInfo.setCardAccountNo("");
                }else{
                    intoInfo.setCardAccountNo(bankNo);
                }
                SPUtils.saveIntoInfo(intoInfo);
            }


            reqAutoChannel();

        } else {
            commitApi();
        }
    }

    /**
     * 请求活体验证
     */
    private void reqAutoChannel() {
        // The request sends empty merchantNo and bpId. It expects header.succeed, header.errMsg
        // and body.autoMbpChannel. On success filePaths and the channel value ("tag") go to
        // HumanVerActivity, and this activity is first registered with AllUtils. A missing key or
        // bad JSON lands in the catch and shows the network-error toast.
        showProgressDialog();
        Map<String, String> map = ApiUtil.getParams();
        map.put("merchantNo", "");
        map.put("bpId", "");
        NetUtil.getInstance().getAutoChannel(map, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String url, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }
            @Override
            public void onResponse(String response) {
                LogUtils.d("response  : "+response);
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject header = jsonObject.getJSONObject("header");
                    boolean succeed = header.getBoolean("succeed");
                    String errMsg = header.getString("errMsg");
                    if (succeed) {
                        JSONObject body = jsonObject.getJSONObject("body");
                        if(body.has("autoMbpChannel")){
                            Bundle toBundle = new Bundle();
                            AllUtils.addActivity(IntoPhotoActivity.this);
                            toBundle.putSerializable("PaperFile", (Serializable) filePaths);
                            toBundle.putString("tag", body.getString("autoMbpChannel"));
                            goActivity(HumanVerActivity.class, toBundle);
                        }else{
                            showToast(getString(R.string.network_err));
                        }
                    } else {
                        showToast(errMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.network_err));
                }

            }
        });
    }

    private void commitApi() {
        // The button stays disabled while the upload is in flight. The onError path, the
        // IOException path and a failed header re-enable it.
        nextBtn.setEnabled(false);
        if (datas == null || datas.size() == 0) {
            nextBtn.setEnabled(true);
            return;
        }
        // files and keys are parallel arrays in filePaths order, with keys named by position.
        // Three paths give keys "0.jpg", "1.jpg" and "2.jpg".
        files = new File[filePaths.size()];
        keys = new String[filePaths.size()];
        for (int i = 0; i < filePaths.size(); i++) {
            files[i] = new File(filePaths.get(i));
            keys[i] = i + ".jpg";
        }
        // Merchant fields come from the IntoInfo saved by earlier steps, and the user fields from
        // the UserData kept in preferences.
        IntoInfo intoInfo = SPUtils.getIntoInfo();
        Map<String, String> map = ApiUtil.getParams();
        map.put("merchantName", intoInfo.getMerchantName());
        // Area and address are joined with a dash, so area "A" and address "B" send "A-B".
        map.put("address", intoInfo.getArea() + "-" + intoInfo.getAddress());
        // An empty or null merchant type falls back to "1".
        if (!TextUtils.isEmpty(intoInfo.getMerchantType())) {
            map.put("merchantType", intoInfo.getMerchantType());
        } else {
            map.put("merchantType", "1");
        }

        map.put("businessExtendType", "MER_MCC");
        map.put("id_card_no", intoInfo.getId_card_no());
        map.put("account_no", intoInfo.getAccoun_no());
        map.put("bank_name", intoInfo.getBank_name());
        map.put("account_name", intoInfo.getAccount_name());
        map.put("account_type", "对私");
        map.put("zh_name", intoInfo.getZh_name());
        map.put("zh_address", intoInfo.getZh_address());
        map.put("business_type", intoInfo.getBusiness_type());
        map.put("industryType", intoInfo.getIndustryType());
        map.put("bpId", intoInfo.getBpId());
        map.put("cnaps_no", intoInfo.getCnaps_no());

        // regType 0 sends sn and 1 sends pasmNo; any other value sends neither.
        switch (intoInfo.getRegType()) {
            case 0:
                map.put("sn", intoInfo.getSn());
                break;
            case 1:
                map.put("pasmNo", intoInfo.getPasmNo());
                break;
        }
        map.put("agentNo", intoInfo.getAgentNo());
        map.put("parentNode", intoInfo.getParentNode());
        map.put("merchantNo", "");
        map.put("mobilephone", UserData.getUserDataInSP().getPhone());
        map.put("userId", UserData.getUserDataInSP().getUserId());
        map.put("dev_id", JPushInterface.getRegistrationID(mContext));
        map.put("dev_type", "1");
        // The per-agent fields are sent only when perAgent equals "1".
        if (TextUtils.equals(UserData.getUserDataInSP().getPerAgent(), "1")) {
            map.put("perAgent", UserData.getUserDataInSP().getPerAgent());
            map.put("hpId", UserData.getUserDataInSP().getHpId());
            map.put("userCode", UserData.getUserDataInSP().getUserCode());
        }
        Log.d("commit", " datas >>> " + intoInfo.toString());
        showProgressDialog("提交数据中，请稍等");
        setCancelable(false);
        try {
            // The last argument tags the request with the same constant that onDestroy passes to
            // OkHttpClientManager.cancel.
            OkHttpClientManager.postAsyn(ApiUtil.save_into_info, files, keys, map, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    nextBtn.setEnabled(true);
                    showToast(getString(R.string.network_err));
                }
                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    if (response != null) {
                        try {
                            Log.d("human", " 提交：" + response.toString());
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject header = jsonObject.getJSONObject("header");
                            boolean succeed = header.getBoolean("succeed");
                            String errMsg = header.getString("errMsg");
                            // errMsg is shown whether or not the request succeeded.
                            if (errMsg != null) showToast(errMsg);
                            if (succeed) {
                                nextBtn.setEnabled(true);
                                JSONObject body = jsonObject.getJSONObject("body");
                                // getString throws when merchantNo or authCode is missing, which
                                // skips the rest of the success path and only prints the
                                // JSONException.
                                String merchantNo = body.getString("merchantNo");
                                String authCode = body.getString("authCode");
                                // Each value is saved only when non-empty, so an empty one leaves
                                // the stored value unchanged.
                                if (!TextUtils.isEmpty(merchantNo)) {
                                    UserData.getUserDataInSP().setMerchantNo(merchantNo);
                                    UserData.getUserDataInSP().saveUserInfo();
                                }
                                if (!TextUtils.isEmpty(authCode)) {
                                    UserData.getUserDataInSP().setAuthCode(authCode);
                                    UserData.getUserDataInSP().saveUserInfo();
                                }
                                // This activity is registered with AllUtils just before
                                // AllUtils.finishActivity runs, and finish() follows.
                                goActivity(IntoCommitActivity.class);
                                AllUtils.addActivity(IntoPhotoActivity.this);
                                // 删除刚刚添加的图片Key
                                SPUtils.removeList(filePaths.size(), "PhotoList");
                                // 删除录入的信息
                                SPUtils.removeHistory("intoInfo");
                                AllUtils.finishActivity();
                                finish();
                            } else {
                                nextBtn.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, ApiUtil.save_into_info);

        } catch (IOException e) {
            e.printStackTrace();
            dismissProgressDialog();
            nextBtn.setEnabled(true);
            showToast(getString(R.string.network_err));
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Checked keeps auto recognition (isFailed false). Unchecking sets isFailed and shows a
        // one-button notice. bankNo is not cleared either way; the isFailed checks decide whether
        // it is used.
        if (b) {
            isFailed = false;
        } else {
            isFailed = true;
            dialog = new CustomDialog(this);
            dialog.setTitles("温馨提示");
            dialog.setMessage(getString(R.string.dialog_cancel_auto_rec));
            dialog.setOneButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any upload still pending under the save_into_info tag.
        OkHttpClientManager.cancel(ApiUtil.save_into_info);
    }

    /**
     * The "albeza" directory under the SD card path, ensured in initView.
     */
    File fileCamera;
}
