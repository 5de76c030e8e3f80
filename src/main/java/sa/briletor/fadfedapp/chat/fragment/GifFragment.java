/*
 * Shows a two-column grid of Tenor GIF search results that opens with a circular reveal and closes
 * with the reverse reveal on back. onAttach registers this fragment with the host activity as the
 * GifFragmentListner that receives typed queries, and onDetach unregisters it. Typed queries and
 * scroll-driven paging both go through searchGif, which replaces or appends to the gifs list
 * shared with the adapter. A tapped position is mapped back to its Tenor entry and sent through
 * the activity. A fixed default query is searched as soon as the view is built.
 */
package sa.briletor.fadfedapp.chat.fragment;

import android.animation.Animator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elvavan.tenor.TENOR;
import com.elvavan.tenor.TenorHelper;
import com.elvavan.tenor.callback.TenorModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sa.briletor.fadfedapp.R;
import sa.briletor.fadfedapp.chat.ChatContract;
import sa.briletor.fadfedapp.util.FadFedLog;

public class GifFragment extends Fragment implements GifListAdapter.GifListListner, GifFragmentListner {
    private CardView card;
    private View root;
    private RecyclerView gifListView;
    /**
     * Backing list shared with GifListAdapter; searchGif changes it and then notifies the adapter.
     */
    private ArrayList<TenorModel.Results> gifs = new ArrayList<>();
    private GifListAdapter adapter;
    private String TAG = GifFragment.class.getSimpleName();
    private ChatContract.View chatActivityView;
    private Animator anim;
    private int startRadius;
    private int endRadius;
    private GridLayoutManager manager;
    /**
     * Result offset sent to Tenor; each load-more advances it by 26 and a non-null new query
     * resets it to 0.
     */
    private int position = 0;
    private String query = "Hi";
    private boolean isLoading;
    private boolean isLastPage;
    private int PAGE_SIZE = 26;
    /**
     * Identifies the newest fresh search; a response whose captured id differs is ignored so a
     * slow older search cannot overwrite newer results.
     */
    private int searchId;
    /**
     * Set while the closing animation runs so repeated back presses start it only once.
     */
    private boolean isExiting;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        chatActivityView = (ChatContract.View) context;
        chatActivityView.setGifSearchViews(this);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        chatActivityView.removeGifSearchViews();
    }

    public static GifFragment newInstance() {
        Bundle args = new Bundle();
        GifFragment fragment = new GifFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_gif_search, container, false);
        card = root.findViewById(R.id.gifLayoutView);
        gifListView = root.findViewById(R.id.gifListView);

        gifListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = manager.getChildCount();
                int totalItemCount = manager.getItemCount();
                int firstVisibleItemPosition = ((GridLayoutManager) manager).findFirstVisibleItemPosition();

                // Paging stops once the offset reaches 200: from 0 it loads at 26, 52 and so on up
                // to 208, eight extra pages, then no more.
                if (!isLoading && !isLastPage && position < 200) {
                    // A page is requested when the last item is on screen and the list holds at
                    // least PAGE_SIZE items: with 26 items, first visible 20 and 6 visible, 20 + 6
                    // >= 26 triggers it; isLoading then blocks further triggers until the response
                    // or failure clears it.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= PAGE_SIZE) {
                        isLoading = true;
                        root.findViewById(R.id.loadingMoreProgressBar).setVisibility(View.VISIBLE);
                        // The offset moves before the call so searchGif asks for the next block
                        // rather than the one already shown.
                        position += 26;
                        searchGif(true);
                        Toast.makeText(getActivity(), "load more", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        manager = new GridLayoutManager(getActivity(), 2);
        adapter = new GifListAdapter(gifs, getActivity());
        gifListView.setLayoutManager(manager);
        gifListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setGifListner(this);
        searchGif(false);

        return root;

    }

    private void searchGif(boolean isLoadMore) {
        // A fresh search hides the grid until its response arrives and takes a new request id; a
        // load-more reuses the current id so it counts as part of the same search.
        if (!isLoadMore)
            gifListView.setVisibility(View.GONE);
        // Cleared on every request and set again only when the response is empty or Tenor's next
        // marker is "0".
        isLastPage = false;
        if (!isLoadMore)
            searchId++;
        final int requestId = searchId;
        (TENOR.getInstance().getApi()).getSearchedGifs(position, query)
                .enqueue(new Callback<TenorModel>() {
                    @Override
                    public void onResponse(@NonNull Call<TenorModel> call, @NonNull Response<TenorModel> response) {
                        if (requestId != searchId)
                            return;
                        gifListView.setVisibility(View.VISIBLE);
                        root.findViewById(R.id.loadingMoreProgressBar).setVisibility(View.GONE);
                        isLoading = false;
                        // A missing body or empty result ends paging and leaves the existing list
                        // untouched, so an empty fresh search still shows the previous results.
                        if (response.body() == null || response.body().results.size() <= 0) {
                            isLastPage = true;
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "No Gif Found", Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        if (response.body().next.equals("0")) {
                            isLastPage = true;
                        }
                        // A fresh search replaces the list and returns to the top; a load-more
                        // appends below what is shown.
                        if (!isLoadMore)
                            gifs.clear();
                        gifs.addAll(response.body().results);
                        adapter.notifyDataSetChanged();
                        if (!isLoadMore)
                            gifListView.smoothScrollToPosition(0);
                    }

                    @Override
                    public void onFailure(@NonNull Call<TenorModel> call, @NonNull Throwable t) {
                        // Only the loading flag and spinner are reset; position keeps its advanced
                        // value, so the next scroll trigger requests the offset 26 further on.
                        isLoading = false;
                        root.findViewById(R.id.loadingMoreProgressBar).setVisibility(View.GONE);

                        if (getActivity() != null) {
                            FadFedLog.e(TAG, t.getMessage());
                            Toast.makeText(getActivity(), "No Gif Found", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void animateCard() {
        isExiting = false;
        anim = ViewAnimationUtils.createCircularReveal(card, 0, card.getHeight(), 0, 0);
        anim.setDuration(1000);
        // Posting to the card waits until it is laid out so its size is known; the reveal grows
        // from the bottom-left corner to the diagonal, so a 300 by 400 card gives an end radius of
        // 500.
        card.post(new Runnable() {
            @Override
            public void run() {
                startRadius = 0;
                endRadius = (int) Math.hypot(card.getWidth(), card.getHeight());
                anim = ViewAnimationUtils.createCircularReveal(card, 0, card.getHeight(), startRadius, endRadius);
                anim.setInterpolator(new FastOutSlowInInterpolator());
                anim.start();
                card.setVisibility(View.VISIBLE);
            }
        });

        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                card.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The root has to be focusable and focused to receive the back key through this listener.
        root.setFocusableInTouchMode(true);
        root.requestFocus();
        root.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key release is acted on, so one press is handled once; the press-down event
                // is passed on unconsumed.
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (isExiting)
                        return true;
                    isExiting = true;
                    // The reverse reveal shrinks from endRadius to startRadius, and the activity's
                    // back handling runs only when it ends.
                    anim = ViewAnimationUtils.createCircularReveal(card, 0, card.getHeight(), endRadius, startRadius);
                    anim.start();
                    anim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            getActivity().onBackPressed();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    // Consuming the key keeps the activity's own back handling from running before
                    // the animation finishes.
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        animateCard();
    }

    @Override
    public void onGifSelected(int gifPosition) {
        // The tapped result's first media entry, in its tinygif rendition, is turned into JSON and
        // handed to the activity to send.
        chatActivityView.sendGif(TenorHelper.getGifJSON(gifs.get(gifPosition).media.get(0).tinygif));
    }

    @Override
    public void onGifSearch(String q) {
        // A non-null query restarts paging at offset 0.
        // A null query is stored without resetting.
        if (q != null) {
            position = 0;
        }
        query = q;
        // Always a fresh search, so it takes a new request id and replaces the list.
        searchGif(false);
    }


}
