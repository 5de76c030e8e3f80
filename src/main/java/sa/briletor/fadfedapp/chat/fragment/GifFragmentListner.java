/*
 * Callback taking a GIF search query; GifFragment implements it.
 */
package sa.briletor.fadfedapp.chat.fragment;

public interface GifFragmentListner {
    void onGifSearch(String query);
}
