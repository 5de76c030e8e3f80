/*
 * Runs in-app subscription billing for a premium screen through IabHelper and reports every
 * outcome to a PremiumPurchaseView. startBilling must run first: it creates the helper, and once
 * setup succeeds it registers a receiver for purchase-update broadcasts and tells the view.
 * Purchases start from onMonthlySubscribeButtonClicked, purchaseA1 or purchaseA2, and their result
 * comes back through isHandleActivityResult into mPurchaseFinishedListener. restorePurchase and
 * the broadcast both query inventory into mGotInventoryListener, which builds PurchaseBody lists
 * for the view. Server validation goes through the ValidatePurchase use case, and APP_VARIANT
 * decides which of three SKU families getSKUPerVariant returns.
 */
package sa.briletor.fadfedapp.home.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import androidx.fragment.app.Fragment;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.Gson;
import com.elvavan.body.PurchaseBody;

import java.util.ArrayList;

import sa.briletor.fadfedapp.UseCase;
import sa.briletor.fadfedapp.UseCaseHandler;
import sa.briletor.fadfedapp.data.source.ChatRepository;
import sa.briletor.fadfedapp.data.source.local.ChatLocalDataSource;
import sa.briletor.fadfedapp.data.source.remote.ChatRemoteDataSource;
import sa.briletor.fadfedapp.home.domain.usecase.ValidatePurchase;
import sa.briletor.fadfedapp.util.FadFedLog;
import sa.briletor.fadfedapp.util.billing_utils.IabBroadcastReceiver;
import sa.briletor.fadfedapp.util.billing_utils.IabHelper;
import sa.briletor.fadfedapp.util.billing_utils.IabResult;
import sa.briletor.fadfedapp.util.billing_utils.Inventory;
import sa.briletor.fadfedapp.util.billing_utils.Purchase;

/**
 * Implements the broadcast listener so that receivedBroadcast can re-query inventory whenever the
 * store reports changed purchases.
 */
public class PremiumPurchasePresenter implements IabBroadcastReceiver.IabBroadcastListener {

    /**
     * Passed to every launchPurchaseFlow call; the activity result carrying it must reach
     * isHandleActivityResult for the purchase listener to run.
     */
    static final int RC_REQUEST = 10001;

    // app variants

    private String APP_VARIANT = "a";

    // variant a
    private String SKU_ONE_MONTH_A = "a.1";
    /**
     * Each variant has three SKUs, which getSKUPerVariant indexes as 1, 2 and 3 in this order.
     */
    private String SKU_TWO_MONTH_A = "a.2";
    private String SKU_SIX_MONTH_A = "a.3";

    /**
     * Chosen only when APP_VARIANT equals "b".
     */
    private String SKU_ONE_MONTH_B = "b.1";
    private String SKU_TWO_MONTH_B = "b.2";
    private String SKU_SIX_MONTH_B = "b.3";

    /**
     * Fallback family: any variant other than "a" or "b", such as "x", selects these SKUs.
     */
    private String SKU_ONE_MONTH_C = "c.1";
    private String SKU_TWO_MONTH_C = "c.2";
    private String SKU_SIX_MONTH_C = "c.3";

    private String TAG = PremiumPurchasePresenter.class.getSimpleName();

    // The helper object
    private IabHelper mHelper;

    // Does the user have an active subscription to the subscription product?
    private boolean mSubscribedToChat;

    //Monthly/yearly
    private boolean mIsMonthly;

