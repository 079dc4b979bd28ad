/*
 * Binds the views of AddSignMemberActivity. inject looks up each required view by id in source,
 * casts it into the matching package-visible field of the target, and sends clicks on the action
 * button to target.onClick through a debouncing listener. reset sets each of the same nine fields
 * back to null. The ids used here must match the @InjectView annotations and the layout that the
 * activity inflates.
 */
package com.pelnora.movement;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.base.ui.widget.TopTitleView;
import com.pelnora.android.R;

public class AddSignMemberActivity$$ViewInjector<T extends com.pelnora.movement.AddSignMemberActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // One View variable is reused for every lookup. findRequiredView fails when an id is missing
    // from source, so each id below has to exist in the inflated layout.
    View view;
    view = finder.findRequiredView(source, R.id.v_top, "field 'vTop'");
    target.vTop = finder.castView(view, R.id.v_top, "field 'vTop'");
    view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
    target.etName = finder.castView(view, R.id.et_name, "field 'etName'");
    view = finder.findRequiredView(source, R.id.et_phone_number, "field 'etPhoneNumber'");
    target.etPhoneNumber = finder.castView(view, R.id.et_phone_number, "field 'etPhoneNumber'");
    view = finder.findRequiredView(source, R.id.et_id_card, "field 'etIdCard'");
    target.etIdCard = finder.castView(view, R.id.et_id_card, "field 'etIdCard'");
    view = finder.findRequiredView(source, R.id.bt_action, "field 'btAction' and method 'onClick'");
    target.btAction = finder.castView(view, R.id.bt_action, "field 'btAction'");
    // The listener goes on bt_action's view before the variable is reused for et_item_id. The
    // debouncing wrapper drops clicks that come in too close together, so a quick double tap calls
    // target.onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_item_id, "field 'etItemId'");
    target.etItemId = finder.castView(view, R.id.et_item_id, "field 'etItemId'");
    view = finder.findRequiredView(source, R.id.tv_item_id, "field 'tvItemId'");
    target.tvItemId = finder.castView(view, R.id.tv_item_id, "field 'tvItemId'");
    view = finder.findRequiredView(source, R.id.et_urgent_name, "field 'etUrgentName'");
    target.etUrgentName = finder.castView(view, R.id.et_urgent_name, "field 'etUrgentName'");
    view = finder.findRequiredView(source, R.id.et_urgent_phone_number, "field 'etUrgentPhoneNumber'");
    target.etUrgentPhoneNumber = finder.castView(view, R.id.et_urgent_phone_number, "field 'etUrgentPhoneNumber'");
  }

  @Override
  public void reset(T target) {
    // Clears exactly the nine fields that inject assigns. A field added to inject must be added
    // here too.
    target.vTop = null;
    target.etName = null;
    target.etPhoneNumber = null;
    target.etIdCard = null;
    target.btAction = null;
    target.etItemId = null;
    target.tvItemId = null;
    target.etUrgentName = null;
    target.etUrgentPhoneNumber = null;
  }
}
