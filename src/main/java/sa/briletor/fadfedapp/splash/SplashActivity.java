/*
 * Sets up the presenter in onCreate, passing it the RE2 setting and asking it to check the app
 * state; startAgreementChecker passes the stored agreement flag back to it, and the three
 * transition methods only log here.
 */
package sa.briletor.fadfedapp.splash;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;

import sa.briletor.fadfedapp.util.GeneralUtils;

/**
 * Splash screen: compiles the bad-word patterns, then lets the presenter choose the next screen
 * from the stored agreement. The transitions themselves are left to a subclass.
 */
public class SplashActivity extends AppCompatActivity implements SplashContract.View {
    private String TAG = SplashActivity.class.getSimpleName();
    protected SplashContract.Presenter mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so a presenter given to setPresenter before this point is replaced.
        mPresenter = new SplashPresenter(this);
        // Runs before checkAppState, so the patterns are compiled before the state check starts.
        mPresenter.compileBadWords(GeneralUtils.getRe2Enabled(this));
        mPresenter.checkAppState();
    }

    @Override
    public void setPresenter(SplashContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void startAgreementChecker() {
        // The flag is read on every call, not cached, so a change made after onCreate is seen.
        mPresenter.handleUserScreenTransition(GeneralUtils.isAgreementAccepted(this));
    }

    @Override
    public void moveToChatScreen() {
        Log.i(TAG, "moveToChatScreen");
    }

    @Override
    public void startHomeActivity() {
        Log.i(TAG, "startHomeActivity");
    }

    @Override
    public void startAgreementActivity() {
        Log.i(TAG, "startAgreementActivity");
    }
}
