/*
 * Runs a face liveness check through one of two SDK screens, chosen by a channel tag, and passes
 * the captured face image to a listener supplied by the caller. goToLFiveness stores the item id,
 * listener and tag. The "XSKJ" path launches MiniVisionLivebodyActivity directly. The "JSKJ" path
 * first runs a camera-then-storage permission chain through onRequestPermissionsResult, then
 * launches LivenessActivity with motion, difficulty and output settings read through LFSpUtils.
 * Both screens report back through onActivityResult, keyed by request code; each path then saves a
 * face bitmap as 16.png under storageFolder and calls its own listener method with the stored item
 * id and the absolute file path.
 */
package com.albeza.albeza_shop.activity.income;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.linkface.liveness.bean.LFLivenessImageResult;
import cn.linkface.liveness.enums.LFLivenessComplexity;
import cn.linkface.liveness.enums.LFLivenessMotion;
import cn.linkface.liveness.enums.LFLivenessOutputType;
import cn.linkface.liveness.ui.LivenessActivity;
import cn.linkface.liveness.util.LFReturnResult;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.utils.lfutils.LF.LFLiveness.LFSpUtils;
import com.albeza.albeza_shop.utils.lfutils.LF.LFLiveness.data.LFResultShowBean;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.Bimp;
import com.minivision.livebodylibrary.MiniVisionLivebodyActivity;
import com.minivision.livebodylibrary.util.FaceDetector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionSuccess;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Abstract base for income screens that need a liveness capture; it also overrides back handling
 * so that leaving takes two presses within 1.5 seconds.
 */
