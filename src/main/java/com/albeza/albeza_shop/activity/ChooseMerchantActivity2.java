/*
 * Shows one page of acquiring merchants from the launching Intent, lets the user step through the
 * rest with a refresh link, and returns the tapped entry. initView moves the earlier chosen
 * merchant (matched by "acqMerchantNo"), or a new random_ticket entry, into a pinned head list. It
 * then sets how many main entries fit on a page and hides the refresh link when they all fit.
 * getmTempListAcqData builds each page as the pinned entries plus a window of the main list
 * starting at startIndex, wrapping to the start when it runs past the end, and moves startIndex on
 * for the next call. The click handler returns the entry and the page start, which the caller can
 * pass back as "beforeStartIndex".
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.ChoseAcqMerchantAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.AcqMerTypeInfo;
import com.albeza.shop_library.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseMerchantActivity2 extends BaseActivity {

    private AcqMerTypeInfo.BodyEntity.DataEntity mDataEntity;
    private List<AcqMerTypeInfo.BodyEntity.DataEntity> mListAcqData;
    private ListView listView;
    private ChoseAcqMerchantAdapter mChoseAcqMerchantAdapter;
    //被选中的位置
    private int selectItem = -1;
    //分组情况
    private String groupCodeFlag;
    /**
     * Merchant number of the earlier choice; the matching entry, if any, is moved from the main
     * list to the pinned list.
     */
    private String acqMerchantNo;
    /**
     * The list shown by the adapter; the same object is cleared and refilled for every page.
     */
    private List<AcqMerTypeInfo.BodyEntity.DataEntity> mTempListAcqData;
    /**
     * Entries pinned above every page: either the earlier chosen merchant or the random_ticket
     * entry, and at most one of them.
     */
    private List<AcqMerTypeInfo.BodyEntity.DataEntity> mTempListAcqData2;

    /**
     * Its visibility doubles as the paging switch. VISIBLE means pages of defaultSize main
     * entries, GONE means the whole main list at once, and nothing here sets it back to VISIBLE.
     */
    private TextView txtRefresh;
    private int mListSize = -1; // 数据的长度
    /**
     * Becomes 5 when a random_ticket entry or a chosen entry outside the default group is pinned,
     * and 4 for a chosen entry in the default group, where random_ticket is also appended to every
     * page. It stays 4 when nothing is pinned.
     */
    private int defaultSize = 4; // 显示的总数（除随机选择）
    private int beforeStartIndex = 0; // 上一次的起始位置
    /**
     * startIndex is where the next page begins; beforeStartIndex is where the page now shown
     * began.
     */
    private int startIndex = 0; // 当前位置

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_merchant;
    }

    @Override
    protected void initView() {
        txtRefresh = (TextView) getViewById(R.id.txt_refresh_merchantname);
        listView = (ListView) getViewById(R.id.chose_merchant_listview);
        mChoseAcqMerchantAdapter = new ChoseAcqMerchantAdapter(mContext);
        listView.setAdapter(mChoseAcqMerchantAdapter);

        mListAcqData = (List<AcqMerTypeInfo.BodyEntity.DataEntity>) this.getIntent().getSerializableExtra("list");
        selectItem = this.getIntent().getIntExtra("tag", -1);
        acqMerchantNo = this.getIntent().getStringExtra("acqMerchantNo");
        groupCodeFlag = this.getIntent().getStringExtra("GroupCodeFlag");
        beforeStartIndex = this.getIntent().getIntExtra("beforeStartIndex", 0);

        mTempListAcqData = new ArrayList<AcqMerTypeInfo.BodyEntity.DataEntity>();
        mTempListAcqData2 = new ArrayList<AcqMerTypeInfo.BodyEntity.DataEntity>();
        // Taken before any removal, so the thresholds 6 and 5 below still count the chosen entry;
        // it is recomputed once the removal is done.
        mListSize = mListAcqData.size();
        if (!TextUtils.equals(groupCodeFlag, "defaultGroupCode")) { // 非默认分组
            for (int i = 0; i < mListSize; i++) { // 判断用户是否已经选过（除默认）
                if (TextUtils.equals(acqMerchantNo, mListAcqData.get(i).getAcqMerchantNo())) {
                    if (mListSize <= 6) {
                        txtRefresh.setVisibility(View.GONE);
                    }
                    // A copy is pinned rather than the list's own object, and only these four
                    // fields are carried over.
                    AcqMerTypeInfo.BodyEntity.DataEntity entity = new AcqMerTypeInfo.BodyEntity.DataEntity();
                    entity.setAcqMerchantName(mListAcqData.get(i).getAcqMerchantName());
                    entity.setAcqMerchantNo(mListAcqData.get(i).getAcqMerchantNo());
                    entity.setDayQuota(mListAcqData.get(i).getDayQuota());
                    entity.setPrice(mListAcqData.get(i).getPrice());
                    mTempListAcqData2.add(entity);
                    defaultSize = 5;
                    // The break right after the removal ends the loop before the shifted indices
                    // are visited.
                    mListAcqData.remove(i);
                    break;
                }
            }
        } else { // 默认分组
            if (-1 != selectItem) { // 之前已经选过（含默认）
                for (int i = 0; i < mListSize; i++) { // 判断用户是否已经选过（除默认）
                    if (TextUtils.equals(acqMerchantNo, mListAcqData.get(i).getAcqMerchantNo())) {
                        if (mListSize <= 5) {
                            txtRefresh.setVisibility(View.GONE);
                        }
                        AcqMerTypeInfo.BodyEntity.DataEntity entity = new AcqMerTypeInfo.BodyEntity.DataEntity();
                        entity.setAcqMerchantName(mListAcqData.get(i).getAcqMerchantName());
                        entity.setAcqMerchantNo(mListAcqData.get(i).getAcqMerchantNo());
                        entity.setDayQuota(mListAcqData.get(i).getDayQuota());
                        entity.setPrice(mListAcqData.get(i).getPrice());
                        mTempListAcqData2.add(entity);
                        defaultSize = 4;
                        mListAcqData.remove(i);
                        break;
                    }
                }
            } else {
                if (mListSize <= 5) {
                    txtRefresh.setVisibility(View.GONE);
                }
                // With no earlier choice in the default group, random_ticket is pinned on top and
                // the main list stays whole.
                AcqMerTypeInfo.BodyEntity.DataEntity entity = new AcqMerTypeInfo.BodyEntity.DataEntity();
                entity.setAcqMerchantName(mContext.getString(R.string.random_ticket));
                entity.setAcqMerchantNo("0");
                entity.setDayQuota("9999999999");
                entity.setPrice("0.00");
                mTempListAcqData2.add(entity);
                defaultSize = 5;
            }
        }
        // A page is only needed when more than defaultSize main entries remain. This also keeps
        // the wrap count in getmTempListAcqData below the list size.
        mListSize = mListAcqData.size();
        if (mListSize <= defaultSize) {
            txtRefresh.setVisibility(View.GONE);
        }

        // Starting from the page start passed back by the caller makes the first call show the
        // same page as when the choice was made; that call then moves startIndex on to the
        // following page.
        startIndex = beforeStartIndex;
        mChoseAcqMerchantAdapter.setList(getmTempListAcqData());
        // Row 0 is the pinned entry when one exists, otherwise the first main entry of the page.
        mChoseAcqMerchantAdapter.setSelectItem(0);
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

                // 当次的起始位置
                intent.putExtra("beforeStartIndex", beforeStartIndex);

                // selectFlag shifts positions 1 to selectItem down by one, as in the single-list
                // screen. beforeStartIndex is the start of the page on screen, so passing it back
                // reopens that page.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        txtRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap moves on one page, wrapping past the end of the main list; the
                // highlighted row index is not reset.
                mChoseAcqMerchantAdapter.setList(getmTempListAcqData());
            }
        });
    }

    private List<AcqMerTypeInfo.BodyEntity.DataEntity> getmTempListAcqData() {
        // Pinned entries come first on every page, paged or not.
        mTempListAcqData.clear();

        mTempListAcqData.addAll(mTempListAcqData2);

        if (txtRefresh.getVisibility() == View.VISIBLE) { // 如果显示分页标志

            // 记录当次的起始下标
            beforeStartIndex = startIndex;

            // 终止下标
            int endIndex = startIndex + defaultSize;

            // 数据不足需要补余的长度
            int tempChaNum = -1;

            // 补余数组
            List<AcqMerTypeInfo.BodyEntity.DataEntity> listsize = null;

            // Example with 7 main entries and defaultSize 5: start 0 shows 0-4 and sets the next
            // start to 5. Start 5 gives endIndex 10 and tempChaNum 3, showing 5-6 then 0-2, with
            // next start 3. Start 3 shows 3-6 then 0, with next start 1. When endIndex equals the
            // size exactly, the next start is 0.
            if (endIndex > mListSize) { // 需要拼数据
                tempChaNum = endIndex - mListSize;
                endIndex = mListSize; // 显示最后数据

                listsize = new ArrayList<AcqMerTypeInfo.BodyEntity.DataEntity>();
                LogUtils.d("---------------------数据不够 startIndex=" + 0 + ";tempChaNum=" + tempChaNum);

                // Wrap entries come from the list start. For a startIndex inside the list,
                // tempChaNum is below defaultSize, which in turn is below mListSize while the link
                // is visible, so these indices stay in range.
                for (int i = 0; i < tempChaNum; i++) {
                    listsize.add(mListAcqData.get(i));
                }
                LogUtils.d("---------------------数据不够，开始来凑");

            } else if (endIndex == mListSize) { // 刚好够数
                tempChaNum = 0;
            }

            LogUtils.d("---------------------startIndex=" + startIndex + "endIndex=" + endIndex);

            for (int i = startIndex; i < endIndex; i++) {
                mTempListAcqData.add(mListAcqData.get(i));
            }

            if (tempChaNum > 0) {
                LogUtils.d("---------------------数据不够，开始拼接到最后");
                mTempListAcqData.addAll(mTempListAcqData.size(), listsize);
                // tempChaNum stays -1 when neither wrap nor exact end happened, so the last branch
                // simply continues from endIndex.
                startIndex = tempChaNum;
            } else if (tempChaNum == 0) { // 刚好结束
                startIndex = tempChaNum;
            } else {
                startIndex = endIndex;
            }

        } else {
            // Without paging, every remaining main entry follows the pinned one.
            mTempListAcqData.addAll(mListAcqData);
        }

        // 如果属于默认分组，而且之前选择过商户的，将“随机选择”拼接在最后
        if (-1 != selectItem && TextUtils.equals(groupCodeFlag, "defaultGroupCode")) {
            // In the default group after an earlier choice, random_ticket goes last on every page
            // instead of being pinned, which is why defaultSize is 4 there.
            AcqMerTypeInfo.BodyEntity.DataEntity entity = new AcqMerTypeInfo.BodyEntity.DataEntity();
            entity.setAcqMerchantName(mContext.getString(R.string.random_ticket));
            entity.setAcqMerchantNo("0");
            entity.setDayQuota("9999999999");
            entity.setPrice("0.00");
            mTempListAcqData.add(mTempListAcqData.size(), entity);
        }

        return mTempListAcqData;
    }


}
