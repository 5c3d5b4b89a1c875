/*
 * Shows a strength hint under a password field while the user types. attach hooks the watcher to
 * the field and creates the checker. Each text change cancels pending checks and, for four or more
 * characters, schedules a zxcvbn measurement whose 0 to 4 score picks the hint text and color.
 * attach must come before any typing, since the checks use the hint view and checker it sets.
 */
package app.common;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.er.mo.apps.mypasswords.R;
import com.google.android.material.textfield.TextInputEditText;

import com.nulabinc.zxcvbn.Zxcvbn;

public class PasswordStrengthWatcher implements TextWatcher {
  private TextInputEditText input;
  private TextView hintView;
  private Zxcvbn strengthChecker;
  private final String veryWeakHint;
  private final String weakHint;
  private final String goodHint;
  private final String strongHint;
  private final String veryStrongHint;
  /**
   * Bound to the looper of the thread that builds the watcher, so checks run there;
   * removeCallbacksAndMessages(null) drops every pending check.
   */
  private final Handler pendingChecks = new Handler();

  public PasswordStrengthWatcher(final Context context) {
    veryWeakHint = context.getString(R.string.password_strength_hint_very_weak);
    weakHint = context.getString(R.string.password_strength_hint_weak);
    goodHint = context.getString(R.string.password_strength_hint_good);
    strongHint = context.getString(R.string.password_strength_hint_strong);
    veryStrongHint = context.getString(R.string.password_strength_hint_very_strong);
  }

  @Override
  public void afterTextChanged(Editable text) {

  }

  @Override
  public void beforeTextChanged(CharSequence text, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence chars, int start, int before, int count) {
    final String text = chars.toString();
    pendingChecks.removeCallbacksAndMessages(null);
    // Short input clears the hint at once, and the cancel just above means no earlier pending
    // check can write a hint afterwards.
    if (text.length() < 4) {
      hintView.setText("");
      return;
    }
    // Each keystroke posts its own check with the same 150 ms delay and cancels the earlier
    // pending ones, so only the current text decides the hint.
    pendingChecks.postDelayed(new Runnable() {
        @Override
        public void run() {
          int level = strengthChecker.measure(text).getScore();
          switch (level) {
            case 0:
              hintView.setText(veryWeakHint);
              hintView.setTextColor(0xFFB00020);
              break;
            case 1:
              hintView.setText(weakHint);
              hintView.setTextColor(0xFFF4511E);
              break;
            case 2:
              hintView.setText(goodHint);
              hintView.setTextColor(0xFF009688);
              break;
            case 3:
              hintView.setText(strongHint);
              hintView.setTextColor(0xFF009688);
              break;
            case 4:
              hintView.setText(veryStrongHint);
              hintView.setTextColor(0xFF009688);
              break;
            // A score outside 0 to 4 leaves the hint empty.
            default:
              hintView.setText("");
          }
        }
    }, 150); // 150ms delay
  }

  public void clearHint() {
    // hintView stays null until attach runs, hence the check.
    if (hintView != null) {
      hintView.setText("");
    }
  }

  public void attach(TextInputEditText input, TextView hintView) {
    this.input = input;
    // Removing first keeps a repeated attach on the same field from registering this watcher
    // twice.
    this.input.removeTextChangedListener(this);
    this.input.addTextChangedListener(this);
    this.hintView = hintView;
    this.strengthChecker = new Zxcvbn();
    new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          strengthChecker.measure("1234"); /* warm up the strength checker */
        }
    }, 150); // 150ms delay
  }
}
