/*
 * Filters chat text like BadWordHandler, but with a single RE2J pattern. compilePatterns keeps
 * only the first word entry of an update and compiles it, and purifyTheMessage applies it in up to
 * two passes. getInstance provides the one shared instance. When this handler has no pattern,
 * purifyTheMessage defers to BadWordHandler's instance.
 */
package sa.briletor.fadfedapp.data.source;

import android.util.Log;

import com.google.gson.Gson;
import com.google.re2j.Pattern;

import java.io.IOException;
import java.io.InputStream;

import sa.briletor.fadfedapp.FadFedApplication;
import sa.briletor.fadfedapp.data.source.model.BadWord;
import sa.briletor.fadfedapp.util.FadFedLog;

public class BadWordHandlerRe2 {
    /**
     * Rule last taken from an update; it is reused when a later update is null or incomplete.
     */
    BadWord.Words badWordMain;
    PatternObject rxPattern;


    boolean isCompiling = false;

    private boolean COMPILATION_SUCCESS = false;

    private static BadWordHandlerRe2 INSTANCE;

    static String TAG = "BadWordHandlerRe2";

    private BadWordHandlerRe2() {

    }

    public static BadWordHandlerRe2 getInstance() {

        Log.i(TAG, "BadWordHandlerRe2 instantiated");

        if (INSTANCE == null) {
            INSTANCE = new BadWordHandlerRe2();
        }
        return INSTANCE;
    }

    public boolean compilePatterns(BadWord newBadword) {

        if (isCompiling) {
            FadFedLog.e(TAG, "compiling in progress...");
            return false;
        }
        isCompiling = true;

        if (newBadword != null
                && newBadword.data != null
                && newBadword.data.data != null
                && newBadword.data.data.words != null) {
            // Only the first entry is used; an empty words list makes get(0) throw
            // IndexOutOfBoundsException.
            badWordMain = newBadword.data.data.words.get(0);
            FadFedLog.e(TAG, "updated badword file used");
        } else {
            FadFedLog.e(TAG, "OLD badword file used to compile");
        }

        // Uses com.google.re2j Pattern with CASE_INSENSITIVE. Since rxPattern is replaced in a
        // single assignment, purifyTheMessage sees either the old object or the new one.
        rxPattern = new PatternObject(
                Pattern.compile(badWordMain.pattern, Pattern.CASE_INSENSITIVE),
                badWordMain.substitute);

        Log.i(TAG, "compilePatterns Success");

        COMPILATION_SUCCESS = true;
        isCompiling = false;
        return COMPILATION_SUCCESS;
    }

    public String purifyTheMessage(String message) {

        if (rxPattern == null) {

            // If BadWordHandler's list is also empty, it passes the text back here, and this
            // method then returns it unchanged.
            if (BadWordHandler.getInstance().rxPattern != null) {
                return BadWordHandler.getInstance().purifyTheMessage(message);

            } else {
                return message;
            }
        }

        String filteredMessage = message;
        //first level pass
        filteredMessage = rxPattern.pattern.matcher(message).replaceAll(rxPattern.substitute);

        //second level pass
        if (!filteredMessage.equals(message)) {
            filteredMessage = rxPattern.pattern.matcher(filteredMessage).replaceAll(rxPattern.substitute);
        }

        return filteredMessage;
    }

    private BadWord loadJsonFromAssets() {

        String json = null;
        try {
            // Works the same as BadWordHandler's loader: one buffer sized by available(), parsed
            // with Gson, and null on IOException.
            InputStream is = FadFedApplication.get().getApplicationContext().getAssets().open("badword_obsolute.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(json, BadWord.class);
    }

    class PatternObject {
        private Pattern pattern;
        private String substitute;

        public PatternObject(Pattern pattern, String substitute) {
            this.pattern = pattern;
            this.substitute = substitute;
        }
    }

    public boolean isPatternCompiled() {
        // Requires both a finished compile and a compiled pattern object.
        return COMPILATION_SUCCESS && rxPattern != null;
    }
}
