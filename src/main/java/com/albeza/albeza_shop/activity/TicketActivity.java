/*
 * Builds a transaction receipt screen from the launch bundle and, on the save button, saves a
 * snapshot of the whole screen as an image file in external storage. BaseActivity.onCreate calls
 * initView and then eventOnClick. initView turns the bundle's "keyDatas" list and "datas" map into
 * one KeyValueView row per label. The click handler then chains three steps: getBitmapByView
 * renders the ScrollView, compressImage shrinks it through JPEG, and savePic writes it as a PNG
 * and asks the media scanner to index it.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.view.KeyValueView;
import com.albeza.shop_library.utils.ABPixelUtil;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.view.TitleBar;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TicketActivity extends BaseActivity{
	private ScrollView scrollView;
	private Button btn_save;
	TitleBar titleBar;
	LinearLayout layout_content;
	Resources resource;
	
	String strStatus;
	ColorStateList csl;
	/**
	 * Shows the signature image whose source string comes from the bundle's "sign_img" extra; it
	 * is loaded at the end of initView.
	 */
	private ImageView iv_sign;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_ticket;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void initView() {
		resource = getBaseContext().getResources();
		scrollView = getViewById(R.id.scrollView);
		btn_save = getViewById(R.id.btn_save);
		layout_content = getViewById(R.id.record_detail_content);
		iv_sign = getViewById(R.id.iv_sign);
		// Both extras must be present: a missing "datas" or "keyDatas" makes the calls below throw
		// a NullPointerException. The list holds the row order and the map holds the row values.
		HashMap<String, String> datas = (HashMap<String, String>) bundle.getSerializable("datas");
		List<String> keyDatas=(List<String>) bundle.getSerializable("keyDatas");
		// The two labels are dropped from the list, so they never become rows even if "datas"
		// holds them.
		keyDatas.remove("结算方式");
		keyDatas.remove("收款服务");
		// The amount row is always appended last, so it shows below every label from the incoming
		// list.
		datas.put("交易金额:",MathUtil.twoNumber(bundle.getString("money")));
		keyDatas.add("交易金额:");
		// Only the value "1" selects the merchant_name and unionpay_mer_no extras; a missing or
		// any other value falls back to the acq_ extras.
		String special = bundle.getString("special","0");

		for(int i=0;i<keyDatas.size();i++){
			KeyValueView keyValueView = new KeyValueView(mContext);
			// The settlement-status label gets no row at all, not even an empty one.
			if (!TextUtils.equals(keyDatas.get(i),"结算状态")) {
				keyValueView.setTextKey(keyDatas.get(i));

				if(TextUtils.equals("结算卡号",keyDatas.get(i))){
					// The card number is shown masked through CardTools rather than raw from the
					// map.
					keyValueView.setTextValue(CardTools.hideCardNumWithStar(datas.get(keyDatas.get(i))));
				}else if(TextUtils.equals("商户名称",keyDatas.get(i))){
					if(TextUtils.equals(special, "1")){
						keyValueView.setTextValue(bundle.getString("merchant_name", ""));
					}else{
						keyValueView.setTextValue(bundle.getString("acq_merchant_name", ""));
					}
				}else if(TextUtils.equals("商户编号",keyDatas.get(i))){
					if(TextUtils.equals(special, "1")){
						keyValueView.setTextValue(bundle.getString("unionpay_mer_no",""));
					}else{
						keyValueView.setTextValue(bundle.getString("acq_merchant_no", ""));
					}
				}else if(TextUtils.equals("终端编号",keyDatas.get(i))){
					keyValueView.setTextValue(bundle.getString("acq_terminal_no", ""));
				}else{
					// Labels that are not special-cased take their text from the map; a label with
					// no map entry passes null to setTextValue.
					keyValueView.setTextValue(datas.get(keyDatas.get(i)));
				}
				keyValueView.setHeight(ABPixelUtil.dp2px(30, mContext));
				layout_content.addView(keyValueView);
			}

		}

		ImageLoaderUtils.loadBitmap( bundle.getString("sign_img"),iv_sign);
	}

	@Override
	protected void eventOnClick() {
		btn_save.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				try {
					// Any failure in the chain, including the rethrown write errors from savePic,
					// ends in the failure toast instead of crashing.
					Bitmap bitmap = getBitmapByView(scrollView);
					bitmap = compressImage(bitmap);
					savePic(bitmap);
					showToast("保存成功");
				}catch (Exception e) {
					e.printStackTrace();
					showToast("保存失败");
				}
				
			}
		});
	}
	//处理高度超出屏幕的scrollView截屏方法   
	  public Bitmap getBitmapByView(ScrollView scrollView) {    
	        int h = 0;    
	          
	                  
	        // 获取scrollView实际高度    
	        for (int i = 0; i < scrollView.getChildCount(); i++) {    
	                // A ScrollView's own height is only the visible window, so the children's
	                // heights are summed to size the bitmap for the full content.
	                h += scrollView.getChildAt(i).getHeight();    
	               // RGB_565 has no alpha channel, so transparent areas would come out black.
	               // Painting each child white prevents that, and the white background stays on
	               // screen after the save.
	               scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));    
	          }    
	              
	        // 创建对应大小的bitmap    
	        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);    
	        final Canvas canvas = new Canvas(bitmap);    
	        scrollView.draw(canvas);    
	        return bitmap;    
	    }    
	      
	  public Bitmap compressImage(Bitmap image) {
	      ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	      image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	      int options = 100;
	      // Integer division means the loop stops only below 101 × 1024 = 103,424 bytes. A
	      // 103,000-byte image gives 100, so it is kept. The first pass re-encodes at quality 100,
	      // then 90, 80 and so on. Once the quality drops below 0, Bitmap.compress throws
	      // IllegalArgumentException, which reaches the click handler's catch.
	      while ( baos.toByteArray().length / 1024>100) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩
				baos.reset();//重置baos即清空baos
				
				image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
				options -= 10;//每次都减少10
	        }
	      
	        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
	        // The result is a decoded bitmap, so the size bound applies only to the intermediate
	        // JPEG bytes. The PNG that savePic writes is not held to 100 KB.
	        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
	        	    return bitmap;  
	  }
	  
	  /**
	   * Write errors are printed and rethrown, so the caller shows its failure toast.
	   */
	  public String savePic(Bitmap bitmap) {
	        // Locale.US keeps the timestamp digits ASCII, so file names are the same on every
	        // device language. Two saves within the same second share a name, and the second
	        // overwrites the first.
	        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",
	                Locale.US);
	        String date = formatter.format(new Date());
	        String filePath;
	        File file = new File("/sdcard/albeza_shop");
	        if (!file.isDirectory()) {
	            try {
	                // A failed mkdir is not detected here; the FileOutputStream below then throws
	                // FileNotFoundException instead.
	                file.mkdir();
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	        filePath = file + "/" + date + ".png";
	        FileOutputStream fos = null;
	        try {
	            fos = new FileOutputStream(filePath);
	            // PNG is lossless, so the quality value 90 has no effect on the output.
	            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
	            fos.flush();
	            fos.close();
	            //刷新手机相册
	            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(filePath)));
	            sendBroadcast(intent);
	        } catch (FileNotFoundException e) {
	            e.printStackTrace();
	            throw new RuntimeException(e);
	        } catch (IOException e) {
	            e.printStackTrace();
	            throw new RuntimeException(e);
	        } finally {
	            if (fos != null) {
	                try {
	                    // The stream was already closed in the try block; closing a
	                    // FileOutputStream a second time does nothing. This close covers the case
	                    // where compress or flush threw first.
	                    fos.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	        }
	        return  filePath;
	    }
	  
	  
}
