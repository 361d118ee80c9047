package com.ixletix.android.campus.ui.base.presenter;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

/**
 * Presenter that the view also tells about its lifecycle. The hooks do nothing here; presenters
 * override those they need.
 */
public abstract class BaseMvpPresenterImpl<V extends MvpView> extends MvpBasePresenter<V> {

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }
}
