/*
 * Shows the acquiring merchants passed in the launching Intent, moves the earlier choice to the
 * top with the highlight, and returns the tapped entry to the caller. initView reads the extras
 * "list", "tag" (earlier position, -1 for none) and "GroupCodeFlag". It may insert an extra entry
 * labelled by R.string.random_ticket, then hands the list to the adapter. eventOnClick installs
 * the handler that puts the chosen merchant's number, name and day quota into the result and
 * closes the screen. The list object read from the Intent is edited directly before it reaches the
 * adapter.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.ChoseAcqMerchantAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.AcqMerTypeInfo;
import com.albeza.shop_library.log.LogUtils;

import java.util.List;

public class ChooseMerchantActivity extends BaseActivity {

    /**
     * Holds the entry being moved to the top while initView reorders the list.
     */
    private AcqMerTypeInfo.BodyEntity.DataEntity mDataEntity;
    private List<AcqMerTypeInfo.BodyEntity.DataEntity> mListAcqData;
    private ListView listView;
    private ChoseAcqMerchantAdapter mChoseAcqMerchantAdapter;
    //被选中的位置
    private int selectItem = -1;
    //分组情况
    private String groupCodeFlag;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_merchant;
    }

    @Override
    protected void initView() {
        listView = (ListView) getViewById(R.id.chose_merchant_listview);
        mChoseAcqMerchantAdapter = new ChoseAcqMerchantAdapter(mContext);
        listView.setAdapter(mChoseAcqMerchantAdapter);

        mListAcqData = (List<AcqMerTypeInfo.BodyEntity.DataEntity>) this.getIntent().getSerializableExtra("list");
        selectItem = this.getIntent().getIntExtra("tag", -1);
        groupCodeFlag = this.getIntent().getStringExtra("GroupCodeFlag");

        if (mListAcqData != null && mListAcqData.size() > 0) {

            // 之前没有选过时在最前面增加“随机选择”，默认分组则在第二个位置增加
            if (-1 == selectItem) {
                // The random_ticket entry always gets merchant number "0", price "0.00" and the
                // same day quota wherever it is built, and the reordering below finds it by its
                // name.
                AcqMerTypeInfo.BodyEntity.DataEntity entity = new AcqMerTypeInfo.BodyEntity.DataEntity();
                entity.setAcqMerchantName(mContext.getString(R.string.random_ticket));
                entity.setAcqMerchantNo("0");
                entity.setDayQuota("9999999999");
                entity.setPrice("0.00");
                mListAcqData.add(0, entity);
            } else if (TextUtils.equals(groupCodeFlag, "defaultGroupCode")) {
                AcqMerTypeInfo.BodyEntity.DataEntity entity = new AcqMerTypeInfo.BodyEntity.DataEntity();
                entity.setAcqMerchantName(mContext.getString(R.string.random_ticket));
                entity.setAcqMerchantNo("0");
                entity.setDayQuota("9999999999");
                entity.setPrice("0.00");
                // From here on selectItem is used as an index into the list with this entry
                // already at position 1.
                mListAcqData.add(1, entity);
            }
        }

        // This only stays in effect when the list is null or empty, because both branches below
        // set the highlight again.
        mChoseAcqMerchantAdapter.setSelectItem(selectItem);
        if (mListAcqData != null && mListAcqData.size() > 0) {
            // With no earlier choice the new entry at index 0 is highlighted and the order is left
            // as it is.
            if (-1 == selectItem) {
                mChoseAcqMerchantAdapter.setSelectItem(0);
                mChoseAcqMerchantAdapter.setList(mListAcqData);
            } else {

                // 如果之前选择了“随机选择”，而且是在第一个位置
                if (1 == selectItem && TextUtils.equals(mContext.getString(R.string.random_ticket), mListAcqData.get(selectItem).getAcqMerchantName())) {
                    // The order is kept as it is here, so the highlight stays on the chosen entry.
                    mChoseAcqMerchantAdapter.setSelectItem(selectItem);
                } else if (selectItem >= 2 && TextUtils.equals(groupCodeFlag, "defaultGroupCode")) {
                    // 之前选择第二个位置以后的商户，并且属于默认分组，则放在第一的位子
                    mDataEntity = mListAcqData.get(selectItem);
                    // Example in the default group with selectItem 3 on [a, R, b, c]: moving c to
                    // the front gives [c, a, R, b], so the random entry has shifted to index 2.
                    // That is why index 2 is removed next and a fresh entry is put at 1, ending as
                    // [c, R, a, b].
                    mListAcqData.remove(selectItem);
                    mListAcqData.add(0, mDataEntity);
                    mChoseAcqMerchantAdapter.setSelectItem(0);

                    // 移除原来的“随机选择”，并在第二的位置增加“随机选择”
                    mListAcqData.remove(2);
                    AcqMerTypeInfo.BodyEntity.DataEntity entity = new AcqMerTypeInfo.BodyEntity.DataEntity();
                    entity.setAcqMerchantName(mContext.getString(R.string.random_ticket));
                    entity.setAcqMerchantNo("0");
                    entity.setDayQuota("9999999999");
                    entity.setPrice("0.00");
                    mListAcqData.add(1, entity);
                } else {
                    // 其余情况将之前选择的商户放在第一的位子
                    mDataEntity = mListAcqData.get(selectItem);
                    // Reached in the remaining cases, such as a group other than the default one,
                    // selectItem 0, or position 1 in the default group when that row is not the
                    // random entry; selectItem 0 leaves the order unchanged.
                    mListAcqData.remove(selectItem);
                    mListAcqData.add(0, mDataEntity);
                    mChoseAcqMerchantAdapter.setSelectItem(0);
                }

                // Both reordering paths and the keep-in-place path end here, so the adapter
                // receives the list in its final order.
                mChoseAcqMerchantAdapter.setList(mListAcqData);
            }

        } else {
            // With a null or empty list nothing is handed to the adapter, and only the highlight
            // set earlier remains.
            LogUtils.d("数据为空");
        }
    }

    @Override
    protected void eventOnClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mChoseAcqMerchantAdapter.setSelectItem(position);
                mChoseAcqMerchantAdapter.notifyDataSetChanged();

                Intent intent = new Intent();
                // 将选择的值通过Intent返回
                intent.putExtra("text", ((AcqMerTypeInfo.BodyEntity.DataEntity) mChoseAcqMerchantAdapter.getItem(position)).getAcqMerchantNo());
                intent.putExtra("acqMerchantName", ((AcqMerTypeInfo.BodyEntity.DataEntity) mChoseAcqMerchantAdapter.getItem(position)).getAcqMerchantName());
                intent.putExtra("dayQuota", ((AcqMerTypeInfo.BodyEntity.DataEntity) mChoseAcqMerchantAdapter.getItem(position)).getDayQuota());
                // 排除随机选择的项
                intent.putExtra("selectFlag", position <= selectItem && position > 0 ? position - 1 : position);

                // selectFlag above lowers positions 1 to selectItem by one and leaves the others
                // alone. With selectItem 3, a tap on 2 gives 1, on 0 gives 0 and on 4 gives 4.
                // With selectItem -1 no position qualifies, so the position is returned unchanged.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


}
