/*
 * Plugin that shows an agreement dialog and reports through its callback whether the user agreed.
 */
package com.cyvenor.fusion.plugin;

public interface IPluginAgreement extends IPlugin {
    void showDialog(AgreementCallback callback);

    void destroy();

    interface AgreementCallback {
        void onResult(boolean agreed);
    }
}
