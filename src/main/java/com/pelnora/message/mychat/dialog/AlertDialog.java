/*
 * Shows a message with an OK button and an optional cancel button, set up once from the launching
 * intent in onCreate. Either button closes the screen, and only OK sets RESULT_OK, so a caller
 * waiting for a result gets the default RESULT_CANCELED from cancel or back.
 */
package com.pelnora.message.mychat.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelnora.android.R;
import com.pelnora.context.JBXBaseActivity;

/**
 * 确认框。Extras: "msg" the text, "titleIsCancel" true hides the title, "cancel" true shows a
 * cancel button. OK finishes with RESULT_OK.
 */
public class AlertDialog extends JBXBaseActivity implements View.OnClickListener {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_alert_dialog);
    if (getIntent().getBooleanExtra("titleIsCancel", false)) {
      findViewById(R.id.tv_alert_title).setVisibility(View.GONE);
    }
    ((TextView) findViewById(R.id.tv_alert_msg)).setText(getIntent().getStringExtra("msg"));
    // The click listener is attached before the visibility check, so hiding the button only
    // changes what is shown.
    View cancel = findViewAndClick(R.id.bt_alert_cancel, this);
    if (!getIntent().getBooleanExtra("cancel", false)) {
      cancel.setVisibility(View.GONE);
    }
    findViewAndClick(R.id.bt_alert_ok, this);
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.bt_alert_ok) {
      setResult(RESULT_OK);
    }
    // Both buttons reach this, so cancel closes the screen without setting any result.
    finish();
  }
}
