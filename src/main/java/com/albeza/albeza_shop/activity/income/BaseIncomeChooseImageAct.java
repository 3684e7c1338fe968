/*
 * Base activity that lets a subclass obtain an image from the camera or the gallery. A request
 * starts from showChooseImagePopupWindow or toBaseGetImageData and goes to setPermission with code
 * 100 for the camera or 101 for the album. If storage and camera permissions are already granted
 * it launches at once. Otherwise it shows a dialog, and PermissionGen then routes the answer to
 * the annotated success or failure methods. onActivityResult passes the camera's path straight to
 * getResultFile, but turns an album Uri into a path and compresses it with Luban first. itemId is
 * shared across these steps and names the compressed file.
 */
package com.albeza.albeza_shop.activity.income;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.CameraNewActivity;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.FileUtil;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import pub.devrel.easypermissions.EasyPermissions;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * 用于处理开启相机及相册权限的封装类
 */
public abstract class BaseIncomeChooseImageAct extends BaseActivity {
    private static final String TAG = "BaseIncomeChooseImageAct";
    private  String base_filepath;

    File base_imgFile = null;

    /**
     * Set when the popup is shown and read again from getItemId in onActivityResult; the
     * compressed file is named after it.
     */
    private  int itemId;

    private int [] paiXu = {9 , 10 , 8 , 11 , 12 , 13 , 30 , 14 , 23 , 31};
    /**
     * Request codes for startActivityForResult, also passed to getResultFile as its type so the
     * subclass can tell camera results (10) from album results (20).
     */
    private  final int PHOTO_PZ = 10;//拍照
    private  final int PHOTO_XC = 20;//相册

    /**
     * The same three permissions are checked and requested for both camera and album, and
     * hasPermissions needs every one of them.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    public abstract int getItemId();
    /**
     * Receives the final image path, with type equal to PHOTO_PZ or PHOTO_XC and the item id
     * current at result time.
     */
    public abstract void getResultFile(int type , String filePath,int itemId);

    /**拍照地址*/
    private File base_fileCamera = new File(ABFileUtil.SD_CARD_PATH, getPhotoPath());
    /**
     * A compile-time constant, so it already holds its value when the base_fileCamera initializer
     * calls getPhotoPath while the object is being built.
     */
    private static final String photoFileDir = "albeza";
    /**
     * An override of this method runs during base-class construction, before the subclass's own
     * fields are initialised.
     */
    public String getPhotoPath()
    {
        return photoFileDir;
    }

