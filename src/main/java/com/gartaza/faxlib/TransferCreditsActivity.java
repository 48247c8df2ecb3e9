/*
 * Screen for sending credits to another account. onCreate inflates the layout and wires validation
 * and the submit button. If a user is signed in, it then loads the quota, whose non-expired
 * credits cap the amount. Validation watches both fields through RxBinding and enables submit only
 * when the account id and the amount are valid. Submitting sends a TransferData through
 * CreatePromoCodeRequest, and on success the new quota is saved and broadcast, then a dialog
 * closes the screen.
 */
package com.gartaza.faxlib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.Callback;
import com.gartaza.faxlib.Api.CreatePromoCodeRequest;
import com.gartaza.faxlib.Api.ProgressHud;
import com.gartaza.faxlib.Api.Quota;
import com.gartaza.faxlib.Api.QuotaResponse;
import com.gartaza.faxlib.Api.TransferData;
import com.gartaza.faxlib.Api.UserQuotaTask;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.observers.DisposableObserver;

import java.math.BigDecimal;

import app.fax.DecimalUtil;
import app.fax.DialogUtils;
import app.fax.FaxUserUtils;
import app.fax.RefreshBroadcaster;
import app.fax.UpgradeManager;

import app.fax2.ExceptionMessages;
import app.fax2.FaxDetailFragment;
import app.fax2.LayoutIds2;
import app.fax2.ResourceIds;
import app.fax2.ViewIds;

