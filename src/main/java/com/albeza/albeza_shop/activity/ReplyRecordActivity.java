/*
 * Shows a paged list of reply records for the order number passed in the launch bundle, and lets
 * the user view or download each record's attached file. Pull-to-refresh and load-more both call
 * GetReplyListDatas, sharing currPage and isEnd: refresh resets them, and load-more advances the
 * page before the request. A failed request moves the page back. Tapping an item's content routes
 * image files to a zoom dialog and other files through a network check to a download that opens
 * the saved file. eventOnClick uses the adapter and refreshLayout created in initView, so initView
 * must run first.
 */
package com.albeza.albeza_shop.activity;

import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.ReplyRecordAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.SelectReplyRecordRsBean;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CallOtherOpeanFileUtils;
import com.albeza.albeza_shop.utils.FileUtil;
import com.albeza.albeza_shop.utils.ImageFileter;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 回复记录
 */
public class ReplyRecordActivity extends BaseActivity {

    private RefreshLayout refreshLayout;
    private ListView listView;
    private ReplyRecordAdapter adapter;
    private String mOrderno;
    private final int TASKID = 1001;
    private SelectReplyRecordRsBean mSelectReplyRecordRsBean;
    private List<SelectReplyRecordRsBean.BodyBean> mDatas;
    private String url;
    /**
     * Sent as page_no. It starts at 1, load-more raises it before fetching, and a failed request
     * lowers it again, so the next load-more asks for the same page.
     */
    private int currPage = 1;//当前页数
    private int mTotal = 0;
    /**
     * Set when a page returns fewer than 10 rows or none, and cleared only by onRefresh. While it
     * is true, load-more makes no request.
     */
    private boolean isEnd = false;//是否到数据底部

    @Override
    protected void initView() {
        // Without a bundle mOrderno stays null, and the string concatenation in GetReplyListDatas
        // then writes it as the text null in the query.
        if (null != bundle) {
            mOrderno = bundle.getString("orderNo", "");
        }
        adapter = new ReplyRecordAdapter(this);
        refreshLayout = (RefreshLayout) getViewById(R.id.refreshLayout);
        listView = (ListView) getViewById(R.id.lv_result);
        listView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reply_record;
    }

