/*
 * Runs the face liveness step of merchant onboarding and then submits the result. The button
 * click, gated by the type field, first asks for storage and camera permissions through
 * PermissionGen, then hands off to the base class's goToLFiveness, whose listener stores the
 * captured photo path in file4Path. In check-only mode that path is returned to the caller;
 * otherwise a switch request decides whether a recapture check (reqHackHttp) is also needed before
 * the photo is shown and type becomes 1. A second click then uploads either the risk-control face
 * check or the full merchant application with the paper photos plus the liveness photo, and clears
 * stored data on success.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.income.BaseLivenessAct;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.PhotoProcess;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.Bimp;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.minivision.livebodylibrary.MiniVisionLivebodyActivity;
import com.minivision.livebodylibrary.util.FaceDetector;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 人脸识别界面
 */
public class HumanVerActivity extends BaseLivenessAct implements View.OnClickListener {

    public static final String TAG = "HumanVerActivity";
    private TitleBar titleBar;
    private Button nextBtn;

    private ImageView photoIv;// 显示用户上传的真人照片
    /**
     * Paths of the document photos passed in as the serializable "PaperFile" extra; they are
     * uploaded as 0.jpg, 1.jpg and so on, and their count drives SPUtils.removeList after a
     * successful submission.
     */
    private List<String> filePaths;// 单证信息的路径集合
    /**
     * Set only by setTakePhotoPicture once the photo has decoded; it is the file uploaded as
     * 16.jpg, or under the fk key in the risk-control flow.
     */
    private File imageFile;// 真人照片
    private TextView txtFaceHint;

    String[] faceActions = {
            "BLINK",    // 眨眼
            "MOUTH",   // 张嘴
            "NOD",     // 点头
            "YAW"
    };
    /**
     * Folder, built with the platform separator, where detectXiaoshiPic writes the liveness photo
     * and which deleteFiles empties after a successful submission.
     */
    String storageFolder = File.separator + "albeza" + File.separator + "liveness" + File.separator;
    /**
     * Sent as autoMbpChannel in both the recapture check and the submission, and passed to
     * goToLFiveness; toCheckXSLivenData compares it with "XSKJ".
     */
    private String intentTag = "";// 标志
    private String intentFlag = "";// 标志（"RishManagement" 风控新进件 ）
    /**
     * 0 means a click starts liveness, 1 means a click submits; it becomes 1 only after an
     * accepted photo.
     */
    private int type = 0;// 真人验证0  提交1
    /**
     * Storage read/write and camera must all be granted before liveness starts.
     */
    private static final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
    private static final int START_DETECT_REQUEST_CODE = 0x01;
    /**
     * Path of the latest liveness photo, written by the listener in checkBySpare or by
     * detectXiaoshiPic, and read by reqHackHttp, setTakePhotoPicture and the check-only result.
     */
    private String file4Path = "";
    private String absoluteFile4Path = "";
    /**
     * When true, liveness starts as soon as the view is built and the photo path is returned to
     * the caller instead of going through the server checks.
     */
    private boolean isCheck = false;// 是否图片检测活体
    private String livenessResult = "";// 活体上传结果
    /**
     * Guards submission: a type 1 click with this false asks for a new photo.
     */
    private boolean checkSuccess = false;// 是否活体成功，提交判断用
    /**
     * Parallel to files: keys[i] names the upload part that carries files[i].
     */
    private String[] keys; // 参数
    private File[] files;
    private int itemId;// 动作

    /**
     * Fixed action value passed as itemId to the base-class liveness flow and returned by
     * getItemId.
     */
    private int itemIdValueLiv = 16; // 验证活体

    @Override
    protected int getLayoutId() {
        return R.layout.activity_human_ver;
    }

