/*
 * Connects an EditFloatView to its inflated children by finding each required view by id and
 * storing it in the matching field. It also attaches a text watcher to the label, the show row and
 * the edit box, and each watcher's onTextChanged forwards to the view's handler. The view and
 * watcher references are kept, so unbind can detach exactly the watchers it added and clear the
 * fields; unbind may run only once.
 */
package com.caltarel.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class EditFloatView_ViewBinding implements Unbinder {
  /**
   * Set until unbind; null afterwards marks the binding as cleared.
   */
  private EditFloatView target;

  private View hintTextView;
  private TextWatcher hintTextWatcher;
  private View showTextView;
  private TextWatcher showTextWatcher;
  private View editOtherView;
  private TextWatcher editOtherWatcher;

  @UiThread
  public EditFloatView_ViewBinding(final EditFloatView target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description when the id is absent, so a layout
    // missing any of these children breaks binding instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.hint_text, "field 'mHintText' and method 'hintTextChange'");
    target.mHintText = Utils.castView(view, R.id.hint_text, "field 'mHintText'", TextView.class);
    hintTextView = view;
    hintTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // onTextChanged runs after the new text is in the buffer, so handlers reading getText see
        // the changed value; the other two callbacks are empty.
        target.hintTextChange();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(hintTextWatcher);
    view = Utils.findRequiredView(source, R.id.show_text, "field 'mShowText' and method 'showTextChange'");
    target.mShowText = Utils.castView(view, R.id.show_text, "field 'mShowText'", TextView.class);
    showTextView = view;
    showTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.showTextChange();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(showTextWatcher);
    view = Utils.findRequiredView(source, R.id.edit_other, "field 'mEditOther' and method 'editOtherChange'");
    target.mEditOther = Utils.castView(view, R.id.edit_other, "field 'mEditOther'", EditText.class);
    editOtherView = view;
    editOtherWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The edit box handler checks the box's visibility itself, so this watcher fires even
        // while the box is hidden.
        target.editOtherChange();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(editOtherWatcher);
    // These two are bound without listeners; a missing or wrongly typed view still fails binding
    // here.
    target.mSelectContent = Utils.findRequiredViewAsType(source, R.id.select_content, "field 'mSelectContent'", RelativeLayout.class);
    target.mPullIc = Utils.findRequiredViewAsType(source, R.id.pull_ic, "field 'mPullIc'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditFloatView target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared first, then each watcher is removed using the stored view references,
    // since the target's fields are already null.
    target.mHintText = null;
    target.mShowText = null;
    target.mEditOther = null;
    target.mSelectContent = null;
    target.mPullIc = null;

    ((TextView) hintTextView).removeTextChangedListener(hintTextWatcher);
    hintTextWatcher = null;
    hintTextView = null;
    ((TextView) showTextView).removeTextChangedListener(showTextWatcher);
    showTextWatcher = null;
    showTextView = null;
    ((TextView) editOtherView).removeTextChangedListener(editOtherWatcher);
    editOtherWatcher = null;
    editOtherView = null;
  }
}
