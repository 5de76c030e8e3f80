/*
 * Gson mapping for the Giphy search and trending responses: a list of results, paging counts and a
 * status block. Each Data result holds an Images object, and each of its fields points to one
 * rendition class. These classes differ only in which keys they read, such as url, mp4 or webp and
 * their sizes. Sizes and dimensions are kept as String, so any arithmetic needs parsing first. A
 * key missing from the JSON leaves its field null, or 0 for int fields, so any step of the chain
 * from data down to a url can be null.
 */
package com.elvavan.giphy.callback;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiphyModel {

    /**
     * Results keep the order of the response; the list is null rather than empty when the key is
     * absent, so check it before iterating or indexing.
     */
    @SerializedName("data")
    public List<Data> data;
    /**
     * All three Pagination counts are primitives: a missing pagination key leaves this null, while
     * a missing inner key reads as 0.
     */
    @SerializedName("pagination")
    public Pagination pagination;
    /**
     * A missing meta block leaves this null, so reading meta.status without a check throws
     * NullPointerException; status itself reads 0 when its key is absent.
     */
    @SerializedName("meta")
    public Meta meta;

    public static class Meta {
        @SerializedName("status")
        public int status;
        @SerializedName("msg")
        public String msg;
        @SerializedName("response_id")
        public String response_id;
    }

    public static class Pagination {
        @SerializedName("count")
        public int count;
        @SerializedName("offset")
        public int offset;
        @SerializedName("total_count")
        public int total_count;
    }

    /**
     * One result item; media addresses sit only under images, and the top-level String fields are
     * kept exactly as received, with no parsing or validation.
     */
    public static class Data {
        @SerializedName("type")
        public String type;
        @SerializedName("id")
        public String id;
        @SerializedName("url")
        public String url;
        @SerializedName("slug")
        public String slug;
        @SerializedName("bitly_gif_url")
        public String bitly_gif_url;
        @SerializedName("bitly_url")
        public String bitly_url;
        @SerializedName("embed_url")
        public String embed_url;
        @SerializedName("username")
        public String username;
        @SerializedName("source")
        public String source;
        @SerializedName("rating")
        public String rating;
        @SerializedName("content_url")
        public String content_url;
        @SerializedName("source_tld")
        public String source_tld;
        @SerializedName("source_post_url")
        public String source_post_url;
        /**
         * is_indexable is the only int in Data, so a missing key gives 0; a non-numeric value
         * makes Gson throw JsonSyntaxException, which fails the whole response.
         */
        @SerializedName("is_indexable")
        public int is_indexable;
        @SerializedName("images")
        public Images images;
        /**
         * Date-times stay as raw strings; nothing here parses them.
         */
        @SerializedName("import_datetime")
        public String import_datetime;
        @SerializedName("trending_datetime")
        public String trending_datetime;
    }

    /**
     * Each field reads one rendition key, matched exactly. A rendition the response omits leaves
     * its field null, and Gson drops keys not listed here without an error.
     */
    public static class Images {
        @SerializedName("480w_still")
        public M480w_still m480w_still;
        @SerializedName("fixed_height")
        public Fixed_height fixed_height;
        @SerializedName("looping")
        public Looping looping;
        @SerializedName("original_still")
        public Original_still original_still;
        @SerializedName("preview_gif")
        public Preview_gif preview_gif;
        @SerializedName("fixed_width")
        public Fixed_width fixed_width;
        @SerializedName("downsized_small")
        public Downsized_small downsized_small;
        @SerializedName("fixed_width_still")
        public Fixed_width_still fixed_width_still;
        @SerializedName("fixed_width_small_still")
        public Fixed_width_small_still fixed_width_small_still;
        @SerializedName("fixed_height_downsampled")
        public Fixed_height_downsampled fixed_height_downsampled;
        @SerializedName("fixed_width_downsampled")
        public Fixed_width_downsampled fixed_width_downsampled;
        @SerializedName("fixed_width_small")
        public Fixed_width_small fixed_width_small;
        @SerializedName("downsized")
        public Downsized downsized;
        @SerializedName("downsized_medium")
        public Downsized_medium downsized_medium;
        @SerializedName("downsized_large")
        public Downsized_large downsized_large;
        @SerializedName("downsized_still")
        public Downsized_still downsized_still;
        @SerializedName("fixed_height_small")
        public Fixed_height_small fixed_height_small;
        @SerializedName("preview")
        public Preview preview;
        @SerializedName("fixed_height_small_still")
        public Fixed_height_small_still fixed_height_small_still;
        @SerializedName("original_mp4")
        public Original_mp4 original_mp4;
        @SerializedName("fixed_height_still")
        public Fixed_height_still fixed_height_still;
        @SerializedName("original")
        public Original original;
        @SerializedName("preview_webp")
        public Preview_webp preview_webp;
    }

    /**
     * height, width and size are text, so parse them before computing, e.g. Double.parseDouble on
     * "200" and "100" gives an aspect ratio of 200/100 = 2.0.
     */
    public static class Preview_gif {
        @SerializedName("height")
        public String height;
        @SerializedName("size")
        public String size;
        @SerializedName("width")
        public String width;
        @SerializedName("url")
        public String url;
    }

    /**
     * This class reads only video keys: mp4 and its size as text. It has no url key, so a GIF
     * address has to come from another rendition.
     */
    public static class Original_mp4 {
        @SerializedName("height")
        public String height;
        @SerializedName("width")
        public String width;
        @SerializedName("mp4_size")
        public String mp4_size;
        @SerializedName("mp4")
        public String mp4;
    }

    /**
     * Looping reads only mp4 and mp4_size, with no dimensions; code that needs width or height
     * must use another rendition.
     */
    public static class Looping {
        @SerializedName("mp4_size")
        public String mp4_size;
        @SerializedName("mp4")
        public String mp4;
    }

    /**
     * One entry offers three forms: a GIF (url, size), an MP4 (mp4, mp4_size) and a WebP (webp,
     * webp_size). Any of them may be null if the response leaves it out.
     */
    public static class Fixed_height {
        @SerializedName("height")
        public String height;
        @SerializedName("width")
        public String width;
        @SerializedName("mp4")
        public String mp4;
        @SerializedName("mp4_size")
        public String mp4_size;
        @SerializedName("size")
        public String size;
        @SerializedName("url")
        public String url;
        @SerializedName("webp_size")
        public String webp_size;
        @SerializedName("webp")
        public String webp;
    }

    /**
     * Same keys as Fixed_height plus frames, also text. Parse frames before use: Integer.parseInt
     * on "12" gives 12, while a null value throws NumberFormatException.
     */
    public static class Original {
        @SerializedName("height")
        public String height;
        @SerializedName("width")
        public String width;
        @SerializedName("mp4_size")
        public String mp4_size;
        @SerializedName("size")
        public String size;
        @SerializedName("frames")
        public String frames;
        @SerializedName("mp4")
        public String mp4;
        @SerializedName("url")
        public String url;
        @SerializedName("webp_size")
        public String webp_size;
        @SerializedName("webp")
        public String webp;
    }

    /**
     * GIF-only rendition with dimensions, size and url. Downsized, Downsized_large,
     * Downsized_still, M480w_still and Preview_webp read the same four keys.
     */
    public static class Downsized_medium {
        @SerializedName("height")
        public String height;
        @SerializedName("width")
        public String width;
        @SerializedName("size")
        public String size;
        @SerializedName("url")
        public String url;
    }

    /**
     * Reads GIF and WebP keys only, with no mp4 pair; Fixed_height_downsampled reads the same six
     * keys.
     */
    public static class Fixed_width_downsampled {
        @SerializedName("height")
        public String height;
        @SerializedName("width")
        public String width;
        @SerializedName("webp_size")
        public String webp_size;
        @SerializedName("size")
        public String size;
        @SerializedName("url")
        public String url;
        @SerializedName("webp")
        public String webp;
    }

    /**
     * Video with dimensions but no url: height, width, mp4 and mp4_size. Preview reads the same
     * four keys.
     */
    public static class Downsized_small {
        @SerializedName("height")
        public String height;
        @SerializedName("width")
        public String width;
        @SerializedName("mp4_size")
        public String mp4_size;
        @SerializedName("mp4")
        public String mp4;
    }

    /**
     * Reads the same eight keys as Fixed_width, Fixed_height and Fixed_height_small, so the four
     * classes carry identical data shapes.
     */
    public static class Fixed_width_small {
        @SerializedName("height")
        public String height;
        @SerializedName("width")
        public String width;
        @SerializedName("mp4")
        public String mp4;
        @SerializedName("mp4_size")
        public String mp4_size;
        @SerializedName("size")
        public String size;
        @SerializedName("url")
        public String url;
        @SerializedName("webp_size")
        public String webp_size;
        @SerializedName("webp")
        public String webp;
    }

    public static class M480w_still {
        @SerializedName("height")
        public String height;
        @SerializedName("width")
        public String width;
        @SerializedName("size")
        public String size;
        @SerializedName("url")
        public String url;
    }

    /**
     * This still rendition has only height, width and url, with no size. Fixed_width_small_still,
     * Fixed_height_small_still, Original_still and Fixed_height_still read these same three keys.
     */
    public static class Fixed_width_still {
        @SerializedName("height")
        public String height;
        @SerializedName("width")
        public String width;
        @SerializedName("url")
        public String url;
    }

    public static class Preview_webp {
        @SerializedName("height")
        public String height;
        @SerializedName("width")
        public String width;
        @SerializedName("size")
        public String size;
        @SerializedName("url")
        public String url;
    }

    public static class Fixed_width_small_still {
        @SerializedName("height")
        public String height;
        @SerializedName("width")
        public String width;
        @SerializedName("url")
        public String url;
    }

    public static class Downsized_large {
        @SerializedName("height")
        public String height;
        @SerializedName("width")
        public String width;
        @SerializedName("size")
        public String size;
        @SerializedName("url")
        public String url;
    }

    public static class Downsized {
        @SerializedName("height")
        public String height;
        @SerializedName("width")
        public String width;
        @SerializedName("size")
        public String size;
        @SerializedName("url")
        public String url;
    }

    public static class Downsized_still {
        @SerializedName("height")
        public String height;
        @SerializedName("width")
        public String width;
        @SerializedName("size")
        public String size;
        @SerializedName("url")
        public String url;
    }

    public static class Fixed_height_small {
        @SerializedName("height")
        public String height;
        @SerializedName("width")
        public String width;
        @SerializedName("mp4")
        public String mp4;
        @SerializedName("mp4_size")
        public String mp4_size;
        @SerializedName("size")
        public String size;
        @SerializedName("url")
        public String url;
        @SerializedName("webp_size")
        public String webp_size;
        @SerializedName("webp")
        public String webp;
    }

    public static class Preview {
        @SerializedName("height")
        public String height;
        @SerializedName("width")
        public String width;
        @SerializedName("mp4_size")
        public String mp4_size;
        @SerializedName("mp4")
        public String mp4;
    }

    public static class Fixed_height_downsampled {
        @SerializedName("height")
        public String height;
        @SerializedName("width")
        public String width;
        @SerializedName("webp_size")
        public String webp_size;
        @SerializedName("size")
        public String size;
        @SerializedName("webp")
        public String webp;
        @SerializedName("url")
        public String url;
    }

    public static class Fixed_height_small_still {
        @SerializedName("height")
        public String height;
        @SerializedName("width")
        public String width;
        @SerializedName("url")
        public String url;
    }

    public static class Fixed_width {
        @SerializedName("height")
        public String height;
        @SerializedName("width")
        public String width;
        @SerializedName("mp4")
        public String mp4;
        @SerializedName("mp4_size")
        public String mp4_size;
        @SerializedName("size")
        public String size;
        @SerializedName("url")
        public String url;
        @SerializedName("webp_size")
        public String webp_size;
        @SerializedName("webp")
        public String webp;
    }

    public static class Original_still {
        @SerializedName("height")
        public String height;
        @SerializedName("width")
        public String width;
        @SerializedName("url")
        public String url;
    }

    /**
     * As everywhere in this model, width and height arrive as text, so parse them before
     * comparing: "200".compareTo("50") is negative even though 200 is larger.
     */
    public static class Fixed_height_still {
        @SerializedName("height")
        public String height;
        @SerializedName("width")
        public String width;
        @SerializedName("url")
        public String url;
    }
}