    @Override
    protected void initView() {

        titleBar = (TitleBar) getViewById(R.id.title_bar);
        nextBtn = (Button) getViewById(R.id.btn_into_next);
        photoIv = (ImageView) getViewById(R.id.iv_photo);
        txtFaceHint = (TextView) getViewById(R.id.txt_facehint);

        // bundle holds the incoming extras kept by the base class; PaperFile is read only when it
        // exists.
        if (bundle != null) {
            filePaths = (List<String>) bundle.getSerializable("PaperFile");
        }
        // isCheck comes from the intent extras directly, while tag and text come from bundle.
        isCheck = getIntent().getBooleanExtra("isCheck", false); // 是否做活体判断
        intentTag = bundle.getString("tag", "");
        intentFlag = bundle.getString("text", "");
        // In check-only mode the permission check, and then liveness, start without waiting for a
        // click.
        if (isCheck) {
            setPermission();
        }
        // The RishManagement (risk-control) flow gets its own title and an HTML hint with grey and
        // red spans; every other flow uses the plain hint string.
        if (TextUtils.equals(intentFlag, "RishManagement")) {// 风控新进件
            titleBar.setTitleText(getString(R.string.human_ver));
            txtFaceHint.setText(Html.fromHtml("<font color=\"#9a9b9c\">点击“真人认证”启动</font><strong><font color=\"#ee4040\">商户本人人脸认证</font></strong><font color=\"#9a9b9c\">过程，请按照提示进行操作，获取照片后请点击提交申请。</font>"));

        } else {
            txtFaceHint.setText(getString(R.string.human_ver_tips));
        }

    }

    @Override
    protected void eventOnClick() {
        nextBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // type selects the action; any value other than 0 or 1 makes the click do nothing.
        switch (type) {
            case 0:
                setPermission();
                break;
            case 1:
                // checkSuccess is set only when reqCheckActivitySwitch or reqHackHttp accepted the
                // photo, so a stale type 1 after a failure outside the risk-control flow leads to
                // the retake toast.
                if (checkSuccess) {
                    if (TextUtils.equals(intentFlag, "RishManagement")) {// 风控新进件
                        reqRishManagementCheck();
                    } else {
                        if (filePaths != null && filePaths.size() > 0) {
                            // One extra slot is reserved for the liveness photo: with three paper
                            // paths, files has length 4 and keys are 0.jpg, 1.jpg, 2.jpg and
                            // 16.jpg. An empty path leaves a null file under its key.
                            int index = filePaths.size();
                            files = new File[index + 1];
                            keys = new String[index + 1];
                            for (int i = 0; i < index; i++) {
                                if (!TextUtils.isEmpty(filePaths.get(i))) {
                                    files[i] = new File(filePaths.get(i));
                                }
                                keys[i] = i + ".jpg";
                            }
                            // With no decoded photo the last slot keeps a null file and a null
                            // key.
                            if (imageFile != null) {
                                files[index] = imageFile;
                                keys[index] = "16.jpg";
                            }
                        }
                        // When filePaths is null or empty the arrays are not rebuilt here, so
                        // commitApi sends whatever files and keys already hold.
                        commitApi();
                    }
                } else {
                    showToast("请重新拍真人照");
                }
                break;
        }

    }

    // 校验是使用哪一个活体
    private void checkHumanVerSDK() {
        // Delegates to checkBySpare, the base-class liveness flow.
        checkBySpare();
    }

