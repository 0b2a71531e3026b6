/*
 * Shows a date picker inside a dialog whose OK, cancel and changqiTv buttons come from an inflated
 * layout, not from AlertDialog's own buttons. The constructor inflates the view and wires the
 * clicks, and setShowChangqi and setDialogListener configure the dialog. myShow must be used to
 * display it, because it both sets changqiTv's visibility and attaches the inflated view. OK
 * reports the picked date through OnDateSetListener with a 0-11 month, while changqiTv reports
 * through DialogListener. The picked date survives recreation through onSaveInstanceState and
 * onRestoreInstanceState.
 */
package com.app.baseframe.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.syderen.ylyt.drugshop.R;

import java.util.Calendar;
import java.util.Date;

public class MyDatePickerDialog extends AlertDialog implements DatePicker.OnDateChangedListener{
	private static final String YEAR = "year";
	private static final String MONTH = "month";
	private static final String DAY = "day";
	
	private final DatePicker mDatePicker;
	private final OnDateSetListener mDateSetListener;
	private final Calendar mCalendar;
	private boolean mTitleNeedsUpdate = true;
	private View view;
	private Date minDate;
	private TextView changqiTv;
	private DialogListener dialogListener;
	private boolean showChangqi;
	
	public MyDatePickerDialog(Context context,
			int themeResId , OnDateSetListener listener,
			int year, int monthOfYear, int dayOfMonth) {
		super(context, themeResId);
		mDateSetListener = listener;
        mCalendar = Calendar.getInstance();
        view = LayoutInflater.from(getContext()).inflate(R.layout.date_picker_dialog, null);
        view.setBackgroundColor(Color.WHITE);
        changqiTv = view.findViewById(R.id.changqiTv);
        mDatePicker = view.findViewById(R.id.datePicker);
        // Initialising with this as the change listener routes every wheel change into
        // onDateChanged below.
        mDatePicker.init(year, monthOfYear, dayOfMonth, this);
        setButton();
	}
	
	public MyDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        // Passing 0 as the theme makes AlertDialog resolve its theme from the context.
        this(context, 0, listener, year, monthOfYear, dayOfMonth);
    }
	
	public void setDialogListener(DialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}
	
	public void setShowChangqi(boolean showChangqi) {
		this.showChangqi = showChangqi;
	}
	
	private void setButton(){
		changqiTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no DialogListener set, the click does nothing and the dialog stays open.
				if(dialogListener!=null){
					dialogListener.clickChangqi();
					dismiss();
				}
			}
		});
		view.findViewById(R.id.date_picker_ok)
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Likewise, OK only reports and dismisses when a date listener exists.
					if(mDateSetListener != null)
					{
						// Clearing focus first commits any value still being typed into a picker
						// field, so the getters below read the edited date.
						mDatePicker.clearFocus();
						mDateSetListener.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
						dismiss();
					}
				}
			});
		
		view.findViewById(R.id.date_picker_cancle)
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// cancel(), unlike dismiss(), also fires any registered OnCancelListener.
				cancel();
			}
		});
	}
	
	/**
	 * showChangqi is read only here, so setShowChangqi must be called before this to take effect.
	 */
	public void myShow(){
		if(showChangqi){
			changqiTv.setVisibility(View.VISIBLE);
		}else{
			changqiTv.setVisibility(View.GONE);
		}
		this.show();
		// The content view is set after show(), once AlertDialog has built its own layout, so the
		// inflated view replaces it; this is the only place that view is attached.
		setContentView(view);
	}
	
	/**
	 *设置开始时间
	 */
	public void setMinDate(Date minDate){
		this.minDate=minDate;
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTime(minDate);
		mDatePicker.setCalendarViewShown(false);
		mDatePicker.setMinDate(c.getTimeInMillis());
	  
		// The upper bound is 100 years after the current moment, not after minDate: a call made in
		// year Y allows dates up to year Y+100, whatever minDate is.
		Calendar endDate=Calendar.getInstance();
		endDate.add(Calendar.YEAR, 100);
		long endTime=endDate.getTimeInMillis();
		mDatePicker.setMaxDate(endTime);
	}
	
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		mDatePicker.init(year, monthOfYear, dayOfMonth, this);
	}
	
	public DatePicker getDatePicker() {
        return mDatePicker;
    }
	
	public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        mDatePicker.updateDate(year, monthOfYear, dayOfMonth);
    }
	
	@Override
    public Bundle onSaveInstanceState() {
        // The picker's year, 0-based month and day are added to the dialog's own saved state under
        // the YEAR, MONTH and DAY keys.
        Bundle state = super.onSaveInstanceState();
        state.putInt(YEAR, mDatePicker.getYear());
        state.putInt(MONTH, mDatePicker.getMonth());
        state.putInt(DAY, mDatePicker.getDayOfMonth());
        return state;
    }
	
	@Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 for any key absent from the bundle.
        final int year = savedInstanceState.getInt(YEAR);
        final int month = savedInstanceState.getInt(MONTH);
        final int day = savedInstanceState.getInt(DAY);
        mDatePicker.init(year, month, day, this);
    }
	
	public interface OnDateSetListener {
		/**
		 * @param view
		 *            The view associated with this listener.
		 * @param year
		 *            The year that was set.
		 * @param monthOfYear
		 *            The month that was set (0-11) for compatibility with
		 *            {@link Calendar}.
		 * @param dayOfMonth
		 *            The day of the month that was set.
		 */
		void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth);
	}
	
	public interface DialogListener {
		/**
		 * 选择长期点击事件
		 */
		void clickChangqi();
	}
	
}
