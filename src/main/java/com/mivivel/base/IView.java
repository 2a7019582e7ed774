package com.mivivel.base;

import androidx.annotation.NonNull;

/**
 * A screen that a presenter answers through a Message.
 */
public interface IView {
    void handleMessage(@NonNull Message message);

    void showMessage(@NonNull String message);

    void showLoading();

    void hideLoading();
}
