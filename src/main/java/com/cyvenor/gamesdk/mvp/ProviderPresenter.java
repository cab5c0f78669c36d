/*
 * Presenter that also owns a model provider; onDestroy destroys and clears the provider before the
 * base class releases the view and handler.
 */
package com.cyvenor.gamesdk.mvp;

public abstract class ProviderPresenter<Provider extends BaseModel, View extends BaseView>
        extends BasePresenter<View> {

    private Provider mProvider;

    public ProviderPresenter(Provider provider, View view) {
        super(view);
        mProvider = provider;
    }

    public final Provider getProvider() {
        return mProvider;
    }

    @Override
    public void onDestroy() {
        if (mProvider != null) {
            mProvider.destroy();
            mProvider = null;
        }
        super.onDestroy();
    }

}