    // 小视科技活体
    private void startXSKJsdk() {
        // FaceDetector is initialised before the detection screen starts; its outcome comes back
        // through onActivityResult with START_DETECT_REQUEST_CODE.
        FaceDetector.init(this);
        Intent intent = new Intent(mContext, MiniVisionLivebodyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("username", "YOUR_USERNAME");
        intent.putExtra("password", "YOUR_PASSWORD");
        startActivityForResult(intent, START_DETECT_REQUEST_CODE);
    }

    private void initSDK() {
    }


    // 权限
    private void setPermission() {
        // If all three permissions are granted, liveness starts directly; otherwise the user must
        // confirm an explanatory dialog before the system request is made.
        if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
            CustomDialog customDialog = new CustomDialog(mContext);
            customDialog.setCancelable(false);
            customDialog.setTitles(getString(R.string.permission_title));
            customDialog.setMessage(getString(R.string.permissionmessage));
            customDialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 100 ties the system result, through onRequestPermissionsResult,
                    // to the @PermissionSuccess and @PermissionFail methods below.
                    PermissionGen.needPermission(HumanVerActivity.this, 100, PERMISSIONS);
                }
            }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                // Cancelling does nothing further, so no liveness runs and the button can be
                // pressed again.
                @Override
                public void onClick(View v) {
                }
            }).show();
        } else {
            doSomething();
        }
    }

    // 权限通过后
    @Override
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        // Runs after PermissionGen reports code 100 as granted, or straight from setPermission
        // when nothing is missing.
        checkHumanVerSDK();
    }

    // 权限失败
    @Override
    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        CustomDialog customDialog = new CustomDialog(mContext);
        customDialog.setCancelable(false);
        customDialog.setTitles(getString(R.string.permission_title));
        customDialog.setMessage(getString(R.string.permissionfailmsg));
        customDialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opens the system app-details screen for the package named below so the user can
                // grant the permissions by hand.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", "com.albeza.albeza_shop_ylstczb", null));
                startActivity(intent);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining closes the screen, since liveness cannot run without the permissions.
                HumanVerActivity.this.finish();
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards every permission result to PermissionGen, which dispatches to the annotated
        // methods by request code; without this neither doSomething nor doFailSomething would run.
        PermissionGen.onRequestPermissionsResult(HumanVerActivity.this, requestCode, permissions, grantResults);
    }

    /**
     * 删除指定目录下的文件，一层目录，不递归
     */
    public static void deleteFiles(String sPath) {
        // A missing path, a path that is a plain file, or a directory whose listFiles returns null
        // ends the call without deleting; subdirectories and their contents are kept, and delete
        // results are ignored.
        File file = new File(sPath);
        // 判断目录是否存在
        if (!file.exists()) {
            return;
        } else {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files == null) {
                    return;
                }
                // 只删除文件
                for (File file1 : files) {
                    if (file1.isFile()) {
                        file1.delete();
                    }
                }
            }
        }
    }

    /**
     * 显示真人验证结果图
     */
    private void setTakePhotoPicture(String picPath) {
        Bitmap bmp;
        try {
            // A decode failure returns before imageFile and the image view change, so any earlier
            // photo stays the one shown and uploaded.
            bmp = PhotoProcess.getPhoto(null, picPath, 1);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("获取图片异常，请重新获取图片");
            return;
        }
        // imageFile is set only after a successful decode, which keeps the displayed photo and the
        // uploaded file the same.
        imageFile = new File(picPath);
        photoIv.setImageBitmap(bmp);
    }

    @Override
    protected void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        // For any request code, a RESULT_OK result returns silently and every other result code
        // shows the failure toast.
        if (res == RESULT_OK) {
            return;
        }
        showToast("认证失败，请重新验证");
    }

    // 对小视的照片进行处理
    private void detectXiaoshiPic(String filePath) {
        // Decodes with a bound of 800 and saves under storageFolder; the risk-control flow names
        // the file fk plus the merchant number plus .jpg, other flows use 16.png, and file4Path is
        // set to match.
        Bitmap bp = Bimp.decodeFile(filePath, 800);
        if (TextUtils.equals(intentFlag, "RishManagement")) {// 风控新进件
            file4Path = storageFolder + "fk" + UserData.getUserDataInSP().getMerchantNo() + ".jpg";
            ABFileUtil.saveBitmap2SDWithCapacity(storageFolder, "fk" + UserData.getUserDataInSP().getMerchantNo() + ".jpg", bp, 800);
        } else {
            file4Path = storageFolder + "16.png";
            ABFileUtil.saveBitmap2SDWithCapacity(storageFolder, "16.png", bp, 800);
        }
    }


    // 验证活体开关
    private void reqCheckActivitySwitch() {
        // activityNo 018 asks the server whether the recapture check is switched on; the stored
        // agent number is sent only outside the risk-control flow.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("activityNo", "018");
        if (!TextUtils.equals(intentFlag, "RishManagement")) {// 风控新进件
            params.put("agentNo", SPUtils.getIntoInfo().getAgentNo());
        }
        OkHttpClientManager.postAsyn(ApiUtil.checkActivitySwitch_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network error goes to the timeout failure screen, which is distinct from a
                // rejected check.
                dismissProgressDialog();
                timeOutLivenessAction();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        JSONObject object = new JSONObject(response);
                        JSONObject body = object.getJSONObject("body");
                        String mySwitch = null;
                        if (body.has("switch")) {
                            mySwitch = body.getString("switch");
                        }
                        // Switch "1" chains to reqHackHttp and leaves the progress dialog open;
                        // any other value, including a missing key, accepts the photo at once.
                        if (TextUtils.equals("1", mySwitch)) {
                            reqHackHttp();
                        } else {
                            dismissProgressDialog();
                            checkSuccess = true;
                            // type 1 makes the next click submit.
                            type = 1;
                            nextBtn.setText("提交申请");
                            setTakePhotoPicture(file4Path);
                        }
                    } else {
                        dismissProgressDialog();
                        // An unsuccessful header or an unparsable body counts as a failed liveness
                        // check.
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


    // 人脸校验，识别翻拍
    private void reqHackHttp() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        params.put("autoMbpChannel", intentTag);
        // 提交图片
        File[] files = new File[1];
        String[] fileKeys = new String[1];
        // hackType 1 with the photo under key livenessResult asks the server whether the image is
        // a re-photographed copy.
        params.put("hackType", "1");
        // With no file4Path, files holds a single null entry and its key stays null.
        if (!TextUtils.isEmpty(file4Path)) {
            files[0] = new File(file4Path);
            fileKeys[0] = "livenessResult";// 活体检测图片
        }
        try {
            OkHttpClientManager.postAsyn(ApiUtil.hack_url, files, fileKeys, params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    timeOutLivenessAction();
                }

                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    try {
                        JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                        if (jsonHeader.getHeader().getSucceed()) {
                            JSONObject object = new JSONObject(response);
                            JSONObject body = object.getJSONObject("body");
                            String hackFalg = null;
                            if (body.has("hackFalg")) {
                                hackFalg = body.getString("hackFalg");
                            }
                            // 判断是否是翻拍的 1:不是翻拍
                            if (TextUtils.equals("1", hackFalg)) {
                                // Same accepted state as when the switch is off.
                                checkSuccess = true;
                                type = 1;
                                nextBtn.setText("提交申请");
                                setTakePhotoPicture(file4Path);
                            } else {
                                dismissProgressDialog();
                                failLivenessAction();
                            }
                        } else {
                            //请求接口失败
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
            e.printStackTrace();
            LogUtils.d(getString(R.string.exception_getdata));
            dismissProgressDialog();
            failLivenessAction();
        }

    }

    // 真人识别失败   风控新进件  type
    private void timeOutLivenessAction() {
        // Both failure paths clear checkSuccess, restore the placeholder image and open
        // IntoLivenessFailActivity; tag 1 here marks a network error, while failLivenessAction
        // sends tag 0.
        checkSuccess = false;
        photoIv.setImageResource(R.drawable.icon_auth_shoushi0);
        Bundle bundle = new Bundle();
        bundle.putString("tag", "1");
        if (TextUtils.equals(intentFlag, "RishManagement")) {// 风控新进件
            // Only the risk-control flow returns to type 0; elsewhere type keeps its value, so the
            // next click after a failure shows the retake toast instead of starting liveness.
            type = 0;
            bundle.putString("text", "RishManagement");
        }
        goActivity(IntoLivenessFailActivity.class, bundle);
    }

    private void failLivenessAction() {
        checkSuccess = false;
        photoIv.setImageResource(R.drawable.icon_auth_shoushi0);
        Bundle bundle = new Bundle();
        // Tag 0 marks a rejected or unparsable check rather than a network error.
        bundle.putString("tag", "0");
        if (TextUtils.equals(intentFlag, "RishManagement")) {// 风控新进件
            type = 0;
            bundle.putString("text", "RishManagement");
        }
        goActivity(IntoLivenessFailActivity.class, bundle);
    }


    // 进件提交
    private void commitApi() {
        // Disabled to block a second submission while the request runs. It is re-enabled when the
        // request fails and after any response.
        nextBtn.setEnabled(false);
        // 读取SP值
        IntoInfo intoInfo = SPUtils.getIntoInfo();
        // Every field comes from the IntoInfo stored earlier in the onboarding flow.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantName", intoInfo.getMerchantName());
        // Area and street address are joined with a hyphen, for example an area A and address B
        // give "A-B".
        params.put("address", intoInfo.getArea() + "-" + intoInfo.getAddress());


        // An empty merchant type is sent as 1.
        if (!TextUtils.isEmpty(intoInfo.getMerchantType())) {
            params.put("merchantType", intoInfo.getMerchantType());
        } else {
            params.put("merchantType", "1");
        }

        params.put("businessExtendType", "MER_MCC");

        // 身份证 + 卡
        params.put("id_card_no", intoInfo.getId_card_no());
        params.put("account_no", intoInfo.getAccoun_no());
        params.put("cardAccountNo", intoInfo.getCardAccountNo());
        params.put("bank_name", intoInfo.getBank_name());
        params.put("account_name", intoInfo.getAccount_name());
        params.put("account_type", "对私");
        params.put("zh_name", intoInfo.getZh_name());
        params.put("zh_address", intoInfo.getZh_address());
        params.put("business_type", intoInfo.getBusiness_type());
        params.put("industryType", intoInfo.getIndustryType());
        // 行业
        params.put("bpId", intoInfo.getBpId());
        // 联行号
        params.put("cnaps_no", intoInfo.getCnaps_no());

        // 设备号
        switch (intoInfo.getRegType()) {
            // regType 0 sends the device serial and 1 sends the pasmNo; any other value sends
            // neither.
            case 0://sn
                params.put("sn", intoInfo.getSn());
                break;
            case 1://pasmNo
                params.put("pasmNo", intoInfo.getPasmNo());
                break;
        }
        // 机构
        params.put("agentNo", intoInfo.getAgentNo());// 机构号
        // 上级机构号
        params.put("parentNode", intoInfo.getParentNode());// 上级机构号
        // Sent empty because the merchant number comes back in the response body, where it is read
        // and stored.
        params.put("merchantNo", "");// 商户号
        // 手机号码，用户ID
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());
        params.put("userId", UserData.getUserDataInSP().getUserId());
        // 设备id、设备类型
        params.put("dev_id", JPushInterface.getRegistrationID(mContext));
        // dev_id is the JPush registration ID and dev_type is fixed at 1.
        params.put("dev_type", "1");
        // 野生代理商字段判断
        String perAgent = UserData.getUserDataInSP().getPerAgent();
        // Referral fields are added only when the user's perAgent flag is "1".
        if (TextUtils.equals(perAgent, "1")) {
            params.put("perAgent", UserData.getUserDataInSP().getPerAgent());
            params.put("hpId", UserData.getUserDataInSP().getHpId());
            params.put("userCode", UserData.getUserDataInSP().getUserCode());// 推荐人userCode
        }
        params.put("autoMbpChannel", intentTag);
        Log.d("commit", " datas >>> " + intoInfo.toString());
        showProgressDialog();
        // The dialog is made non-cancelable so the user cannot dismiss it while the upload runs.
        setCancelable(false);
        try {
            // The request is tagged with its URL so onDestroy can cancel it.
            OkHttpClientManager.postAsyn(ApiUtil.save_into_info, files, keys, params, new OkHttpClientManager.ResultCallback<String>() {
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
                            JSONObject resJson = new JSONObject(response);
                            JSONObject header = resJson.getJSONObject("header");
                            boolean succeed = header.getBoolean("succeed");
                            // getString throws when errMsg is missing, which leads to the catch
                            // branch that re-enables the button.
                            String errMsg = header.getString("errMsg");

                            // Any message in the header is shown, on success as well as on
                            // failure.
                            if (errMsg != null) {
                                showToast(errMsg);
                            }
                            nextBtn.setEnabled(true);
                            if (succeed) {
                                JSONObject body = resJson.getJSONObject("body");
                                //更新用户
                                String merchantNo = body.getString("merchantNo");// 商户号
                                String authCode = body.getString("authCode");

                                // The user name is copied from the stored application before that
                                // record is removed below.
                                UserData.getUserDataInSP().setUserName(SPUtils.getIntoInfo().getMerchantName());
                                if (!TextUtils.isEmpty(merchantNo)) {
                                    UserData.getUserDataInSP().setMerchantNo(merchantNo);
                                }
                                if (!TextUtils.isEmpty(authCode)) {
                                    UserData.getUserDataInSP().setAuthCode(authCode);
                                }
                                UserData.getUserDataInSP().saveUserInfo();
                                goActivity(IntoCommitActivity.class);
                                // Order matters: the next screen starts, this one is registered
                                // with AllUtils, then stored photos, application data and liveness
                                // files are cleared before AllUtils.finishActivity and finish
                                // close the flow.
                                AllUtils.addActivity(HumanVerActivity.this);
                                if (filePaths != null) {
                                    SPUtils.removeList(filePaths.size(), "PhotoList");// 删除图片
                                }

                                SPUtils.removeHistory("intoInfo");// 删除进件信息
                                deleteFiles(storageFolder);// 删除活体图片
                                // 清除Activity
                                AllUtils.finishActivity();
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.d("commitApi() " + getString(R.string.exception_getdata));
                            nextBtn.setEnabled(true);
                            showToast(getString(R.string.exception_getdata));
                        }
                    }
                }
            }, ApiUtil.save_into_info);
        } catch (IOException e) {
            e.printStackTrace();
            dismissProgressDialog();
            nextBtn.setEnabled(true);
            showToast(getString(R.string.exception_getdata));
        }
    }

    // 风控新进件
    private void reqRishManagementCheck() {
        // The risk-control check uploads only the liveness photo, keyed as fk plus the merchant
        // number plus .jpg, and sends the payment manager's getKsn() value as divNo.
        nextBtn.setEnabled(false);
        files = new File[1];
        keys = new String[1];
        // Without a decoded photo, files holds a null entry with a null key.
        if (imageFile != null) {
            files[0] = imageFile;
            keys[0] = "fk" + UserData.getUserDataInSP().getMerchantNo() + ".jpg";// 真人认证图片key为fk+商户号
        }
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("divNo", PayMangerUtil.getInstance().getPayManger().getKsn());// 设备号
        showProgressDialog();
        setCancelable(false);
        try {
            OkHttpClientManager.postAsyn(ApiUtil.riskhandleFaceCheck, files, keys, params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    nextBtn.setEnabled(true);
                    showToast(getString(R.string.network_err));
                }

                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    try {
                        JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                        if (jsonHeader.getHeader().getSucceed()) {
                            // Passes the bundle this screen received on to SignActivity.
                            goActivity(SignActivity.class, bundle);
                            finish();
                        } else {
                            // Error code F002 closes the screen and shows the server message
                            // instead of opening the failure screen.
                            if (TextUtils.equals("F002", jsonHeader.getHeader().getError())) {
                                finish();
                                showToast(jsonHeader.getHeader().getErrMsg());
                            } else {
                                // Other errors open the failure screen and reset the button label,
                                // since failLivenessAction has set type back to 0 in this flow and
                                // the next click starts liveness again.
                                failLivenessAction();
                                nextBtn.setEnabled(true);
                                nextBtn.setText(R.string.human_ver);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        failLivenessAction();
                        nextBtn.setEnabled(true);
                        LogUtils.d("commitApi() " + getString(R.string.exception_getdata));
                    }
                }
            }, ApiUtil.riskhandleFaceCheck);
        } catch (IOException e) {
            e.printStackTrace();
            dismissProgressDialog();
            nextBtn.setEnabled(true);
            showToast(getString(R.string.exception_getdata));
        }

    }

    private void reqCheckLivenessImg() {
        // Starts this same activity class again.
        goActivity(HumanVerActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the submission request is cancelled by its tag; the switch, recapture and
        // risk-control requests are not.
        OkHttpClientManager.cancel(ApiUtil.save_into_info);
    }

    @Override
    public int getItemId() {
        // The fixed action value 16, the same value checkBySpare passes as itemId.
        return itemIdValueLiv;
    }

    private void checkBySpare() {
        LogUtils.d(TAG, "==========checkBySpare():" + intentTag);
        itemId = itemIdValueLiv;
        // itemId is set to 16 and the base-class reaquestPersmision runs before goToLFiveness
        // begins the capture.
        reaquestPersmision();

        // Both listener callbacks store the photo path in file4Path and then continue in
        // toCheckXSLivenData, so later steps do not depend on which capture path produced the
        // photo.
        goToLFiveness(itemId, intentTag, new IncomeByLFLivenessListener() {
            @Override
            public void onIncomeByLFLivenessClick(int activityNo, Bitmap bitmap, String scmlogo) {
                LogUtils.d(TAG, "===========onIncomeByLFLivenessClick::" + bitmap);
                file4Path = scmlogo;
                LogUtils.d(TAG, "==========:file4Path:" + file4Path);
                toCheckXSLivenData(activityNo, bitmap, scmlogo);
            }

            @Override
            public void onIncomeByXSLivClick(int activityNo, Bitmap bitmap, String file4Path) {
                HumanVerActivity.this.file4Path = file4Path;
                LogUtils.d(TAG, "==========:file4Path:" + HumanVerActivity.this.file4Path);
                toCheckXSLivenData(activityNo, bitmap, file4Path);
            }


        });

    }



    /**
     *   小视科技
     */
    private void toCheckXSLivenData(int activityNo, Bitmap bitmap, String scmlogo) {
        // Uses the file4Path field, which the listener set just before, not the parameters; in
        // check-only mode the path is returned as both filePath and livenessfilePath (both
        // branches put the same value), and no server check runs.
        if (isCheck) {
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(file4Path)) {
                intent.putExtra("filePath", file4Path);
            }
            if (TextUtils.equals("XSKJ", intentTag)){
                intent.putExtra("livenessfilePath", file4Path);
            }else{
                intent.putExtra("livenessfilePath", file4Path);
            }

            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Outside check-only mode the progress dialog stays up through reqCheckActivitySwitch
            // and, when the switch is on, through reqHackHttp.
            setCancelable(false);
            showProgressDialog();
            reqCheckActivitySwitch();
            }
    }

    @Override
    public void getResultFile(int activityNo, String filePath, int resultCode) {
    }

}
