/*
 * Connects PlayFragment's view fields to the views of an inflated layout and sends clicks on its
 * four answer buttons to btAnswerOnclick. The constructor does every lookup and listener at once,
 * and unbind undoes both. PlayFragment binds in onCreateView and unbinds in onDestroyView, so a
 * new view always gets a new binding.
 */
package com.selnevia.capiesp;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PlayFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the binding as already cleared.
   */
  private PlayFragment target;

  /**
   * The button views are kept here so unbind can still remove their listeners after it has cleared
   * the fragment's own fields.
   */
  private View btAns1View;
  private View btAns2View;
  private View btAns3View;
  private View btAns4View;

  public PlayFragment_ViewBinding(final PlayFragment target, View source) {
    this.target = target;

    View view;
    target.ivMap = Utils.findRequiredViewAsType(source, R.id.ivMap, "field 'ivMap'", ImageView.class);
    // The description names both the field and the handler, so the error raised when the id is
    // missing from the layout points at both.
    view = Utils.findRequiredView(source, R.id.btAnswer1, "field 'btAns1' and method 'btAnswerOnclick'");
    target.btAns1 = Utils.castView(view, R.id.btAnswer1, "field 'btAns1'", Button.class);
    btAns1View = view;
    // All four buttons call the same handler, which tells the answers apart by the clicked view's
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btAnswerOnclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btAnswer2, "field 'btAns2' and method 'btAnswerOnclick'");
    target.btAns2 = Utils.castView(view, R.id.btAnswer2, "field 'btAns2'", Button.class);
    btAns2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btAnswerOnclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btAnswer3, "field 'btAns3' and method 'btAnswerOnclick'");
    target.btAns3 = Utils.castView(view, R.id.btAnswer3, "field 'btAns3'", Button.class);
    btAns3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btAnswerOnclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btAnswer4, "field 'btAns4' and method 'btAnswerOnclick'");
    target.btAns4 = Utils.castView(view, R.id.btAnswer4, "field 'btAns4'", Button.class);
    btAns4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btAnswerOnclick(v);
      }
    });
    target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tvExplain, "field 'tvExplain'", TextView.class);
    target.tvScoreMatch = Utils.findRequiredViewAsType(source, R.id.tvScorePlay, "field 'tvScoreMatch'", TextView.class);
  }

  @Override
  public void unbind() {
    PlayFragment target = this.target;
    // A second unbind throws, so each bind must be followed by exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMap = null;
    target.btAns1 = null;
    target.btAns2 = null;
    target.btAns3 = null;
    target.btAns4 = null;
    target.tvExplain = null;
    target.tvScoreMatch = null;

    // Removing the listeners keeps a late click from reaching a fragment whose button fields are
    // now null.
    btAns1View.setOnClickListener(null);
    btAns1View = null;
    btAns2View.setOnClickListener(null);
    btAns2View = null;
    btAns3View.setOnClickListener(null);
    btAns3View = null;
    btAns4View.setOnClickListener(null);
    btAns4View = null;
  }
}
