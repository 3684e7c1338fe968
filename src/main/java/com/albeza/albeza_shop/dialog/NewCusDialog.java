/*
 * Builds a centred confirm dialog from an inflated layout with title, content, cancel and ok text
 * views. Each view is exposed through a getter so callers can set text and attach their own
 * handlers before showing the dialog.
 */
package com.albeza.albeza_shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

public class NewCusDialog extends Dialog{
    protected View _view;
    TextView title;
    TextView content;
    TextView cancel;
    TextView ok;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated in the constructor, so the getters already work before show();
        // onCreate only attaches it to the window.
        setContentView(_view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();

        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window takes 60% of the screen width, so a 1080 px wide screen gives 648 px; the
        // height is left unchanged here.
        lp.width = (int) (width * 0.6f);
        getWindow().setAttributes(lp);
        initEvent();
    }
    private void initEvent() {
        // Only cancel gets a listener in this class; the ok view has none set here, so callers
        // wire it through getOk().
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    public NewCusDialog(Context context){
        super(context, R.style.dialog_sign_style);
        this.mContext = context;
        _view = LayoutInflater.from(context).inflate(R.layout.dialog_center_confirm, null);
        title = (TextView)_view.findViewById(R.id.title);
        content = (TextView)_view.findViewById(R.id.content);
        cancel = (TextView)_view.findViewById(R.id.cancel);
        ok = (TextView)_view.findViewById(R.id.ok);
    }
    public TextView getTitle() {
        return title;
    }

    public TextView getContent() {
        return content;
    }

    public TextView getCancel() {
        return cancel;
    }

    public TextView getOk() {
        return ok;
    }
}
