/*
 * Makes synchronous calls to the store's billing service on the calling thread, then reports each
 * outcome through a listener. startSetup assigns mService, which every later call uses, so it must
 * come first. mAsyncInProgress lets only one query, purchase or consume run at a time:
 * flagStartAsync throws while another is marked, and flagEndAsync clears the mark. A purchase
 * spans two calls: launchPurchaseFlow opens the buy screen and saves its state, and
 * handleActivityResult builds the Purchase and calls the saved listener.
 */
package sa.briletor.fadfedapp.util.billing_utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing v3 helper over the store's IInAppBillingService: setup, inventory query, purchase
 * flow and consumption. Listeners are called on the main thread.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    /**
     * The helper's own codes sit below -1000, apart from the store's non-negative codes, and
     * getResponseDesc describes them all as unknown.
     */
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Bound to the main looper, so posted listener calls run on the UI thread, whichever thread
     * called the helper.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IInAppBillingService mService;
    private boolean mDebugLog = false;
    private boolean mSetupDone = false;
    private boolean mAsyncInProgress = false;
    private String mAsyncOperation = "";
    /**
     * mRequestCode, mPurchasingItemType and mPurchaseListener carry a purchase from
     * launchPurchaseFlow to handleActivityResult; a later launch overwrites them.
     */
    private int mRequestCode;
    private String mPurchasingItemType;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mService = IInAppBillingService.Stub.asInterface(null);
        int response;
        try {
            response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
        } catch (RemoteException e) {
            response = IABHELPER_REMOTE_EXCEPTION;
        }
        // Only response 0 marks setup done; a RemoteException becomes -1001 and leaves it false.
        mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
        final IabResult result = new IabResult(response,
                mSetupDone ? "Setup successful." : "Error checking for billing v3 support.");
        // Posted rather than called, so even on the main thread the listener runs after startSetup
        // returns.
        if (listener != null) mHandler.post(() -> listener.onIabSetupFinished(result));
    }

    public boolean isSetupDone() {
        return mSetupDone;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("refresh inventory");
        Inventory inv = new Inventory();
        IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
        try {
            // Queries in-app items, then subscriptions; the first non-OK code ends the loop, and
            // any in-app purchases already added stay in the Inventory passed to the listener.
            for (String type : new String[]{ITEM_TYPE_INAPP, ITEM_TYPE_SUBS}) {
                Bundle owned = mService.getPurchases(3, mContext.getPackageName(), type, null);
                int code = owned.getInt("RESPONSE_CODE");
                if (code != BILLING_RESPONSE_RESULT_OK) {
                    result = new IabResult(code, "Error refreshing inventory (querying owned items).");
                    break;
                }
                ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // The data and signature lists are read at the same index; a null data list adds
                // nothing for that type.
                for (int i = 0; data != null && i < data.size(); i++) {
                    inv.addPurchase(new Purchase(type, data.get(i), signatures.get(i)));
                }
            }
        } catch (RemoteException e) {
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
        // Cleared before posting, so the listener can start the next operation, such as
        // consumeAsync, without hitting the in-progress check.
        flagEndAsync();
        final IabResult r = result;
        if (listener != null) mHandler.post(() -> listener.onQueryInventoryFinished(r, inv));
    }

    public void launchPurchaseFlow(Fragment fragment, String sku, String itemType, List<String> oldSkus,
                                   int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        flagStartAsync("launchPurchaseFlow");
        IabResult result;
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, itemType, extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            // On an error code the flag is cleared and the listener is called directly on this
            // thread, not posted.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                logDebug("Unable to buy item, Error response: " + getResponseDesc(response));
                flagEndAsync();
                result = new IabResult(response, "Unable to buy item");
                if (listener != null) listener.onIabPurchaseFinished(result, null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            mPurchasingItemType = itemType;
            // The result goes to the fragment's onActivityResult, which has to pass it to
            // handleActivityResult to finish the purchase; the flag stays set until then.
            fragment.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0, null);
        } catch (Exception e) {
            flagEndAsync();
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
            if (listener != null) listener.onIabPurchaseFinished(result, null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A different request code returns false so the caller can handle that result itself, and
        // the in-progress flag is left set.
        if (requestCode != mRequestCode) return false;
        flagEndAsync();
        IabResult result;
        Purchase purchase = null;
        // A null Intent yields -1002; an Intent without RESPONSE_CODE reads as 0, which counts as
        // OK.
        int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra("RESPONSE_CODE", 0);
        // RESULT_OK with code 0 parses the purchase; RESULT_CANCELED gives -1005 whatever the
        // code; anything else keeps the code, so RESULT_OK with 7 reports Item Already Owned.
        if (resultCode == android.app.Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            try {
                purchase = new Purchase(mPurchasingItemType, data.getStringExtra("INAPP_PURCHASE_DATA"),
                        data.getStringExtra("INAPP_DATA_SIGNATURE"));
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            } catch (Exception e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        } else if (resultCode == android.app.Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else {
            result = new IabResult(response, "Problem purchasing item.");
        }
        // Called directly on the caller's thread, and true is returned even when no listener was
        // saved.
        if (mPurchaseListener != null) mPurchaseListener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("consume");
        IabResult result;
        try {
            // Consumes by the token parsed from the purchase JSON, and the store's response code
            // goes straight into the result.
            int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
            result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                    ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
        } catch (RemoteException e) {
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
        }
        flagEndAsync();
        final IabResult r = result;
        if (listener != null) mHandler.post(() -> listener.onConsumeFinished(purchase, r));
    }

    /**
     * Public, so outside code can clear the in-progress mark when a purchase result never reaches
     * handleActivityResult.
     */
    public void flagEndAsync() {
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    public static String getResponseDesc(int code) {
        // Nine entries, indexes 0 to 8: code 7 gives 7:Item Already Owned, while 9 or a negative
        // helper code such as -1001 gives -1001:Unknown IAB Helper Error.
        String[] iab = ("0:OK/1:User Canceled/2:Service Unavailable/3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        if (code >= 0 && code < iab.length) return iab[code];
        return code + ":Unknown IAB Helper Error";
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d("IabHelper", msg);
    }
}
