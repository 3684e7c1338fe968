/*
 * Shows a bank list passed in under the "list" extra, filters it as the user types, and returns
 * the tapped bank to the caller. initView reads the list. eventOnClick gives the adapter the full
 * list through setAllList and the shown items through addAll, and it attaches the adapter only
 * when the list is non-empty. Each text change runs the adapter's filter, including empty text. A
 * tap returns the item under "tag" with result code 100 and closes the screen.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.BankAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.BankInfo;

import java.util.List;

public class SelectBankActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private EditText branchEt;
    private ListView listView;
    private BankAdapter adapter;
    private BankInfo.Body bankInfo;
    private List<BankInfo.Body> bankList;
    private Intent intent;

    @Override
    protected void initView() {
        branchEt = (EditText) this.getViewById(R.id.et_zh);
        listView = (ListView) this.getViewById(R.id.lv_select_branch);
        Log.d("bank","SelectBankActivity");
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
            // Without extras, bankList stays null, and eventOnClick then leaves the ListView
            // without an adapter.
            bankList = (List<BankInfo.Body>) bundle.getSerializable("list");
        }

    }

    @Override
    protected void eventOnClick() {
        adapter = new BankAdapter(this);
        // With a null or empty list, the adapter exists but is not attached. The text watcher
        // below still filters it.
        if (bankList != null && bankList.size() > 0){
            adapter.setAllList(bankList);
            adapter.addAll(bankList);
            listView.setAdapter(adapter);
        }
        listView.setOnItemClickListener(this);
        branchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Both branches pass the query to the filter. Empty text is sent as "", which the
                // adapter's filter receives like any other query.
                if (!TextUtils.isEmpty(s)) {
                    adapter.getFilter().filter(s);
                } else {
                    adapter.getFilter().filter("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_branch;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the adapter attached to the list, so it matches the row that
        // was tapped.
        bankInfo = (BankInfo.Body) parent.getItemAtPosition(position);
        adapter.getFilter().filter("*");
        intent = new Intent();
        intent.putExtra("tag", bankInfo);
        // The caller has to check for result code 100, not RESULT_OK. The bank goes back as a
        // Serializable extra under "tag".
        setResult(100, intent);
        finish();
    }
}
