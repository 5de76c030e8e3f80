/*
 * Gson binding targets for a JSON response: a top-level object with a web URL, a next value and a
 * list of results, each result carrying metadata and a list of media entries that each offer up to
 * four GIF renditions. Every field is public and filled by Gson through its @SerializedName key,
 * and a key absent from the JSON leaves its field at the Java default (null, false or 0).
 */
package com.elvavan.tenor.callback;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TenorModel {


    @SerializedName("weburl")
    public String weburl;
    @SerializedName("results")
    public List<Results> results;
    @SerializedName("next")
    public String next;

    /**
     * One result item; created is held as a double so fractional values in the JSON survive, and
     * media and tags stay null when their keys are missing.
     */
    public static class Results {
        @SerializedName("created")
        public double created;
        @SerializedName("hascaption")
        public boolean hascaption;
        @SerializedName("title")
        public String title;
        @SerializedName("media")
        public List<Media> media;
        @SerializedName("itemurl")
        public String itemurl;
        @SerializedName("url")
        public String url;
        @SerializedName("tags")
        public List<Tags> tags;
        @SerializedName("hasaudio")
        public boolean hasaudio;
        @SerializedName("id")
        public String id;
        @SerializedName("shares")
        public int shares;
        @SerializedName("composite")
        public String composite;
    }

    /**
     * Declares no fields, so Gson skips every key inside each tag object and only the count of
     * tags is kept.
     */
    public static class Tags {
    }


    /**
     * Any rendition whose key is absent from this entry stays null, so its url can only be read
     * after a null check.
     */
    public static class Media {
        @SerializedName("tinygif")
        public Tinygif tinygif;
        @SerializedName("gif")
        public Gif gif;
        @SerializedName("nanogif")
        public Nanogif nanogif;
        @SerializedName("mediumgif")
        public Mediumgif mediumgif;

    }


     public static class Mediumgif {
        @SerializedName("dims")
        public String[] dims;
        @SerializedName("preview")
        public String preview;
        @SerializedName("url")
        public String url;
        @SerializedName("size")
        public int size;
    }

    public static class Nanogif {
        @SerializedName("dims")
        public String[] dims;
        @SerializedName("preview")
        public String preview;
        @SerializedName("url")
        public String url;
        @SerializedName("size")
        public int size;
    }


    public static class Gif {
        @SerializedName("dims")
        public String[] dims;
        @SerializedName("preview")
        public String preview;
        @SerializedName("url")
        public String url;
        @SerializedName("size")
        public int size;
    }


    /**
     * Unlike the other three renditions, dims are parsed as ints here and there is no preview or
     * size field, so those keys are ignored.
     */
    public static class Tinygif {
        @SerializedName("dims")
        public int[] dims;
        @SerializedName("url")
        public String url;
    }
}
