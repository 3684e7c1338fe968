/*
 * Lets the user supply one photo for each verification item, shown in a grid, and hands the filled
 * list back to the screen that started it. initView reads the item list from the launching bundle,
 * puts it in a fixed order and gives it to the adapter. A tap checks storage and camera
 * permissions, then opens a capture screen whose request code is the item's grid position, so
 * onActivityResult can write the returned path back into that item. A liveness photo first goes
 * through a switch request and, when the switch is on, an upload check; on any error the item's
 * paths are cleared and a failure screen opens. The confirm button returns the list only once
 * every item with status "2" has a path.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.PhotoServerAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;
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

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class ServerPhotoActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private PhotoServerAdapter adapter;
    private Button btnConfirm;
    private ScrollGridView scrollGridView;
    private List<ServerPhotoInfo.BodyBean.ItemPhotoBean> datas;
    private ServerPhotoInfo.BodyBean.ItemPhotoBean info;
    private String bankNo = "";
    /**
     * Example images paired by index with paiXu: the item whose id equals paiXu[i] gets
     * defaultImage[i]. Both arrays hold nine entries and must keep the same length and order.
     */
    private int[] defaultImage = {R.drawable.sfzzm, R.drawable.sfzfm, R.drawable.scsfz, R.drawable.yhkzm, R.drawable.yyzz
            , R.drawable.mtz, R.drawable.dnz, R.mipmap.income_dnsyt_default, R.drawable.icon_auth_shoushi0};
    /**
     * Display order of item ids. setDataSort places items in this order and drops any item whose
     * id is not listed.
     */
    private String[] paiXu = {"9", "10", "8", "11", "12", "13", "14", "27", "16"};
    private String type = "";
    /**
     * Set in eventOnClick from the item ids. It is passed to the capture screens and gates the
     * bank number capture in onActivityResult.
     */
    private boolean isCheck = false;//判断是否含有照片虚拟认证
    /**
     * Inverse of the scan checkbox state. It is returned to the caller and, when true, stops
     * bankNo from being taken from the card photo result.
     */
    private boolean isFailed = false;//默认开启扫描完善个人信息
    private CheckBox failedCb;
    private LinearLayout failedLayout;
    CustomDialog dialog;
    /**
     * Position of the last tapped item. It is kept here because the permission success callback
     * gets no position and still has to open the right item.
     */
    private int mPosition;
    private String livenessResult = "";//活体照片本地路径
    private boolean checkSuccess = false;//验证活体是否成功通过
    /**
     * Stays -1 while no liveness check is pending; both failure paths reset it to -1.
     */
    private int livenessPosition = -1;//记录点击活体item的位置
    /**
     * Path returned with the liveness result. It is written into the item only after the switch or
     * upload check accepts it.
     */
    private String livenessImagePath = "";
    private String autoChannel = "";
    private String ocr = "";
    /**
     * Storage and camera permissions needed before any capture screen opens; all of them must
     * already be held to skip the prompt.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_photo;
    }

    @Override
    protected void initView() {
        // The list arrives as a Serializable from the launching screen; setDataSort later replaces
        // this reference with a sorted copy.
        datas = (ArrayList<ServerPhotoInfo.BodyBean.ItemPhotoBean>) bundle.getSerializable("photo");
        autoChannel = bundle.getString("autoChannel", "");
        ocr = bundle.getString("ocr", "");
        isFailed = bundle.getBoolean("isFailed", false);
        type = bundle.getString("tag");

        scrollGridView = (ScrollGridView) getViewById(R.id.sgv_into_photos);
        btnConfirm = (Button) getViewById(R.id.btn_into_next);
        failedCb = (CheckBox) getViewById(R.id.cb_scan_failed);
        failedLayout = (LinearLayout) getViewById(R.id.layout_scan_failed);
        // The checkbox shows the inverse of isFailed, so a caller passing isFailed=false sees a
        // checked box.
        failedCb.setChecked(!isFailed);
        adapter = new PhotoServerAdapter(mContext, type);
        scrollGridView.setAdapter(adapter);
        // Sorting must run before setList, because grid positions become request codes that index
        // into the sorted datas in onActivityResult.
        setDataSort();
        adapter.setList(datas);
        checkIsShowBtn();

    }

    @Override
    protected void eventOnClick() {
        scrollGridView.setOnItemClickListener(this);
        btnConfirm.setOnClickListener(this);

        // isCheck is overwritten on every pass, so it ends true only when the last sorted item has
        // id 16. Since paiXu puts 16 last, that holds whenever an item with id 16 is present.
        for (ServerPhotoInfo.BodyBean.ItemPhotoBean bean : datas) {
            if ("16".equals(bean.getMri_id())) {
                this.isCheck = true;
            } else {
                this.isCheck = false;
            }
        }
        // Hides the scan option when there are no items or no liveness item.
        if (datas == null || datas.size() == 0) {
            failedLayout.setVisibility(View.GONE);
        } else {
            if (!isCheck) {
                failedLayout.setVisibility(View.GONE);
            }
        }

        failedCb.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_into_next) {
            // Returns the sorted list, the bank number and the scan choice. Otherwise it shows a
            // toast whose wording depends on whether the tag is "fail".
            if (checkTakePhoto()) {
                Intent intent = new Intent();
                intent.putExtra("photo", (Serializable) datas);
                intent.putExtra("bankNo", bankNo);
                intent.putExtra("isFailed", isFailed);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                if ("fail".equals(type))
                    showToast(getString(R.string.server_no_update));
                else
                    showToast(getString(R.string.server_no_write));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPosition = position;
        // The permission check runs on every tap; when the permissions are already granted, the
        // item opens at once.
        setPermission();
    }


    private void goNextStep(int position) {
        // Only items with status "2" can be opened; a tap on any other item does nothing.
        String status = datas.get(position).getStatus();
        if ("2".equals(status)) {
            Bundle bundle = new Bundle();
            String filepath = datas.get(position).getFilaPath();
            if (!TextUtils.isEmpty(filepath))//有：则查看原图，没有：拍照
                bundle.putString("filePath", filepath);
            // The item id must be numeric, or parseInt throws here.
            bundle.putInt("itemId", Integer.parseInt(datas.get(position).getMri_id()));
            bundle.putString("itemName", datas.get(position).getItem_name());
            bundle.putString("photo", datas.get(position).getPhoto());
            bundle.putBoolean("isCheck", isCheck);
            bundle.putBoolean("isFailed", isFailed);
            // Id 16 opens the liveness capture screen and all other ids open the image chooser.
            // Both use the position as request code, so the result maps back to this item.
            if ("16".equals(datas.get(position).getMri_id())) {//照片虚拟
                bundle.putString("tag", autoChannel);
                bundle.putString("ocr", ocr);
                goActivityForResult(HumanVerActivity.class, bundle, position);
            } else {
                bundle.putString("tag", autoChannel);
                bundle.putString("ocr", ocr);
                goActivityForResult(ChooseImageActivity.class, bundle, position);
            }
        }
    }

    private void setPermission() {
        try {
            // If any permission is missing, a non-cancelable explanation appears. Its confirm
            // button requests the permissions with code 100, and PermissionGen routes the outcome
            // to openAlbum or openAlbumFail through onRequestPermissionsResult. Its cancel button
            // does nothing further, so the tap is dropped.
            if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
                CustomDialog dialog = new CustomDialog(mContext);
                dialog.setCancelable(false);
                dialog.setTitles(getString(R.string.permission_title));
                dialog.setMessage(getString(R.string.permissionmessage));
                dialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionGen.needPermission(ServerPhotoActivity.this, 100, PERMISSIONS);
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
        // This forwarding is what makes the annotated code-100 methods below run.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Called directly when the permissions are already held, and by PermissionGen after a grant;
     * it opens the item saved in mPosition.
     */
    @PermissionSuccess(requestCode = 100)
    public void openAlbum() {
        goNextStep(mPosition);
    }

    /**
     * On denial, offers a button that opens the system application details page for the package
     * named in the Uri, so permissions can be granted there by hand.
     */
    @PermissionFail(requestCode = 100)
    public void openAlbumFail() {
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg));
        dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到系统设置
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", "com.albeza.albeza_shop_ylstczb", null));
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
        // A cancelled or failed capture leaves the item unchanged.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (data != null) {
            livenessResult = data.getStringExtra("livenessfilePath");
            // An empty liveness path means an ordinary photo, which is stored straight into the
            // item at requestCode. A non-empty path starts the liveness checks instead, and the
            // item is updated only if they pass.
            if (TextUtils.isEmpty(livenessResult)) {
                info = datas.get(requestCode);
                info.setLivenessResult(livenessResult);
                info.setFilaPath(data.getStringExtra("filePath"));
                adapter.notifyDataSetChanged();
                // The bank number is taken only for item id 11, when a liveness item exists and
                // scanning is on. When ocr equals YLSW, the fixed marker YLSW is stored instead of
                // the returned number.
                if (TextUtils.equals("11", data.getStringExtra("itemId"))&&isCheck&&(!isFailed)) {
                    if("YLSW".equals(ocr)){
                        bankNo = "YLSW";
                    }else {
                        bankNo = data.getStringExtra("bankNo");
                    }
                }
            } else {//活体照片：先查询开关，开关打开再走hack接口
                // Position and path are kept in fields because the asynchronous callbacks need
                // them. The progress dialog stays up until one of those callbacks dismisses it.
                livenessPosition = requestCode;
                livenessImagePath = data.getStringExtra("filePath");
                setCancelable(false);
                showProgressDialog();
                reqCheckActivitySwitch();
            }
        }
    }

    /**
     * 按paiXu的固定顺序排序，并设置示例图
     */
    private void setDataSort() {
        // The outer loop runs over paiXu, so positions follow that order. For example, items with
        // ids 8, 9 and 16 come out as 9, 8, 16, and id 8 gets defaultImage[2]. Duplicate ids keep
        // their input order, and unknown ids are dropped.
        List<ServerPhotoInfo.BodyBean.ItemPhotoBean> tempList = new ArrayList<>();
        int arryLength = paiXu.length;
        int dataSize = datas.size();
        for (int i = 0; i < arryLength; i++) {
            for (int j = 0; j < dataSize; j++) {
                if (datas.get(j).getMri_id().equals(paiXu[i])) {
                    datas.get(j).setExample_photo(defaultImage[i]);
                    tempList.add(datas.get(j));
                }
            }
        }
        // Empties the list received from the bundle before the sorted copy takes its place.
        datas.clear();
        datas = tempList;
    }

    private void checkIsShowBtn() {
        // Confirm stays disabled unless at least one item has status "2"; the label changes when
        // the tag is "fail".
        btnConfirm.setEnabled(false);
        if ("fail".equals(type)) {
            btnConfirm.setText("提交修改");
        } else {
            btnConfirm.setText("提交");
        }
        if (datas != null) {
            for (ServerPhotoInfo.BodyBean.ItemPhotoBean bean : datas) {
                if ("2".equals(bean.getStatus())) {
                    btnConfirm.setEnabled(true);
                    btnConfirm.setBackgroundResource(R.drawable.btn_lvse_select_bg);
                    break;
                }
            }
        }
    }

    /**
     * 判断需要上传的项是否都已有图片路径
     */
    private boolean checkTakePhoto() {
        if (datas != null) {
            for (ServerPhotoInfo.BodyBean.ItemPhotoBean bean : datas) {//循环遍历*必填*项
                // Any openable item without a path blocks submit. An empty list passes; a null
                // list fails.
                if ("2".equals(bean.getStatus()) && TextUtils.isEmpty(bean.getFilaPath())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Collects every non-null path in sorted order. It reuses the info field as its loop variable,
     * so that field is overwritten.
     */
    private List<String> getFilesPath() {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            info = datas.get(i);
            if (info.getFilaPath() != null) {
                paths.add(info.getFilaPath());
            }
        }
        return paths;
    }

    /**
     * 扫码识别信息
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked means scanning is on. Unchecking sets isFailed and shows a notice; checking
        // again clears it without a notice.
        isFailed = !isChecked;
        if (isFailed) {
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

    /**
     * 判断新活体开关是否打开
     */
    private void reqCheckActivitySwitch() {
        // Asks the server whether activity 018 is enabled for this merchant; the answer decides
        // whether the liveness image must also pass the upload check.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("activityNo", "018");
        OkHttpClientManager.postAsyn(ApiUtil.checkActivitySwitch_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                // A network failure opens the failure screen with tag 1, which tells it apart from
                // a rejection, tagged 0.
                timeOutLivenessAction();
            }

            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonDataHead = gson.fromJson(response, JsonHeader.class);
                    if (jsonDataHead.getHeader().getSucceed()) {
                        JSONObject jsonobj = new JSONObject(response);
                        JSONObject body = jsonobj.getJSONObject("body");
                        String switchStatus = body.has("switch") ? body.getString("switch") : null;

                        // When the switch is on, the progress dialog stays up and reqHackHttp
                        // dismisses it. Any other or missing value accepts the liveness photo with
                        // no further check.
                        if (TextUtils.equals("1", switchStatus)) {//开关打开则调用hack接口
                            reqHackHttp();
                        } else {
                            dismissProgressDialog();
                            checkSuccess = true;
                            info = datas.get(livenessPosition);
                            info.setLivenessResult(livenessResult);
                            info.setFilaPath(livenessImagePath);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A failed header or an unreadable response both count as a rejection.
                        dismissProgressDialog();
                        failLivenessAction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    failLivenessAction();
                }
            }
        }, ApiUtil.checkActivitySwitch_url);
    }

    /**
     * 判断liveness是否通过
     */
    private void reqHackHttp() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        params.put("autoMbpChannel", autoChannel);

        // One-element arrays for the multipart upload. The slot is filled only when livenessResult
        // is non-empty, which is the case on the path from onActivityResult.
        File[] files = new File[1];
        String[] fileKey = new String[1];
        if (!TextUtils.isEmpty(livenessResult)) {
            File file = new File(livenessResult);
            files[0] = file;
            fileKey[0] = "livenessResult";
        }
        params.put("hackType", "1");
        try {
            OkHttpClientManager.postAsyn(ApiUtil.hack_url, files, fileKey, params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    timeOutLivenessAction();
                }

                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    try {
                        Gson gson = new Gson();
                        JsonHeader jsonDataHead = gson.fromJson(response, JsonHeader.class);
                        if (jsonDataHead.getHeader().getSucceed()) {
                            JSONObject jsonobj = new JSONObject(response);
                            JSONObject body = jsonobj.getJSONObject("body");
                            String hackFalg = body.has("hackFalg") ? body.getString("hackFalg") : null;

                            // Only hackFalg equal to 1 accepts the photo; any other value, a
                            // failed header or a parse error rejects it.
                            if (TextUtils.equals("1", hackFalg)) {//调用成功
                                checkSuccess = true;
                                info = datas.get(livenessPosition);
                                info.setLivenessResult(livenessResult);
                                info.setFilaPath(livenessImagePath);
                                adapter.notifyDataSetChanged();
                            } else {
                                failLivenessAction();
                            }
                        } else {
                            failLivenessAction();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.d(getString(R.string.exception_getdata));
                        failLivenessAction();
                    }
                }
            }, ApiUtil.hack_url);
        } catch (IOException e) {
            // postAsyn can throw while preparing the upload; this is handled like a rejection.
            e.printStackTrace();
            LogUtils.d(getString(R.string.exception_getdata));
            dismissProgressDialog();
            failLivenessAction();
        }
    }

    /**
     * 请求超时，跳转验证失败界面
     */
    private void timeOutLivenessAction() {
        // Clears the item's paths so checkTakePhoto blocks submit until the liveness photo is
        // taken again, then resets the pending position.
        checkSuccess = false;
        info = datas.get(livenessPosition);
        info.setLivenessResult("");
        info.setFilaPath("");
        adapter.notifyDataSetChanged();
        livenessPosition = -1;
        livenessImagePath = "";
        // Replaces the inherited bundle field; tag 1 marks a request failure.
        bundle = new Bundle();
        bundle.putString("tag", "1");
        goActivity(IntoLivenessFailActivity.class, bundle);
    }

    private void failLivenessAction() {
        // Same reset as timeOutLivenessAction, but it tags the failure screen 0 for a server
        // rejection or an unreadable response.
        checkSuccess = false;
        info = datas.get(livenessPosition);
        info.setLivenessResult("");
        info.setFilaPath("");
        adapter.notifyDataSetChanged();
        livenessPosition = -1;
        livenessImagePath = "";
        bundle = new Bundle();
        bundle.putString("tag", "0");
        goActivity(IntoLivenessFailActivity.class, bundle);
    }
}