import app.fax3.Account;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransferCreditsActivity extends AppCompatActivity {
    EditText accountIdField;
    EditText amountField;
    Button submitButton;
    /**
     * Null until UserQuotaTask answers; showQuota sets it and the amount check reads it.
     */
    Quota quota;

    /**
     * Holds the validation subscription so onDestroy can dispose it.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    TextView balanceView;
    /**
     * The signed-in account, set in onCreate; loadQuota reads its email.
     */
    Account user;

    private void setupViews() {

        accountIdField = findViewById(ViewIds.transferAccountId);
        amountField = findViewById(ViewIds.transferAmount);
        submitButton = findViewById(ViewIds.transferSubmit);
        balanceView = findViewById(ViewIds.creditBalance);

        // Starts disabled, and only the validation stream enables it.
        submitButton.setEnabled(false);
        // combineLatest re-runs the check whenever either field changes. textChanges emits the
        // current text immediately, so empty fields are marked red as soon as the screen opens.
        Disposable ret = Observable.combineLatest(
                RxTextView.textChanges(accountIdField),
                RxTextView.textChanges(amountField),
                new BiFunction<CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence username, CharSequence amount) {
                        String userId = username.toString();
                        String amountValue = amount.toString();
                        boolean isValid = true;
                        // Account id format: one capital letter, a hyphen, eight word characters,
                        // a hyphen and three word characters, for example A-1234abcd-x9Z.
                        boolean isValidUserId = userId.matches("[A-Z]{1}-\\w{8}-\\w{3}");
                        if (isValidUserId == false) {
                            accountIdField.setTextColor(Color.RED);
                            isValid = false;
                        } else {
                            accountIdField.setTextColor(Color.BLACK);
                        }

                        boolean isValidAmount = true;
                        try {
                            BigDecimal b = new BigDecimal(amountValue);
                            // The amount must be above zero and no more than the non-expired
                            // credits, so with 5 credits, 5 passes and 5.01 fails. While quota is
                            // still null this line throws and the catch marks the amount invalid,
                            // which keeps submit off until the quota arrives. The check runs again
                            // only on the next edit.
                            if (b.compareTo(BigDecimal.ZERO) <= 0 || b.compareTo(quota.nonExpiredCredits) > 0) {
                                isValidAmount = false;
                            }
                        } catch (Exception e) {
                            // Non-numeric text, including an empty field, also lands here.
                            isValidAmount = false;
                        }

                        if (isValidAmount == true) {
                            amountField.setTextColor(Color.BLACK);
                        } else {
                            amountField.setTextColor(Color.RED);
                            isValid = false;
                        }

                        return isValid;
                    }
                }
        ).subscribeWith(new DisposableObserver<Boolean>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(Boolean enabled) {
                // Each emission sets the button's enabled state to match the validity.
                submitButton.setEnabled(enabled);
            }

            @Override
            public void onError(Throwable e) {

            }
        });
        subscriptions.add(ret);


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String username = accountIdField.getText().toString();
                    BigDecimal amountValue = null;
                    try {
                        // The amount is parsed again from the field rather than taken from the
                        // validation stream.
                        amountValue = new BigDecimal(amountField.getText().toString());
                    } catch (Exception e) {
                        DialogUtils.showTextMessage(TransferCreditsActivity.this,
                                "invalid data!");
                        return;
                    }
                    // Guards only against an empty id or an amount that is not positive.
                    if (username.isEmpty() || amountValue.compareTo(BigDecimal.ZERO) <= 0) {
                        LOG.error("invalid data");
                        DialogUtils.showTextMessage(TransferCreditsActivity.this,
                                "invalid data!");
                        return;
                    }

                    // The current user is looked up again when submitting, and the sender is
                    // identified by email.
                    Account user = FaxUserUtils.getCurrentUser();
                    if (user == null) {
                        LOG.error("efaxuser is null");
                        DialogUtils.showMessage(TransferCreditsActivity.this,
                                ResourceIds.userMissingError);
                    } else {
                        TransferData data = new TransferData();
                        data.userUid = user.getEmail();
                        data.toUsername = username;
                        data.credits = amountValue;
                        // A progress HUD shows while the request runs.
                        ProgressHud hud2 = new ProgressHud(
                                TransferCreditsActivity.this,
                                UpgradeManager.getInstance().getString(ResourceIds.loadingMessage));
                        CreatePromoCodeRequest promoCodeCreationTask = new CreatePromoCodeRequest(
                                TransferCreditsActivity.this, hud2);
                        promoCodeCreationTask.setCallback(
                                new Callback<QuotaResponse>() {
                                    @Override
                                    public void onResult(ApiResult<QuotaResponse> result) {
                                        if (result.isSuccess()) {
                                            QuotaResponse response = result.getResult();
                                            // The quota returned by the transfer replaces the
                                            // saved credits and is then broadcast through
                                            // RefreshBroadcaster.
                                            FaxUserUtils.saveCredits(response.quota);
                                            RefreshBroadcaster.sendQuotaUpdate(
                                                    TransferCreditsActivity.this,
                                                    response.quota);
                                            DialogUtils.showAlertWithAction(TransferCreditsActivity.this,
                                                    "",
                                                    UpgradeManager.getInstance().getString(ResourceIds.transferSuccessMessage),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            // Dismissing the success dialog ends the activity.
                                                            finish();
                                                        }
                                                    });
                                        } else {
                                            // ExceptionMessages turns the error into text that is
                                            // logged and shown in a dialog.
                                            String message = ExceptionMessages.getErrorMessage(result.getError());
                                            LOG.error(message);
                                            DialogUtils.showTextMessage(TransferCreditsActivity.this, message);
                                        }
                                    }
                                }
                        );

                        promoCodeCreationTask.execute(data);
                    }
                } catch (Exception e) {
                    // Anything thrown while building or starting the request shows a generic
                    // alert.
                    LOG.error(e.getMessage());
                    DialogUtils.showAlert(
                            TransferCreditsActivity.this,
                            "",
                            "Unknown Error!"
                    );
                }
            }
        });
    }

    /**
     * Fetches the quota for the signed-in user's email, so user must already be set; onCreate
     * calls this only after its null check. On failure the error is only logged and quota stays
     * null, which keeps the amount invalid.
     */
    void loadQuota() {
        ProgressHud hud = new ProgressHud(this, ResourceIds.loadingMessage);
        UserQuotaTask userQuotaTask = new UserQuotaTask(this, hud);
        userQuotaTask.setCallback(new Callback<Quota>() {
            @Override
            public void onResult(ApiResult<Quota> result) {
                if (result.isSuccess()) {
                    Quota quota = result.getResult();
                    showQuota(quota);
                } else {
                    if (result.getError() != null) {
                        LOG.error(result.getError().getMessage());
                    }
                }
            }
        });
        userQuotaTask.execute(user.getEmail());
    }

    void showQuota(Quota quota) {
        this.quota = quota;
        // The balance shows paid credits, while the amount check uses non-expired credits.
        String s = DecimalUtil.formatDecimal(quota.paidCredits);
        balanceView.setText(s);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(LayoutIds2.activityTransferCredits);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayUseLogoEnabled(false);

        // Runs before the user check, so the subscription exists even when the screen finishes
        // right away; onDestroy disposes it in either case.
        setupViews();
        user = FaxUserUtils.getCurrentUser();
        if (user == null) {
            DialogUtils.showMessage(this, ResourceIds.accountRequiredError);
            // With no signed-in user, the error is shown and the screen closes without loading the
            // quota.
            finish();
            return;
        }

        loadQuota();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the validation subscription started in setupViews.
        subscriptions.dispose();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            Log.d("TransferCreditsFragment", "action bar clicked");
            Intent data = new Intent();
            // Same result as SimpleFragmentActivity: RESULT_OK with update_credit_control set.
            data.putExtra("update_credit_control", true);
            setResult(Activity.RESULT_OK, data);

            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    static final Logger LOG = LoggerFactory.getLogger(FaxDetailFragment.class);
}
