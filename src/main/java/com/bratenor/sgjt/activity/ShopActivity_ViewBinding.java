/*
 * Binds the shop screen's views into a ShopActivity. Each of nine buttons, plus one edit text and
 * one text view, is looked up by id under the source view and stored in the activity's field.
 * Every button also gets a debounced click listener that forwards to the activity's single
 * onViewClicked handler. The button views are kept here as well, so unbind can detach their
 * listeners. unbind clears the activity's fields and listeners, and it can run only once, since a
 * second call throws IllegalStateException.
 */
package com.bratenor.sgjt.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratenor.sgjt.R;

public class ShopActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. unbind nulls it and uses that null state to detect a
   * repeated call.
   */
  private ShopActivity target;

  /**
   * Each view* field holds one bound button so that unbind can remove the listener set on it. The
   * activity's own button fields are cleared separately.
   */
  private View viewTaobao;

  private View viewTaobaoShop;

  private View viewJingdong;

  private View viewJingdongShop;

  private View viewPinduoduo;

  private View viewPinduoduoShop;

  private View viewTianmao;

  private View viewTianmaoShop;

  private View viewChange;

  /**
   * Uses the window's decor view as the lookup root, so the activity's layout must already be set,
   * or the required lookups fail.
   */
  @UiThread
  public ShopActivity_ViewBinding(ShopActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShopActivity_ViewBinding(final ShopActivity target, View source) {
    this.target = target;

    // view is reused for each button: it is found as a plain View, cast to Button for the
    // activity's field, then kept in its own field for unbind.
    View view;
    // findRequiredView throws when the id is absent. The description string only appears in that
    // error message.
    view = Utils.findRequiredView(source, R.id.btn_taobao, "field 'mBtnTaobao' and method 'onViewClicked'");
    target.mBtnTaobao = Utils.castView(view, R.id.btn_taobao, "field 'mBtnTaobao'", Button.class);
    viewTaobao = view;
    // The debouncing listener ignores a repeat click that arrives before the previous one has been
    // processed, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed through, so one handler serves every button and must tell
        // them apart by the view it receives.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_taobao_shop, "field 'mBtnTaobaoShop' and method 'onViewClicked'");
    target.mBtnTaobaoShop = Utils.castView(view, R.id.btn_taobao_shop, "field 'mBtnTaobaoShop'", Button.class);
    viewTaobaoShop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_jingdong, "field 'mBtnJingdong' and method 'onViewClicked'");
    target.mBtnJingdong = Utils.castView(view, R.id.btn_jingdong, "field 'mBtnJingdong'", Button.class);
    viewJingdong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_jingdong_shop, "field 'mBtnJingdongShop' and method 'onViewClicked'");
    target.mBtnJingdongShop = Utils.castView(view, R.id.btn_jingdong_shop, "field 'mBtnJingdongShop'", Button.class);
    viewJingdongShop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pinduoduo, "field 'mBtnPinduoduo' and method 'onViewClicked'");
    target.mBtnPinduoduo = Utils.castView(view, R.id.btn_pinduoduo, "field 'mBtnPinduoduo'", Button.class);
    viewPinduoduo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pinduoduo_shop, "field 'mBtnPinduoduoShop' and method 'onViewClicked'");
    target.mBtnPinduoduoShop = Utils.castView(view, R.id.btn_pinduoduo_shop, "field 'mBtnPinduoduoShop'", Button.class);
    viewPinduoduoShop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_tianmao, "field 'mBtnTianmao' and method 'onViewClicked'");
    target.mBtnTianmao = Utils.castView(view, R.id.btn_tianmao, "field 'mBtnTianmao'", Button.class);
    viewTianmao = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_tianmao_shop, "field 'mBtnTianmaoShop' and method 'onViewClicked'");
    target.mBtnTianmaoShop = Utils.castView(view, R.id.btn_tianmao_shop, "field 'mBtnTianmaoShop'", Button.class);
    viewTianmaoShop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The edit text and the final text view have no click handler, so no view is stored for them
    // and the lookup and type check happen in a single call.
    target.mEtJson = Utils.findRequiredViewAsType(source, R.id.et_json, "field 'mEtJson'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_change, "field 'mBtnChange' and method 'onViewClicked'");
    target.mBtnChange = Utils.castView(view, R.id.btn_change, "field 'mBtnChange'", Button.class);
    viewChange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvStr = Utils.findRequiredViewAsType(source, R.id.tv_str, "field 'mTvStr'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopActivity target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnTaobao = null;
    target.mBtnTaobaoShop = null;
    target.mBtnJingdong = null;
    target.mBtnJingdongShop = null;
    target.mBtnPinduoduo = null;
    target.mBtnPinduoduoShop = null;
    target.mBtnTianmao = null;
    target.mBtnTianmaoShop = null;
    target.mEtJson = null;
    target.mBtnChange = null;
    target.mTvStr = null;

    // Clearing each listener drops the anonymous listener's reference to the activity, so the
    // views no longer hold it after unbinding.
    viewTaobao.setOnClickListener(null);
    viewTaobao = null;
    viewTaobaoShop.setOnClickListener(null);
    viewTaobaoShop = null;
    viewJingdong.setOnClickListener(null);
    viewJingdong = null;
    viewJingdongShop.setOnClickListener(null);
    viewJingdongShop = null;
    viewPinduoduo.setOnClickListener(null);
    viewPinduoduo = null;
    viewPinduoduoShop.setOnClickListener(null);
    viewPinduoduoShop = null;
    viewTianmao.setOnClickListener(null);
    viewTianmao = null;
    viewTianmaoShop.setOnClickListener(null);
    viewTianmaoShop = null;
    viewChange.setOnClickListener(null);
    viewChange = null;
  }
}
