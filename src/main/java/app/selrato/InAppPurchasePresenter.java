/*
 * Runs the in-app purchase screen for a host activity. onCreate sets up the list adapter, the
 * billing manager, the purchase listener and the payload processor. onProductsLoaded then asks the
 * billing manager for the catalog's products, and its live data fills, filters and sorts the list.
 * A click has the processor build a payload and then launches the billing flow. Each purchase the
 * billing manager reports is checked against its payload, uploaded through PurchaseVerifier, and
 * consumed or not based on the server reply; the new quota is stored, and the user may be asked
 * for an email address.
 */
package app.selrato;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.Purchase;
import com.gartaza.faxlib.Api.AccountStatus;
import com.gartaza.faxlib.Api.ApiResult;
import com.gartaza.faxlib.Api.Callback;
import com.gartaza.faxlib.Api.InAppTransaction;
import com.gartaza.faxlib.Api.ProgressHud;
import com.gartaza.faxlib.Api.UserDetails2;
import com.gartaza.faxlib.InAppActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.billing.BillingManager;
import app.billing.PurchaseDecider;
import app.billing.PurchaseListener;
import app.billing2.PlayStoreBillingService;
import app.fax.CurrencyFormatUtils;
import app.fax.DialogUtils;
import app.fax.FaxUserUtils;
import app.fax.RefreshBroadcaster;
import app.fax.UpgradeManager;
import app.fax.UserInfoUpdater;
import app.fax2.EmailValidator;
import app.fax2.FaxItemMapper;
import app.fax2.ResourceIds;
import app.fax3.Account;
import app.galtebex.ui.FormattedAdapter;
import app.inapp.BillingHelper;
import billing.Recipient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InAppPurchasePresenter implements BillingHelper {
    static final Logger log = LoggerFactory.getLogger("InAppActivity");
    /**
     * Set by onProductsLoaded; the products observer reads it to decide which store items to leave
     * out.
     */
    List<Recipient> products;
    BillingManager billingManager;
    FormattedAdapter adapter;
    /**
     * The adapter displays this same list, so the observer rebuilds it in place and then calls
     * notifyDataSetChanged.
     */
    ArrayList<ProductItem> purchaseItems;
    private CompositeDisposable disposables;
    /**
     * Created at the end of onCreate; it builds the payload before a purchase and checks it
     * afterwards.
     */
    PurchaseProcessor payloadTools;

    AppCompatActivity activity;
    /**
     * Receives the outcome of payloadTools.startPurchase; the string passed here as sku is the
     * payload it generated.
     */
    PurchaseFlowListener listener = new PurchaseFlowListener() {
        @Override
        public void onError(Exception ex) {
            showAlert(ex.getMessage());
        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onPurchased(com.android.billingclient.api.g_2 details, String sku) {
            // billingManager is still null if onCreate returned early because no user was found.
            if (billingManager == null) {
                showError("Error: IAP Not init...");
                return;
            }
            billingManager.launchPurchase(activity, details.d(), sku);
        }
    };

    @Override
    public void onCreate(AppCompatActivity activity) {
        this.activity = activity;
        // The list and adapter are created before the user check, so getAdapter returns an adapter
        // even when onCreate stops early.
        this.purchaseItems = new ArrayList<>();
        this.adapter = new FormattedAdapter<>(activity, this.purchaseItems);
        final AppCompatActivity host = activity;
        Account user = FaxUserUtils.getCurrentUser();
        // With no user, the method stops here and leaves billingManager and payloadTools unset.
        if (user == null) {
            showAlert("Cannot find your user data");
            return;
        }

        this.billingManager = BillingManager.create(PlayStoreBillingService.getInstance().getApplication());
        // Every message the billing manager posts is shown as an error alert while the activity is
        // observing.
        billingManager.getMessageLiveData().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                showError(s);
            }
        });

        // Runs in two stages for each reported purchase: first a local payload check, then a
        // receipt upload to the server, whose reply decides consumption.
        PurchaseListener myListener = new PurchaseListener() {
            @Override
            public void onPurchase(final Purchase purchase, final PurchaseDecider decider) {
                final VerifyPurchaseCallback verifyCallback = new VerifyPurchaseCallback() {
                    @Override
                    public void onVerifySuccess(List<Purchase> purchases, AccountStatus accountStatus) {
                        List<InAppTransaction> trans = accountStatus.inAppTransactions;
                        // Consumes only when the server's first transaction has the same orderId
                        // as purchase.b() and its consumePurchase flag is set; for example, a
                        // matching orderId with consumePurchase false, or an empty list, gives
                        // decide(false).
                        if (trans.size() > 0 &&
                                trans.get(0).orderId.equals(purchase.b()) &&
                                trans.get(0).consumePurchase) {
                            decider.decide(purchase, true);
                        } else {
                            decider.decide(purchase, false);
                        }

                        FaxUserUtils.getCurrentUser();
                        // Credits are saved and broadcast whenever the server answered, whatever
                        // was decided above.
                        FaxUserUtils.saveCredits(accountStatus.quota);
                        RefreshBroadcaster.sendQuotaUpdate(
                                host,
                                accountStatus.quota);

                        String promptMsg = accountStatus.promptMessage;
                        // With a null or empty prompt no dialog appears, and the activity is left
                        // open.
                        if(promptMsg != null && !promptMsg.isEmpty()) {
                            DialogUtils.showAlertWithAction(host, "", promptMsg, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Account user = FaxUserUtils.getCurrentUser();

                                    log.debug("check email: " + user.getSenderName());

                                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(host);
                                    String accType = sp.getString("pref_account_type", "0");
                                    String gsignin = sp.getString("pref_login_sync", "0");
                                    String userId = sp.getString("pref_login_id", "");
                                    String idToken = sp.getString("pref_id_token", "");
                                    // All four must hold: login sync is "1", the login id and id
                                    // token are non-empty, and the account type equals "google"
                                    // ignoring case.
                                    boolean gsyncIn = gsignin.equals("1") && !userId.isEmpty() && accType.equalsIgnoreCase("google") && !idToken.isEmpty();

                                    // Because && binds tighter than ||, either a non-blank sender
                                    // name or gsyncIn is enough to skip the email prompt.
                                    if (user.getSenderName() != null && !user.getSenderName().trim().isEmpty() || gsyncIn) {
                                        // an address is already known or the user signed in with Google: just finish
                                        if (host instanceof InAppActivity) {
                                            host.finish();
                                        }

                                    } else {
                                        log.debug("show enter email dialog");
                                        // ask the user for an email address

                                        String emailRequiredPrompt = UpgradeManager.getInstance().getString(ResourceIds.emailRequiredPrompt);
                                        String title = UpgradeManager.getInstance().getString(ResourceIds.enterEmailTitle);
                                        // The validator accepts only input that
                                        // EmailValidator.isValid allows.
                                        DialogUtils.showInputDialog(host, "", title, emailRequiredPrompt, "", new DialogUtils.InputValidator() {
                                            @Override
                                            public boolean isValid(String input) {
                                                return EmailValidator.isValid(input);
                                            }
                                        }, new DialogUtils.DialogActionListener() {
                                            @Override
                                            public void onCancel(AlertDialog alertDialog) {
                                                alertDialog.dismiss();
                                                if (host instanceof InAppActivity) {
                                                    host.finish();
                                                }
                                            }

                                            @Override
                                            public boolean shouldDismiss() {
                                                // Returning false keeps the dialog up after confirm;
                                                // it closes only on cancel or after a successful
                                                // update, so a failed update leaves it open for
                                                // another try.
                                                return false;
                                            }

                                            @Override
                                            public void onConfirm(final AlertDialog alertDialog, String s) {

                                                // Starts from the user read when the prompt was
                                                // clicked and replaces only the email with the typed
                                                // text.
                                                final UserDetails2 userDetails = user.toApiModel();
                                                userDetails.email = s;

                                                UserInfoUpdater.updateUserInfoFromResult(host, UserInfoUpdater.buildUserInfoRequest(user), userDetails, new Callback<Boolean>() {
                                                    @Override
                                                    public void onResult(ApiResult<Boolean> res) {
                                                        // On success, a callback that re-reads the current
                                                        // user, sets its user name to the entered email and
                                                        // saves it is passed to UpgradeManager.database.d.
                                                        if (res.getResult()) {
                                                            UpgradeManager.database.d(new fe.d_2() {
                                                                @Override
                                                                public void a(ee.g_2 database) {
                                                                    Account user = FaxUserUtils.getCurrentUser();
                                                                    user.setUserName(userDetails.email);
                                                                    user.save(database);
                                                                    Log.d("abc", "5 eFaxUser user save credits: " + user.getCreditsDisplay());
                                                                }
                                                            });
                                                            alertDialog.dismiss();

                                                            if (host instanceof InAppActivity) {
                                                                host.finish();
                                                            }
                                                        } else {
                                                            // On failure, a message is shown and the input
                                                            // dialog stays open.
                                                            String failedToUpdateEmail = UpgradeManager.getInstance().getString(ResourceIds.failedToUpdateEmail);
                                                            DialogUtils.showTextMessageWithAction(host, failedToUpdateEmail, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                            /* Nothing to do */
                                                                }
                                                            });
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onVerifyFailure(List<Purchase> purchases, Exception error) {
                        // Only an alert is shown; on this path the decider gets no call.
                        showAlert(error.getMessage());
                    }
                };

                PurchaseVerificationCallback verificationCallback = new PurchaseVerificationCallback() {
                    @Override
                    public void onVerified(Purchase purchase, boolean status) {
                        // A false status means the payload did not match, so the purchase is
                        // failed through the decider.
                        if (!status) {
                            String msg = "Error purchasing. Authenticity verification failed.";
                            showError(msg);
                            decider.fail(new Exception(msg));
                            return;
                        }

                        log.debug("Purchase successful.");
                        // Verification was successful, so we can process the item.
                        log.debug("Purchase is in app item. Starting consumption.");
                        // verifyPurchases takes a list, so the single purchase is wrapped in one,
                        // and the upload shows a progress HUD with the verifying text.
                        List<Purchase> purchases = new ArrayList<Purchase>();
                        purchases.add(purchase);

                        String str = UpgradeManager.getInstance().getString(ResourceIds.verifyingPurchase);
                        ProgressHud progressHud = new ProgressHud(host, str);
                        PurchaseVerifier.verifyPurchases(host, progressHud, FaxUserUtils.getCurrentUser(), purchases, verifyCallback);
                    }

                    @Override
                    public void onVerificationFailed(Exception error) {
                        // Here the check itself threw; this path also shows an error and makes no
                        // decider call.
                        log.error(error.getMessage());
                        showError("Error purchasing. Authenticity verification failed.");
                    }
                };

                // The payload check runs first; the receipt upload only starts from onVerified
                // with a true status.
                payloadTools.verifyPurchase(purchase, verificationCallback);
            }
        };

        billingManager.setPurchaseListener(myListener);

        // Runs every time the product details change, rebuilding the visible list from scratch.
        Observer productsObserver = new Observer<List<com.android.billingclient.api.g_2>>() {
            @Override
            public void onChanged(List<com.android.billingclient.api.g_2> details) {
                purchaseItems.clear();
                for (com.android.billingclient.api.g_2 detail : details) {
                    // An item is added only if functional stays false; it becomes true when the
                    // matching catalog entry lists detail.b().d() in disableForCurrency.
                    boolean functional = false;
                    // the first product with the same id decides whether the item is hidden
                    for (Recipient p : products) {
                        if (p.name != null && p.name.equalsIgnoreCase(detail.d())) {
                            List<String> skuList = p.disableForCurrency;
                            if (skuList != null && skuList.contains(detail.b().d())) {
                                functional = true;
                            }
                            break;
                        }
                    }

                    if (!functional) {
                        ProductItem item = new ProductItem(detail);
                        purchaseItems.add(item);
                    }
                }

                // Sorts in ascending order of detail.b().c() as longs; for example, values 2 and
                // 10 sort as 2, 10.
                Collections.sort(purchaseItems, new Comparator<ProductItem>() {
                    @Override
                    public int compare(ProductItem o1, ProductItem o2) {
                        return new Long(o1.getDetails().b().c()).compareTo(o2.getDetails().b().c());
                    }
                });

                // The currency format is looked up only once: when there are items and the adapter
                // has none yet. The lookup runs on an io thread, and the adapter is updated on the
                // main thread.
                if (purchaseItems.size() > 0 && adapter.getFormat() == null) {
                    Observable.just(purchaseItems.get(0).details.b().d()).map(new Function<String, DecimalFormat>() {
                        @Override
                        public DecimalFormat apply(String s) {

                            // if currency format not found!
                            // long process
                            Log.d("InAppActivity", Thread.currentThread().getName() + " long process");
                            // Uses the currency of the first item, which is the lowest-sorted one.
                            return CurrencyFormatUtils.getCurrencyFormat(purchaseItems.get(0).details.b().d());
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<DecimalFormat>() {
                                @Override
                                public void accept(DecimalFormat numberFormat) {
                                    Log.d("InAppActivity", Thread.currentThread().getName() + " number format");
                                    adapter.setFormat(numberFormat);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                    // Returning here skips the immediate refresh; the list refreshes when the
                    // format arrives.
                    return;
                }

                // Reached when the list is empty or a format is already set, so the list refreshes
                // at once.
                adapter.notifyDataSetChanged();
                return;
            }
        };

        billingManager.getProductsLiveData().observe(activity, productsObserver);

        payloadTools = new SimpleDeveloperPayloadTools(user);

        disposables = new CompositeDisposable();

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return true;
    }

    @Override
    public void onProductsLoaded(List<Recipient> products) {
        // The catalog is stored before details are requested, because the products observer reads
        // it when they arrive.
        this.products = products;
        adapter.setLookup(products);

        List<String> skuList = FaxItemMapper.namesOfItems(products);
        // The catalog item names go in as both the first and third arrays, with an empty array
        // between them.
        billingManager.loadProducts(skuList.toArray(new String[]{}), new String[0], skuList.toArray(new String[]{}));
    }

    @Override
    public BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A click during a purchase cancels the pending purchase instead of starting a second one.
        if (isPurchaseInProgress()) {
            log.debug("Purchase is processing!");
            billingManager.cancelPending();
            return;
        }

        if (parent == null) {
            log.error("parent is null");
            return;
        }

        // The adapter is built over purchaseItems, so each position holds a ProductItem.
        ProductItem item = (ProductItem) parent.getItemAtPosition(position);

        if (item == null) {
            log.error(String.format("item in position %d is null!", position));
            showAlert(String.format("item in position %d is null!", position));
            return;
        }

        log.debug("Clicked : buy" + item.getDetails().g());
        log.debug("Launching purchase flow for " + item.getDetails().g());
        Account user = FaxUserUtils.getCurrentUser();
        if (user == null) {
            showAlert("Cannot find your user data");
            return;
        }
        // Only the payload is generated here; the billing flow opens from listener.onPurchased
        // once generation succeeds.
        this.payloadTools.startPurchase(item.getDetails(), listener);
    }

    void showAlert(String message) {
        log.debug("showing alert dialog message: " + message);
        // Skips the dialog when the activity is finishing or destroyed, since its window is going
        // away.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        b.setMessage(message);
        b.setNeutralButton(activity.getString(ResourceIds.ok), null);
        AlertDialog alert = b.create();
        alert.show();
    }

    void showError(String errorMsg) {
        // Logs to both logcat and slf4j, then shows the same text as an alert.
        Log.e("InAppActivity", "complain Error: " + errorMsg);

        log.error(errorMsg);
        showAlert(errorMsg);
    }

    boolean isPurchaseInProgress() {
        if (billingManager == null) return false;

        // Reads the billing manager's current processing flag, unboxed to a boolean.
        return (boolean) billingManager.getProcessingState().getValue();
    }
}
