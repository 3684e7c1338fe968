/*
 * Collects a text reply and a set of images for an appeal record and posts them as one multipart
 * request. Images come from the gallery or a camera activity after a storage and camera permission
 * check and a bottom popup; each is compressed into the app folder, recorded in filePaths and
 * shown as a deletable tile in the FlowLayout ahead of its last child. When the inherited bundle
 * has replyAgain equal to "1", earlier images are downloaded and recorded in both filePaths and
 * tempFilePaths, history images the user deletes are collected by name in removeFilesList, and
 * only paths missing from tempFilePaths are uploaded. A successful submit, or a statusChanged
 * error, sends the user to HMDManageAct with the activities above it cleared.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.net.FileAsyncDownloadBuilder;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.albeza_shop.view.DeleteImageView;
import com.albeza.albeza_shop.view.FlowLayout;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import pub.devrel.easypermissions.EasyPermissions;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * 申诉回复：填写回复内容并上传图片
 */
public class HMDFeedbackAct extends BaseActivity implements View.OnClickListener, DeleteImageView.OnDeleteClickListener {
    TitleBar mTitlebar;

    TextView txtContent;
    EditText feedbackMsg;
    TextView txtWordNum;
    FlowLayout layoutImage;
    RelativeLayout rlAddImage;
    Button btnAdd;

    /**
     * Character cap for the reply: afterTextChanged cuts the text to this length and the counter
     * reads "count/500".
     */
    int wordNum = 500;
    /**
     * All three must be held before the image-source popup opens; the same array is used for the
     * check and for the PermissionGen request with code 100.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    /**
     * Created in onStart; it names the same folder as getPath() and dirName, so compressed,
     * downloaded and deletable files all share one directory.
     */
    private File filedir;
    /**
     * Folder where the download success callback builds each history file's path; matching
     * getPath() lets onDelete's parent-folder check also cover downloaded copies.
     */
    private String dirName = ABFileUtil.SD_CARD_PATH
            + "/albeza/";
    /**
     * Built lazily by showPopupWindow and set back to null by closePopupWindow, so each opening
     * builds a new popup and dims the window again.
     */
    private PopupWindow popupWindow;
    private View popupView;
    private TranslateAnimation animation;
    /**
     * Paths of every image tile currently shown, in the order added; its size drives the add
     * tile's visibility and its entries drive the upload.
     */
    private List<String> filePaths;
    /**
     * Paths of downloaded history images; in replyAgain mode these are left out of the upload
     * because the server already has them.
     */
    private List<String> tempFilePaths;

    //回显的图片数据
    String[] replyFilesName;
    /**
     * Download URLs paired by index with replyFilesName; initImageView loads nothing unless both
     * arrays have the same length.
     */
    String[] historyFiles;
    String riskOrderNo = "";
    String origOrderNo = "";
    String replyRemark = "";
    String replyAgain = "";
    /**
     * Names of history images the user removed, without duplicates; sent as the comma-joined
     * removeFiles parameter.
     */
    List<String> removeFilesList = new ArrayList<>();

    /**
     * Shared by FlowLayout.setMaxSize and the filePaths size checks that hide the add tile once
     * this many paths are held.
     */
    int maxUploadPic = 10;
    String[] array;

    CommomDialog commomDialog;
    CommomDialog mCommomDialog;

    @Override
    protected void initView() {
        mTitlebar = (TitleBar) getViewById(R.id.titleBar);

        filePaths = new ArrayList<>();
        tempFilePaths = new ArrayList<>();

        txtContent = (TextView) getViewById(R.id.txt_content);
        feedbackMsg = (EditText) getViewById(R.id.edtxt_feedbackmsg);
        txtWordNum = (TextView) getViewById(R.id.txt_wordnum);
        layoutImage = (FlowLayout) getViewById(R.id.layout_image);
        rlAddImage = (RelativeLayout) getViewById(R.id.rl_add_image);
        btnAdd = (Button) getViewById(R.id.btn_add);

        // Caps how many children the flow layout accepts, using the same limit as the add-tile
        // checks.
        layoutImage.setMaxSize(maxUploadPic);

        //历史申诉回复单内容(异议原因：)
        txtContent.setText(bundle.getString("riskDealMsg"));


        //申诉再回回显：申诉理由和图片
        if(TextUtils.equals(bundle.getString("replyAgain","0"),"1")){
            //申诉理由
            feedbackMsg.setText(bundle.getString("replyRemark"));
            // Seeds the counter from the prefilled remark, e.g. a 120-character remark shows
            // "120/500".
            txtWordNum.setText(bundle.getString("replyRemark").length()+"/"+wordNum);
            //图片
            replyFilesName = bundle.getStringArray("replyFilesName");
            historyFiles = bundle.getStringArray("historyFiles");
            // Both arrays must be read from the bundle before this call, since initImageView
            // indexes them in parallel.
            initImageView();
        }





    }

