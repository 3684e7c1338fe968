/*
 * Feeds banner pages to a ViewPager. Each page inflates an image sized to a fixed height and loads
 * the banner picture into it. On tap, an advert banner goes to a listener and any other banner
 * opens its link in a web view screen. The banner list lives here and is replaced or extended
 * through setDatas and addDatas, each of which notifies the pager. Because getItemPosition reports
 * every page as gone, each data change makes the pager rebuild all its pages.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.WebViewBVActivity;
import com.albeza.albeza_shop.model.BannerInfo;
import com.albeza.albeza_shop.utils.ImageLoaderUtil;
import com.albeza.albeza_shop.utils.WindowInfo;
import com.albeza.shop_library.utils.ABPixelUtil;
import com.albeza.shop_library.utils.ScreenSwitch;

import java.util.ArrayList;
import java.util.List;

public class SaleAdvAdapter extends PagerAdapter{

    private Context context;
    private List<BannerInfo> datas;
    private int height;

    public void setOnBannerListener(OnBannerListener onBannerListener) {
        this.listener = onBannerListener;
    }


    public interface OnBannerListener {
        void onBannerItemClick(BannerInfo bannerInfo, String type);
        //广告类型的banner图片点击事件
        void onAdvertItemClick(BannerInfo bannerInfo, String bannerLink);
    }
    /**
     * Only advert banners reach this listener, so it must be set before such a banner is tapped.
     */
    private OnBannerListener listener;

    public SaleAdvAdapter(Context context) {
        this.context = context;
        if (null==datas){
            datas = new ArrayList<>();
        }
        // The height keeps a 280:720 ratio to the width minus 24dp. For example, a 1080 px width
        // with 24dp equal to 72 px gives (1080 - 72) * 280 / 720 = 392 px; multiplying first means
        // integer truncation happens only once.
        height = (new WindowInfo(context).getWidth() - ABPixelUtil.dp2px(24,context)) * 280 / 720;
    }

    public void setDatas(List<BannerInfo> list) {
        // Clearing first makes setDatas replace rather than extend the list, and addDatas then
        // triggers the notify.
        datas.clear();
        addDatas(list);
    }

    public void addData(BannerInfo data) {
        datas.add(data);
        notifyDataSetChanged();
    }
    public void addDatas(List<BannerInfo> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that no page keeps its place, so after
        // notifyDataSetChanged every page is destroyed and instantiated again with the current
        // data.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is identified by its own root view, which is the object instantiateItem
        // returns.
        return view == object;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view= LayoutInflater.from(context).inflate(R.layout.sale_viewpager_item,container,false);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_sale_adv);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = height;
        imageView.setLayoutParams(params);

        ImageLoaderUtil.LoadImage(context, datas.get(position).getBanner_attachment(),imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Banners with an empty link ignore taps. The exact type "bannerType_advert" goes
                // to the listener with the link; any other type opens WebViewBVActivity with the
                // banner name as "title" and the link as "url".
                if (!TextUtils.isEmpty(datas.get(position).getBanner_link())){
                    if (!TextUtils.isEmpty(datas.get(position).getBannner_type())
                            && TextUtils.equals(datas.get(position).getBannner_type(),"bannerType_advert")) {
                        listener.onAdvertItemClick(datas.get(position), datas.get(position).getBanner_link());
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("title",datas.get(position).getBanner_name());
                        bundle.putString("url",datas.get(position).getBanner_link());
                        ScreenSwitch.switchActivity(context, WebViewBVActivity.class,bundle, -1);
                    }
                }
            }
        });
        // The page is added to the container before it is returned, and destroyItem later removes
        // this same view.
        container.addView(view );
        return view;
    }
}
