/*
 * Captures a handwritten signature after a card swipe, saves it as a PNG, submits the card trade,
 * then uploads the signature and opens the trade detail screen. The next button checks
 * permissions, goNextStep validates the drawing, and takeScreenShot writes the image on a
 * background thread and posts message 1 to the handler. The handler then calls swipeCardApi when
 * the device has a PIN keypad, or hands off to InputPwdActivity. After a successful trade,
 * signUpLoadApi renames the image to the server order id and uploads it. The shared bundle carries
 * order, amount and card fields through every step and on to the next screen.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.box.alipay.TimeUtil;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.SwipeTradeModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.RandomUtils;
import com.albeza.albeza_shop.utils.Utils;
import com.albeza.albeza_shop.view.ElectronWriteNameView;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 刷卡后的电子笔迹签名页面
 */
public class SignActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    // 模拟签名宽度
    private int screenWidth;
    // 模拟签名高度
    private int screenHeight;
    // 电子签名识别器
    private ElectronWriteNameView electronWriteName;
    /**
     * Directory, relative to ABFileUtil.SD_CARD_PATH, that holds signature images; it is static,
     * so every instance shares it.
     */
    public static String signPic = "/SfastBox/";
    // 显示金额
    private TextView tv_amount;
    LinearLayout writeLayout;
    // 下一步
    private Button btn_next;
    /**
     * Card fields from the "cardinfo" bundle entry; the handler and swipeCardApi read it directly,
     * and every entry is copied into the trade request.
     */
    Map<String, String> cardInfo;
    private CustomDialog mCustomDialog;
    /**
     * Upload retries left. Each failed upload decrements it, and a failure at 0 goes straight to
     * the detail screen: starting at 3, failures move it 3→2→1→0 with a retry dialog each time,
     * and the fourth failure ends the retries.
     */
    private int uploadTime = 3;
    /**
     * Bill number parsed from "billno"; it is sent as billNo.
     */
    long orderIdKeyBefore;
    /**
     * Bill number plus a fixed offset, used only at the end of the hmac source; billno "1000"
     * gives 20182818.
     */
    long orderIdKeyAfter;
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
    };
    /**
     * Created on the main thread, so messages posted from the save thread are handled there, where
     * UI and network calls can run.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 签名不符合规范
                case 0:
                    showToast("签名不符合规则，请重新签名");
                    break;
                // 签名图片已保存
                case 1:
                    // Stores the directory so later screens can locate the image.
                    bundle.putString("signPic", signPic);
                    // 设备带密码键盘时直接交易，否则先输入密码
                    if (AllUtils.isHavePwdKey(cardInfo.get("diviDevice")))
                        swipeCardApi();
                    else {
                        // Without a PIN keypad, the password screen takes over the bundle and this
                        // screen closes.
                        goActivity(InputPwdActivity.class, bundle);
                        finish();
                    }
                    break;
            }
        }

    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign;
    }

    @Override
    protected void initView() {
        // The full display size is passed to the drawing view as its canvas size.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        electronWriteName = new ElectronWriteNameView(mContext, screenWidth, screenHeight);
        cardInfo = (Map<String, String>) bundle.getSerializable("cardinfo");
        // billno must be a decimal string, or Long.parseLong throws NumberFormatException and
        // setup stops here.
        orderIdKeyBefore = Long.parseLong((String) bundle.getString("billno"));
        orderIdKeyAfter = orderIdKeyBefore + 20181818L;
        titleBar = (TitleBar) getViewById(R.id.titleBar);
        tv_amount = (TextView) getViewById(R.id.tv_amount);
        writeLayout = (LinearLayout) getViewById(R.id.writeLayout);
        writeLayout.addView(electronWriteName);
        btn_next = (Button) getViewById(R.id.btn_next);
        tv_amount.setText(MathUtil.twoNumber(bundle.getString("amount")));
        // The flag is saved before the hint opens, so the hint appears only on the first visit.
        boolean hasHint = PreferenceUtils.getBooleanParam("hasHint", false);
        if (hasHint == false) {
            PreferenceUtils.saveParam("hasHint", true);
            goActivity(SignHintActivity.class);
        }
    }

    @Override
    protected void eventOnClick() {
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                // invalidateLayoout swaps in a new view first, so the reset calls below act on
                // that new view.
                invalidateLayoout();
                electronWriteName.cleanSignStatus();
                electronWriteName.intNum = 0;
            }
        });
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Permissions are checked on every tap, because the image is written to external
                // storage.
                setPermission();
                break;
        }

    }


    /**
     * 校验签名并保存签名图片
     */
    private void goNextStep() {
        try {
            // Once the check passes, the button is disabled so the save and trade can't be started
            // twice; any exception is only printed and the button state stays as it was.
            if (electronWriteName.isSignOk()) {// 签名书写是否正确
                btn_next.setClickable(false);
                takeScreenShot(electronWriteName);
            } else {
                btn_next.setClickable(true);
                showToast("请正确签名");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * If all permissions are granted, it continues at once through openAlbum; otherwise a
     * non-cancelable dialog explains why, and its confirm button requests them with code 100,
     * while cancel does nothing.
     */
    private void setPermission() {
        try {
            //判断是否有权限
            if (EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
                openAlbum();
            } else {
                CustomDialog dialog = new CustomDialog(mContext);
                dialog.setCancelable(false);
                dialog.setTitles(getString(R.string.permission_title));
                dialog.setMessage(getString(R.string.permissionmessage));
                dialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionGen.needPermission(SignActivity.this, 100, PERMISSIONS);
                    }
                }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result to PermissionGen, which calls the method annotated for request 100
        // as success or failure.
        PermissionGen.onRequestPermissionsResult(SignActivity.this, requestCode, permissions, grantResults);
    }

    /**
     * Called by PermissionGen on grant and directly by setPermission; it only continues to the
     * signature check.
     */
    @PermissionSuccess(requestCode = 100)
    public void openAlbum() {
        goNextStep();
    }

    @PermissionFail(requestCode = 100)
    public void openAlbumFail() {
        // Nothing is retried on denial; the dialog only offers the app details settings screen so
        // the user can grant access by hand.
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg));
        dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", "com.albeza.albeza_shop_ylstczb", null);// 本应用的包名
                intent.setData(uri);
                startActivity(intent);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * 获取屏幕 截取保存图片
     *
     * @param view
     * @throws Exception
     */
    public void takeScreenShot(View view) throws Exception {
        // 设置是否可以进行绘图缓存
        view.setDrawingCacheEnabled(true);
        // 如果绘图缓存无法，强制构建绘图缓存
        view.buildDrawingCache();
        // 返回这个缓存视图
        final Bitmap bitmap = view.getDrawingCache();
        // 开启线程保存图片
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The directory must exist before the bitmap is written.
                if (!ABFileUtil.isFileExist(signPic)) {
                    // 如果文件不存在,则创建文件目录
                    ABFileUtil.creatSDDir(signPic);
                }

                // The file is named after the bundle's local orderId; signUpLoadApi later renames
                // it to the server order id.
                ABFileUtil.saveBitmap2SDWithCapacity(signPic, bundle.getString("orderId") + ".png",
                        bitmap, 200);


                // 保存图片后发送消息,开始上传
                Message msg = Message.obtain();
                // Posted only after the save finishes, so the handler can rely on the file being
                // on disk.
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * 刷新层时，移除当前层 创建新层
     */
    private void invalidateLayoout() {
        // Relies on the drawing view being child 0 of writeLayout; the new view goes back at index
        // 0, so any strokes are discarded.
        if (electronWriteName != null) {
            electronWriteName = null;
            writeLayout.removeViewAt(0);
            electronWriteName = new ElectronWriteNameView(mContext,
                    screenWidth, screenHeight);
            writeLayout.addView(electronWriteName, 0);
            writeLayout.invalidate();
        }
    }

    /**
     * 刷卡
     */
    private void swipeCardApi() {
        //请求参数
        showProgressDialog();
        // ApiUtil.getParams supplies the base map; the trade fields are added to it.
        Map<String, String> params = ApiUtil.getParams();
        // 如果有superGather,其余gather未做判断
        if (bundle.containsKey("superGather")) {
            params.put("superGather", "superGather");
        } else if (bundle.containsKey("acqMerchantType")) {
            // Acquiring merchant fields are sent only when superGather is absent.
            params.put("acqMerchantType", bundle.getString("acqMerchantType"));
            params.put("acqMerchantNo", bundle.getString("acqMerchantNo"));
        }
        params.put("orderNo", bundle.getString("orderId"));
        params.put("fastGetMoney", bundle.getString("receiveType"));
        params.put("settleId", bundle.getString("bankId"));
        params.put("tradeId", "merGather");
        params.put("amount", bundle.getString("amount"));
        params.put("billNo", orderIdKeyBefore + "");
        // A missing track becomes an empty string, used both as a parameter and in the two
        // digests.
        String track = cardInfo.get("trackMsg") == null ? "" : cardInfo.get("trackMsg");
        params.put("trackMsg", track);
        // Source order is phone, amount, track, then orderIdKeyAfter: phone P, amount "1.00",
        // empty track and billno 1000 give "P1.0020182818" before Md5.encode.
        String hmacSource=UserData.getUserDataInSP().getPhone()+bundle.getString("amount")+track+orderIdKeyAfter;
        String hmac =  Md5.encode(hmacSource);
        LogUtils.d("hmac md5后=" + hmac);
        params.put("hmac",hmac );
        // Uses the bundle's "money" entry, not "amount"; any null card field is concatenated as
        // the text "null".
        String transMacSource=cardInfo.get("divNo")+track+cardInfo.get("cardPwd")+
                bundle.getString("money")+cardInfo.get("transTime");
        String transMac= Md5.encode(transMacSource);
        LogUtils.d("md之后数据："+transMac);
        params.put("transMac",transMac);
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // A 14-digit timestamp plus 4 random digits gives an 18-character sequence number.
        params.put("mbsSeqNo", TimeUtil.getCurrentTime("yyyyMMddHHmmss") + RandomUtils.getRandomNumbers(4));
        params.put("loginMobile", UserData.getUserDataInSP().getPhone());
        params.put("transSource", "SUPER_K");
        params.put("act", "hlf");
        // Card fields are added last, so they replace any parameter of the same name set above.
        for (Map.Entry<String, String> entry : cardInfo.entrySet())
            params.put(entry.getKey(), entry.getValue());
        LogUtils.d("TAG",
                "fastGetMoney = " + params.get("fastGetMoney"));
        String url = ApiUtil.swipe_card_url;
        // Recharge-return and encourage-gold-return flows post to the payment URL with their own
        // order ids instead of the trade URL.
        if (TextUtils.equals("flag_recharge_returns", bundle.getString("intent_flag")) ||
                TextUtils.equals("flag_encourage_gold_returns", bundle.getString("intent_flag"))) {
            url = ApiUtil.czf_payment_url;
            params.put("czfOrderNo", bundle.getString("czfOrderId"));
            params.put("activityEntityId", bundle.getString("activityEntityId"));
        }
        // 只有交易接口传isZJX
        if (ApiUtil.swipe_card_url.equals(url)) {
            // isZJX defaults to "0" when the bundle lacks it.
            params.put("isZJX", bundle.getString("ZJX_BUY_INSURANCE_KEY", "0"));
        }
        params.put("isUse", bundle.getString("isUse", ""));
        params.put("isRefresh", bundle.getString("isRefresh", ""));

        // 刷卡
        if (Utils.isWifiProxy(mContext)) {
            // Reports whether Utils.isWifiProxy detects a Wi-Fi proxy.
            params.put("useVpns", "1");
        }else {
            params.put("useVpns", "0");
        }
        OkHttpClientManager.postAsyn(url,params , new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // On a network error no detail screen is opened; AllUtils.finishActivity is called
                // instead.
                dismissProgressDialog();
                showToast("网络异常");
                AllUtils.finishActivity();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                try {
                    Gson gson = new Gson();
                    SwipeTradeModel swipeTradeModel = gson.fromJson(response,SwipeTradeModel.class);
                    JsonHeader.HeaderEntity header = swipeTradeModel.getHeader();
                    // On success the body is kept as ticket_info, and the upload uses the server's
                    // order id rather than the local one.
                    if (header.getSucceed()) {
                        // 票据信息
                        bundle.putSerializable("ticket_info", swipeTradeModel.getBody());
                        LogUtils.d("TAG",swipeTradeModel.getBody().toString());
                        // 签名照上传
                        signUpLoadApi(swipeTradeModel.getBody().getOrderId());
                    } else {
                        //刷卡失败,跳转交易详情失败
                        showToast(header.getErrMsg());
                        // Rejected trades open the detail screen with status failed and the
                        // server's message.
                        bundle.putString("trade_msg", header.getErrMsg());
                        bundle.putString("trade_status", "failed");
                        goActivity(TradeDetailActivity.class, bundle);
                        AllUtils.addActivity(SignActivity.this);
                    }
                } catch (Exception e) {
                    //有可能是解析失败,故跳转交易详情失败
                    bundle.putString("trade_msg", getString(R.string.resolve_failed));
                    bundle.putString("trade_status", "failed");
                    goActivity(TradeDetailActivity.class, bundle);
                    AllUtils.addActivity(SignActivity.this);
                }
            }
        }, ApiUtil.swipe_card_url);
    }

    /**
     * 签名照上传
     */
    private void signUpLoadApi(final String orderId) {
        showProgressDialog();
        try {
            // signPicPath uses the local order id the image was saved under, and filePath the
            // server id; the local path is what goes into the bundle.
            String signPicPath = ABFileUtil.SD_CARD_PATH + signPic + bundle.getString("orderId") + ".png";
            String filePath = ABFileUtil.SD_CARD_PATH + signPic + orderId + ".png";
            bundle.putString("signPicPath", signPicPath);
            File file1 = new File(signPicPath);
            File file = new File(filePath);
            file1.renameTo(file);
            File signFile = new File(filePath);
            LogUtils.d("TAG", "filename = " + orderId);
            // The server order id is passed along with the file for the upload.
            OkHttpClientManager.postAsyn(ApiUtil.sign_up_load_url, signFile, orderId, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    LogUtils.d("签名照上传失败");
                    dismissProgressDialog();
                    if (uploadTime == 0) {
                        intentTradeDetailAct();
                    } else {
                        uploadTime--;
                        mCustomDialog = new CustomDialog(mContext);
                        mCustomDialog.setCancelable(false);
                        // Non-cancelable with a single retry button, so retrying is the user's
                        // only choice.
                        mCustomDialog.setMessage("网络异常02").setPositiveButton("重试", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                signUpLoadApi(orderId);
                            }
                        }).show();
                    }
                }

                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    LogUtils.d("TAG", "response = " + response);
                    Gson gson = new Gson();
                    JsonHeader jsonHeader;
                    try {
                        jsonHeader = gson.fromJson(response, JsonHeader.class);
                    } catch (Exception e) {
                        jsonHeader = null;
                    }
                    // An unparsable response or a missing header skips any retries and goes to the
                    // detail screen.
                    if (jsonHeader == null || jsonHeader.getHeader() == null) {
                        intentTradeDetailAct();
                        return;
                    }
                    if (jsonHeader.getHeader().getSucceed()) {
                        LogUtils.d("签名照上传成功");
                        // signPath holds the server order id after a successful upload.
                        bundle.putString("signPath", orderId);
                        bundle.putString("trade_status", "success");
                        Intent intent = new Intent(mContext, TradeDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        if (uploadTime == 0) {
                            intentTradeDetailAct();
                        } else {
                            uploadTime--;
                            mCustomDialog = new CustomDialog(mContext);
                            mCustomDialog.setCancelable(false);
                            mCustomDialog.setMessage(jsonHeader.getHeader().getError()).setPositiveButton("重试", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    signUpLoadApi(orderId);
                                }
                            }).show();
                        }
                    }
                }
            }, ApiUtil.sign_up_load_url);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed file post skips retries and goes to the detail screen.
            dismissProgressDialog();
            intentTradeDetailAct();
        }
    }

    /**
     * 跳转交易详情页面
     */
    private void intentTradeDetailAct() {
        // Called only after the trade has already succeeded, so it reports success even though the
        // upload gave up; signPath holds the local order id.
        bundle.putString("signPath", bundle.getString("orderId"));
        bundle.putString("trade_status",
                "success");
        Intent intent = new Intent(mContext, TradeDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
