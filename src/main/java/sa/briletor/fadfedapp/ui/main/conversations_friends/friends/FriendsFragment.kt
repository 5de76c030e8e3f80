/*
 * Shows the user's friends as a list that follows the database. Injection runs in onCreateView,
 * and onViewCreated then wires a FriendsListAdapter, a SwipeToDeleteCallback and a LiveData
 * observer of chatDao().getFriends(). Each emission replaces the adapter's chats and switches
 * between the list and an empty-state layout. Tapping a row opens the chat screen with that Chat
 * in the arguments. Swiping a row left asks to remove the friend through the callback, which edits
 * the same adapter list.
 */
package sa.briletor.fadfedapp.ui.main.conversations_friends.friends

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import javax.inject.Inject
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.api.FadFedWebSocketService
import sa.briletor.fadfedapp.data.FadFedDatabase
import sa.briletor.fadfedapp.inject.FadFedComponent
import timber.log.Timber

class FriendsFragment : Fragment() {
    /**
     * Created in onViewCreated; SwipeToDeleteCallback holds this same instance and removes entries
     * from its chats list directly.
     */
    lateinit var friendsListAdapter: FriendsListAdapter

    @Inject
    lateinit var fadFedDatabase: FadFedDatabase

    @Inject
    lateinit var fadFedWebSocketService: FadFedWebSocketService

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Hides the activity's bottom navigation while this screen is shown; the ?. calls skip
        // this when there is no activity or no view with that id.
        val bottomNavigationView = activity?.findViewById<BottomNavigationView>(R.id.nav_view)
        bottomNavigationView?.visibility = View.GONE

        val rootView = inflater.inflate(R.layout.fragment_friends, container, false)

        (requireContext().applicationContext as FadFedComponent.ComponentProvider)
            .fadFedComponent
            .inject(this)

        // Injection must happen here, before onViewCreated, because onViewCreated reads
        // fadFedDatabase and fadFedWebSocketService and reading a lateinit field before it is set
        // throws.
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FirebaseAnalytics.getInstance(requireContext()).logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW,
            bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to this::class.simpleName,
                FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName
            )
        )

        val friendsRecyclerView = view.findViewById<RecyclerView>(R.id.friendsRecyclerView)
        val emptyImage = view.findViewById<LinearLayout>(R.id.emptyImage)

        friendsListAdapter = FriendsListAdapter()
        // The clicked Chat is passed under the key "chat"; navigation errors are caught and only
        // logged, so a failed navigate leaves the user on this screen.
        friendsListAdapter.setOnIntemclickListener {
            try {
                findNavController()
                    .navigate(
                        R.id.action_friendsFragment_to_chatFragment,
                        bundleOf("chat" to it)
                    )
            } catch (ex: Exception) {
                Timber.e(ex)
            }
        }
        friendsRecyclerView.adapter = friendsListAdapter

        val linearLayoutManager = LinearLayoutManager(context)
        friendsRecyclerView.layoutManager =  LinearLayoutManager(context)

        // linearLayoutManager is used only for its orientation, vertical by default, which matches
        // the manager assigned to the list.
        friendsRecyclerView.addItemDecoration(
            DividerItemDecoration(
                friendsRecyclerView.context,
                linearLayoutManager.orientation
            )
        )

        val swipeHandler = SwipeToDeleteCallback(
            requireContext(),
            friendsListAdapter,
            fadFedDatabase,
            fadFedWebSocketService
        )

        // Only left swipes are enabled; on confirmation the callback removes the row from the
        // adapter and the friend from the server and the database.
        val itemTouchHelper = ItemTouchHelper(swipeHandler)
        itemTouchHelper.attachToRecyclerView(friendsRecyclerView)

        val conversationsLiveData = fadFedDatabase.chatDao().getFriends()

        // Observing with viewLifecycleOwner stops updates once the view is destroyed. Each
        // emission copies the list into a new ArrayList, which the swipe callback may later edit,
        // and then rebinds every row. An empty result shows emptyImage in place of the list.
        conversationsLiveData.observe(viewLifecycleOwner, Observer {
            friendsListAdapter.chats = it.toCollection(ArrayList())
            friendsListAdapter.notifyDataSetChanged()
            if (it.isEmpty()) {
                friendsRecyclerView.visibility = View.GONE
                emptyImage.visibility = View.VISIBLE
            } else {
                friendsRecyclerView.visibility = View.VISIBLE
                emptyImage.visibility = View.GONE
            }
        })

        // Back pops this destination; errors are logged instead of thrown.
        view.findViewById<Button>(R.id.back).setOnClickListener {
            try {
                findNavController().navigateUp()
            } catch (ex: Exception) {
                Timber.e(ex)
            }
        }
    }
}
