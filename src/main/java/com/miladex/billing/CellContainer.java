package com.miladex.billing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import tv.familynk.R;

/**
 * A checkable cell of the plan table: text, or a ✓ / ✗ mark. A checked cell is highlighted and,
 * when asked, framed as selected.
 */
public class CellContainer extends FrameLayout {
  private final TextView textView;
  private boolean checked;
  private boolean showOverlay;

  public CellContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
    textView = new TextView(context);
    textView.setGravity(Gravity.CENTER);
    addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  public void setText(String text) {
    textView.setText(text);
  }

  public void showIncluded() {
    textView.setText(R.string.cell_included);
    textView.setTextColor(getContext().getColor(R.color.cell_included));
  }

  public void showExcluded() {
    textView.setText(R.string.cell_excluded);
    textView.setTextColor(getContext().getColor(R.color.cell_excluded));
  }

  public void setShowOverlayWhenChecked(boolean show) {
    showOverlay = show;
    refresh();
  }

  public boolean isChecked() {
    return checked;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
    refresh();
  }

  private void refresh() {
    setBackgroundResource(checked ? R.color.cell_checked : 0);
    setForeground(checked && showOverlay ? getContext().getDrawable(R.drawable.cell_overlay) : null);
  }
}
