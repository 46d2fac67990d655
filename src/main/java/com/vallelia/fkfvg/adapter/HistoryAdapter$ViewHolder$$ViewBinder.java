/*
 * Connects a HistoryAdapter.ViewHolder to its row view. bind looks up the required history_txt
 * TextView and stores it in historyTxt. The returned Unbinder later clears that field and then its
 * own target reference.
 */
package com.vallelia.fkfvg.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.vallelia.fkfvg.R;

public class HistoryAdapter$ViewHolder$$ViewBinder<T extends HistoryAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ViewHolderUnbinder<>(target, finder, source);
  }

  protected static class ViewHolderUnbinder<T extends HistoryAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected ViewHolderUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.historyTxt = finder.findRequiredViewAsType(source, R.id.history_txt, "field 'historyTxt'", TextView.class);
    }

    @Override
    public void unbind() {
      // A second unbind call finds target already null and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.historyTxt = null;

      target = null;
    }
  }
}
