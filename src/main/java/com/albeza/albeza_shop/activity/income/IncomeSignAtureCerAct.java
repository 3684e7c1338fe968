/*
 * Lets the user draw a signature and forwards the saved image, with the data this screen received,
 * to IncomeSignConfirmationCerAct. initView unpacks the incoming bundle and adds an
 * ElectronWriteNameView sized to the display, and the retry button swaps in a fresh drawing view.
 * When isSignOk is true, the confirm button disables itself and calls takeScreenShot. That method
 * grabs the view's drawing cache, writes it to a file on a worker thread and posts message 1 to
 * handler, which re-enables confirm and calls toNextStep with the file path.
 */
package com.albeza.albeza_shop.activity.income;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.IncomeMaterialBean;
import com.albeza.albeza_shop.view.ElectronWriteNameView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.view.TitleBar;

public class IncomeSignAtureCerAct extends BaseActivity {

    private static final String TAG = "IncomeSignAtureCerAct";

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.writeLayout)
    LinearLayout writeLayout;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_amount)
    TextView tvAmount;
    @BindView(R.id.ll_messag_content)
    LinearLayout llMessagContent;
    @BindView(R.id.btn_sigin_again)
    Button btnSiginAgain;
    @BindView(R.id.btn_sigin_comfire)
    Button btnSiginComfire;
    @BindView(R.id.layout_buttom)
    RelativeLayout layoutButtom;

    private ElectronWriteNameView electronWriteName;
    /**
     * signPic is a folder under the SD card root, used both for the save in takeScreenShot and for
     * the path rebuilt in handler; signPicName is built from tempSignPic when the activity is
     * constructed, so every capture uses the same file name.
     */
    public String signPic = "/SfastBox/";
    private String tempSignPic = "31";
    public String signPicName = tempSignPic + ".jpg";

    private String storageFolder = ABFileUtil.SD_CARD_PATH + signPic;
    private int screenWidth;
    private int screenHeight;
    private IncomeMaterialBean materialBean;
    private int mSelectMerchantType;
    private String ChoseMerchantTypeActValue = "";
    private String signPicPath;
    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on the
     * main thread's looper; the save thread posts here so that button and navigation work happens
     * on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    btnSiginComfire.setClickable(true);
                    showToast("签名不符合规则，请重新签名");
                    break;
                case 1:
                    btnSiginComfire.setClickable(true);
                    // Rebuilt from the same folder and name that were passed to the save call, so
                    // the two paths match only while signPic and signPicName stay unchanged.
                    signPicPath = ABFileUtil.SD_CARD_PATH + signPic + signPicName;
                    LogUtils.d(TAG,"===============siginPicPatch: "+signPicPath);
                    toNextStep(signPicPath);
                    break;
                default:
                    break;
            }
        }
    };
    private String autoMbpChannel = "";
    private String autoMbpChannel_spare = "";
    private String ocr = "";
    private String ocr_spare = "";
    private String authAcqCode = "";

    /**
     * 携带电签图片跳转签名确认界面
     *
     * @param signPicPath 电签图片路径
     */
    private void toNextStep(String signPicPath) {
        // Writes into the same bundle that initView read from, so incoming keys that are not
        // overwritten here are carried to the next screen too.
        bundle.putString("autoMbpChannel", autoMbpChannel);
        bundle.putString("ocr", ocr);
        bundle.putString("authAcqCode", authAcqCode);
        bundle.putInt("income_type", mSelectMerchantType);
        bundle.putSerializable("income_material_bean", materialBean);
        bundle.putString("income_sign_ature_key", signPicPath);
        bundle.putString("tag2", ChoseMerchantTypeActValue);
        goActivity(IncomeSignConfirmationCerAct.class, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_income_signature_cer;
    }

    @Override
    protected void initView() {
        ocr = bundle.getString("ocr", "");
        autoMbpChannel = bundle.getString("autoMbpChannel", "");
        authAcqCode = bundle.getString("authAcqCode", "");
        // getInt returns 0 when the key is absent and getSerializable below returns null;
        // toNextStep forwards both unchanged.
        mSelectMerchantType= bundle.getInt("income_type");
        ChoseMerchantTypeActValue = bundle.getString("tag2", "");
        materialBean = (IncomeMaterialBean) bundle.getSerializable("income_material_bean");
        titleBar.setTitleTextColor(R.color.white);
        titleBar.setTitleBg(R.color.style_btn_color_nor);
        // The display size is stored because invalidateLayoout builds each replacement drawing
        // view with the same dimensions.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        electronWriteName = new ElectronWriteNameView(mContext, screenWidth, screenHeight);
        writeLayout.addView(electronWriteName);
    }

    @Override
    protected void eventOnClick() {
        btnSiginAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the drawing view instead of clearing it in place, then resets the new
                // view's sign status and intNum.
                invalidateLayoout();
                electronWriteName.cleanSignStatus();
                electronWriteName.intNum = 0;
            }
        });
        btnSiginComfire.setOnClickListener(new View.OnClickListener() {    //截屏
            @Override
            public void onClick(View v) {
                try {
                    if (electronWriteName.isSignOk()) {
                        // Disabled before the capture so that repeated taps cannot start several
                        // save threads; handler re-enables it after the write, and the catch below
                        // re-enables it if the capture throws.
                        btnSiginComfire.setClickable(false);
                        takeScreenShot(electronWriteName);
                    } else {
                        btnSiginComfire.setClickable(true);
                        showToast("请正确签名");
                    }
                } catch (Exception e) {
                    btnSiginComfire.setClickable(true);
                    e.printStackTrace();
                    LogUtils.d(TAG, "Exception e-------" + e.toString());
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        btnSiginComfire.setClickable(true);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * this method invalidate the electroWriteName Layout
     */
    private void invalidateLayoout() {
        if (electronWriteName != null) {
            electronWriteName = null;
            // The replacement is inserted back at index 0, so the next retry removes the view that
            // this call added.
            writeLayout.removeViewAt(0);
            electronWriteName = new ElectronWriteNameView(mContext, screenWidth, screenHeight);
            writeLayout.addView(electronWriteName, 0);
            writeLayout.invalidate();
        }
    }

    /**
     * get the screenShot
     * then save the picture to local
     *
     * @param v
     * @throws Exception
     */
    public void takeScreenShot(View v) throws Exception {
        // The bitmap is taken from the drawing cache on the UI thread; only the file write moves
        // to the worker thread.
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        final Bitmap bitmap = v.getDrawingCache();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Creates the signature folder on first use, before writing into it.
                if (!ABFileUtil.isFileExist(signPic)) {
                    ABFileUtil.creatSDDir(signPic);
                }
                ABFileUtil.saveBitmap2SDWithCapacityNoRecycle(signPic, signPicName, bitmap, 200);
                // what = 1 selects the success branch in handler.
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }).start();
    }

}
