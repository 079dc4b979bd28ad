// Stand-in for SlideDateTimePicker's listener (vendored library, not served).
package com.uilib.github.jjobes.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {

	public abstract void onDateTimeSet(Date date);

	public void onDateTimeCancel() {
	}
}
