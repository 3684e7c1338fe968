/*
 * Shows a payment-collection QR code that the merchant can save, share or send to a connected card
 * device. initView reads the launch bundle, picks a mode from settleMent, sizes the image view and
 * renders the code. getQrcodeMsg builds the encoded text in one of two ways: from a passed-in URL
 * in mode "4", or from the server address, gather code, merchant name, app number and an optional
 * amount and order number. setQrcode keeps the rendered image in bitmap, which saving and sharing
 * reuse, so any change to amount or gatherCode must be followed by setQrcode and a refresh of the
 * share URL. Device notifications arrive through listener and payment results through
 * LocalReceiver; both are registered in initView and released in onDestroy.
 */
package com.albeza.albeza_shop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.box.alipay.UINotifyListener;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.PopupItemInfo;
import com.albeza.albeza_shop.model.ShareDevInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.ShareUtils;
import com.albeza.albeza_shop.view.WechatMoneyDialog;
import com.albeza.albeza_shop.view.WechatPopupWindow;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.ABPixelUtil;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WechatDebitActivity extends BaseActivity implements View.OnClickListener {

    /**
     * setQrcode compares payName against these three labels to choose the logo drawn in the centre
     * of the code; a payName that matches none of them gives a code without a logo.
     */
    private final static String payType_YLCODEPAY = "银联二维码支付";
    private final static String payType_ALIPAY = "支付宝支付";
    private final static String payType_WXPAY = "微信支付";

    TitleBar titlebar;
    private Button devShowQRCodeBtn;
    TextView tyMerchantName;
    TextView tvMoney;
    TextView tvType;
    LinearLayout fenxiang_ll;
    ImageView ivewQRcode, ivewHY, ivewPY;
    /**
     * Last rendered QR image, set by setQrcode and reused by gatherPic and toShareToFriend; if
     * rendering throws, it keeps its earlier value, which is null before the first success.
     */
    Bitmap bitmap;
    /**
     * Side of the square QR image in pixels, 70 percent of the device width; a 1080-pixel-wide
     * screen gives 756.
     */
    int qrCodeWidth;
    /**
     * Sent as the settleMent query parameter in getQrcodeMsg and derived in initView from the
     * bundle's settleMent: "2" maps to "1", while "1", "3" and "4" map to "0".
     */
    private String receiveType;

    /**
     * Push registration id, added to the QR URL as android_registerID.
     */
    private static String registerID;
    /**
     * orderNo comes only from the launch bundle; when it is set, the screen is bound to one order,
     * hides the menu button and reacts to payment-result broadcasts.
     */
    String orderNo, amount;

    private String payName = "";

    /**
     * Mode taken from the launch bundle. In mode "4" the code content is the ready-made qrcodeurl
     * and the send-to-device button is shown; modes "1" to "3" build the URL locally and show the
     * share row.
     */
    private String settleMent;
    private String ip;

    WechatMoneyDialog wechatMoneyDialog;

    private String gatherCode;
    private PayMangerUtil payMangerUtil;
    /**
     * Set only when the device button is pressed; getGatherCodeApi and onDestroy rely on it.
     */
    private PayManger payManger = null;

    /**
     * Used as the QR content exactly as given in mode "4"; stays empty in every other mode.
     */
    private String qrCodeUrl = "";

    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wechat_debit;
    }


    @Override
    protected void initView() {
        // Registers listener with the shared pay-manager helper and starts device discovery;
        // onDestroy unregisters it, so the two calls must stay paired.
        payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
        payMangerUtil.registerListener(listener);
        payMangerUtil.startDiscovery();

        // Receives the payment-result broadcast handled by LocalReceiver; the action string here
        // must match the one checked in onReceive.
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.albeza.albeza_shop.WxPayResultActivity");
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);

        titlebar = (TitleBar) getViewById(R.id.titleBar);
        tyMerchantName = (TextView) getViewById(R.id.tv_name);
        tvMoney = (TextView) getViewById(R.id.tv_money);
        tvType = (TextView) getViewById(R.id.tv_type);
        ivewQRcode = (ImageView) getViewById(R.id.wechat_ivew_qrcode);
        ivewHY = (ImageView) getViewById(R.id.wechat_ivew_hy);
        ivewPY = (ImageView) getViewById(R.id.wechat_ivew_py);
        fenxiang_ll = (LinearLayout) getViewById(R.id.fenxiang_ll);

        // Fetched before setQrcode runs at the end of initView, because the registration id is
        // part of the encoded URL.
        registerID = JPushInterface.getRegistrationID(mContext);

        titlebar.setRightResource(R.drawable.more_point);
        titlebar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }
        });

        devShowQRCodeBtn = (Button) getViewById(R.id.qrcode_to_device_bt);

        // A launch bound to an order shows only the amount and hides the menu, since the order
        // fixes the amount.
        if (bundle != null && bundle.containsKey("orderNo")) {
            orderNo = bundle.getString("orderNo");
            amount = bundle.getString("amount");

            tyMerchantName.setVisibility(View.GONE);
            tvType.setVisibility(View.GONE);

            tvMoney.setVisibility(View.VISIBLE);
            tvMoney.setText(String.format(getString(R.string.record_title_amount), amount));

            titlebar.setShowRight(View.INVISIBLE);
        } else {
            titlebar.setShowRight(View.VISIBLE);
        }

        // Each branch sets receiveType and chooses between the share row and the send-to-device
        // button; any other value leaves receiveType unset and both views as the layout declares
        // them.
        settleMent = bundle.getString("settleMent");
        if ("1".equals(settleMent)) {
            receiveType = "0";
            fenxiang_ll.setVisibility(View.VISIBLE);
            devShowQRCodeBtn.setVisibility(View.GONE);

        } else if ("2".equals(settleMent)) {
            receiveType = "1";
            fenxiang_ll.setVisibility(View.VISIBLE);
            devShowQRCodeBtn.setVisibility(View.GONE);

        } else if ("3".equals(settleMent)) {
            receiveType = "0";
            fenxiang_ll.setVisibility(View.VISIBLE);
            devShowQRCodeBtn.setVisibility(View.GONE);

        } else if ("4".equals(settleMent)) {
            // Mode "4" takes content, amount and pay-type label from the bundle and hides each
            // text view whose value is empty. The share row becomes INVISIBLE rather than GONE, so
            // it still keeps its space.
            receiveType = "0";
            qrCodeUrl = bundle.getString("qrcodeurl");
            tyMerchantName.setVisibility(View.VISIBLE);
            tvMoney.setVisibility(View.VISIBLE);
            tvType.setVisibility(View.VISIBLE);
            payName = bundle.getString("payName");
            amount = bundle.getString("amount");
            if (TextUtils.isEmpty(UserData.getUserDataInSP().getUserName())) {
                tyMerchantName.setVisibility(View.GONE);
            } else {
                tyMerchantName.setText(UserData.getUserDataInSP().getUserName());
            }
            if (TextUtils.isEmpty(amount)) {
                tvMoney.setVisibility(View.GONE);
            } else {
                // Amount is formatted by MathUtil.twoNumber and shown with a currency sign in
                // front.
                tvMoney.setText("￥" + MathUtil.twoNumber(amount));
            }
            if (TextUtils.isEmpty(payName)) {
                tvType.setVisibility(View.GONE);
            } else {
                tvType.setText(payName);
            }
            fenxiang_ll.setVisibility(View.INVISIBLE);
            devShowQRCodeBtn.setVisibility(View.VISIBLE);
        }

        gatherCode = bundle.getString("gatherCode");
        ip = bundle.getString("ip");
        // The view is forced square at qrCodeWidth so that the view matches the bitmap setQrcode
        // renders at that size.
        int width = ABAppUtil.getDeviceWidth(mContext);
        qrCodeWidth = (int) (width * 0.7);
        ViewGroup.LayoutParams params = ivewQRcode.getLayoutParams();
        params.height = qrCodeWidth;
        params.width = qrCodeWidth;
        ivewQRcode.setLayoutParams(params);
        // Order matters here: gatherCode, ip and qrCodeWidth must be set before setQrcode and
        // initShare, since both call getQrcodeMsg.
        setQrcode();

        initShare();
    }

    @Override
    protected void eventOnClick() {
        ivewHY.setOnClickListener(this);
        ivewPY.setOnClickListener(this);
        ivewQRcode.setOnClickListener(this);
        devShowQRCodeBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Tapping the code image saves the composed picture from gatherPic. The device button
        // sends the code to the card device when one is connected; otherwise it opens the connect
        // screen first.
        switch (v.getId()) {
            case R.id.wechat_ivew_hy:
                toShareToFriend();
                break;
            case R.id.wechat_ivew_py:
                toShareToZone();
                break;
            case R.id.wechat_ivew_qrcode:
                ShareUtils.saveImageToGallery(mContext, gatherPic());
                break;
            case R.id.qrcode_to_device_bt:
                payManger = payMangerUtil.getPayManger();
                if (payManger != null && payManger.isDeviceConnected()) {
                    // Adding listener here lets notifications from this device reach the failure
                    // toast; onDestroy removes it again.
                    payManger.addUINotifyListener(listener);
                    getGatherCodeApi();
                } else {
                    linkDeviceShowQRCode();
                }
                break;

            default:
                break;
        }

    }


    /**
     * Opens ConnectDeviceActivity with flags that ask it to connect for QR display; pay_source "3"
     * matches the source value that getGatherCodeApi posts.
     */
    private void linkDeviceShowQRCode() {
        Bundle bundle = new Bundle();
        bundle.putString("intent_flag", "connect_device_qrcode");
        bundle.putString("pay_source", "3");
        goActivity(ConnectDeviceActivity.class, bundle);
    }

    /**
     * @方法描述：弹出更多操作菜单
     */
    private void showPopup() {
        // The menu always has the save entry at position 0. Position 1 is either connect device in
        // mode "4" or set amount otherwise, which is why the click handler checks settleMent again
        // for position 1.
        final List<PopupItemInfo> bankITems = new ArrayList<>();

        PopupItemInfo item1 = new PopupItemInfo();
        item1.setID(R.drawable.wechat_local_save);
        item1.setName("保存到本地");
        bankITems.add(item1);

        if ("4".equals(settleMent)) {
            PopupItemInfo item3 = new PopupItemInfo();
            item3.setID(R.drawable.wechat_setmoney);
            item3.setName("连接机具");
            bankITems.add(item3);
        } else {
            PopupItemInfo item2 = new PopupItemInfo();
            item2.setID(R.drawable.wechat_setmoney);
            item2.setName("设置收款金额");
            bankITems.add(item2);
        }

        final WechatPopupWindow pop = new WechatPopupWindow(mContext, bankITems);
        pop.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
                                    long arg3) {
                pop.dismiss();
                if (position == 0) {

                    ShareUtils.saveImageToGallery(mContext, gatherPic());

                } else if (position == 1) {
                    if ("4".equals(settleMent)) {
                        linkDeviceShowQRCode();
                    } else {
                        // A confirmed amount must be non-empty and parse to more than zero;
                        // parseAmount turns non-numeric text into 0, so such text is rejected with
                        // a toast.
                        wechatMoneyDialog = new WechatMoneyDialog(mContext, "");
                        wechatMoneyDialog.show();
                        wechatMoneyDialog.setClicklistener(new WechatMoneyDialog.ClickListenerInterface() {
                            @Override
                            public void doConfirm() {
                                amount = wechatMoneyDialog.getDealPrice();
                                if (!TextUtils.isEmpty(wechatMoneyDialog
                                        .getDealPrice())
                                        && parseAmount(wechatMoneyDialog
                                        .getDealPrice()) > 0) {
                                    wechatMoneyDialog.dismiss();
                                    amount = wechatMoneyDialog.getDealPrice();
                                    tvMoney.setVisibility(View.VISIBLE);
                                    tvMoney.setText(String.format(getString(R.string.record_title_amount), amount));
                                    // Share URL and QR image are rebuilt after the amount changes,
                                    // so both shared links and the displayed code carry the new
                                    // amount parameter.
                                    ShareDevInfo.getInstance().setShareurl(getQrcodeMsg());
                                    setQrcode();
                                } else {
                                    showToast("请输入正确金额");
                                }
                            }

                            @Override
                            public void doCancel() {
                                wechatMoneyDialog.clearDeaPrice();
                            }
                        });
                    }

                } else if (position == 2) {
                    // This dialog launches the scanner with request code 1000, and
                    // onActivityResult passes the scanned text to updateGatherCodeApi.
                    final CustomDialog dialog = new CustomDialog(mContext);
                    dialog.setTitles("提示");
                    dialog.setMessage("绑定收款码用于将您的帐号与新实体二维码绑定。绑定成功后，原二维码将无法使用，请改用新二维码。");
                    dialog.setPositiveButton("好，去扫码", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, CaptureActivity.class);
                            startActivityForResult(intent, 1000);
                        }
                    });
                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }
            }

        });
        pop.setOff(ABAppUtil.getDeviceHeight(mContext), 0);
        pop.show(titlebar, 200);
    }


    /**
     * @方法描述：设置二维码方法
     */
    private void setQrcode() {
        // myBitmap stays null when payName matches none of the labels, and createLogoQrImg then
        // returns the plain code.
        Bitmap myBitmap = null;
        if (TextUtils.equals(payName, payType_WXPAY)) {
            myBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_paytype_wxpay);
        } else if (TextUtils.equals(payName, payType_ALIPAY)) {
            myBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_paytype_alipay);
        } else if (TextUtils.equals(payName, payType_YLCODEPAY)) {
            myBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_paytype_ylcode);
        }

        // A rendering exception is only printed, so bitmap keeps its earlier image and the view
        // shows that one instead.
        try {
            this.bitmap = createLogoQrImg(getQrcodeMsg(), qrCodeWidth, myBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ivewQRcode.setImageBitmap(this.bitmap);
    }

    /**
     * @方法描述：初始化分享设置
     */
    private void initShare() {
        // Stores share titles, description and target URL in the ShareDevInfo singleton, which the
        // share methods read; the URL there must be refreshed whenever the result of getQrcodeMsg
        // would change.
        ShareDevInfo.getInstance().setTitleZone("向"+UserData.getUserDataInSP().getUserName()+"付款");
        ShareDevInfo.getInstance().setTitleFriend("向"+UserData.getUserDataInSP().getUserName()+"付款");
        ShareDevInfo.getInstance().setDes("点击向我付款");

        ShareDevInfo.getInstance().setShareurl(getQrcodeMsg());
        ShareDevInfo.getInstance().setImgurl("");
    }

    private String getQrcodeMsg() {
        String msg = "";
        if ("4".equals(settleMent)) {
            msg = qrCodeUrl;
        } else {
            msg = "http://" + ip + ApiUtil.wechat_qrcode_content_url +
                    "&android_registerID=" + registerID + "&settleMent=" + receiveType
                    + "&gatherCode=" + gatherCode + "&merchantName="
                    + UserData.getUserDataInSP().getUserName()
                    + "&appNo=" + ConfigPorperties.getInstance().getAppNo();
            if (!TextUtils.isEmpty(amount)) {
                msg = msg + "&amount=" + amount;
            }
            if (!TextUtils.isEmpty(orderNo)) {
                msg = msg + "&orderNo=" + orderNo;
            }
        }
        return msg;
    }

    /**
     * @方法描述：分享到好友方法
     */
    private void toShareToFriend() {
        // Friend share uses the rendered QR bitmap as its image, links to the ShareDevInfo URL and
        // reports the outcome through umShareListener.
        UMImage imag = new UMImage(mContext, bitmap);
        new ShareAction(this)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withText(ShareDevInfo.getInstance().getDes())
                .withTitle(ShareDevInfo.getInstance().getTitleFriend())
                .withTargetUrl(ShareDevInfo.getInstance().getShareurl())
                .withMedia(imag)
                .setCallback(umShareListener)
                .share();
    }


    /**
     * @方法描述：分享到朋友圈方法
     */
    private void toShareToZone() {
        // Image is the app icon resource rather than the QR bitmap used for friend sharing.
        Bitmap myBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
        UMImage imag = new UMImage(mContext, myBitmap);
        new ShareAction(this)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText(ShareDevInfo.getInstance().getDes())
                .withTitle(ShareDevInfo.getInstance().getTitleZone())
                .withTargetUrl(ShareDevInfo.getInstance().getShareurl())
                .withMedia(imag)
                .setCallback(umShareListener)
                .share();
    }


    /**
     * @方法描述：分享图片到好友方法
     */
    private void toSharePicToFriend() {
        // Shares only the composed picture from gatherPic, with no text, title or link.
        UMImage imag = new UMImage(mContext, gatherPic());
        new ShareAction(this)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(imag)
                .setCallback(umShareListener)
                .share();
    }


    /**
     * @方法描述：分享图片到朋友圈方法
     */
    private void toSharePicToZone() {
        // Same as toSharePicToFriend but sent to the WEIXIN_CIRCLE platform.
        UMImage imag = new UMImage(mContext, gatherPic());
        new ShareAction(this)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(imag)
                .setCallback(umShareListener)
                .share();
    }


    /**
     * Turns the share outcome into a toast for success, error or cancel.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast("分享被取消");
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When data is null nothing is handled, and that includes the share SDK callback.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            // A scanner result (request 1000) goes to updateGatherCodeApi and returns early; every
            // other case, including 1001 after its toast, is forwarded to UMShareAPI so share
            // callbacks can finish.
            if (requestCode == 1000) {
                LogUtils.d("codedContent = " + data.getStringExtra("codedContent"));
                updateGatherCodeApi(data.getStringExtra("codedContent"));
                return;
            } else if (requestCode == 1001) {
                showToast("扫码返回");
            }
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        LogUtils.d("umeng 回调用");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver and listeners registered in initView and in the device-button
        // handler; payManger is null unless the device button found a manager.
        localBroadcastManager.unregisterReceiver(localReceiver);
        if (payManger != null) {
            payManger.removeUINotifyListener(listener);
        }
        if (payMangerUtil != null) {
            payMangerUtil.unregisterListener(listener);
        }
    }

    /**
     * @说明 二维码带Logo
     */
    public Bitmap createLogoQrImg(String str, int widthAndHeight,
                                  Bitmap logoBitmap) throws Exception {

        // Draws the logo at its natural size in the centre of a plain code. With a 756-pixel code
        // and a 120-pixel logo, left and top are both (756 - 120) / 2 = 318, so the logo covers
        // pixels 318 to 438.
        Bitmap qrImage = ShareUtils.createNormalQrImg(str, widthAndHeight);
        // 没有Logo时直接返回普通二维码
        if (logoBitmap == null) {
            return qrImage;
        }
        int logoW = logoBitmap.getWidth();
        int logoH = logoBitmap.getHeight();
        int logoL = (qrImage.getWidth() - logoW) / 2;
        int logoT = (qrImage.getHeight() - logoH) / 2;
        Rect rect = new Rect(logoL, logoT, logoW + logoL, logoT + logoH);

        Canvas canvas = new Canvas(qrImage);
        canvas.drawBitmap(logoBitmap, new Rect(0, 0, logoW, logoH), rect, null);
        return qrImage;
    }

    /**
     * Stretches the bitmap to exactly width by height using separate x and y factors, so the
     * aspect ratio is not kept; turning 200x100 into 100x100 scales by 0.5 and 1.0.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleW = (float) width * 1 / w;
        float scaleH = (float) height * 1 / h;
        matrix.postScale(scaleW, scaleH);
        Bitmap newBmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        return newBmp;
    }

    /**
     * Code 10 is the only notification acted on and shows a failure toast; every other one is only
     * logged.
     */
    private UINotifyListener listener = new UINotifyListener() {
        @Override
        public void onUINotify(int what, Object arg) {
            LogUtils.d("what=" + what + "obj=" + arg);

            if (what == 10) {
                showToast("设备显示二维码失败");
            }
        }
    };


    /**
     * 按可用宽度截断文字并加省略号
     */
    private String calcuTxt(String str, float totalWidth, float textWidth) {
        // Estimates how many characters fit by dividing totalWidth by the average character width,
        // then drops two to leave room for the ellipsis. For 20 characters that measure 1000 px in
        // an 800 px width: 800 / 50 = 16, so 14 characters plus "..." are kept. An out-of-range
        // index is caught and gives an empty string.
        try {
            return str.substring(0, (int) (totalWidth / (textWidth / str.length())) - 2) + "...";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Non-numeric text returns 0, so callers need only a single "> 0" check; the only caller
     * checks for emptiness before calling.
     */
    private double parseAmount(String str) {
        try {
            return Double.parseDouble(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }


    private void updateGatherCodeApi(String content) {
        // Expects scanned text that contains gatherCode=; the value is everything after the first
        // = in the part that starts there, so text ending in gatherCode=AB12 gives AB12.
        String gatherCodeS = content.substring(content.indexOf("gatherCode="));
        final String gatherCode = gatherCodeS.substring(gatherCodeS.indexOf("=") + 1);
        LogUtils.d("gatherCode = " + gatherCode);

        showProgressDialog();

        Map<String, String> params = ApiUtil.getParams();
        // Binds the scanned code to this merchant's number on the server.
        params.put("gatherCode", gatherCode);
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());

        OkHttpClientManager.postAsyn(ApiUtil.update_gather_code_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("updateGatherCodeApi : response = " + response);
                try {
                    final Gson gson = new Gson();
                    final JsonHeader header = gson.fromJson(response, JsonHeader.class);
                    // The server message is shown both as a toast and in the dialog.
                    showToast(header.getHeader().getErrMsg());

                    final CustomDialog dialog = new CustomDialog(mContext);
                    dialog.setTitles("提示");
                    dialog.setMessage(header.getHeader().getErrMsg());
                    dialog.setOneButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The gatherCode field, share URL and QR image are updated only after
                            // a successful response and only when the user confirms the dialog.
                            if (header.getHeader().getSucceed()) {
                                WechatDebitActivity.this.gatherCode = gatherCode;
                                ShareDevInfo.getInstance().setShareurl(getQrcodeMsg());
                                setQrcode();
                            }
                        }
                    });
                    dialog.show();


                } catch (Exception e) {
                    // Unparseable JSON or a missing header ends up here with a data-error toast.
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.update_gather_code_url);
    }


    /**
     * Needs payManger to be set and connected, as checked in onClick. It posts the merchant
     * number, source "3" and the device serial from getKsn, and on success sends the getQrcodeMsg
     * text to the device together with "00".
     */
    private void getGatherCodeApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("source", "3");
        params.put("sn", payManger.getKsn());

        OkHttpClientManager.postAsyn(ApiUtil.get_gather_code_url,
                params, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast(getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("getGatherCodeApi response = " + response);
                        dismissProgressDialog();
                        try {
                            final Gson gson = new Gson();
                            JsonHeader header = gson.fromJson(response, JsonHeader.class);
                            final JsonHeader.HeaderEntity headerEntity = header.getHeader();
                            if (headerEntity.getSucceed()) {
                                final String qrctr = getQrcodeMsg();
                                // Empty content, as in mode "4" without a qrcodeurl, is not sent
                                // to the device.
                                if (!TextUtils.isEmpty(qrctr)) {
                                    payManger.showQRCode("00", qrctr);
                                }
                            } else {
                                showToast(headerEntity.getErrMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(getString(R.string.exception_getdata));
                        }
                    }
                });
    }

    private Bitmap gatherPic() {
        // Canvas is 7 dp wider than the code and one third taller, which leaves a top band for
        // text; a qrCodeWidth of 756 gives a height of 756 + 252 = 1008.
        Bitmap icon = Bitmap.createBitmap(qrCodeWidth + ABPixelUtil.dp2px(7, mContext), qrCodeWidth + qrCodeWidth / 3, Bitmap.Config.ARGB_8888);
        try {
            ShareUtils.createNormalQrImg(getQrcodeMsg(), qrCodeWidth);
            // Reuses the bitmap from setQrcode so the saved picture matches the displayed code; if
            // drawing throws, the exception is printed and the canvas is returned as drawn so far.
            Bitmap qrImage = this.bitmap;
            int w = icon.getWidth(), h = icon.getHeight();
            int sw = qrImage.getWidth(), sh = qrImage.getHeight();
            // Code is centred horizontally and placed 7 dp above the bottom edge; with a
            // 1008-pixel canvas, a 756-pixel code and 7 dp equal to 21 px, its top is 1008 - 756 -
            // 21 = 231.
            int sl = (w - sw) / 2;
            int st = h - sh - ABPixelUtil.dp2px(7, mContext);
            Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
            photoPaint.setDither(true);
            photoPaint.setFilterBitmap(true);
            Rect dstRectPhoto = new Rect(sl, st, sl + sw, st + sh);
            Canvas canvas = new Canvas(icon);
            canvas.drawColor(getResources().getColor(R.color.white));
            canvas.drawBitmap(qrImage, new Rect(0, 0, sw, sh), dstRectPhoto, photoPaint);
            // Text is drawn with offset 0, so its lines sit 35, 60 and 85 dp from the top of the
            // picture.
            drawStatusText(canvas, photoPaint, UserData.getUserDataInSP().getUserName(), w, 0);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return icon;
    }


    private void drawStatusText(Canvas canvas, Paint photoPaint, String payStatus, int w, int h) {
        // The third argument becomes the first, largest line, while amount and payName come from
        // the fields. Each line is centred within w, and the first line is shortened with calcuTxt
        // only when it is wider than w, then measured again for centring.
        String moeny = amount;
        String payType = payName;
        String merName = payStatus;


        int statusTxtSize = ABPixelUtil.sp2px(18.0f, mContext);
        int payStatusTxtSize = ABPixelUtil.sp2px(17.0f, mContext);
        int payHintTxtSize = ABPixelUtil.sp2px(14.0f, mContext);

        photoPaint.setColor(mContext.getResources().getColor(R.color.anhei));
        // 字体大小
        photoPaint.setTextSize(statusTxtSize);
        int pstatusLength = (int) photoPaint.measureText(merName);

        if (w < pstatusLength) {
            merName = calcuTxt(merName, w, pstatusLength);
            pstatusLength = (int) photoPaint.measureText(merName);
        }

        int txtTop = ABPixelUtil.dp2px(35.0f, mContext) + h;
        float txtLeft = (w - pstatusLength) / 2.0f;
        canvas.drawText(merName, txtLeft, txtTop, photoPaint);

        if (!TextUtils.isEmpty(moeny)) {
            // Each line gets a new Paint so it can have its own size and flags; the amount line is
            // prefixed with a currency sign.
            photoPaint = new Paint(Paint.DEV_KERN_TEXT_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
            moeny = "￥" + moeny;
            photoPaint.setColor(mContext.getResources().getColor(R.color.anhei));
            // 字体大小
            photoPaint.setTextSize(payStatusTxtSize);
            pstatusLength = (int) photoPaint.measureText(moeny);
            txtTop = ABPixelUtil.dp2px(60.0f, mContext) + h;
            txtLeft = (w - pstatusLength) / 2.0f;
            canvas.drawText(moeny, txtLeft, txtTop, photoPaint);
        }

        if (!TextUtils.isEmpty(payType)) {
            photoPaint = new Paint(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            photoPaint.setColor(mContext.getResources().getColor(R.color.anhei));
            // 字体大小
            photoPaint.setTextSize(payHintTxtSize);
            txtTop = ABPixelUtil.dp2px(85.0f, mContext) + h;
            txtLeft = (w - photoPaint.measureText(payType)) / 2.0f;
            canvas.drawText(payType, txtLeft, txtTop, photoPaint);
        }
    }


    /**
     * Only a screen bound to an order (non-empty orderNo) reacts: it forwards amountK and codeK to
     * WxPayResultActivity and finishes itself, so the result screen replaces this one.
     */
    public class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if ("com.albeza.albeza_shop.WxPayResultActivity".equals(action)
                    && !TextUtils.isEmpty(orderNo)) {
                Bundle b = new Bundle();
                b.putString("amountK", intent.getStringExtra("amountK"));
                b.putString("codeK", intent.getStringExtra("codeK"));
                goActivity(WxPayResultActivity.class, b);
                finish();
            }


        }
    }


}
