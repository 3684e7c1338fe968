// Stand-in for Android-PickerView 2.x's TimePickerView (com.bigkoo:pickerview, not served by any
// registry): a dialog with wheels for year, month and day, and hour and minute for Type.ALL,
// starting at the time given; "确定" reports the picked time to the listener.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type {
        ALL, YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    private final Type type;
    private final Calendar time = Calendar.getInstance();
    private String title;
    private boolean cyclic = true;
    private boolean cancelable = true;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        this.context = context;
        this.type = type;
    }

    public void setTime(Date date) {
        time.setTime(date != null ? date : new Date());
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        final NumberPicker year = wheel(row, 1900, 2100, time.get(Calendar.YEAR), "年");
        final NumberPicker month = wheel(row, 1, 12, time.get(Calendar.MONTH) + 1, "月");
        final NumberPicker day = wheel(row, 1, time.getActualMaximum(Calendar.DAY_OF_MONTH), time.get(Calendar.DAY_OF_MONTH), "日");
        final NumberPicker hour = type == Type.ALL ? wheel(row, 0, 23, time.get(Calendar.HOUR_OF_DAY), "时") : null;
        final NumberPicker minute = type == Type.ALL ? wheel(row, 0, 59, time.get(Calendar.MINUTE), "分") : null;
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar first = Calendar.getInstance();
                first.clear();
                first.set(year.getValue(), month.getValue() - 1, 1);
                day.setMaxValue(first.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        year.setOnValueChangedListener(monthLength);
        month.setOnValueChangedListener(monthLength);

        // A platform AlertDialog stands in for the library's own pop-up view; cancelling calls no
        // listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(row)
                .setCancelable(cancelable)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        time.clear();
                        time.set(year.getValue(), month.getValue() - 1, day.getValue(),
                                hour != null ? hour.getValue() : 0, minute != null ? minute.getValue() : 0, 0);
                        if (listener != null) {
                            listener.onTimeSelect(time.getTime());
                        }
                    }
                });
        if (title != null) {
            builder.setTitle(title);
        }
        builder.show();
    }

    private NumberPicker wheel(LinearLayout row, int min, int max, int value, String label) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
        wheel.setWrapSelectorWheel(cyclic);
        row.addView(wheel);
        TextView labelView = new TextView(context);
        labelView.setText(label);
        row.addView(labelView);
        return wheel;
    }
}
