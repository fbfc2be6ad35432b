/*
 * Callback for taps in the image grid. Each hook receives the tapped item and returns a boxed
 * Boolean.
 */
package com.meltano.c2.mobile.modules.imagePicker.callback;

import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImageItemBean;

/**
 * 图片格子点击回调，返回 true 时才改变选中状态
 */
public interface C2PickerEventCallback {

    Boolean imageItemSelected(C2ImageItemBean imageItem);

    Boolean imageItemDelete(C2ImageItemBean imageItem);
}
