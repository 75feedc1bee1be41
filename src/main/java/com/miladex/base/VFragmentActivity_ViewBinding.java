package com.miladex.base;

import android.view.View;
import android.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.familynk.R;

public class VFragmentActivity_ViewBinding implements Unbinder {
  private VFragmentActivity target;

  public VFragmentActivity_ViewBinding(VFragmentActivity target, View source) {
    this.target = target;

    target._toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    VFragmentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._toolbar = null;
  }
}
