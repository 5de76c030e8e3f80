/*
 * Compiles the given bad-word data into patterns, using BadWordHandlerRe2 when re2Enabled is set
 * and BadWordHandler otherwise. The handler's boolean result becomes either onSuccess with an
 * empty ResponseValue or onError with a message naming the handler.
 */
package sa.briletor.fadfedapp.splash.domain.usecase;

import sa.briletor.fadfedapp.UseCase;
import sa.briletor.fadfedapp.data.source.BadWordHandler;
import sa.briletor.fadfedapp.data.source.BadWordHandlerRe2;
import sa.briletor.fadfedapp.data.source.model.BadWord;

public class CompileBadWord extends UseCase<CompileBadWord.RequestValues,CompileBadWord.ResponseValue> {

    public CompileBadWord(){}

    @Override
    protected void executeUseCase(RequestValues requestValues) {


        // Exactly one handler runs for each request, so the flag alone decides which singleton's
        // patterns are compiled.
        if (requestValues.re2Enabled){
            if (BadWordHandlerRe2.getInstance().compilePatterns(requestValues.badWord))
                getUseCaseCallback().onSuccess(new ResponseValue());
            else
                getUseCaseCallback().onError("something went wrong with badword 2 compilation");
        } else {

        if (BadWordHandler.getInstance().compilePatterns(requestValues.badWord))
            getUseCaseCallback().onSuccess(new ResponseValue());
        else
            getUseCaseCallback().onError("something went wrong with badword 1 compilation");

        }


     }


    /**
     * Its fields are package-private and are read directly by executeUseCase.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        BadWord badWord;
        boolean re2Enabled;
        public RequestValues(BadWord wordsList,boolean re2Enabled){badWord = wordsList;this.re2Enabled=re2Enabled;}
    }

    /**
     * Carries no data; success is signalled by the callback alone.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
        public ResponseValue(){}
    }
}
