/*
 * Presenter for the splash screen that passes bad-word compilation to the CompileBadWord use case
 * and routes the user to home or agreement through the view. Report labels arrive as a raw message
 * string, are parsed into SyncData and are saved in DatabaseRepository.
 */
package sa.briletor.fadfedapp.splash;

import android.util.Log;

import sa.briletor.fadfedapp.UseCase;
import sa.briletor.fadfedapp.UseCaseHandler;
import sa.briletor.fadfedapp.data.source.DatabaseRepository;
import sa.briletor.fadfedapp.data.source.model.SocketMessageIncoming;
import sa.briletor.fadfedapp.splash.domain.usecase.CompileBadWord;
import sa.briletor.fadfedapp.util.FadFedLog;

public class SplashPresenter implements SplashContract.Presenter{
    private SplashContract.View mSplashView;
    private final String TAG = SplashPresenter.class.getName();
    private UseCaseHandler mUseCaseHandler;
    private CompileBadWord compileBadWord;

    public SplashPresenter(SplashContract.View view){
        mSplashView = view;
        mUseCaseHandler = UseCaseHandler.getInstance();
        // A single use case instance is created here and reused for every compileBadWords call.
        compileBadWord = new CompileBadWord();
    }

    @Override
    public void compileBadWords(boolean re2Enabled) {
        // The bad-words data comes from the repository, and the flag picks which handler compiles
        // it.
        CompileBadWord.RequestValues requestValues = new CompileBadWord.RequestValues(DatabaseRepository.getInstance().getBadWordsFile(),re2Enabled);
        // Both outcomes are only logged; neither result reaches the view.
        mUseCaseHandler.execute(compileBadWord, requestValues, new UseCase.UseCaseCallback<CompileBadWord.ResponseValue>() {
            @Override
            public void onSuccess(CompileBadWord.ResponseValue response) {
                FadFedLog.i(TAG,"Patterns compiled successfully");
            }

            @Override
            public void onError(String errorMessage) {
                FadFedLog.i(TAG,"Patterns compilation error");
            }
        });
    }


    @Override
    public void start() {

    }

    @Override
    public void checkAppState() {
        // The view runs the agreement check, and its answer is expected to come back through
        // handleUserScreenTransition.
        mSplashView.startAgreementChecker();
    }


    @Override
    public void handleUserScreenTransition(boolean isAgreed) {
        if (isAgreed)  {
            mSplashView.startHomeActivity();
        } else
            mSplashView.startAgreementActivity();
    }

    @Override
    public void loadreportLabels(String messages) {
        Log.i(TAG, "loadreportLabels: "+messages);
        // Each level of the parsed result is null-checked, so a message without a classes list is
        // ignored quietly and nothing is saved.
        SocketMessageIncoming.SyncData classes = SocketMessageIncoming.getSyncData(messages);
         if (classes!=null && classes.data!=null && classes.data.innerData!=null && classes.data.innerData.classes!=null) {
            Log.e(TAG,"loadreportLabels"+classes);
             DatabaseRepository.getInstance().saveReportsLabel(classes.data.innerData.classes);
        }
    }
}
