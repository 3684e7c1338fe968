/*
 * Binds one ContentBean service record into a collection_serve_item row, with the layout chosen by
 * the come value given to the constructor. Mode 0 shows an owned service with its status, in-use
 * text, update button and status icon. Modes 1 and 2 show an offered service whose button starts
 * an apply or an update flow. Every click handler fills a fresh Bundle in the shared bundle field
 * and opens the next screen through ScreenSwitch.switchActivity. Only mode 0 parses the record's
 * status, and that parsed value decides whether the status icon switch at the end of convert runs.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.BindingMachineActivity;
import com.albeza.albeza_shop.activity.ServeDetailActivity;
import com.albeza.albeza_shop.activity.UpdateServeActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.ContentBean;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;

public class CollectServeAdapter extends ABBaseAdapter<ContentBean> implements View.OnClickListener {

    /**
     * Display mode from the constructor; convert handles 0, 1 and 2, and any other value skips the
     * whole mode switch.
     */
    private int come;
    /**
     * Shared by every row's click handlers; each handler assigns a new Bundle before filling it,
     * so no extras carry over from an earlier click.
     */
    Bundle bundle;

    public CollectServeAdapter(Context context,int come) {
        super(context);
        this.come=come;
    }

    @Override
    public void convert(ABViewHolder holder, final ContentBean model) {
        // Routes the binding view to this adapter's onClick; modes 0, 1 and 2 each replace this
        // listener further down, so it only stays in effect for other come values.
        holder.setTvOnClick(R.id.collect_serve_item_binding, this);
        //文本条及文字颜色按位置轮换
        switch (holder.getPosition()%3){
            case 0:
                holder.setViewBackground(R.id.collect_serve_text_line, R.color.red_2);
                holder.setTextAndColor(R.id.collect_serve_item_name,model.getBp_name(),R.color.red_2);
                break;
            case 1:
                holder.setViewBackground(R.id.collect_serve_text_line, R.color.style_btn_color_nor);
                holder.setTextAndColor(R.id.collect_serve_item_name,model.getBp_name(),R.color.style_btn_color_nor);
                break;
            case 2:
                holder.setViewBackground(R.id.collect_serve_text_line, R.color.green_2);
                holder.setTextAndColor(R.id.collect_serve_item_name,model.getBp_name(),R.color.green_2);
                break;
        }
        // Stays -1 unless mode 0 parses the record's status; -1 makes the icon section at the end
        // of convert return early.
        int status=-1;//服务状态
        // Holds the view that a failed status (3) turns into an edit button: the detail view in
        // mode 0, the binding view in modes 1 and 2.
        TextView tv_status=null;
        switch(come){
            case 0:
                // Integer.parseInt needs getStatus to be a decimal integer string; null or other
                // text throws NumberFormatException here.
                status=Integer.parseInt(model.getStatus());
                tv_status = (TextView) holder.getView(R.id.collect_serve_item_detail);
                holder.setTextAndColor(R.id.collect_serve_item_detail, "查看详情", R.color.style_color);
                // Clears any listener and clickability first, so only the status 3 branch at the
                // end gives this view an edit action and other statuses leave it as plain text.
                tv_status.setOnClickListener(null);
                tv_status.setClickable(false);
                TextView tv_binding = (TextView) holder.getView(R.id.collect_serve_item_binding);
                TextView tv_update = (TextView) holder.getView(R.id.collect_serve_item_update);
                TextView serve_time = (TextView) holder.getView(R.id.collect_serve_item_time);
                serve_time.setVisibility(View.VISIBLE);

                // Status 4 is the only status that can show the update button and the in-use text;
                // every other status blanks the time text and hides the update button.
                if(status==4){
                    // A non-empty up_flag takes priority over a failed re-examination, the same
                    // order the update click handler below checks.
                    if(!TextUtils.isEmpty(model.getUp_flag())){
                        tv_update.setVisibility(View.VISIBLE);
                    }else if("2".equals(model.getReexamine_status())){
                        tv_update.setText("更改");
                        tv_update.setVisibility(View.VISIBLE);
                    }else{
                        tv_update.setVisibility(View.INVISIBLE);
                    }
                    // Either a jh_code or a using_flag marks the service as in use; with neither,
                    // the time text is cleared.
                    if(!TextUtils.isEmpty(model.getJh_code())){
                        serve_time.setText("正在使用");
                    }else if(!TextUtils.isEmpty(model.getUsing_flag())){
                        serve_time.setText("正在使用");
                    }else {
                        serve_time.setText("");
                    }
                }else{
                    serve_time.setText("");
                    tv_update.setVisibility(View.INVISIBLE);
                }
                // Replaces the adapter-level listener set at the top of convert, passing the
                // service id and hardware requirement to the binding screen.
                tv_binding.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle=new Bundle();
                        bundle.putString("bpid",model.getBp_id()+"");
                        bundle.putString("rely_hardware",model.getRely_hardware()+"");
                        ScreenSwitch.switchActivity(mContext, BindingMachineActivity.class,bundle,-1);
                    }
                });
                // Attached for every status, though the button is invisible unless status is 4;
                // its branches follow the same up_flag then reexamine_status order used for
                // visibility.
                tv_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!TextUtils.isEmpty(model.getUp_flag())){
                            // With a jh_code the update screen gets tag scanCode plus that code as
                            // text; without one it gets tag device and no code.
                            if(!TextUtils.isEmpty(model.getJh_code())){
                                bundle = new Bundle();
                                bundle.putString("tag", "scanCode");
                                bundle.putString("text",model.getJh_code());
                                ScreenSwitch.switchActivity(mContext, UpdateServeActivity.class, bundle, -1);
                            }else{
                                bundle = new Bundle();
                                bundle.putString("tag", "device");
                                ScreenSwitch.switchActivity(mContext, UpdateServeActivity.class, bundle, -1);
                            }
                        }else if("2".equals(model.getReexamine_status())) {//reexamine_status 2：服务审核失败
                            bundle=new Bundle();
                            bundle.putString("tag","fail");
                            bundle.putString("reexamine_status",model.getReexamine_status());
                            bundle.putString("bpid",model.getBp_id()+"");
                            ScreenSwitch.switchActivity(mContext, ServeDetailActivity.class, bundle, -1);
                        }else{
                            // Reached when there is neither an up_flag nor a failed
                            // re-examination; only a log line is written and no screen opens.
                            LogUtils.d("后台下发数据不合逻辑");
                        }
                    }
                });
                break;
            // Mode 1: the detail view opens the service link in a web view, the binding view
            // becomes an apply button, and the update view is taken out of the layout with GONE.
            case 1:
                holder.setText(R.id.collect_serve_item_detail,"查看详情");
                holder.setText(R.id.collect_serve_item_binding,"申请");
                TextView tv_look= (TextView) holder.getView(R.id.collect_serve_item_detail);
                tv_status= (TextView) holder.getView(R.id.collect_serve_item_binding);
                TextView tv_update1= (TextView) holder.getView(R.id.collect_serve_item_update);
                tv_update1.setVisibility(View.GONE);
                tv_look.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle=new Bundle();
                        bundle.putString("url",model.getLink());
                        bundle.putString("title",model.getBp_name());
                        ScreenSwitch.switchActivity(mContext, WebViewActivity.class,bundle,-1);
                    }
                });
                tv_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle=new Bundle();
                        bundle.putString("tag","apply");
                        // Sends the record's locally held ksn and scan code along with the service
                        // id to the detail screen under tag apply.
                        bundle.putString("ksn",model.getLocalKsn());
                        bundle.putString("scancode",model.getLocalScanCode());
                        bundle.putString("bpid",model.getBp_id()+"");
                        ScreenSwitch.switchActivity(mContext, ServeDetailActivity.class, bundle, -1);
                    }
                });
                break;
            // Mode 2 mirrors mode 1, except that the button shows the change string and the detail
            // screen receives tag update.
            case 2:
                holder.setText(R.id.collect_serve_item_detail,"查看详情");
                holder.setText(R.id.collect_serve_item_binding,mContext.getString(R.string.change));
                TextView tv_look2= (TextView) holder.getView(R.id.collect_serve_item_detail);
                tv_status= (TextView) holder.getView(R.id.collect_serve_item_binding);
                TextView tv_update2= (TextView) holder.getView(R.id.collect_serve_item_update);
                tv_update2.setVisibility(View.GONE);
                tv_look2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle=new Bundle();
                        bundle.putString("url",model.getLink());
                        bundle.putString("title",model.getBp_name());
                        ScreenSwitch.switchActivity(mContext, WebViewActivity.class,bundle,-1);
                    }
                });
                tv_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bundle=new Bundle();
                        bundle.putString("tag","update");
                        bundle.putString("ksn",model.getLocalKsn());
                        bundle.putString("scancode",model.getLocalScanCode());
                        bundle.putString("bpid",model.getBp_id()+"");
                        ScreenSwitch.switchActivity(mContext, ServeDetailActivity.class, bundle, -1);
                    }
                });
                break;
        }
        //设置描述信息
        holder.setText(R.id.collect_serve_item_scribe,model.getRemark());
        //设置申请提交成功时状态图标
        if(status==-1){
            return;
        }else{
            // Only mode 0 reaches this branch, so parsing the same status string again yields the
            // value already held in status.
            switch(Integer.parseInt(model.getStatus())){
                // Statuses 1 and 2 share the audit icon; values outside 1 to 4 leave the icon view
                // untouched.
                case 1:
                case 2:
                    ((ImageView)holder.getView(R.id.collect_serve_item_status)).setVisibility(View.VISIBLE);
                    holder.setImageResource(R.id.collect_serve_item_status,R.drawable.audit_img);
                    break;
                case 3:
                    ((ImageView)holder.getView(R.id.collect_serve_item_status)).setVisibility(View.VISIBLE);
                    holder.setImageResource(R.id.collect_serve_item_status,R.drawable.fail_img);
                    holder.setTextAndColor(R.id.collect_serve_item_detail, "修改", R.color.red);
                    // tv_status is the mode 0 detail view here, so the 修改 label set just above
                    // gets a handler that opens the detail screen with tag fail.
                    final TextView finalTv_status = tv_status;
                    finalTv_status.setVisibility(View.VISIBLE);
                    finalTv_status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bundle=new Bundle();
                            bundle.putString("tag","fail");
                            bundle.putString("bpid",model.getBp_id()+"");
                            ScreenSwitch.switchActivity(mContext, ServeDetailActivity.class,bundle,-1);
                        }
                    });
                    break;
                case 4:
                    // A failed re-examination shows the failure_audit icon, and the break inside
                    // the if leaves the switch; otherwise status 4 falls through to the workable
                    // icon below.
                    if("2".equals(model.getReexamine_status())){//reexamine_status 2：服务审核失败
                        ((ImageView)holder.getView(R.id.collect_serve_item_status)).setVisibility(View.VISIBLE);
                        holder.setImageResource(R.id.collect_serve_item_status,R.drawable.failure_audit);
                    break;
                }
                    ((ImageView)holder.getView(R.id.collect_serve_item_status)).setVisibility(View.VISIBLE);
                    holder.setImageResource(R.id.collect_serve_item_status,R.drawable.workable_img);
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.collection_serve_item;
    }

    /**
     * Only the binding view id is handled, and only while that view keeps the listener set at the
     * top of convert; goActivity is inherited from the base adapter.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.collect_serve_item_binding:
                goActivity(BindingMachineActivity.class);
                break;
        }
    }
}