    /**
     * 设置相关权限
     */
    private void setPermission(final Activity mActivity , final int code){
        try {
            if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
                // Do not have permissions, request them now
                CustomDialog dialog = new CustomDialog(mContext);
                dialog.setCancelable(false);
                dialog.setTitles(getString(R.string.permission_title));
                dialog.setMessage(getString(R.string.permissionmessage)).setMsgGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                dialog.setPositiveButton(getString(R.string.pickerview_submit),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                 // The code is reused as the PermissionGen request code, which
                                 // decides which @PermissionSuccess or @PermissionFail method is
                                 // called afterwards.
                                 switch (code){
                                     case 100:
                                         PermissionGen.needPermission(mActivity, 100, PERMISSIONS);
                                         break;
                                     case 101:
                                         PermissionGen.needPermission(mActivity, 101, PERMISSIONS);
                                         break;
                                     case 102:
                                         PermissionGen.needPermission(mActivity, 102, PERMISSIONS);//相册权限特殊处理
                                         break;
                                 }
                            }
                        })
                        .setNegativeButton(getString(R.string.permission_cancel),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Declining ends the activity only for code 102; for 100
                                        // and 101 this handler does nothing further.
                                        if (102== code){
                                            finish();
                                        }
                                    }
                                }).show();
            } else {
                switch (code){
                    case 100:
                        doPz();
                        break;
                    case 101:
                        doXc();
                        break;
                }
            }
        }catch (Exception e){
            // Any exception while checking or showing the dialog is only printed, and no picker
            // opens.
            e.printStackTrace();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionGen needs these raw results to call the annotated methods; without this
        // forwarding, doPz, doXc and the fail handlers would never run after a request.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
    @PermissionSuccess(requestCode = 101)
    public void doXc() {//做相册相关操作
        // The chosen image comes back to onActivityResult with PHOTO_XC as a content Uri.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PHOTO_XC);
    }

    @PermissionSuccess(requestCode = 100)
    public void doPz() {//做照相相关操作
        // Hands the item id to CameraNewActivity as a string, and that activity is expected to
        // return a "filePath" extra.
        bundle = new Bundle();
        bundle.putString("itemId" , getItemId()+"");
        goActivityForResult(CameraNewActivity.class,bundle, PHOTO_PZ);
    }

    /**
     * All three failure codes lead to the same prompt that sends the user to the app's settings
     * screen.
     */
    @PermissionFail(requestCode = 100)
    public void doPzFail(){
        openAlbumFail();
    }
    @PermissionFail(requestCode = 101)
    public void doXcFail(){
        openAlbumFail();
    }
    @PermissionFail(requestCode = 102)
    public void doXcFail2(){
        openAlbumFail();
    }

    /**
     * 拒绝拍照或相册时提示去开启权限
     */
    public void openAlbumFail(){
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg)).setMsgGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        dialog.setPositiveButton(getString(R.string.permission_setting),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The settings page opened is the details screen of the package named in
                        // this Uri.
                        Uri uri = Uri.fromParts("package", "com.albeza.albeza_shop_ylstczb" ,null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
        }).show();
    }
    // typestate 1 表示照相 0 表示选择
    public void showChooseImageDialog(Activity activity, View activityView, String typestate, int itemId) {
    }

    private View chooseImagpopupView;
    private PopupWindow chooseImagepopupWindow;
    private TranslateAnimation chooseImaganimation;

    /**
     * The popup view, window and listeners are built only on the first call, so typestate and
     * mActivity from that call stay in effect; itemId, however, is updated on every call.
     */
    public void showChooseImagePopupWindow(final Activity mActivity , View activityView, final String typestate, int itemId) {
        this.itemId = itemId;
        if (null == chooseImagpopupView) {
            // 初始化
            chooseImagpopupView = LayoutInflater.from(BaseIncomeChooseImageAct.this).inflate(R.layout.item_income_chooseimage_popupview, null);
            TextView tv_photo = (TextView) chooseImagpopupView.findViewById(R.id.tv_photo);
            TextView tv_camera = (TextView) chooseImagpopupView.findViewById(R.id.tv_camera);
            TextView tv_close = (TextView) chooseImagpopupView.findViewById(R.id.tv_close);
            // typestate "1" hides the gallery option, leaving only the camera.
            if ("1".equals(typestate)) {
                tv_photo.setVisibility(View.GONE);
            }

            tv_close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dimissChooseImagePopupWindow();
                }
            });

            tv_photo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The permission check starts before the popup is dismissed; the dismiss then
                    // resets the background alpha.
                    setPermission(mActivity , 101);
                    dimissChooseImagePopupWindow();
                }
            });
            tv_camera.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    setPermission(mActivity , 100);
                    dimissChooseImagePopupWindow();
                }
            });
            WindowManager wm = this.getWindowManager();
            wm.getDefaultDisplay();

            // Dims the activity window to 60% opacity while the popup is up.
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.alpha = 0.6f;
            mContext.getWindow().setAttributes(lp);
            chooseImagepopupWindow = new PopupWindow(chooseImagpopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable, together with focusable and outside-touchable, lets an
            // outside tap or the back key dismiss the popup.
            chooseImagepopupWindow.setBackgroundDrawable(new BitmapDrawable());
            chooseImagepopupWindow.setFocusable(true);
            chooseImagepopupWindow.setOutsideTouchable(true);
            chooseImagepopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Runs on every dismissal path, so the dim set when showing is always undone;
                    // because the popup is no longer showing here, the method does not dismiss it
                    // a second time.
                    dimissChooseImagePopupWindow();

                }
            });

            // Slides the view up from one parent height below its place (y 1f to 0) over 200 ms,
            // starting slowly and speeding up.
            chooseImaganimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0);
            chooseImaganimation.setInterpolator(new AccelerateInterpolator());
            chooseImaganimation.setDuration(200);

        }
        // On reuse the window already exists, so the dim is applied again after the last dismissal
        // reset alpha to 1.
        if (chooseImagepopupWindow != null) {
            WindowManager wm = this.getWindowManager();
            wm.getDefaultDisplay();

            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.alpha = 0.6f;
            mContext.getWindow().setAttributes(lp);
        }
        // 显示窗口
        chooseImagepopupWindow.showAtLocation(activityView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        chooseImagpopupView.startAnimation(chooseImaganimation);

    }

    /**
     * Also drops the window reference and restores alpha through mContext's window instead of
     * through backgroundAlpha.
     */
    private void closeChooseImagePopupWindow() {
        if (chooseImagepopupWindow != null) {
            chooseImagepopupWindow.dismiss();
            chooseImagepopupWindow = null;
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.alpha = 1;
            mContext.getWindow().setAttributes(lp);
        }
    }
    private void dimissChooseImagePopupWindow(){
        // Restores full opacity before any dismissal, whether the popup is showing or not.
        backgroundAlpha(1.0f);
        LogUtils.d(TAG,"===============dimissChooseImagePopupWindow()");
        if (chooseImagepopupWindow != null && chooseImagepopupWindow.isShowing()) {
            LogUtils.d(TAG,"===============dimissChooseImagePopupWindow()1");
            chooseImagepopupWindow.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG , "================requestCode::"+requestCode+"=======resultCode::"+resultCode);
        // The id reported with the result comes from the subclass at this moment, not from the
        // popup call.
        itemId = getItemId();
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_PZ:
                    // The camera path is passed on without compression.
                    base_filepath  = data.getStringExtra("filePath");
                    getResultFile(PHOTO_PZ , base_filepath , itemId);
                    break;
                case PHOTO_XC:
                    Uri uri = data.getData();
                    // Album images are resolved to a file path and compressed; isPz false keeps
                    // the user's original picture.
                    compressPicString(ABFileUtil.getUriToFilePath(mContext,uri) , false);
                    break;
            }
        }
    }
    // 对图片进行二次处理
    private void compressPicString(final String photos , final boolean isPz) {
        // A Uri that cannot be resolved to a path stops here with a toast, and getResultFile is
        // not called.
        if (TextUtils.isEmpty(photos)){
            showToast("获取图片路径出错");
            return;
        }
        Luban.with(this)
                .load(photos)                 //传入要压缩的图片
                .ignoreBy(150)                   //忽略不压缩图片的大小

                .setTargetDir(base_fileCamera.getAbsolutePath())//设置压缩后文件存储位置
                .setFocusAlpha(false)           //设置是否开启原图透明度识别
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Empty paths and GIFs are excluded from compression so animations are
                        // kept.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));//设置开启压缩条件
                    }
                })
                .setRenameListener(new OnRenameListener() {
                    @Override
                    public String rename(String filePath) {
                        try {
                            MessageDigest md = MessageDigest.getInstance("MD5");
                            md.update(filePath.getBytes());

                            // The name depends only on itemId, so picking again for the same item
                            // overwrites the earlier file; for example, itemId 12 gives 12.jpg in
                            // the base_fileCamera folder.
                            return itemId+".jpg";//压缩后的图片名称
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                        return "";
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        LogUtils.d("存储后的图片路径：" + file.getAbsolutePath()
                                + "============file.length()::" + file.length());
                        base_filepath = file.getAbsolutePath();
                        getResultFile(PHOTO_XC , base_filepath , itemId);
                        // Deletes the source image only for camera captures; the album flow always
                        // passes false.
                        if(isPz){
                            FileUtil.deleteSingleFile(photos);
                        }
                    }

                    // A failed compression only shows a toast, so the subclass receives no result.
                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        showToast("图片处理出错");
                    }
                }).launch();    //启动压缩
    }

    /**
     * 开启后台处理
     */
    public void toBaseGetImageData(int typestste){
        // Only 100 (camera) and 101 (album) start anything; other values are ignored, and this
        // activity is used for the permission request.
        switch (typestste){
            case 100:
                setPermission(this , 100);
                break;
            case 101:
                setPermission(this , 101);
                break;
        }
    }

    /**
     * 1 is fully opaque and 0 fully transparent; FLAG_DIM_BEHIND is added on every call, even when
     * restoring to 1.
     */
    public void backgroundAlpha(float bgAlpha) {
        //bgAlpha 1完全显示，0完全透明
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }
}
