package com.albeza.box.alipay;

/**
 * 刷卡器事件监听：type 为事件码（见 PayManger.Tag_*、PayMangerUtil 的 200-208），obj 为附带数据
 */
public interface UINotifyListener {
	void onUINotify(int type, Object obj);
}
