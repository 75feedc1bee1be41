/*
 * Binds `ConnectivityActivity`'s two custom views by id in the constructor and clears them in
 * `unbind`. The superclass binds first and unbinds last. A missing id makes construction fail. A
 * second `unbind` throws `IllegalStateException`, because `target` is nulled on the first call.
 */
package com.miladex.main.me;

import android.view.View;

import butterknife.internal.Utils;

import com.miladex.base.VFragmentActivity_ViewBinding;
import com.miladex.ui.OptimizationMethodsView;
import com.miladex.ui.WhitelistStepView;

import tv.familynk.R;

/**
 * View binder for this Activity
 *
 */

public class ConnectivityActivity_ViewBinding extends VFragmentActivity_ViewBinding {
  private ConnectivityActivity target;

  public ConnectivityActivity_ViewBinding(ConnectivityActivity target, View source) {
    super(target, source);

    this.target = target;

    target._optimizationView = Utils.findRequiredViewAsType(source, R.id.optimization, "field '_optimizationView'", OptimizationMethodsView.class);
    target._whitelistView = Utils.findRequiredViewAsType(source, R.id.whitelist_view, "field '_whitelistView'", WhitelistStepView.class);
  }

  @Override
  public void unbind() {
    ConnectivityActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target._optimizationView = null;
    target._whitelistView = null;

    super.unbind();
  }
}