    @Override
    protected void eventOnClick() {
        rlAddImage.setOnClickListener(this);
        btnAdd.setOnClickListener(this);

        // The title bar's back button goes through the same confirmation dialog as the hardware
        // back key.
        mTitlebar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                showBackDialog();
            }
        });
        feedbackMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String allText = feedbackMsg.getText().toString();
                if (TextUtils.isEmpty(allText)) {
                    txtWordNum.setText("0/"+wordNum);
                } else {
                    txtWordNum.setText(allText.length() + "/"+wordNum);
                    if (allText.length() > wordNum) {
                        txtWordNum.setText(allText.length() + "/" + wordNum);
                        feedbackMsg.setText(allText.substring(0,wordNum));
                        // Places the cursor at the end of the trimmed text instead of letting
                        // setText move it to the start.
                        feedbackMsg.setSelection(wordNum);
                    }
                }
            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so the activity closes only through the dialog's positive
        // button.
        if(event.getKeyCode()== KeyEvent.KEYCODE_BACK){
            showBackDialog();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    private void showBackDialog() {
        //返回
        CommomDialog.with(mContext)
                .setTitle("温馨提示")
                .setMessage("是否放弃回复？放弃后本次回复不会保存！")
                .setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                    @Override
                    public void onPositiveClick(View v) {
                        // Discards the unsent reply; nothing typed or picked is kept.
                        finish();
                    }

                    @Override
                    public void onNegativeClick(View v) {

                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        // One handler serves the add tile, the submit button and the three popup rows, whose
        // listeners are set in showPopupWindow.
        switch (v.getId()) {
            case R.id.rl_add_image:
                setPermission();
                break;
            case R.id.tv_photo:
                // The popup is closed before the picker starts so that the window dimming is
                // cleared first.
                closePopupWindow();
                getPic();
                break;
            case R.id.tv_camera:
                closePopupWindow();
                takePic();
                break;
            case R.id.tv_close:
                closePopupWindow();
                break;
            case R.id.btn_add:
                //申请提交
                String contentStr = feedbackMsg.getText().toString().trim();
                if (TextUtils.isEmpty(contentStr)) {
                    showToast("请输入回复内容");
                } else {
                    reqFeedBackUpLoad();
                }
                break;
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Makes sure the target folder exists each time the activity starts, before Luban writes
        // compressed images into it.
        filedir = new File(ABFileUtil.SD_CARD_PATH, "albeza");
        if (!filedir.exists()) {
            filedir.mkdirs();
        }
    }

    /***
     * 从相册中获取图片
     */
    private void getPic() {
        Intent picIntent = new Intent(Intent.ACTION_PICK, null);
        picIntent.setType("image/*");
        // Request code 23 is matched in onActivityResult to treat the result as a gallery Uri.
        startActivityForResult(picIntent, 23);
    }

    /**
     * 拍照
     */
    private void takePic() {
        Bundle bundle = new Bundle();
        // A timestamp serves as the itemId; request code 24 expects the result intent to carry a
        // "filePath" extra.
        bundle.putString("itemId", "" + System.currentTimeMillis());
        goActivityForResult(CameraActivity.class, bundle, 24);
    }

    private void showPopupWindow() {
        if (popupWindow == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.item_popupview, null);
            TextView tv_photo = (TextView) popupView.findViewById(R.id.tv_photo);
            TextView tv_camera = (TextView) popupView.findViewById(R.id.tv_camera);
            TextView tv_close = (TextView) popupView.findViewById(R.id.tv_close);
            tv_photo.setOnClickListener(this);
            tv_camera.setOnClickListener(this);
            tv_close.setOnClickListener(this);

            getWindowManager().getDefaultDisplay();

            WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
            // Dims the activity window to 0.6 while the popup shows; closePopupWindow restores it
            // to 1.0.
            params.alpha = 0.6f;
            mContext.getWindow().setAttributes(params);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // With a background drawable set, focusable and outside-touchable together let a tap
            // outside the popup or the back key dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);

            popupWindow.setOutsideTouchable(true);// 设置非popupwindow区域可触摸
            // Outside taps and back dismiss the popup without calling closePopupWindow, so this
            // listener restores the alpha and nulls the field. When closePopupWindow itself
            // dismisses, this runs nested, and both calls end by nulling the field and resetting
            // alpha to 1.0.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    closePopupWindow();
                }
            });

            // Slides the popup content up from one full parent height below its place to its final
            // position, accelerating over 200 ms.
            animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1f,
                    Animation.RELATIVE_TO_PARENT, 0f);

            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(200);
        }

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // 需要指定Gravity,默认情况是center.
        popupWindow.showAtLocation(rlAddImage, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupView.startAnimation(animation);
    }

    private void closePopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
            WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
            params.alpha = 1.0f;
            mContext.getWindow().setAttributes(params);
        }
    }

    /**
     * 申请危险权限
     */
    private void setPermission() {
        // When any permission is missing, an explanation dialog comes first; its positive button
        // starts the request with code 100, and PermissionGen then calls doSomething or
        // doFailSomething by their annotations. The negative button leaves everything unchanged.
        if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
            final CustomDialog customDialog = new CustomDialog(mContext);
            customDialog.setCancelable(false);
            customDialog.setTitles(getString(R.string.permission_title));
            customDialog.setMessage(getString(R.string.permissionmessage));
            customDialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionGen.needPermission(HMDFeedbackAct.this, 100,
                            PERMISSIONS);

                }
            }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).show();
        } else {
            // With all permissions already held, the popup opens at once.
            doSomething();
        }
    }

    /**
     * Called by PermissionGen when request 100 is granted, and directly from setPermission when
     * nothing needs to be asked.
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        showPopupWindow();
    }

    /**
     * Called by PermissionGen when request 100 is denied; offers the app-details settings screen
     * so the user can grant access there.
     */
    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        final CustomDialog customDialog = new CustomDialog(mContext);
        customDialog.setCancelable(false);
        customDialog.setTitles(getString(R.string.permission_title));
        customDialog.setMessage(getString(R.string.permissionfailmsg));
        customDialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localIntent = new Intent();
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", "com.albeza.albeza_shop_ylstczb", null));
                startActivity(localIntent);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding the result is what lets PermissionGen invoke the annotated success or failure
        // method.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: the Uri is turned into a file path; an empty path is caught by
        // compressPicString with a toast.
        if (requestCode == 23 && resultCode == RESULT_OK) {//打开相册
            if (data != null) {
                Uri uri = data.getData();
                String imagePath = ABFileUtil.getUriToFilePath(mContext, uri);
                compressPicString(imagePath);
            }
        } else if (requestCode == 24 && resultCode == RESULT_OK) {//打开相机
            // Camera result: CameraActivity returns the saved image's path in the "filePath"
            // extra.
            String cameraPath = data.getStringExtra("filePath");
            compressPicString(cameraPath);
        }
    }

    /**
     * Callers add the path to filePaths before calling this, so the size check already counts the
     * new image; e.g. the tenth image hides the add tile.
     */
    private void addImageView(File imgFile) {
        final DeleteImageView imageView = new DeleteImageView(mContext);
        imageView.setOnDeleteClickListener(this);
        // The absolute path is the tag that onDelete later passes to findViewWithTag to find this
        // tile.
        imageView.setTag(imgFile.getAbsolutePath());
        // Reuses the add tile's layout params so every image tile has the same size as the add
        // tile.
        imageView.setLayoutParams(rlAddImage.getLayoutParams());
        imageView.setImageBackground(imgFile);
        int size = layoutImage.getChildCount();
        // Inserts just before the last child, so new images stay ahead of whatever view is last in
        // the flow layout.
        layoutImage.addView(imageView, size - 1);
        if (filePaths != null && filePaths.size() >= maxUploadPic) {
            rlAddImage.setVisibility(View.GONE);
        } else {
            rlAddImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDelete(String filePath) {
        layoutImage.removeView(layoutImage.findViewWithTag(filePath));
        // List.remove drops only the first match, so a path added twice still leaves one entry,
        // and the disk-delete check below sees it.
        filePaths.remove(filePath);

        File removeFile = new File(filePath);
        if(TextUtils.equals(bundle.getString("replyAgain","0"),"1")){
            // Only the file name is compared because history files are saved under their original
            // names, e.g. a path ending in "/albeza/a.jpg" is recorded as "a.jpg" when
            // replyFilesName holds "a.jpg".
            calcDelFiles(removeFile.getName());
        }

        // A copy in the app folder, including a downloaded history copy, is deleted from disk
        // once no other entry uses it.
        if (removeFile.exists() && !filePaths.contains(filePath)
                && new File(getPath()).equals(removeFile.getParentFile())) {
            removeFile.delete();
        }


        // Shows the add tile again once the count drops below maxUploadPic.
        if (filePaths != null && filePaths.size() >= maxUploadPic) {
            rlAddImage.setVisibility(View.GONE);
        } else {
            rlAddImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 统计删除了哪些图片
     */
    private void calcDelFiles(String fileName){
        // Needs replyFilesName to be set, which happens only in replyAgain mode. Names not in
        // replyFilesName, such as newly compressed images, are not recorded; the contains check
        // keeps each name at most once.
        int len = replyFilesName.length;
        for(int n = 0;n < len;n++){
            if(TextUtils.equals(fileName,replyFilesName[n])){
                if(!removeFilesList.contains(fileName)){
                    removeFilesList.add(fileName);
                }
                break;
            }

        }
    }

    /**
     * 申诉再回时回显已上传的图片
     */
    private void initImageView() {
        // Starts one asynchronous download per name and URL pair; each success adds the file to
        // both path lists and shows its tile. When the array lengths differ, a toast is shown and
        // no images load.
        String[] paths = historyFiles; //申请的图片url集合

        String[] names = replyFilesName;//申请图片名集合
        int lenName = names.length;
        int lenDirName = paths.length;
        if (lenName != lenDirName) {
            showToast("附件数据有误");
        } else {
            for (int i = 0; i < lenDirName; i++) {
                FileAsyncDownloadBuilder.with(mContext).setFileName(names[i]).setDownloadUrl(paths[i])
                        .setResultCallBack(new FileAsyncDownloadBuilder.ResultCallBack() {
                            @Override
                            public void onSucess(String fileName) {
                                File picFile = new File(dirName, fileName);
                                String filePathString = picFile.getPath();
                                filePaths.add(filePathString);
                                // Recording the path in tempFilePaths marks it as already on the
                                // server, so reqFeedBackUpLoad will not upload it again.
                                tempFilePaths.add(filePathString);
                                addImageView(new File(dirName, fileName));
                            }

                        }).build().start();
            }
        }


    }


    /**
     * 压缩选中的图片
     */
    private void compressPicString(String localMediaPath) {
        if (TextUtils.isEmpty(localMediaPath)) {
            showToast("获取图片路径出错");
            return;
        }
        // Luban compresses the picked image off the UI thread and reports the result through the
        // listener below.
        Luban.with(this)
                .load(localMediaPath)
                .ignoreBy(150)
                .setTargetDir(getPath())
                .setFocusAlpha(false)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // GIFs and empty paths are excluded from compression.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setRenameListener(new OnRenameListener() {
                    @Override
                    public String rename(String filePath) {
                        try {
                            // The output name is the MD5 of the source path in base 32 plus
                            // ".jpg", so picking the same source twice writes the same file and
                            // adds a duplicate path to filePaths.
                            MessageDigest md = MessageDigest.getInstance("MD5");
                            md.update(filePath.getBytes());
                            return new BigInteger(1, md.digest()).toString(32) + ".jpg";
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
                        LogUtils.d("存储后的图片路径：" + file.getAbsolutePath());
                        // The path is recorded before addImageView so that its count check
                        // includes this image.
                        filePaths.add(file.getAbsolutePath());
                        addImageView(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }).launch();
    }

    /**
     * Resolves to the same folder as filedir and dirName.
     */
    private String getPath() {
        return ABFileUtil.SD_CARD_PATH
                + File.separator + "albeza";
    }

    /**
     * 调用接口提交反馈内容
     */
    private void reqFeedBackUpLoad() {
        // Builds the request from ApiUtil's base parameters plus the fields below, with files sent
        // under the keys feedback0 to feedbackN-1.
        Map<String, String> map = ApiUtil.getParams();
        File[] files = null;
        String[] fileKeys = null;
        try {
            if (!TextUtils.isEmpty(bundle.getString("answerOrderNo"))) {
                map.put("answerOrderNo", bundle.getString("answerOrderNo"));
            }

            if(TextUtils.equals(bundle.getString("replyAgain","0"),"1")){
                //申诉再回

                //上传删除的图片
                int removeLen = removeFilesList.size();
                // Joins the names with commas and strips the trailing one, e.g. ["a.jpg","b.jpg"]
                // becomes "a.jpg,b.jpg"; the parameter is sent only when the list is not empty.
                String removeFiles = "";
                if(removeLen > 0){
                    Iterator it = removeFilesList.iterator();
                    while(it.hasNext()){
                        String removeName = (String)it.next();
                        removeFiles += removeName +",";
                    }
                    map.put("removeFiles", removeFiles.substring(0,removeFiles.length()-1));

                }

                //新增的图片
                int currLen = filePaths.size();
                List<String> tempImgPaths = new ArrayList<>();
                for (int i = 0; i < currLen; i++) {
                    if(!tempFilePaths.contains(filePaths.get(i))){
                        tempImgPaths.add(filePaths.get(i));
                    }
                }

                int newFileLen = tempImgPaths.size();
                files = new File[newFileLen];
                fileKeys = new String[newFileLen];
                for (int i = 0; i < newFileLen; i++) {
                    files[i] = new File(tempImgPaths.get(i));
                    // Keys are numbered from zero over the new files only, whatever their position
                    // in filePaths.
                    fileKeys[i] = "feedback" + i;
                }
            }else{
                // A first reply uploads every path currently shown.
                int size = filePaths.size();
                files = new File[size];
                fileKeys = new String[size];
                for (int i = 0; i < size; i++) {
                    files[i] = new File(filePaths.get(i));
                    fileKeys[i] = "feedback" + i;
                }
            }




        } catch (Exception e) {
            e.printStackTrace();
        }
        // These fields are added after the try block, so they are sent even when building the file
        // arrays threw and files is still null.
        map.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        map.put("riskOrderNo", bundle.getString("riskOrderNo"));
        map.put("origOrderNo", bundle.getString("origOrderNo"));
        map.put("replyRemark", feedbackMsg.getText().toString().trim());

        map.put("replyAgain", bundle.getString("replyAgain"));//1:申诉再回

        map.put("token", UserData.getUserDataInSP().getToken());
        map.put("authCode", UserData.getUserDataInSP().getAuthCode());
        // The progress dialog is dismissed in both the error and response callbacks.
        showProgressDialog();
        try {
            OkHttpClientManager.postAsyn(ApiUtil.answer_url, files, fileKeys, map,
                    new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            dismissProgressDialog();
                            showToast(getString(R.string.network_err));
                        }

                        @Override
                        public void onResponse(final String response) {

                            LogUtils.d("login : onResponse = " + response);
                            dismissProgressDialog();
                            try {
                                // A response that does not parse, or lacks a header, ends in the
                                // catch below with a generic toast.
                                JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                                boolean success = jsonHeader.getHeader().getSucceed();
                                if (!success) {
                                    // statusChanged gets a one-button dialog showing the server's
                                    // message; confirming it leaves for HMDManageAct the same way
                                    // a success does.
                                    if (TextUtils.equals(jsonHeader.getHeader().getError(), "statusChanged")) {
                                        CommomDialog.with(mContext)
                                                .setTitle("温馨提示")
                                                .setNegativeVisible(false)
                                                .setPositiveButton("我知道了")
                                                .setMessage(jsonHeader.getHeader().getErrMsg())
                                                .setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                                                    @Override
                                                    public void onPositiveClick(View v) {

                                                        // Reuses the inherited bundle, adding tag "1" and
                                                        // the merchant number as "text", before clearing
                                                        // back to HMDManageAct.
                                                        bundle.putString("tag", "1");
                                                        bundle.putString("text", UserData.getUserDataInSP().getMerchantNo());
                                                        ScreenSwitch.clearTopActivity(mContext, HMDManageAct.class, bundle);
                                                    }

                                                    @Override
                                                    public void onNegativeClick(View v) {

                                                    }
                                                })
                                                .show();


                                    } else {
                                        showToast(jsonHeader.getHeader().getErrMsg());
                                    }
                                } else {

                                    showToast("提交成功");
                                    // Same navigation as after a statusChanged error: HMDManageAct
                                    // is brought forward with the activities above it cleared.
                                    bundle.putString("tag", "1");
                                    bundle.putString("text", UserData.getUserDataInSP().getMerchantNo());
                                    ScreenSwitch.clearTopActivity(mContext, HMDManageAct.class, bundle);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast(getString(R.string.exception_getdata));
                            }

                        }
                    }, ApiUtil.answer_url);

        } catch (IOException e) {
            e.printStackTrace();
            showToast(getString(R.string.exception_getdata));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hmdfeedback_;
    }
}
