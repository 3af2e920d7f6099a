/*
 * Callback pair a dialog invokes when its left or right button is clicked.
 */
package com.bratenor.sgjt.inter;

//dialog的监听器
public interface DialogListener {
    abstract void LeftBtnOnclick();
    abstract void RightBtnOnclick();
}
