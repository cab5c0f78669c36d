/*
 * Shows a one-time user agreement dialog and remembers acceptance in preferences. loadConfig runs
 * before showDialog to supply the agreement and retain texts. showDialog then either answers true
 * at once, when acceptance is already stored, or builds one AgreementDialog. That dialog's content
 * switches between the agreement and an exit confirmation as the user presses buttons. Declining
 * from the confirmation finishes the activity and kills the app processes.
 */
package com.cyvenor.fusion.plugin;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.android.helix.activity.ScaleActivity;
import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.FusionEventListener;
import com.cyvenor.fusion.common.ProcessHelper;
import com.cyvenor.fusion.utils.PreferenceUtil;
import com.cyvenor.fusion.widget.AgreementDialog;
import com.cyvenor.fusion.widget.AgreementTextView;

public class FusionPluginAgreement implements IPluginAgreement {
  private AgreementDialog dialog;
  private Activity activity;
  private AgreementCallback callback;
  private String agreementText;
  private String retainText;

  public FusionPluginAgreement(Activity activity) {
    this.activity = activity;
  }

  public void loadConfig(FusionEventListener listener) {
    agreementText = listener.getConfig("MGFUSION_AGREEMENT");
    retainText = listener.getConfig("MGFUSION_AGREEMENT_RETAIN");
  }

  private String getAgreementText() {
    return agreementText;
  }

  @Override
  public void destroy() {
    this.dialog = null;
    this.activity = null;
  }

  @Override
  public boolean isSupportMethod(String method) {
    // Every method name is reported as supported.
    return true;
  }

  @Override
  public void showDialog(AgreementCallback callback) {
    // A flag stored by an earlier acceptance skips the dialog entirely.
    if (PreferenceUtil.getBoolean(activity, "mango_fusion_plugin_agreement_agreed")) {
      callback.onResult(true);
      return;
    }
    this.callback = callback;
    this.dialog = new AgreementDialog(this.activity);
    setupAgreementDialog(this.dialog);
    this.dialog.show();
  }

  private void setupAgreementDialog(final AgreementDialog dialog) {
    // Links in the agreement text open in ScaleActivity with the clicked URL.
    dialog.setTitle("").setContent(getAgreementText(), new AgreementTextView.LinkClickListener() {
      @Override public void onLinkClick(String url) {
        ScaleActivity.startActivity(activity, url, "");
      }
    });
    dialog.setPositiveButton("", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clears the positive button's listener, then stores the acceptance flag that showDialog
        // checks next time.
        dialog.setPositiveButton("", null);
        PreferenceUtil.putBoolean(
            activity, "mango_fusion_plugin_agreement_agreed", true);
        if (callback != null) {
          // The callback and the dismiss run 100 ms later through the middleware's postDelayed.
          MangoMiddleware.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
              callback.onResult(true);
              dialog.dismiss();
            }
          }, 100);
        }
      }
    });
    dialog.setNegativeButton("", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Declining does not close the dialog; it reuses the dialog to ask for confirmation.
        setupExitDialog(dialog);
      }
    });
  }

  private String getRetainText() {
    // A missing or empty configured retain text falls back to the built-in Chinese message.
    if (TextUtils.isEmpty(retainText)) {
      return "　　为支撑应用和服务的正常运行，如您不同意《用户协议》和《隐私政策》，将无法进行游戏。请确"
          + "认是否退出游戏？";
    } else {
      return retainText;
    }
  }

  private void setupExitDialog(final AgreementDialog dialog) {
    dialog.setTitle("").setContent(getRetainText(), null);
    dialog.setPositiveButton("", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Going back restores the agreement content and buttons on the same dialog, so the user
        // can still accept.
        setupAgreementDialog(dialog);
      }
    });
    dialog.setNegativeButton("", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The activity is finished only if it exists and is not already finishing; process
        // termination follows in either case.
        if (activity != null && !activity.isFinishing()) {
          activity.finish();
        }
        ProcessHelper.killAppProcesses();
      }
    });
  }
}