    // Tracks the currently owned auto-renewing subscription SKU
    private String mChatSubed;
    /**
     * Written only by the inventory listener: the first auto-renewing SKU in index order 1, 2, 3,
     * or an empty string and false when none renews.
     */
    private boolean mChatAutoRenew = false;

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Runs after the one-month SKU is consumed; premium was already granted before consumption
        // started, so this callback only logs the outcome.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            FadFedLog.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isSuccess()) {
                FadFedLog.d(TAG, "Consumption successful. Provisioning.");
            } else {
                FadFedLog.e(TAG, "Error while consuming:" + result);
            }
            FadFedLog.d(TAG, "End consumption flow.");
        }
    };

    /**
     * Receives every result; it is used without null checks, so the constructor must be given a
     * real view.
     */
    private PremiumPurchaseView mView;

    public PremiumPurchasePresenter(PremiumPurchaseView mView) {
        this.mView = mView;
    }

    /**
     * Creates a new helper for the given public key and starts setup asynchronously. The view's
     * IABSetupFinished is called only after a successful setup; a failed setup is only logged and
     * leaves the receiver unregistered.
     */
    public void startBilling(Activity activity, String PublicKey) {
        mHelper = new IabHelper(activity, PublicKey);
        //disable debug logging
        mHelper.enableDebugLogging(false);
        //start up billing connection to check if everything looking good
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    FadFedLog.e(TAG, "Problem setting up in-app billing: " + result);
                    return;
                }
                // Dynamically register for broadcast messages about updated purchases.
                if (mHelper == null) return;
                // Kept in a field so onViewClose can unregister it later.
                mBroadcastReceiver = new IabBroadcastReceiver(PremiumPurchasePresenter.this);
                // Action the store broadcasts when the user's purchases change.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                // With a null activity registration is skipped, but the view is still told setup
                // finished.
                if (activity != null)
                    activity.registerReceiver(mBroadcastReceiver, broadcastFilter);
                mView.IABSetupFinished();
                FadFedLog.d(TAG, "Setup successful. Querying inventory.");
            }
        });
    }


    /**
     * Reuses the inventory listener that restorePurchase uses, so a broadcast also ends in
     * checkRestorePurchase or showRestoreFailed on the view. If another async helper operation is
     * running, the broadcast is dropped after logging.
     */
    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        FadFedLog.d(TAG, "Received broadcast notification. Querying inventory.");
        try {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            FadFedLog.e(TAG, "Error querying inventory. Another async operation in progress.");
        }
    }

    /**
     * On a failed query it only logs and calls no view method. On success it gathers owned
     * purchases of the current variant's three SKUs for the view, then records which of them
     * auto-renews.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            if (result.isFailure()) {
                // handle error here
                Log.e(TAG, "onQueryInventoryFinished with error");
            } else {
                // collect every owned subscription so it can be restored
                FadFedLog.d(TAG, "Query inventory finished.");
                // A null purchase means that SKU is not owned; the null checks below rely on this.
                Purchase purchase1 = inventory
                        .getPurchase(getSKUPerVariant(1));
                Purchase purchase2 = inventory
                        .getPurchase(getSKUPerVariant(2));
                Purchase purchase3 = inventory
                        .getPurchase(getSKUPerVariant(3));

                // All three bodies get their nested Data and Purchase objects up front so the copy
                // steps can assign fields directly; only bodies whose purchase exists are added.
                PurchaseBody b1 = new PurchaseBody();
                b1.data = new PurchaseBody.Data();
                b1.data.data = new PurchaseBody.Purchase();

                PurchaseBody b2 = new PurchaseBody();
                b2.data = new PurchaseBody.Data();
                b2.data.data = new PurchaseBody.Purchase();

                PurchaseBody b3 = new PurchaseBody();
                b3.data = new PurchaseBody.Data();
                b3.data.data = new PurchaseBody.Purchase();


                // Order follows the SKU index; owning only SKUs 1 and 3 gives [b1, b3].
                ArrayList<PurchaseBody> data = new ArrayList<>();

                if(purchase1 != null){
                    FadFedLog.e(TAG,"Purchase 1 is not null");
                    // productId comes from the current variant's SKU, not from the purchase, and
                    // purchaseTime is stored as the decimal string of the long value.
                    b1.data.data.autoRenewing = purchase1.isAutoRenewing();
                    b1.data.data.orderId = purchase1.getOrderId();
                    b1.data.data.packageName = purchase1.getPackageName();
                    b1.data.data.productId = getSKUPerVariant(1);
                    b1.data.data.orderId = purchase1.getOrderId();
                    b1.data.data.purchaseTime = Long.toString(purchase1.getPurchaseTime());
                    b1.data.data.purchaseState = purchase1.getPurchaseState();
                    b1.data.data.purchaseToken = purchase1.getToken();
                    data.add(b1);
                }

                if(purchase2 != null){
                    FadFedLog.e(TAG,"Purchase 2 is not null");
                    b2.data.data.autoRenewing = purchase2.isAutoRenewing();
                    b2.data.data.orderId = purchase2.getOrderId();
                    b2.data.data.packageName = purchase2.getPackageName();
                    b2.data.data.productId = getSKUPerVariant(2);
                    b2.data.data.orderId = purchase2.getOrderId();
                    b2.data.data.purchaseTime = Long.toString(purchase2.getPurchaseTime());
                    b2.data.data.purchaseState = purchase2.getPurchaseState();
                    b2.data.data.purchaseToken = purchase2.getToken();
                    data.add(b2);

                }

                if(purchase3 != null){
                    FadFedLog.e(TAG,"Purchase 3 is not null");
                    b3.data.data.autoRenewing = purchase3.isAutoRenewing();
                    b3.data.data.orderId = purchase3.getOrderId();
                    b3.data.data.packageName = purchase3.getPackageName();
                    b3.data.data.productId = getSKUPerVariant(3);
                    b3.data.data.orderId = purchase3.getOrderId();
                    b3.data.data.purchaseTime = Long.toString(purchase3.getPurchaseTime());
                    b3.data.data.purchaseState = purchase3.getPurchaseState();
                    b3.data.data.purchaseToken = purchase3.getToken();
                    data.add(b3);
                }

                // A non-empty list goes to the view to restore; an empty one means none of the
                // three SKUs is owned.
                if(data.size() > 0) {

                    mView.checkRestorePurchase(data);

                } else {
                    mView.showRestoreFailed();
                }

                if (mHelper == null) return;

                if (result.isFailure()) {
                    FadFedLog.e(TAG, "Failed to query inventory: " + result);
                    return;
                }

                FadFedLog.d(TAG, "Query inventory was successful.");

                // First find out which subscription is auto renewing
                Purchase gasMonthly = inventory.getPurchase(getSKUPerVariant(1));
                Purchase gasYearly = inventory.getPurchase(getSKUPerVariant(2));
                Purchase gasBi_Yearly = inventory.getPurchase(getSKUPerVariant(3));

                // Checked in index order, so if SKUs 1 and 2 both auto-renew, mChatSubed records
                // SKU 1.
                if (gasMonthly != null && gasMonthly.isAutoRenewing()) {
                    mChatSubed = getSKUPerVariant(1);
                    mChatAutoRenew = true;
                } else if (gasYearly != null && gasYearly.isAutoRenewing()) {
                    mChatSubed = getSKUPerVariant(2);
                    mChatAutoRenew = true;
                } else if (gasBi_Yearly != null && gasBi_Yearly.isAutoRenewing()) {
                    mChatSubed = getSKUPerVariant(3);
                    mChatAutoRenew = true;
                } else {
                    mChatSubed = "";
                    mChatAutoRenew = false;
                }

                FadFedLog.d(TAG, "Initial inventory query finished; enabling main UI.");
            }
        }
    };

    /**
     * Keeps mService in step with the connection; onViewClose unbinds only while mService is set.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    /**
     * Stops silently when the helper is gone, the purchase failed, or the payload check fails.
     * Otherwise a purchase matching any of the current variant's three SKUs makes the user
     * premium; any other SKU gets no view call.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            FadFedLog.d(TAG, "Purchase finished: " + result + ", purchase: "
                    + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) {
                return;
            }

            if (result.isFailure()) {
                FadFedLog.e(TAG, "Error purchasing: " + result);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                FadFedLog.e(TAG, "Error purchasing. Authenticity verification failed.");
                return;
            }

            FadFedLog.d(TAG, "Purchase successful.");

            // Only the index-1 SKU is consumed, after premium is granted; if another async
            // operation blocks consumption it is skipped with a log and premium stays granted.
            if (purchase.getSku().equals(getSKUPerVariant(1))) {
                // one month pack is consumed after granting premium
                FadFedLog.d(TAG, "Purchase is gas. Starting gas consumption.");

                FadFedLog.e(TAG, "Thanks! You bought a 1 month pack");
                mView.makeUserPremium();

                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    FadFedLog.e(TAG, "Error consuming gas. Another async operation in progress.");
                    return;
                }
            } else if (purchase.getSku().equals(getSKUPerVariant(2))) {
                FadFedLog.d(TAG, "Purchase is Yearly upgrade. Congratulating user.");
                FadFedLog.e(TAG, "Thanks! You bought a two months pack");
                mView.makeUserPremium();

            } else if (purchase.getSku().equals(getSKUPerVariant(3))) {
                FadFedLog.e(TAG, "Thanks! You bought a six month pack");
                mView.makeUserPremium();
            }
        }
    };

    /**
     * Variant "a" selects the a family, "b" the b family, anything else the c family; for example
     * variant "x" with number 2 returns "c.2". Numbers other than 1 to 3 return the literal string
     * "null".
     */
    String getSKUPerVariant(int number) {
        Log.i(TAG, "getSKUPerVariant: " + number);
        switch (number) {
            case 1:
                if (APP_VARIANT.equals("a")) {
                    return SKU_ONE_MONTH_A;
                } else if (APP_VARIANT.equals("b")) {
                    return SKU_ONE_MONTH_B;
                } else {
                    return SKU_ONE_MONTH_C;
                }
            case 2:
                if (APP_VARIANT.equals("a")) {
                    return SKU_TWO_MONTH_A;
                } else if (APP_VARIANT.equals("b")) {
                    return SKU_TWO_MONTH_B;
                } else {
                    return SKU_TWO_MONTH_C;
                }

            case 3:
                if (APP_VARIANT.equals("a")) {
                    return SKU_SIX_MONTH_A;
                } else if (APP_VARIANT.equals("b")) {
                    return SKU_SIX_MONTH_B;
                } else {
                    return SKU_SIX_MONTH_C;
                }
            default:
                return "null";
        }
    }

    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();

        // The developer payload is not checked; every purchase is accepted.
        return true;
    }

    /**
     * Shows the progress dialog before querying; results arrive in mGotInventoryListener.
     * flagEndAsync first marks any pending async operation as ended, so a stale in-progress flag
     * does not make the query throw IabAsyncInProgressException.
     */
    public void restorePurchase() {
        // Query purchased items
        mView.showProgressDialog();
        try {
            if (mHelper != null) mHelper.flagEndAsync();
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            FadFedLog.e(TAG, "Error querying inventory. Another async operation in progress.");
        }
    }

    /**
     * Sends one ValidatePurchase request per body, each tagged with service "google". Callbacks
     * arrive independently, so the view may get several success or error calls, and on any error
     * it receives the whole list rather than the failing body.
     */
    public void restorePurchaseInBackend(final ArrayList<PurchaseBody> data, String chatId, String userId, String hostId) {

        mView.showProgressDialog();
        UseCaseHandler mUseCaseHandler = UseCaseHandler.getInstance();
        for(PurchaseBody body : data) {
            body.service = "google";
            mUseCaseHandler.execute(new ValidatePurchase(ChatRepository.getInstance(
                    ChatRemoteDataSource.getInstance(),
                    ChatLocalDataSource.getInstance())),
                    new ValidatePurchase.RequestValues(chatId,
                            userId, hostId, body),
                    new UseCase.UseCaseCallback<ValidatePurchase.ResponseValue>() {
                        @Override
                        public void onSuccess(ValidatePurchase.ResponseValue response) {
                            mView.purchaseValidationSuccess(response);
                        }

                        @Override
                        public void onError(String message) {

                            mView.validatingPurchaseError(data, message);
                        }
                    });
        }
    }

    /**
     * Returns true when the helper did not handle the result, so the caller should process it
     * itself; false when the helper consumed it. Requires startBilling to have created the helper.
     */
    public boolean isHandleActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        return !mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true when no helper exists, for example before startBilling.
     */
    public boolean isHelperAvailable() {
        return mHelper == null;
    }

    /**
     * Button types 1, 2 and 6 map to SKU indexes 1, 2 and 3; with variant "b", type 6 launches
     * "b.3". Every purchase is launched as a subscription with an empty payload, and other types
     * still launch with an empty SKU.
     */
    public void onMonthlySubscribeButtonClicked(int type, Fragment fragment) {


        String payload = "";
        String sku;
        String skuType = "subs";

        switch (type) {
            case 1:
                sku = getSKUPerVariant(1);
                Log.i(TAG, "onMonthlySubscribeButtonClicked: " + sku);

                break;
            case 2:
                sku = getSKUPerVariant(2);
                Log.i(TAG, "onMonthlySubscribeButtonClicked: " + sku);
                break;
            case 6:
                sku = getSKUPerVariant(3);
                Log.i(TAG, "onMonthlySubscribeButtonClicked: " + sku);
                break;
            default:
                sku = "";
                break;
        }

        FadFedLog.e(TAG, "onMonthlySubscribeButtonClicked() " + type + " : " + sku);

        // Without a helper the view gets an error message and no flow starts.
        if (mHelper == null) {
            mView.purchaseHelperError("You dont have play store services enabled, please enable or contact support");
            return;
        }
        try {
            // Clears a stale in-progress flag so the launch is not rejected by an earlier
            // unfinished operation.
            if (mHelper != null) mHelper.flagEndAsync();
            mHelper.launchPurchaseFlow(fragment, sku, skuType, null,
                    RC_REQUEST, mPurchaseFinishedListener, payload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            FadFedLog.e(TAG, "Error launching purchase flow. Another async operation in progress.");
        }
    }

    /**
     * Undoes the service binding and the receiver registration; unregistering a receiver that was
     * never registered throws, which is caught and logged here.
     */
    public void onViewClose(Context context) {
        if (mService != null) {
            context.unbindService(mServiceConn);
        }

        if (mBroadcastReceiver != null) {
            try {
                context.unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
                FadFedLog.e(TAG, "" + e.getMessage());
            }
        }
    }

    /**
     * Set and cleared only by mServiceConn.
     */
    private IInAppBillingService mService;
    /**
     * Null until billing setup succeeds.
     */
    private IabBroadcastReceiver mBroadcastReceiver;
    
    /**
     * Parses the raw purchase JSON with Gson into a PurchaseBody.Purchase, wraps it with service
     * "google" and sends one ValidatePurchase request. Parameters come as chatId, hostId, userId,
     * unlike restorePurchaseInBackend.
     */
    public void registerPurchaseWithServer(final String INAPP_PURCHASE_DATA, String chatId, String hostId, String userId) {

        mView.showProgressDialog();
        UseCaseHandler mUseCaseHandler = UseCaseHandler.getInstance();

        final PurchaseBody data = new PurchaseBody();
        data.service = "google";
        data.data = new PurchaseBody.Data();
        data.data.data = new Gson().fromJson(INAPP_PURCHASE_DATA, PurchaseBody.Purchase.class);

        mUseCaseHandler.execute(new ValidatePurchase(ChatRepository.getInstance(
                ChatRemoteDataSource.getInstance(),
                ChatLocalDataSource.getInstance())),
                new ValidatePurchase.RequestValues(chatId,
                        userId, hostId, data),
                new UseCase.UseCaseCallback<ValidatePurchase.ResponseValue>() {
                    @Override
                    public void onSuccess(ValidatePurchase.ResponseValue response) {
                        mView.purchaseValidationSuccess(response);
                    }

                    @Override
                    public void onError(final String message) {

                        // the error message holds a title and a content separated by "##&"
                        String[] split = message.split("##&");

                        // With "Title##&Body", title is "Title" and content is "Body"; the full
                        // message is passed unchanged as well.
                        mView.purchaseValidationError(INAPP_PURCHASE_DATA, data, message, split[0], split[1]);
                    }
                });
    }

    /**
     * Null or empty input keeps the current variant, initially "a"; any other string is stored as
     * is, and values other than "a" and "b" select the c SKUs.
     */
    public void setAppVariant(String variant) {
        FadFedLog.i(TAG, "setAppVariant(" + variant + ")");
        if (variant != null && variant.length() > 0) {
            APP_VARIANT = variant;
        }
    }

    public String getAppVariant() {
        return APP_VARIANT;
    }

    /**
     * Launches the fixed SKU "a.2" whatever APP_VARIANT is set to.
     */
    public void purchaseA2(Fragment fragment) {
        if (mHelper == null) {
            mView.purchaseHelperError("You dont have play store services enabled, please enable or contact support");
            return;
        }
        try {
            if (mHelper != null) mHelper.flagEndAsync();
            mHelper.launchPurchaseFlow(fragment, "a.2", "subs", null,
                    RC_REQUEST, mPurchaseFinishedListener, "");
        } catch (IabHelper.IabAsyncInProgressException e) {
            FadFedLog.e(TAG, "Error launching purchase flow. Another async operation in progress.");
        }
    }

    /**
     * Launches the fixed SKU "a.1"; the purchase listener treats it as index 1, with consumption,
     * only while the variant is "a", and under other variants it matches no SKU and grants
     * nothing.
     */
    public void purchaseA1(Fragment fragment) {

        if (mHelper == null) {
            mView.purchaseHelperError("You dont have play store services enabled, please enable or contact support");
            return;
        }
        try {
            if (mHelper != null) mHelper.flagEndAsync();
            mHelper.launchPurchaseFlow(fragment, "a.1", "subs", null,
                    RC_REQUEST, mPurchaseFinishedListener, "");
        } catch (IabHelper.IabAsyncInProgressException e) {
            FadFedLog.e(TAG, "Error launching purchase flow. Another async operation in progress.");
        }
    }

    /**
     * False before startBilling and while the helper's setup has not finished.
     */
    public boolean isIABsetupDone() {
        return mHelper != null && mHelper.isSetupDone();
    }

    /**
     * Callbacks through which the presenter reports billing setup, purchases, restores and server
     * validation.
     */
    public interface PremiumPurchaseView {

        void makeUserPremium();

        /**
         * Gets the whole list sent to restorePurchaseInBackend together with the server's message.
         */
        void validatingPurchaseError(ArrayList<PurchaseBody> data, String message);

        void showProgressDialog();

        void purchaseValidationSuccess(ValidatePurchase.ResponseValue response);

        /**
         * Gets the raw purchase JSON, its parsed body, the full message and its title and content
         * parts.
         */
        void purchaseValidationError(String INAPP_PURCHASE_DATA, PurchaseBody data, String message, String title, String content);

        void purchaseHelperError(String message);

        void IABSetupFinished();

        void checkRestorePurchase(ArrayList<PurchaseBody> data);

        void showRestoreFailed();
    }
}
