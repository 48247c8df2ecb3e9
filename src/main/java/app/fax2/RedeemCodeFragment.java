/*
 * Shows a promo code form and lets the signed-in user redeem a code. onCreateView binds the views,
 * stores the current user and loads the account's promo state, which decides whether the form or a
 * status message is shown. Redeeming sends the code with the user's email. On success, the new
 * credit balance is saved and broadcast, and the promo state is reloaded once the user confirms
 * the alert.
 */
package app.fax2;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.AccountPromoInfo;
import com.gartaza.faxlib.Api.Callback;
import com.gartaza.faxlib.Api.CreatePromoCodeTask;
import com.gartaza.faxlib.Api.DialogMessage;
import com.gartaza.faxlib.Api.ProgressHud;
import com.gartaza.faxlib.Api.PromoInfo;
import com.gartaza.faxlib.Api.PromoRedeemRequest;
import com.gartaza.faxlib.Api.RedeemPromoCodeTask;

import app.fax.DialogUtils;
import app.fax.FaxUserUtils;
import app.fax.RefreshBroadcaster;
import app.fax.UpgradeManager;
import app.fax3.Account;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedeemCodeFragment extends Fragment {
  static final Logger LOG = LoggerFactory.getLogger(FaxDetailFragment.class);
  Activity activity;
  EditText codeField;
  Button submitButton;
  TextView statusView;
  Account user;
  PromoInfo account;

  /**
   * Wires the submit button; it must run before applyAccountState, which toggles these same views.
   */
  private void bindViews(View view) {
    codeField = (EditText)view.findViewById(ViewIds.redeemCode);
    submitButton = (Button)view.findViewById(ViewIds.redeemButton);
    statusView = (TextView)view.findViewById(ViewIds.redeemStatus);
    submitButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        final String code = codeField.getText().toString();
        // Codes shorter than eight characters, empty ones included, are rejected before any
        // request is made.
        if (code.isEmpty() || code.length() < 8) {
          LOG.error("invalid_redeem_code");
          DialogUtils.showMessage(activity, ResourceIds.invalidRedeemCode);
          return;
        }
        // Reads the user again at click time instead of using the field set in onCreateView.
        Account user = FaxUserUtils.getCurrentUser();
        if (user == null) {
          LOG.error("efaxuser is null");
          DialogUtils.showMessage(activity, ResourceIds.invalidRedeemCode);
          return;
        }
        PromoRedeemRequest request = new PromoRedeemRequest();
        request.userId = user.getEmail();
        request.promoCode = code;
        // The url and data fields are sent empty; only the user id and the code carry values.
        request.url = "";
        request.data = "";
        ProgressHud hud = new ProgressHud(activity,
            UpgradeManager.getInstance().getString(ResourceIds.progressMessage));
        RedeemPromoCodeTask task = new RedeemPromoCodeTask(activity, hud);
        task.setCallback(new Callback<AccountPromoInfo>() {

          @Override
          public void onResult(ApiResult<AccountPromoInfo> result) {
            if (result.isSuccess()) {
              AccountPromoInfo info = result.getResult();
              // Saves the returned quota locally and broadcasts it through RefreshBroadcaster.
              FaxUserUtils.saveCredits(info.quota);
              RefreshBroadcaster.sendQuotaUpdate(activity, info.quota);
              DialogUtils.showAlertWithAction(activity, "",
                  UpgradeManager.getInstance().getString(ResourceIds.redeemSuccess),
                  new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      // Stores this click's user so that loadAccount, which reads the field,
                      // queries the same account.
                      RedeemCodeFragment.this.user = user;
                      loadAccount();
                    }

                  });
            } else {
              // On failure, maps the error to message text, logs it and shows it.
              String errorMessage = ExceptionMessages.getErrorMessage(result.getError());
              LOG.error(errorMessage);
              DialogUtils.showTextMessage(activity, errorMessage);
            }
          }
        });
        task.execute(new PromoRedeemRequest[] { request });
      }

    });
  }

  /**
   * Uses the user field set in onCreateView, so it expects that field to be non-null.
   */
  void loadAccount() {
    ProgressHud hud = new ProgressHud(activity, ResourceIds.progressMessage);
    CreatePromoCodeTask task = new CreatePromoCodeTask(activity, hud);
    task.setCallback(new Callback<PromoInfo>() {
      @Override
      public void onResult(ApiResult<PromoInfo> result) {
        if (result.isSuccess()) {
          PromoInfo promoInfo = result.getResult();
          applyAccountState(promoInfo);
        } else {
          if (result.getError() != null) {
            LOG.error(result.getError().getMessage());
          }
        }
      }

    });
    // The promo state is requested by the user's email.
    task.execute(new String[] { user.getEmail() });
  }

  /**
   * Stores the promo info and shows either the input form or the status message, based on the
   * redeem entry's enableInput flag; INVISIBLE keeps the hidden views' layout space.
   */
  void applyAccountState(PromoInfo promoInfo) {
    this.account = promoInfo;
    DialogMessage code = promoInfo.promoUi.redeem;
    if (code.enableInput) {
      statusView.setVisibility(View.INVISIBLE);
      codeField.setVisibility(View.VISIBLE);
      submitButton.setVisibility(View.VISIBLE);
    } else {
      statusView.setVisibility(View.VISIBLE);
      statusView.setText(code.message);
      codeField.setVisibility(View.INVISIBLE);
      submitButton.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    activity = this.getActivity();
    View view = inflater.inflate(LayoutIds2.redeemCode, container, false);
    bindViews(view);
    this.user = FaxUserUtils.getCurrentUser();
    // Without a signed-in user, a message is shown and the promo state is never loaded, so the
    // views keep their layout defaults.
    if (user == null) {
      DialogUtils.showMessage(activity, ResourceIds.noUserMessage);
      return view;
    }
    loadAccount();
    return view;
  }

}
