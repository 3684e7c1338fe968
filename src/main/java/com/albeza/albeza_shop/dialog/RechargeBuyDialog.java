/*
 * Asks the user to confirm buying a recharge package described by a Recharge model. onCreate fills
 * in the price, the bonus credit line and the validity range from that model and wires the
 * buttons. Confirm opens RechargeOrderActivity with the model only when the agreement box is
 * ticked; otherwise a centred toast asks for agreement. Tapping the agreement text opens the
 * agreement page in WebViewActivity and closes the dialog.
 */
package com.albeza.albeza_shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.RechargeOrderActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.Recharge;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.utils.ScreenSwitch;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 充值确认
 */
public class RechargeBuyDialog extends Dialog {

    protected View _view;
    Button btn_revise_dialog_cancle;
    Button btn_revise_dialog_confirm;
    TextView tv_xieyi, tv_coupon_name, tv_price, tv_song, tv_yxq;
    Context mContext;
    /**
     * A CheckedTextView does not toggle itself on tap, so the constructor flips it by hand;
     * confirm reads its state.
     */
    CheckedTextView cb_xy;
    Recharge mRecharge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(_view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();

        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (width * 0.8f);//宽度

        getWindow().setAttributes(lp);

        btn_revise_dialog_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_revise_dialog_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The model goes to the order screen under the "tag" key as a Serializable.
                // Without a tick nothing is opened and the dialog stays up.
                if (cb_xy.isChecked()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tag", mRecharge);
                    ScreenSwitch.switchActivity(mContext, RechargeOrderActivity.class, bundle, -1);
                    dismiss();
                } else {
                    Toast toast = Toast.makeText(mContext, "请同意协议", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);//可以控制toast显示的位置
                    toast.show();
                }

            }
        });
        tv_xieyi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("url", "https://www.shop-service.example/Integral.html");
                bundle.putSerializable("title", "抵用金协议");
                ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, -1);
                dismiss();
            }
        });

        // count_recharge and gift_recharge must be integer strings or parseInt throws; for
        // example, 1000 + 200 gives 1200 credits.
        int tmp_price = Integer.parseInt(mRecharge.getCount_recharge()) + Integer.parseInt(mRecharge.getGift_recharge());
        tv_price.setText("￥" + MathUtil.twoNumber(mRecharge.getCoupon_amount()));
        // The credit line divides the total by 100 in float, so 1200 credits becomes 12.0, which
        // is passed to MathUtil.twoNumber for the fee offset.
        tv_song.setText("得" + tmp_price + "抵用金可抵" + MathUtil.twoNumber(tmp_price / 100f) + "元交易手续费");
        // effective_days must be an integer string; it sets how far the end date lies beyond
        // today.
        tv_yxq.setText("有效期:" + getDateString(Integer.parseInt(mRecharge.getEffective_days())));
        tv_coupon_name.setText(mRecharge.getCoupon_name());
    }

    /**
     * The views and the tick toggle are set up here, so the Recharge model must be non-null by the
     * time onCreate reads it.
     */
    public RechargeBuyDialog(Context context, Recharge recharge) {
        super(context, R.style.dialog_sign_style);
        mContext = context;
        mRecharge = recharge;
        _view = LayoutInflater.from(context).inflate(R.layout.dialog_recharge_buy, null);
        tv_coupon_name = (TextView) _view.findViewById(R.id.tv_coupon_name);
        tv_price = (TextView) _view.findViewById(R.id.tv_price);
        tv_song = (TextView) _view.findViewById(R.id.tv_song);
        tv_yxq = (TextView) _view.findViewById(R.id.tv_yxq);
        tv_xieyi = (TextView) _view.findViewById(R.id.tv_xieyi);
        btn_revise_dialog_cancle = (Button) _view.findViewById(R.id.btn_revise_dialog_cancle);
        btn_revise_dialog_confirm = (Button) _view.findViewById(R.id.btn_revise_dialog_confirm);
        cb_xy = (CheckedTextView) _view.findViewById(R.id.cb_xy);
        cb_xy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cb_xy.isChecked()) {
                    cb_xy.setChecked(false);
                } else {
                    cb_xy.setChecked(true);
                }
            }
        });

    }


    /**
     * Builds "start-end" in yyyy.MM.dd from today and today plus iday calendar days. So iday 30
     * ends 30 days after today, iday 0 gives the same date twice, and a negative value puts the
     * end before the start.
     */
    private String getDateString(int iday) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        Date today = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(today);
        calendar.add(Calendar.DATE, iday);
        Date d2 = calendar.getTime();
        String str2 = formatter.format(d2);
        String str1 = formatter.format(today);

        return str1 + "-" + str2;
    }
}
