/*
 * Shows the premium offer and drives the purchase through PremiumPurchasePresenter. onCreateView
 * wires the feature slider, the three plan buttons, restore and close, then creates the presenter
 * and starts billing. The presenter reports back through the PremiumPurchaseView callbacks below,
 * which show or hide the progress bar and plan list, show toasts or a dialog, and post
 * PremiumPurchaseFragmentState on the EventBus when the user becomes premium. A purchase returned
 * in onActivityResult and a restore are both sent to the server with a fresh nonce and a token
 * made from that nonce and the device id.
 */
package ui.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elvavan.body.PurchaseBody;

import java.util.ArrayList;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.data.source.events.PremiumPurchaseFragmentState;
import sa.briletor.fadfedapp.home.adapter.ScreenSlidePagerAdapter;
import sa.briletor.fadfedapp.home.domain.usecase.ValidatePurchase;
import sa.briletor.fadfedapp.home.fragment.PremiumPurchasePresenter;
import sa.briletor.fadfedapp.util.GeneralUtils;

/**
 * Premium purchase pop-up over the home screen: the feature slides, the three plans and restore.
 * Billing goes through PremiumPurchasePresenter; a purchase or restore is validated with the
 * server, and home is told through PremiumPurchaseFragmentState so it checks premium again.
 */
public class PremiumPurchaseFragment extends Fragment implements PremiumPurchasePresenter.PremiumPurchaseView {

    private static final String PUBLIC_KEY = "YOUR_PLAY_LICENSE_KEY";
    /**
     * The number of feature pages handed to the slider's adapter.
     */
    private static final int SLIDES = 4;

    private PremiumPurchasePresenter presenter;
    private View root;

    public static PremiumPurchaseFragment newInstance() {
        Bundle args = new Bundle();
        PremiumPurchaseFragment fragment = new PremiumPurchaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_premium_purchase, container, false);

        ViewPager slider = root.findViewById(R.id.viewPager);
        slider.setAdapter(new ScreenSlidePagerAdapter(SLIDES, getChildFragmentManager()));

        // Closing behaves exactly like the back button of the hosting activity.
        root.findViewById(R.id.close_button).setOnClickListener(v -> getActivity().onBackPressed());
        // Each plan button passes its length in months (1, 2 or 6). The lambdas read presenter at
        // click time, and it is assigned below before any click can reach them.
        root.findViewById(R.id.oneMonthPlan).setOnClickListener(v -> presenter.onMonthlySubscribeButtonClicked(1, this));
        root.findViewById(R.id.twoMonthPlan).setOnClickListener(v -> presenter.onMonthlySubscribeButtonClicked(2, this));
        root.findViewById(R.id.sixMonthPlan).setOnClickListener(v -> presenter.onMonthlySubscribeButtonClicked(6, this));
        root.findViewById(R.id.restorePurchase).setOnClickListener(v -> presenter.restorePurchase());

        presenter = new PremiumPurchasePresenter(this);
        // The plan list stays hidden until the presenter reports through IABSetupFinished.
        presenter.startBilling(getActivity(), PUBLIC_KEY);
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A result the presenter handles goes on to super. Otherwise, a result carrying
        // INAPP_PURCHASE_DATA is registered with the server from here; a result without that extra
        // is dropped.
        if (presenter.isHandleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (data != null && data.getStringExtra("INAPP_PURCHASE_DATA") != null) {
            // A new nonce is made for each registration, and the token is derived from it and the
            // device id.
            String nonce = UUID.randomUUID().toString();
            String udid = GeneralUtils.getUniqueID(getActivity());
            presenter.registerPurchaseWithServer(data.getStringExtra("INAPP_PURCHASE_DATA"), udid, nonce,
                    GeneralUtils.makeTokenWithoutTimestamp(nonce, udid));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Billing is released together with the view, so the presenter's callbacks should not
        // arrive after the view is gone.
        presenter.onViewClose(getActivity());
    }

    private void hideProgress() {
        root.findViewById(R.id.purchaseProgress).setVisibility(View.GONE);
    }

    @Override
    public void makeUserPremium() {
        // Posts the same state event as a successful validation, so the home screen checks premium
        // again.
        EventBus.getDefault().post(new PremiumPurchaseFragmentState.Builder().userIsPremiumNow(true).build());
    }

    @Override
    public void validatingPurchaseError(ArrayList<PurchaseBody> data, String message) {
        hideProgress();
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showProgressDialog() {
        root.findViewById(R.id.purchaseProgress).setVisibility(View.VISIBLE);
    }

    @Override
    public void purchaseValidationSuccess(ValidatePurchase.ResponseValue response) {
        hideProgress();
        Toast.makeText(getActivity(), R.string.purchase_successful, Toast.LENGTH_SHORT).show();
        // Home is told through the EventBus, not through the hosting activity.
        EventBus.getDefault().post(new PremiumPurchaseFragmentState.Builder().userIsPremiumNow(true).build());
    }

    @Override
    public void purchaseValidationError(String INAPP_PURCHASE_DATA, PurchaseBody data, String message, String title, String content) {
        hideProgress();
        // Uses the title and content the presenter supplies; the short message argument is not
        // shown here.
        new AlertDialog.Builder(getActivity(), R.style.dialog_light)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(R.string.alert_close_btn, null)
                .show();
    }

    @Override
    public void purchaseHelperError(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void IABSetupFinished() {
        root.findViewById(R.id.premiumPlans).setVisibility(View.VISIBLE);
    }

    @Override
    public void checkRestorePurchase(ArrayList<PurchaseBody> data) {
        String nonce = UUID.randomUUID().toString();
        String udid = GeneralUtils.getUniqueID(getActivity());
        // Each restore gets its own nonce and token; the presenter receives the token before the
        // nonce.
        presenter.restorePurchaseInBackend(data, udid, GeneralUtils.makeTokenWithoutTimestamp(nonce, udid), nonce);
    }

    @Override
    public void showRestoreFailed() {
        hideProgress();
        // Hides the progress bar before reporting the failure.
        Toast.makeText(getActivity(), R.string.restore_failed, Toast.LENGTH_SHORT).show();
    }
}
