/*
 * Binds date and date-time pickers to TextViews so that tapping a view opens a picker and the
 * confirmed value is written back to the view or handed to a listener. The two selectTime variants
 * build a CustomDialog around DatePicker and TimePicker widgets, and each keeps one CustomTime per
 * bound view that remembers the last confirmed value. newDateTimePicker instead builds a single
 * TimePickerView when it is called, seeds it by parsing the view's current text, and formats the
 * selection with the same pattern. The remaining static helpers format the current clock and slice
 * the date part out of "date time" strings.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bigkoo.pickerview.TimePickerView;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.CustomTime;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    private OnCheckTimeListener mOnCheckTimeListener;
    /**
     * Mode values for the picker methods. Only DATE_TIME is ever tested, so DATE, TIME or any
     * other value gives a date-only picker and date-only text.
     */
    public static final int DATE = 0;
    public static final int TIME = 1;
    public static final int DATE_TIME = 2;

    /**
     * Only installs a click listener, and nothing is shown until tv is tapped. Each tap inflates a
     * fresh layout and dialog, while the CustomTime created here is captured by the listener, so
     * it lasts across taps of this view.
     */
    public static void selectTime(final Context mContext, final TextView tv, final int mode) {
        final CustomTime time = new CustomTime();
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("time = " + time.toString());
                View timerSelView = View.inflate(mContext, R.layout.time_select_layout, null);
                final DatePicker mDatePicker = (DatePicker) timerSelView.findViewById(R.id.new_act_date_picker);
                final TimePicker mTimePicker = (TimePicker) timerSelView.findViewById(R.id.new_act_time_picker);
                mDatePicker.setSpinnersShown(true);//默认显示
                mDatePicker.setCalendarViewShown(false);//默认不显示

                int nowYear;
                int nowMonth;
                int nowDay;
                // The text itself is never parsed. An empty view is seeded from the clock, and
                // non-empty text is seeded from the values last stored in the captured CustomTime.
                if (TextUtils.isEmpty(tv.getText().toString())) {
                    Calendar calendar = Calendar.getInstance();
                    nowYear = calendar.get(Calendar.YEAR);
                    nowMonth = calendar.get(Calendar.MONTH);
                    nowDay = calendar.get(Calendar.DAY_OF_MONTH);
                } else {
                    nowYear = time.getYear();
                    // CustomTime keeps a 1-based month while DatePicker expects a 0-based one, so
                    // March stored as 3 is passed here as 2. The confirm handler adds the 1 back.
                    nowMonth = time.getMonth() - 1;
                    nowDay = time.getDay();
                }
                // A null change listener means the picker values are read only when the positive
                // button is pressed.
                mDatePicker.init(nowYear, nowMonth, nowDay, null);

                if (mode == DATE_TIME) {
                    mTimePicker.setVisibility(View.VISIBLE);
                    int nowHour;
                    int nowMinute;
                    if (TextUtils.isEmpty(tv.getText().toString())) {
                        Calendar calendar = Calendar.getInstance();
                        nowHour = calendar.get(Calendar.HOUR_OF_DAY);
                        nowMinute = calendar.get(Calendar.MINUTE);
                    } else {
                        nowHour = time.getHour();
                        nowMinute = time.getMinute();
                    }
                    // The 24-hour view keeps hours in 0–23, matching the Calendar.HOUR_OF_DAY
                    // value used when seeding from the clock.
                    mTimePicker.setIs24HourView(true);
                    mTimePicker.setCurrentHour(nowHour);
                    mTimePicker.setCurrentMinute(nowMinute);
                } else {
                    mTimePicker.setVisibility(View.GONE);
                }
                final CustomDialog dialog = new CustomDialog(mContext);
                dialog.setTitles("选择时间");
                dialog.setView(timerSelView);
                dialog.setPositiveButton(mContext.getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The date is copied into the shared CustomTime before formatting, so the
                        // next open of this view's dialog starts from it.
                        time.setYear(mDatePicker.getYear());
                        time.setMonth(mDatePicker.getMonth() + 1);
                        time.setDay(mDatePicker.getDayOfMonth());
                        String timeStr = "";
                        // Hour and minute are written only in DATE_TIME mode, so in date-only mode
                        // the CustomTime keeps whatever time it held before.
                        if (mode == DATE_TIME) {
                            time.setHour(mTimePicker.getCurrentHour());
                            time.setMinute(mTimePicker.getCurrentMinute());
                            timeStr = time.time2String();
                        } else {
                            timeStr = time.date2String();
                        }
                        tv.setText(timeStr);
                    }
                });
                dialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

    }

    /**
     * 获取系统当前日期
     */
    public static String getNowDate() {
        Calendar calendar = Calendar.getInstance();
        StringBuilder sb = new StringBuilder();
        // Fields are appended as plain integers with no zero padding, so month 3, day 5 ends in
        // "-3-5". Calendar.MONTH is 0-based, hence the +1.
        sb.append(calendar.get(Calendar.YEAR)).append("-").append(calendar.get(Calendar.MONTH) + 1).append("-")
                .append(calendar.get(Calendar.DAY_OF_MONTH));
        return sb.toString();
    }

    /**
     * 获取系统当前时间 ：XXXX-XX-XX XX:XX:XX
     */
    public static String getNowTime() {
        Calendar calendar = Calendar.getInstance();
        StringBuilder sb = new StringBuilder();
        // Uses the same unpadded style as getNowDate plus a 24-hour time, so 9 hours, 5 minutes
        // and 7 seconds print as "9:5:7" and parts are not always two digits wide.
        sb.append(calendar.get(Calendar.YEAR)).append("-").append(calendar.get(Calendar.MONTH) + 1).append("-")
                .append(calendar.get(Calendar.DAY_OF_MONTH)).append(" ").append(calendar.get(Calendar.HOUR_OF_DAY))
                .append(":").append(calendar.get(Calendar.MINUTE)).append(":").append(calendar.get(Calendar.SECOND));
        return sb.toString();
    }

    /**
     * Returns everything before the first space, or the whole string when there is none. For
     * "yyyy-MM-dd HH:mm" text this is the yyyy-MM-dd part. msg must not be null.
     */
    public static String getDate(String msg) {
        String date = "";
        int timeLength = msg.length();
        int dateIndex = timeLength;
        if (msg.contains(" ")) {
            dateIndex = msg.indexOf(" ");
        }
        date = msg.substring(0, dateIndex);
        return date;
    }

    public static String getDateNoYear(String msg) {
        String date = "";
        int timeLength = msg.length();
        // indexOf gives -1 when there is no '-', and the pre-increment below turns that into 0, so
        // the slice then starts at the beginning.
        int dateIndex = msg.indexOf("-");
        int endIndex = timeLength;
        if (msg.contains(" ")) {
            endIndex = msg.indexOf(" ");
        }
        // For "yyyy-MM-dd HH:mm" text the slice runs from just after the first '-' to the first
        // space, giving "MM-dd". If a space comes before the first '-', the start passes the end
        // and substring throws StringIndexOutOfBoundsException.
        date = msg.substring(++dateIndex, endIndex);
        return date;
    }

    /**
     * 翻新时间选择器
     *
     * @param context
     * @param tv
     * @param mode
     */
    public static void newDateTimePicker(Context context, final TextView tv, final int mode) {
        // Unlike selectTime, one picker is built now and reused on every tap. The seed value comes
        // from parsing text rather than from a kept CustomTime.
        TimePickerView pvTime;
        final String formatStr;
        if (mode == DATE_TIME) {
            pvTime = new TimePickerView(context, TimePickerView.Type.ALL);
            formatStr = "yyyy-MM-dd HH:mm";
        } else {
            pvTime = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
            formatStr = "yyyy-MM-dd";
        }

        // The text is read once, at bind time, so later changes to tv's text do not re-seed this
        // picker.
        String text = tv.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            // Existing text is parsed with the output pattern first, and otherwise with the
            // legacy Date(String) constructor, so it must be in a form one of them accepts.
            try {
                pvTime.setTime(new SimpleDateFormat(formatStr).parse(text));
            } catch (ParseException e) {
                // If the text fits neither form, the Date(String) constructor throws
                // IllegalArgumentException, which is not caught here.
                pvTime.setTime(new Date(text));
            }
        } else {
            pvTime.setTime(new Date());
        }

        pvTime.setTitle("选择时间");
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Formats with the same pattern used for the seeding parse, so text written here
                // parses back on the next bind.
                SimpleDateFormat dateFormat = new SimpleDateFormat(formatStr);
                String dateStr = dateFormat.format(date);
                tv.setText(dateStr);
            }
        });

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvTime.show();

            }
        });

    }

    /**
     * Runs the same dialog flow as the two-argument selectTime, but the confirmed string goes to
     * listener instead of tv, and there is no cancel button. Because tv is not written here, the
     * empty-text check on the next tap sees a value only if the listener sets the text itself.
     */
    public static void selectTime(final Context mContext, final TextView tv, final int mode, final OnCheckTimeListener listener) {
        final CustomTime time = new CustomTime();
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("time = " + time.toString());
                View timerSelView = View.inflate(mContext, R.layout.time_select_layout, null);
                final DatePicker mDatePicker = (DatePicker) timerSelView.findViewById(R.id.new_act_date_picker);
                final TimePicker mTimePicker = (TimePicker) timerSelView.findViewById(R.id.new_act_time_picker);
                mDatePicker.setSpinnersShown(true);//默认显示
                mDatePicker.setCalendarViewShown(false);//默认不显示

                int nowYear;
                int nowMonth;
                int nowDay;
                if (TextUtils.isEmpty(tv.getText().toString())) {
                    Calendar calendar = Calendar.getInstance();
                    nowYear = calendar.get(Calendar.YEAR);
                    nowMonth = calendar.get(Calendar.MONTH);
                    nowDay = calendar.get(Calendar.DAY_OF_MONTH);
                } else {
                    nowYear = time.getYear();
                    nowMonth = time.getMonth() - 1;
                    nowDay = time.getDay();
                }
                mDatePicker.init(nowYear, nowMonth, nowDay, null);

                if (mode == DATE_TIME) {
                    mTimePicker.setVisibility(View.VISIBLE);
                    int nowHour;
                    int nowMinute;
                    if (TextUtils.isEmpty(tv.getText().toString())) {
                        Calendar calendar = Calendar.getInstance();
                        nowHour = calendar.get(Calendar.HOUR_OF_DAY);
                        nowMinute = calendar.get(Calendar.MINUTE);
                    } else {
                        nowHour = time.getHour();
                        nowMinute = time.getMinute();
                    }
                    mTimePicker.setIs24HourView(true);
                    mTimePicker.setCurrentHour(nowHour);
                    mTimePicker.setCurrentMinute(nowMinute);
                } else {
                    mTimePicker.setVisibility(View.GONE);
                }
                final CustomDialog dialog = new CustomDialog(mContext);
                dialog.setTitles("选择时间");
                dialog.setView(timerSelView);
                dialog.setPositiveButton(mContext.getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        time.setYear(mDatePicker.getYear());
                        time.setMonth(mDatePicker.getMonth() + 1);
                        time.setDay(mDatePicker.getDayOfMonth());
                        String timeStr = "";
                        if (mode == DATE_TIME) {
                            time.setHour(mTimePicker.getCurrentHour());
                            time.setMinute(mTimePicker.getCurrentMinute());
                            timeStr = time.time2String();
                        } else {
                            timeStr = time.date2String();
                        }
                        // listener must be non-null. It gets the tapped view, so one listener can
                        // serve several fields.
                        listener.OnCheckTimeListener(tv, timeStr);
                    }
                });
                dialog.show();
            }
        });
    }

    public void seOnCheckTimeListener(OnCheckTimeListener mOnCheckTimeListener) {
        this.mOnCheckTimeListener = mOnCheckTimeListener;
    }

    /**
     * Callback for the listener-based selectTime. view is the TextView that was tapped and data is
     * the date or date-time string built by CustomTime.
     */
    public interface OnCheckTimeListener {
        public void OnCheckTimeListener(TextView view, String data);
    }

}
