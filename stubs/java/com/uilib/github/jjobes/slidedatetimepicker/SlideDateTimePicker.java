// Stand-in for SlideDateTimePicker (vendored library, not served): a support DialogFragment that
// shows the platform date picker (limited to the min/max dates) and then the time picker, and hands
// the chosen Date to the listener; cancelling either calls onDateTimeCancel.
package com.uilib.github.jjobes.slidedatetimepicker;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class SlideDateTimePicker {
	private static final String TAG = "SlideDateTimePicker";
	private final FragmentManager mFragmentManager;
	private SlideDateTimeListener mListener;
	private Date mInitialDate;
	private Date mMinDate;
	private Date mMaxDate;

	private SlideDateTimePicker(FragmentManager fm) {
		mFragmentManager = fm;
	}

	/**
	 * Nothing here checks the listener, so a null one fails only later, when a date, time or
	 * cancel comes back; the library's show() throws at once for a null listener.
	 */
	public void show() {
		PickerFragment fragment = new PickerFragment();
		fragment.mPicker = this;
		fragment.show(mFragmentManager, TAG);
	}

	public static class PickerFragment extends DialogFragment
			implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
		SlideDateTimePicker mPicker;
		private final Calendar mCalendar = Calendar.getInstance();

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// 旋转屏幕后仍保留 mPicker
			setRetainInstance(true);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			if (mPicker.mInitialDate != null) {
				mCalendar.setTime(mPicker.mInitialDate);
			}
			DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, mCalendar.get(Calendar.YEAR),
					mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
			if (mPicker.mMinDate != null) {
				// 日期控件按天比较：最小值取那天零点，否则当天本身会早于最小值
				Calendar min = Calendar.getInstance();
				min.setTime(mPicker.mMinDate);
				min.set(min.get(Calendar.YEAR), min.get(Calendar.MONTH), min.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
				min.set(Calendar.MILLISECOND, 0);
				dialog.getDatePicker().setMinDate(min.getTimeInMillis());
			}
			if (mPicker.mMaxDate != null) {
				dialog.getDatePicker().setMaxDate(mPicker.mMaxDate.getTime());
			}
			return dialog;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			mCalendar.set(year, month, dayOfMonth);
			Activity activity = getActivity();
			TimePickerDialog dialog = new TimePickerDialog(activity, this, mCalendar.get(Calendar.HOUR_OF_DAY),
					mCalendar.get(Calendar.MINUTE), true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mPicker.mListener.onDateTimeCancel();
				}
			});
			dialog.show();
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			mCalendar.set(Calendar.MINUTE, minute);
			mCalendar.set(Calendar.SECOND, 0);
			mCalendar.set(Calendar.MILLISECOND, 0);
			mPicker.mListener.onDateTimeSet(mCalendar.getTime());
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			super.onCancel(dialog);
			mPicker.mListener.onDateTimeCancel();
		}
	}

	public static class Builder {
		private final SlideDateTimePicker mPicker;

		public Builder(FragmentManager fm) {
			mPicker = new SlideDateTimePicker(fm);
		}

		public Builder setListener(SlideDateTimeListener listener) {
			mPicker.mListener = listener;
			return this;
		}

		public Builder setInitialDate(Date date) {
			mPicker.mInitialDate = date;
			return this;
		}

		/** 原控件用于页签指示条的颜色；这里的系统对话框没有页签，不使用 */
		public Builder setIndicatorColor(int color) {
			return this;
		}

		public Builder setMinDate(Date date) {
			mPicker.mMinDate = date;
			return this;
		}

		public Builder setMaxDate(Date date) {
			mPicker.mMaxDate = date;
			return this;
		}

		public SlideDateTimePicker build() {
			return mPicker;
		}
	}
}
