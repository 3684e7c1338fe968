/*
 * Lets a user send feedback. On start it fetches the list of feedback types. A tap on the type row
 * shows those types in a popup, and a tap on the photo icon hands off to the inherited album
 * selection, whose result comes back through selectPhotoPathResult. The chosen type code, the
 * image path and the fetched type list live only in this activity's fields, so earlier callbacks
 * must fill them before showPopup and reqFeedBackUpLoad read them. Submit checks the type label
 * and the text, then posts them with the optional image in one request. Pending requests for both
 * endpoints are cancelled when the activity is destroyed.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.FeedBackTypeInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.PopupItemInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.WechatPopupWindow;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABPixelUtil;
import com.albeza.shop_library.utils.Bimp;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedBackActivity extends ABPhotoActivity implements View.OnClickListener {

    RelativeLayout relativeLayout;
    ImageView iv_result_photo;//显示图片的控件
    Button btnNext;//提交
    EditText etxtContent;//反馈的内容
    TextView tv_type;
    /**
     * Feedback types from the server; stays null until reqFeedBackTypeQuery succeeds, and
     * showPopup refuses to open while it is null.
     */
    List<FeedBackTypeInfo.BodyBean> bodyBeans;
    /**
     * Server code of the type picked in the popup; sent as problemType on submit.
     */
    String problemType;
    /**
     * Absolute path of the picked image, or null when none was chosen, in which case the upload
     * sends no file.
     */
    String path;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected String getPhotoPath() {
        return "albeza";
    }

    @Override
    protected void initView() {
        iv_result_photo = getViewById(R.id.iv_result_photo);
        tv_type = getViewById(R.id.tv_type);
        etxtContent = getViewById(R.id.et_feedback_content);
        relativeLayout = getViewById(R.id.relativeLayout);
        getViewById(R.id.btn_next).setOnClickListener(this);
        // Requested up front so bodyBeans can be filled before the type row is tapped; a tap
        // before the reply arrives hits the null check in showPopup.
        reqFeedBackTypeQuery();
    }

    @Override
    protected void eventOnClick() {
        getViewById(R.id.iv_photo).setOnClickListener(this);
        relativeLayout.setOnClickListener(this);
    }

    @Override
    protected void selectPhotoPathResult(File f) {
        //显示在界面上
        iv_result_photo.setImageBitmap(Bimp.compressBitmap(f.getPath(), 100, 100));
        // Only the path is kept: the 100x100 compressed bitmap is just for the preview, and the
        // file at this path is what reqFeedBackUpLoad sends.
        path = f.getAbsolutePath();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_photo:
                setNowPath("feedBackPhoto");
                selectAlbum();
                break;
            case R.id.relativeLayout:
                showPopup(bodyBeans);
                break;
            case R.id.btn_next:
                // Validation reads the visible type label rather than problemType; the label is
                // only set together with problemType in the popup listener.
                if (TextUtils.isEmpty(tv_type.getText().toString().trim())) {
                    showToast("请选择问题反馈类型");
                    return;
                } else if (TextUtils.isEmpty(etxtContent.getText().toString())) {
                    showToast("请输入反馈内容");
                    return;
                }
                reqFeedBackUpLoad();
                break;
        }

    }

    /**
     * Maps each server type to a PopupItemInfo carrying both its display name and its code, so the
     * click listener can recover the code from the adapter item at the clicked position.
     */
    private void showPopup(List<FeedBackTypeInfo.BodyBean> bodyBeans) {
        if (bodyBeans == null) {
            showToast("获取反馈问题类型错误");
            return;
        }
        List<PopupItemInfo> list = new ArrayList<PopupItemInfo>();
        for (FeedBackTypeInfo.BodyBean b : bodyBeans) {
            PopupItemInfo itemInfo = new PopupItemInfo();
            itemInfo.setName(b.getType_name());
            itemInfo.setProblem_type(b.getProblem_type());
            list.add(itemInfo);
        }
        final WechatPopupWindow popupWindow = new WechatPopupWindow(mContext, list);
        popupWindow.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting an item stores its code for the request and shows its name in the
                // label that submit validates.
                popupWindow.dismiss();
                PopupItemInfo item = (PopupItemInfo) parent.getItemAtPosition(position);
                problemType = item.getProblem_type();
                tv_type.setText(item.getName());
            }
        });
        popupWindow.setOff(ABPixelUtil.dp2px(0, mContext), 0);
        popupWindow.show(relativeLayout, 40);
    }

    private void reqFeedBackTypeQuery() {
        Map<String, String> params = ApiUtil.getParams();
        OkHttpClientManager.postAsyn(ApiUtil.feedback_type_qurey_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("reqFeedBackTypeQuery : onResponse = " + response);
                dismissProgressDialog();
                try {
                    // The reply is parsed twice: first only the header, to check success and show
                    // the server message, then the whole FeedBackTypeInfo for the body.
                    JsonHeader headerJson = new Gson().fromJson(response, JsonHeader.class);
                    if (!headerJson.getHeader().getSucceed()) {
                        showToast(headerJson.getHeader().getErrMsg());
                        return;
                    }
                    FeedBackTypeInfo feedBackTypeInfo = new Gson().fromJson(response, FeedBackTypeInfo.class);
                    bodyBeans = feedBackTypeInfo.getBody();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.feedback_type_qurey_url);
    }

    /**
     * 反馈意见上传
     */
    private void reqFeedBackUpLoad() {
        File[] files;
        String[] fileKeys;
        // With no image picked, empty arrays are passed so the same postAsyn overload sends only
        // the text fields; otherwise one file goes under the key feedback.
        if (!TextUtils.isEmpty(path)) {
            files = new File[1];
            files[0] = new File(path);
            fileKeys = new String[1];
            fileKeys[0] = "feedback";
        } else {
            files = new File[0];
            fileKeys = new String[0];
        }
        Map<String, String> pMap = ApiUtil.getParams();
        pMap.put("userId", UserData.getInstance().getUserId());
        pMap.put("problemType", problemType);
        pMap.put("content", etxtContent.getText().toString().trim());
        showProgressDialog();
        try {
            OkHttpClientManager.postAsyn(ApiUtil.feedback_url, files, fileKeys, pMap, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    showToast(getString(R.string.network_err));
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.d("login : onResponse = " + response);
                    dismissProgressDialog();
                    try {
                        JsonHeader headerJson = new Gson().fromJson(response, JsonHeader.class);
                        if (!headerJson.getHeader().getSucceed()) {
                            showToast(headerJson.getHeader().getErrMsg());
                            return;
                        }
                        // On success the activity closes itself; on a failed header it stays open
                        // so the user can submit again.
                        showToast("提交成功，我们将尽快处理您反馈的问题");
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.exception_getdata));
                    }
                }
            }, ApiUtil.feedback_url);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels by the same URL values that were passed as the final argument of each postAsyn
        // call.
        OkHttpClientManager.cancel(ApiUtil.feedback_type_qurey_url);
        OkHttpClientManager.cancel(ApiUtil.feedback_url);
    }
}