    @Override
    protected void eventOnClick() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext).setSpinnerStyle(SpinnerStyle.Translate));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setSpinnerStyle(SpinnerStyle.Translate));
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The page is incremented before the request, so after page 1 has loaded this
                // fetches page 2.
                if (!isEnd) {
                    currPage++;
                    GetReplyListDatas();
                } else {
                    showToast("已经是最后一页了");
                    // No request is made here, so the footer must be closed explicitly or it would
                    // keep spinning.
                    refreshlayout.finishLoadmore(1000);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currPage = 1;
                isEnd = false;
                GetReplyListDatas();
            }
        });

        // Triggers onRefresh, so the first page loads through the same path as a manual pull.
        refreshLayout.autoRefresh();
        //内容点击
        adapter.seItemContentClickListener(new ReplyRecordAdapter.OnItemContentClickListener() {
            @Override
            public void OnContentClick(String downloadUrl, String downFileDir, String fileName) {
                // Only non-empty http or https style URLs with a file name go on; anything else is
                // ignored silently.
                if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(fileName) || !URLUtil.isNetworkUrl(downloadUrl)) {
                    return;
                }
                //判断是否是图片文件
                if (ImageFileter.checkImage(fileName)) {
                    imgMax(downloadUrl, downFileDir, fileName);
                } else {
                    checkNetStatus(downloadUrl, downFileDir, fileName);
                }
            }
        });
    }

    /**
     * 提示用户继续当前操作
     */
    private void showContinueTipDialog(final String downloadUrl, final String downFileDir, final String fileName) {
        // The listener passed here is the only code in this class that starts a download from the
        // prompt.
        CustomDialog dia = DialogUtil.getDoubleCustomDialog(mContext, "温馨提示", "您正在使用手机网络，\n是否继续下载文件？",
                "取消", "继续", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toDownFileData(downloadUrl, downFileDir, fileName);
                    }
                });
        // Avoids showing the dialog on an activity that is closing, or showing it twice.
        if (dia != null && !isFinishing() && !dia.isShowing()) {
            dia.show();
        }
    }

    private void toDownFileData(final String downloadUrl, final String downFileDir, final String fileName) {
        LogUtils.d("toDownFileData", "====downloadUrl::" + downloadUrl + "========downFileDir::" + downFileDir + "====fileName::" + fileName);
        showProgressDialog();
        OkHttpClientManager.downloadAsyn(downloadUrl, downFileDir, fileName, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("toDownFileData", "====Exception e::" + e.toString());
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("toDownFileData", "====toDownFileData::" + response);
                // Only non-image files are opened after saving. Images downloaded from the zoom
                // dialog just get the completion toast.
                boolean saveState = FileUtil.checkResult(fileName);
                boolean image = ImageFileter.checkImage(fileName);
                //已保存且不是图片文件时打开文件
                if (saveState && !image) {
                    File file = new File(downFileDir, fileName);
                    CallOtherOpeanFileUtils.openFile(mContext, file);
                }
                showToast(fileName + "下载完成");
            }
        }, downloadUrl);
    }

    /**
     * 获取回复记录
     */
    private void GetReplyListDatas() {
        showProgressDialog();
        // For page 2 this builds ...?order_no=<no>&page_no=2&page_size=10. The page size must
        // match the "< 10" end-of-data check below.
        url = ApiUtil.dallot_selectReplyRecord + "?order_no=" + mOrderno + "&page_no=" + currPage + "&page_size=10";
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                // Undoes the increment made by load-more so the same page is retried. Page 1 is
                // never lowered.
                if (currPage > 1) currPage--;
                showToast(getString(R.string.network_err));
                // Both are finished because this callback cannot tell whether a refresh or a
                // load-more started the request.
                refreshLayout.finishRefresh(1000);
                refreshLayout.finishLoadmore(1000);
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("DallotListActivity", "currPage::" + currPage + "----response::" + response);
                refreshLayout.finishRefresh(1000);
                refreshLayout.finishLoadmore(1000);
                if (response == null || TextUtils.isEmpty(response)) {
                    showToast(getString(R.string.data_exception));
                    return;
                }
                try {
                    mSelectReplyRecordRsBean = new Gson().fromJson(response, SelectReplyRecordRsBean.class);
                    if (mSelectReplyRecordRsBean == null) return;
                    if (!mSelectReplyRecordRsBean.getHeader().isSucceed()) {
                        // An unsuccessful header also rolls the page back, but leaves isEnd
                        // unchanged.
                        if (currPage > 1) currPage--;
                        return;
                    }

                    mDatas = mSelectReplyRecordRsBean.getBody();
                    //根据查询到的数据大小来判断翻页
                    if (mDatas == null || mDatas.size() <= 0) {
                        // An empty first page clears any rows shown earlier. An empty later page
                        // keeps the existing rows and only stops paging.
                        if (currPage == 1) {
                            adapter.setList(new ArrayList<SelectReplyRecordRsBean.BodyBean>());
                            showToast("暂无数据");
                        }
                        isEnd = true;//翻页停止
                        return;
                    }
                    //当返回数据小于页面大小，则说明到底部了(因为每次请求10条数据)
                    if (mDatas.size() < 10) {
                        isEnd = true;
                    }
                    // Page 1 replaces the list, so a refresh drops old rows. Later pages are
                    // appended.
                    if (currPage == 1)
                        adapter.setList(mDatas);
                    else
                        adapter.addAll(mDatas);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }
            }
        }, url);
    }

    //检查网络状态
    private void checkNetStatus(String downloadUrl, String downFileDir, String fileName) {
        int netstatus;
        netstatus = ABAppUtil.getNetWorkStatus(mContext);
        // A status of 0 aborts with a toast, 1 downloads at once, and any other value asks for
        // confirmation first with the mobile-network prompt.
        if (netstatus == 0) {
            showToast("网络异常!");
            return;
        }
        if (1 != netstatus) {
            showContinueTipDialog(downloadUrl, downFileDir, fileName);
        } else {
            toDownFileData(downloadUrl, downFileDir, fileName);
        }
    }

    //把获取的图片放大处理
    public void imgMax(final String downloadUrl, final String downFileDir, final String fileName) {
        // Shows the image from its URL in a dialog with a transparent background. Tapping anywhere
        // on the inflated view closes it, and the save label downloads the file unless FileUtil
        // reports it already saved.
        View imgEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_photoview, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        ImageView largeImage = (ImageView) imgEntryView.findViewById(R.id.large_image);
        final TextView saveView = (TextView) imgEntryView.findViewById(R.id.tv_save);
        // The window background is set before show() so the dialog appears without the default
        // frame.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        Picasso.with(this)
                .load(downloadUrl)
                .placeholder(R.drawable.ic_launcher)
                .priority(Picasso.Priority.HIGH)
                .into(largeImage);

        dialog.setView(imgEntryView);
        dialog.show();

        imgEntryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An already-saved file only gets a toast. Otherwise the download goes through the
                // same network check as non-image files.
                boolean saveState = FileUtil.checkResult(fileName);
                if (saveState) {
                    showToast("已保存在eeepay文件下");
                } else {
                    checkNetStatus(downloadUrl, downFileDir, fileName);
                }
            }
        });
    }

}
