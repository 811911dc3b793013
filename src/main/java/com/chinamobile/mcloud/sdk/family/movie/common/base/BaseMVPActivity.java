/*
 * Adds presenter wiring to BaseActivity. BaseActivity.onCreate calls initMVP, which builds the
 * presenter, sets its context, attaches the view and then calls create(). If the subclass returns
 * no presenter, all of this is skipped.
 */
package com.chinamobile.mcloud.sdk.family.movie.common.base;

public abstract class BaseMVPActivity<V extends IBaseView, P extends BasePresenter<V>> extends BaseActivity {
    protected P mPresenter;

    @Override
    protected void initMVP() {
        mPresenter = initAttachPresenter();
        if (mPresenter != null) {
            mPresenter.mContext = this;

            V view = initAttachView();

            // The view is attached before create(), so create can use mView.
            mPresenter.attachView(view);
            mPresenter.create();
        }
    }

    protected abstract P initAttachPresenter();

    protected abstract V initAttachView();

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
