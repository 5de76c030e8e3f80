/*
 * Filters chat text against a list of regex rules, each with its own replacement, using
 * java.util.regex. compilePatterns takes in an update and compiles the rule list, and
 * purifyTheMessage applies every rule in list order. isPatternCompiled reports whether usable
 * patterns exist. The single instance comes from getInstance. While it holds no patterns,
 * purifyTheMessage hands the text to the BadWordHandlerRe2 instance if that one has a pattern, and
 * otherwise returns the text unchanged.
 */
package sa.briletor.fadfedapp.data.source;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Pattern;

import sa.briletor.fadfedapp.FadFedApplication;
import sa.briletor.fadfedapp.data.source.model.BadWord;
import sa.briletor.fadfedapp.util.FadFedLog;

public class BadWordHandler {
    /**
     * Source rules, kept across calls so that an update that is null or incomplete recompiles the
     * last list received.
     */
    ArrayList<BadWord.Words> badWordList = new ArrayList<>();
    ArrayList<PatternObject> rxPattern = new ArrayList<>();

    boolean isCompiling = false;

    /**
     * Becomes true after the first finished compile and is not reset here; isPatternCompiled also
     * checks the list size.
     */
    private boolean COMPILATION_SUCCESS = false;

    private static BadWordHandler INSTANCE;

    static String TAG = "BadWordHandler";

    private BadWordHandler() {

    }

    /**
     * Creates the instance lazily on first call; the log line runs on every call, not only the
     * first.
     */
    public static BadWordHandler getInstance() {

        Log.i(TAG, "BadWordHandler instantiated");

        if (INSTANCE == null) {
            INSTANCE = new BadWordHandler();
        }
        return INSTANCE;
    }

    public boolean compilePatterns(BadWord newBadword) {

        // A call made while another is running returns false and leaves the current patterns in
        // place.
        if (isCompiling) {
            FadFedLog.e(TAG, "compiling in progress...");
            return false;
        }
        isCompiling = true;

        // Only a fully populated update replaces the list; otherwise the previous list is
        // recompiled. On a first call without an update that list is empty, giving zero patterns.
        if (newBadword != null
                && newBadword.data != null
                && newBadword.data.data != null
                && newBadword.data.data.words != null) {
            badWordList.clear();
            badWordList.addAll(newBadword.data.data.words);
            FadFedLog.e(TAG, "updated badword file used");
        } else {
            FadFedLog.e(TAG, "OLD badword file used to compile");
        }

        // Each call rebuilds the patterns from the current list into a new list, so a message
        // being filtered meanwhile keeps reading the previous one.
        ArrayList<PatternObject> compiled = new ArrayList<>();
        for (BadWord.Words word1 : badWordList) {
            String pattern = word1.pattern;
            // An invalid pattern makes Pattern.compile throw out of this method before rxPattern
            // is replaced.
            compiled.add(new PatternObject(Pattern.compile(pattern, Pattern.CASE_INSENSITIVE), word1.substitute));
        }
        rxPattern = compiled;


        COMPILATION_SUCCESS = true;
        isCompiling = false;
        return COMPILATION_SUCCESS;
    }

    public String purifyTheMessage(String message) {
        Log.e(TAG, "purifyTheMessage(" + message + ")");

        if (rxPattern.size() == 0) {
            if (BadWordHandlerRe2.getInstance().rxPattern != null) {
                return BadWordHandlerRe2.getInstance().purifyTheMessage(message);

            } else {
                return message;
            }
        }

        String filteredMessage = message;
        //first level pass
        for (int count = 0; count < rxPattern.size(); count++) {
            // replaceAll reads substitute as a replacement string, so $1 refers to a group and a
            // literal $ or backslash must be escaped. Each rule runs on the previous rule's
            // output.
            filteredMessage = rxPattern.get(count).pattern.matcher(filteredMessage).replaceAll(rxPattern.get(count).substitute);
        }

        //second level pass
        if (!filteredMessage.equals(message)) {
            // Reached only if the first pass changed the text. A replacement can create text that
            // some rule matches, so every rule runs once more; there is never a third pass.
            for (int count = 0; count < rxPattern.size(); count++) {
                filteredMessage = rxPattern.get(count).pattern.matcher(filteredMessage).replaceAll(rxPattern.get(count).substitute);
            }
        }

        return filteredMessage;
    }

    private BadWord loadJsonFromAssets() {

        String json = null;
        try {
            // Reads the whole asset into one buffer sized by available() and parses it with Gson
            // into a BadWord; on IOException it returns null.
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

    private class PatternObject {
        private Pattern pattern;
        private String substitute;

        public PatternObject(Pattern pattern, String substitute) {
            this.pattern = pattern;
            this.substitute = substitute;
        }
    }

    public boolean isPatternCompiled() {
        // True only when a compile has finished and produced at least one pattern.
        return COMPILATION_SUCCESS && rxPattern.size() > 0;
    }
}
