/*
 * Declares the splash screen's presenter and view contract: the presenter compiles bad-word
 * patterns, stores report labels and picks the next screen, and the view carries out those screen
 * changes.
 */
package sa.briletor.fadfedapp.splash;

import sa.briletor.fadfedapp.BasePresenter;
import sa.briletor.fadfedapp.BaseView;

public interface SplashContract {
    interface Presenter extends BasePresenter{
        void compileBadWords(boolean re2Enabled);
        void checkAppState();
        void handleUserScreenTransition(boolean isAgreed);
        void loadreportLabels(String data);
    }

    interface View extends BaseView<Presenter>{
        void startAgreementChecker();
        void moveToChatScreen();
        void startHomeActivity();
        void startAgreementActivity();
    }
}
