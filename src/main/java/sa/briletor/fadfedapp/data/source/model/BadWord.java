/*
 * Gson model for a word-filter dataset. The outer "data" object carries a version and a dataset
 * name, and its nested "data" holds an update stamp plus the list of entries. Each entry pairs a
 * word with its substitute, a pattern, a penalty, a warn flag and a tag.
 */
package sa.briletor.fadfedapp.data.source.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BadWord {

    @SerializedName("data")
    public BadData data;

    public static class BadData {
        @SerializedName("version")
        public long version;
        @SerializedName("dataset")
        public String dataset;
        @SerializedName("data")
        public Data data;
    }

    public static class Data {
        @SerializedName("updatedAt")
        public String updatedAt;
        /**
         * The list is read from the JSON key "patterns", not "words".
         */
        @SerializedName("patterns")
        public List<Words> words;
    }

    public static class Words {
        @SerializedName("word")
        public String word;

        @SerializedName("substitute")
        public String substitute;

        @SerializedName("pattern")
        public String pattern;

        @SerializedName("penalty")
        public int penalty;

        @SerializedName("warn")
        public boolean warn;

        @SerializedName("tag")
        public String tag;
    }
}