public abstract class BaseLivenessAct extends BaseIncomeChooseImageAct {
    private static final String TAG = "BaseLivenessAct";
    /**
     * Storage read, storage write and camera, all checked together in setPermission.
     */
    private static final String[] PERMISSIONS  ={Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
    /**
     * Channel tag that goToLFiveness routes to the MiniVision flow; the JSKJ tag below routes to
     * the LivenessActivity flow.
     */
    private static final String HumanChannelType_XSKJ = "XSKJ";
    private static final String HumanChannelType_JSKJ = "JSKJ";
    /** 用于权限申请的请求码 */
    private static final int PERMISSION_REQUEST_CAMERA = 0;
    /**
     * Permission codes are delivered to onRequestPermissionsResult and activity codes to
     * onActivityResult, so the value 1 used here and in START_DETECT_REQUEST_CODE does not
     * collide.
     */
    private static final int PERMISSION_REQUEST_SD_WRITE = 1;
    private static final int PERMISSION_REQUEST_WRITE = 3;
    /**
     * Request code for the MiniVision screen; onActivityResult hands its result to
     * dealDetectXSResult.
     */
    private static final int START_DETECT_REQUEST_CODE = 1;
    /**
     * Request code for LivenessActivity; onActivityResult hands its result to dealDetectResult.
     */
    private static final int KEY_TO_DETECT_REQUEST_CODE = 2;
    private String intentTag;
    /**
     * Item id from the latest goToLFiveness call, passed back unchanged to the listener.
     */
    private int itemId;
    /** 矿石活体检测活体检测的全部返回结果 */
    private LFReturnResult mImageResult;

    /**
     * 活体识别完成的监听
     */
    public interface IncomeByLFLivenessListener {
        /**
         * Called after the JSKJ flow has saved its image; faceAbsPath is the absolute path of the
         * saved 16.png.
         */
        void onIncomeByLFLivenessClick(int itemId, Bitmap faceBitmap, String faceAbsPath);
        /**
         * Called after the XSKJ flow has saved its image, which is decoded from the file path the
         * SDK returns.
         */
        void onIncomeByXSLivClick(int itemId, Bitmap faceBitmap, String faceAbsPath);
    }

    /**
     * Set by goToLFiveness and called with no null check once a result arrives, so it must be set
     * before either SDK screen returns.
     */
    private IncomeByLFLivenessListener mIncomeByLFLivenessListener;
    /**
     * 根据通道跳转到对应的活体检测SDK
     */
    public void goToLFiveness(int itemId, String intentTag, IncomeByLFLivenessListener mIncomeByLFLivenessListener) {
        // These are kept in fields because the SDK result arrives later in onActivityResult, where
        // the values are read again.
        this.itemId = itemId;
        this.mIncomeByLFLivenessListener = mIncomeByLFLivenessListener;
        this.intentTag = intentTag;
        // 先判断当前启用的是哪条通道
        LogUtils.d(TAG,"=========goToLFiveness::"+ intentTag);
        // TextUtils.equals accepts null, so a null tag falls through to the toast.
        if (TextUtils.equals(HumanChannelType_XSKJ,intentTag)){
            startXSKJsdk();
        } else if (TextUtils.equals(HumanChannelType_JSKJ,intentTag)){
            onClickStartDetectLiveness();
        } else {
            showToast("没有通道可使用");
        }
    }
    /**
     * 开启活体检测
     */
    private void startLiveness() {
        // Any exception while building or launching the intent is printed and swallowed; no screen
        // opens and the listener is never called.
        try {
            // 传入相关参数
            Bundle bundle = new Bundle();
            // 添加动作序列参数
            bundle.putSerializable("cn.linkface.liveness.motion", getMotionSequence());
            // 添加活体检测难度参数
            bundle.putSerializable("complexity", getComplexity());
            // 添加是否返回视频的boolean参数
            bundle.putSerializable("return_video_switch", LFSpUtils.getReturnVideoSwitch(this));
            // 添加输出结果数目的参数
            bundle.putSerializable("outType", getOutputType());
            // 添加是否开启提示音
            bundle.putBoolean("music_tip_switch", LFSpUtils.getMusicTipSwitch(this));
            // 跳转页面
            Intent intent = new Intent();
            intent.setClass(this, LivenessActivity.class);
            intent.putExtras(bundle);
            // The outcome returns under KEY_TO_DETECT_REQUEST_CODE and is routed to
            // dealDetectResult.
            startActivityForResult(intent, KEY_TO_DETECT_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Starts from the order BLINK, OPEN_MOUTH, NOD_HEAD, SHAKE_HEAD, which is kept as is when
     * random mode is off and no saved sequence exists.
     */
    private ArrayList<LFLivenessMotion> getMotionSequence(){
        ArrayList<LFLivenessMotion> motionSequence = new ArrayList<LFLivenessMotion>();
        motionSequence.add(LFLivenessMotion.BLINK);
        motionSequence.add(LFLivenessMotion.OPEN_MOUTH);
        motionSequence.add(LFLivenessMotion.NOD_HEAD);
        motionSequence.add(LFLivenessMotion.SHAKE_HEAD);
        // 是否使用随机序列
        if (LFSpUtils.getUseRandomSequence(this)) {
            return generateRandomMotionList(motionSequence);
        } else {
            String actionSequence = LFSpUtils.getActionSequence(this);
            if (!TextUtils.isEmpty(actionSequence)) {
                // Tokens are split on single spaces. Unknown tokens are skipped and repeats are
                // kept, so "YAW BLINK YAW" gives [SHAKE_HEAD, BLINK, SHAKE_HEAD]; a string with
                // only unknown tokens gives an empty list.
                String[] sequeceArray = actionSequence.split(" ");
                motionSequence.clear();
                for (int i = 0; i < sequeceArray.length; i++) {
                    if ("BLINK".equals(sequeceArray[i])) {
                        motionSequence.add(LFLivenessMotion.BLINK);
                    } else if ("MOUTH".equals(sequeceArray[i])) {
                        motionSequence.add(LFLivenessMotion.OPEN_MOUTH);
                    } else if ("NOD".equals(sequeceArray[i])) {
                        motionSequence.add(LFLivenessMotion.NOD_HEAD);
                    } else if ("YAW".equals(sequeceArray[i])) {
                        motionSequence.add(LFLivenessMotion.SHAKE_HEAD);
                    }
                }
            }
        }
        return motionSequence;
    }
    /**
     * 随机产生一组动作序列
     * @param motionSequence 全部动作序列
     * @return 打乱顺序动作序列
     */
    private ArrayList<LFLivenessMotion> generateRandomMotionList(ArrayList<LFLivenessMotion> motionSequence) {
        ArrayList<LFLivenessMotion> randomMotionSequence = new ArrayList<>();
        Random random = new Random();
        StringBuilder stringBuilder = new StringBuilder();
        // Keeps drawing until the shuffled list is as long as the input list.
        while (randomMotionSequence.size() < motionSequence.size()) {
            // Draws from 0 to size inclusive; an index that matches no motion's getValue() adds
            // nothing, and the loop simply draws again.
            int randomIndex = random.nextInt(motionSequence.size() + 1);
            // Used indices are stored as appended decimal digits, and an index already present is
            // skipped, so each motion is added at most once.
            if (stringBuilder.indexOf("" + randomIndex) == -1) {
                for (int i = 0; i < motionSequence.size(); i++) {
                    if (motionSequence.get(i).getValue() == randomIndex) {
                        randomMotionSequence.add(motionSequence.get(i));
                        stringBuilder.append(randomIndex);
                        break;
                    }
                }
            }
        }
        return randomMotionSequence;
    }

    /**
     * 根据SharedPreferences返回相应的难度
     */
    private LFLivenessComplexity getComplexity() {
        // Compares the stored string with each level's getMotion(). The default "normal", or any
        // value that matches none of them, gives NORMAL.
        String complexitySp = LFSpUtils.getComplexity(this, "normal");
        if (complexitySp.equals(LFLivenessComplexity.EASY.getMotion())) {
            return LFLivenessComplexity.EASY;
        } else if (complexitySp.equals(LFLivenessComplexity.HARD.getMotion())) {
            return LFLivenessComplexity.HARD;
        } else if (complexitySp.equals(LFLivenessComplexity.HELL.getMotion())) {
            return LFLivenessComplexity.HELL;
        }else {
            return LFLivenessComplexity.NORMAL;
        }
    }

    /**
     * 根据SharedPreferences获取返回图片数目
     */
    private LFLivenessOutputType getOutputType(){
        // Only an exact match with MULTI_IMAGE's value selects multiple images; the default
        // "singleImg" and every other value give SINGLE_IMAGE.
        String outputTypeSP = LFSpUtils.getOutputType(this, "singleImg");
        if (outputTypeSP.equals(LFLivenessOutputType.MULTI_IMAGE.getValue())){
            return LFLivenessOutputType.MULTI_IMAGE;
        }else {
            return LFLivenessOutputType.SINGLE_IMAGE;
        }
    }

    /**
     * 请求权限结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionStr, int[] grantResults) {
        // A camera grant moves on to the storage step, which may prompt again; the chain ends in
        // startLiveness.
        if (requestCode == PERMISSION_REQUEST_CAMERA) {
            // Only the first entry is checked, because each request in this class asks for exactly
            // one permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestWriteSdPermission();
            } else {
                Toast.makeText(this, "相机权限未获得", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == PERMISSION_REQUEST_SD_WRITE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLiveness();
            } else {
                Toast.makeText(this, "SD卡权限被拒绝", Toast.LENGTH_SHORT).show();
            }
        }
        // Result of reaquestPersmision: only a denial is reported, and a grant starts nothing.
        if (requestCode == PERMISSION_REQUEST_WRITE){
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "存储权限未获得", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /** 检查是否为匹配Android M或者更高的版本 */
    private static boolean isMarshmallow() {
        // Below API 23, permissions are granted at install time, so the runtime checks are
        // skipped.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes by the request code each launch used.
        switch (requestCode) {
            case START_DETECT_REQUEST_CODE:
                // 处理小视界活体返回
                dealDetectXSResult(data, resultCode);
                break;
            case KEY_TO_DETECT_REQUEST_CODE:
                // 处理矿石活体返回
                dealDetectResult(data, resultCode);
                break;
            default:
                break;
        }
    }

    /**
     * 处理检测页面返回结果
     */
    private void dealDetectResult(Intent data, int resultCode) {
        LogUtils.d(TAG,"==========dealDetectResult");
        // A cancelled or failed return is ignored, and the listener is not called.
        if (resultCode == Activity.RESULT_OK) {
            detectSuccess(data);
        }
    }

    /**
     * 矿石检测成功，取出检测结果
     */
    private void detectSuccess(Intent data) {
        LogUtils.d(TAG,"==========detectSuccess");
        // If data is null, an empty LFReturnResult is stored.
        LFReturnResult imageResult = new LFReturnResult();
        if (data != null) {
            // If the extra is missing this yields null, and toDetectResult then does nothing.
            imageResult = (LFReturnResult) data.getSerializableExtra("key_detect_result");
            data.getDoubleExtra("key_detect_hack_score", 1.0);
        }
        mImageResult = imageResult;
       toDetectResult();
    }

    /**
     * 处理检测结果
     * 将结果Bitmap取出，交给检测图片处理
     */
    private void toDetectResult() {
        LogUtils.d(TAG,"==========toDetectResult");
        if (mImageResult != null) {
            // The list holds one entry per returned image, followed by an optional video entry
            // with a play icon overlay.
            LFLivenessImageResult[] imageArray = mImageResult.getImageResults();
            List<LFResultShowBean> list = new ArrayList<LFResultShowBean>();
            if (imageArray != null) {
                for (LFLivenessImageResult livenessImageResult : imageArray) {
                    // 将每张图的byte数组转成Bitmap
                    Bitmap bitmap = BitmapFactory.decodeByteArray(livenessImageResult.getImage(), 0, livenessImageResult.getImage().length);
                    LFResultShowBean lfResultShowBean = new LFResultShowBean();
                    lfResultShowBean.setThumBitmap(bitmap);
                    list.add(lfResultShowBean);
                }
            }
            // 若返回视频信息，则传入视频第一帧
            String videoPath = mImageResult.getVideoResultPath();
            if (!TextUtils.isEmpty(videoPath)) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_media_play);
                Bitmap first = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                LFResultShowBean lfResultShowBean = new LFResultShowBean();
                lfResultShowBean.setThumBitmap(first);
                lfResultShowBean.setPlayBitmap(bitmap);
                list.add(lfResultShowBean);
            }
            // Video-only results never reach the listener. Otherwise entry 0 is used; for example,
            // two images plus a video give a list of three, and the first image is the one saved.
            if (imageArray != null && imageArray.length > 0) {
                onSwitchDetailImage(0, list);
            }
        }
    }

    /**
     * 矿石检测结果成功
     */
    private void toDetectResult(double score) {
        LogUtils.d(TAG,"==========toDetectResult");
        if (mImageResult != null) {
            LFLivenessImageResult[] imageArray = mImageResult.getImageResults();
            List<LFResultShowBean> list = new ArrayList<LFResultShowBean>();
            if (imageArray != null) {
                for (LFLivenessImageResult livenessImageResult : imageArray) {
                    // 将每张图的byte数组转成Bitmap
                    Bitmap bitmap = BitmapFactory.decodeByteArray(livenessImageResult.getImage(), 0, livenessImageResult.getImage().length);
                    LFResultShowBean lfResultShowBean = new LFResultShowBean();
                    lfResultShowBean.setThumBitmap(bitmap);
                    list.add(lfResultShowBean);
                }
            }
            // 若返回视频信息，则传入视频第一帧
            String videoPath = mImageResult.getVideoResultPath();
            if (!TextUtils.isEmpty(videoPath)) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_media_play);
                Bitmap first = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                LFResultShowBean lfResultShowBean = new LFResultShowBean();
                lfResultShowBean.setThumBitmap(first);
                lfResultShowBean.setPlayBitmap(bitmap);
                list.add(lfResultShowBean);
            }
            if (imageArray != null && imageArray.length > 0) {
                onSwitchDetailImage(0, list);
            }
        }
    }
    /**
     * 处理选中的检测图片
     * @param position 第几张图片的position
     */
    private void onSwitchDetailImage(int position, List<LFResultShowBean> list) {
        LogUtils.d(TAG,"============onSwitchDetailImage:");
        if (mImageResult != null) {
            // 单张图片
            detectLivenessiPic(list.get(position).getThumBitmap());
        }
    }
    /**
     * Back presses counted since the last reset.
     */
    int backCount = 0;
    /**
     * Created with no explicit Looper, so it uses the constructing thread's looper and the reset
     * message is handled there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The 0x11 message, posted 1500 ms after a first press, clears the count.
            if (msg.what == 0x11) {
                backCount = 0;
            }
        }
    };
    @Override
    public void onBackPressed() {
        // Example: a first press sets the count to 1, shows the toast and schedules the reset. A
        // second press within 1.5 s reaches 2, cancels the reset and finishes; after 1.5 s the
        // count is back to 0.
        backCount++;
        if (backCount == 2) {
            handler.removeMessages(0x11);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "再次点击退出", Toast.LENGTH_SHORT).show();
            handler.sendEmptyMessageDelayed(0x11, 1500);
        }
    }
    /**
     * Asks only for storage write under PERMISSION_REQUEST_WRITE; if it is already granted, or the
     * device is below M, nothing happens.
     */
    public void reaquestPersmision() {
        if (isMarshmallow()
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // 申请存储权限
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_WRITE);
        }
    }
    /**
     * First step of the JSKJ chain: camera, then storage. Each prompt resumes in
     * onRequestPermissionsResult.
     */
    private void onClickStartDetectLiveness() {
        if (isMarshmallow()) {
            // Android 6.0 及以上，需要动态申请权限
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                // 申请相机权限
                requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);
            } else {
                requestWriteSdPermission();
            }
        } else {
            requestWriteSdPermission();
        }
    }

    /**
     * 申请SD卡写权限
     */
    private void requestWriteSdPermission() {
        // Second step of the chain. If write access is already held, or the device is below M,
        // startLiveness runs at once.
        if (isMarshmallow()) {
            // Android 6.0及以上，需要动态申请权限
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // 申请SD卡写权限
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_SD_WRITE);
            } else {
                startLiveness();
            }
        } else {
            startLiveness();
        }
    }
    /**
     * FaceDetector.init runs before launch; the result returns under START_DETECT_REQUEST_CODE.
     */
    private void startXSKJsdk(){
        String account = "YOUR_XS_USERNAME";
        String Password = "YOUR_XS_PASSWORD";
        FaceDetector.init(this);
        // 准备工作已经完成
        Intent intent = new Intent(mContext,
                MiniVisionLivebodyActivity.class);
        // 清除栈中的Activity
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Account and password are passed to the SDK screen as intent extras.
        intent.putExtra("username", account);
        intent.putExtra("password", Password);
        startActivityForResult(intent, START_DETECT_REQUEST_CODE);
    }


    /**
     * 处理检测页面返回结果
     */
    protected void dealDetectXSResult(Intent data, int resultCode) {
        // -1 is Activity.RESULT_OK; any other result code is ignored.
        if (resultCode == -1) {
            // A missing code defaults to 0, which counts as failure below.
            int detectResultCode = data.getIntExtra("detectResultCode", 0);
            String imagePath = data.getStringExtra("imagePath");

            // Only 1 counts as a pass; anything else shows the retry toast and leaves the listener
            // uncalled.
            if (detectResultCode != 1) {
                showToast("认证失败，请重新验证");
                return;
            }
            detectXiaoshiPic(imagePath);
        }
    }
    /** 小视 */
    private void detectXiaoshiPic(String imagePath) {
        Bitmap bitmap = Bimp.decodeFile(imagePath, 800);
        // Both flows write the same 16.png, so each capture overwrites the previous one.
        file4Path = storageFolder + "16.png";
        ABFileUtil.saveBitmap2SDWithCapacity(storageFolder, "16.png", bitmap, 800);
        // file4Path is relative to the external storage root. For example, a root of /sdcard gives
        // /sdcard/albeza/liveness/16.png.
        absoluteFile4Path = Environment.getExternalStorageDirectory().getAbsolutePath() + file4Path;
        mIncomeByLFLivenessListener.onIncomeByXSLivClick(itemId,bitmap,absoluteFile4Path);
    }
    /** 矿石 */
    private void detectLivenessiPic(Bitmap bitmap) {
        file4Path = storageFolder + "16.png";
        // Same file as the XSKJ flow, but the capacity argument passed is 200 instead of 800.
        ABFileUtil.saveBitmap2SDWithCapacity(storageFolder, "16.png", bitmap, 200);
        absoluteFile4Path = Environment.getExternalStorageDirectory().getAbsolutePath() + file4Path;
        mIncomeByLFLivenessListener.onIncomeByLFLivenessClick(itemId,bitmap,absoluteFile4Path);
    }
    private String file4Path = ""; // 临时图像路径
    /**
     * Absolute form of file4Path, handed to the listener.
     */
    private String absoluteFile4Path = "";
    /**
     * 校验权限
     */
    private void setPermission() {

        try {
            // If all three PERMISSIONS are held, this goes straight to doSomething, which starts
            // the XSKJ flow.
            if (EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
                doSomething();
            } else {
                // Otherwise it shows a dialog the user cannot cancel, with title and message text
                // taken from resources.
                final CustomDialog dialog = new CustomDialog(mContext);
                dialog.setCancelable(false);
                dialog.setTitles(getString(R.string.permission_title));
                dialog.setMessage(getString(R.string.permissionmessage)).setMsgGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                dialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves to "/albeza/liveness/", relative to the external storage root.
     */
    String storageFolder = File.separator + "albeza" + File.separator + "liveness"+ File.separator;
    /**
     * Marked as the permissiongen success handler for request code 100; setPermission also calls
     * it directly.
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {

        startXSKJsdk();
    }

    /**
     * Marked as the permissiongen failure handler for request code 100; it shows a dialog that
     * offers to open the settings page.
     */
    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        final CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg)).setMsgGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转到应用详情界面
                        Intent intent = new Intent();
                        // Opens the system app-details settings page for the package named in the
                        // URI.
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", "com.albeza.albeza_shop_ylstczb", null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .show();
    }
}
