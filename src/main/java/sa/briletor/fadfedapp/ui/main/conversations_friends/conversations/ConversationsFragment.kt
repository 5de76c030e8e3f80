/*
 * Shows the user's chats, each with its last message, from the local database; tapping a chat
 * opens it and swiping removes it, while the title bar reports the chat connection state.
 * onCreateView injects the database and web socket service, which onViewCreated needs for the
 * adapter, the swipe handler and the database observer. watchConnectionStatus sets the title and
 * spinner from ChatService.connected, then keeps them current from two sources: the default
 * network callback and the socket's connection events. onDestroyView clears the socket
 * subscription and unregisters the callback, so both live only as long as the view.
 */
package sa.briletor.fadfedapp.ui.main.conversations_friends.conversations

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.tapadoo.alerter.Alerter
import com.tinder.scarlet.WebSocket
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.api.FadFedWebSocketService
import sa.briletor.fadfedapp.components.rate_us.RateUsCard
import sa.briletor.fadfedapp.data.FadFedDatabase
import sa.briletor.fadfedapp.inject.FadFedComponent
import sa.briletor.fadfedapp.service.ChatService
import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.getCountryName
import sa.briletor.fadfedapp.utils.isConnected
import timber.log.Timber

class ConversationsFragment : Fragment() {
    @Inject
    lateinit var fadFedDatabase: FadFedDatabase

    @Inject
    lateinit var fadFedWebSocketService: FadFedWebSocketService

    lateinit var conversationsListAdapter: ConversationsListAdapter

    /**
     * Emptied with clear() rather than dispose() in onDestroyView, so the same container can take
     * a new subscription when the view is recreated.
     */
    private val subs = CompositeDisposable()
    private var rateUsCard: RateUsCard? = null

    /**
     * title and progress are assigned in watchConnectionStatus before networkCallback is
     * registered, so the callback always finds them set.
     */
    private lateinit var title: TextView
    private lateinit var progress: ProgressBar
    private lateinit var connectivityManager: ConnectivityManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val bottomNav = activity?.findViewById<BottomNavigationView>(R.id.nav_view)
        bottomNav?.visibility = View.VISIBLE
        // Navigation to the blocked-name screen is requested before inflation, but the rest of
        // this method still runs and returns the view.
        if (AppPreferences.nameBlocked) {
            findNavController().navigate(R.id.blockedNameFragment)
        }
        // Injection follows inflation and comes before onViewCreated, which reads both injected
        // fields.
        val view = inflater.inflate(R.layout.fragment_conversations, container, false)
        (requireContext().applicationContext as FadFedComponent.ComponentProvider).fadFedComponent.inject(
            this
        )
        return view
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
        val conversationsRecyclerView =
            view.findViewById<RecyclerView>(R.id.conversationsRecyclerView)
        val noFriends = view.findViewById<ImageView>(R.id.noFriends)
        val friendsButton = view.findViewById<ImageView>(R.id.friendsButton)
        rateUsCard = view.findViewById(R.id.rateUsCard)

        conversationsListAdapter = ConversationsListAdapter()
        // A chat is passed to the chat screen under the key "chat"; a failed navigate, such as a
        // second tap after the first already left this screen, is logged and ignored, and any
        // Alerter banner is then cleared.
        conversationsListAdapter.setOnIntemclickListener { chat ->
            try {
                findNavController().navigate(
                    R.id.action_navigation_conversations_to_chatFragment, bundleOf("chat" to chat)
                )
            } catch (e: Exception) {
                Timber.d("already navigated to chatFragment")
            }
            Alerter.clearCurrent(requireActivity())
        }

        conversationsRecyclerView.apply {
            adapter = conversationsListAdapter
            // This LinearLayoutManager is used only for its orientation, vertical by default, when
            // building the divider; inside apply, layoutManager and addItemDecoration resolve to
            // the RecyclerView, which gets a separate manager.
            LinearLayoutManager(context).apply {
                layoutManager = LinearLayoutManager(context)
                val divider =
                    DividerItemDecoration(conversationsRecyclerView.context, this.orientation)
                addItemDecoration(divider)
            }


            // The swipe handler receives the adapter, database and socket service so it can act on
            // the swiped chat.
            ItemTouchHelper(
                SwipeToDeleteCallback(
                    requireContext(),
                    conversationsListAdapter,
                    fadFedDatabase,
                    fadFedWebSocketService
                )
            ).attachToRecyclerView(conversationsRecyclerView)
        }
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed; each emission
        // replaces the whole list and redraws every row.
        fadFedDatabase.chatDao().getChatsWithLastMessage().observe(viewLifecycleOwner) { list ->
            conversationsListAdapter.chats = list
            conversationsListAdapter.notifyDataSetChanged()
            if (list.isEmpty()) {
                conversationsRecyclerView.visibility = View.GONE
                noFriends.visibility = View.VISIBLE
                rateUsCard?.visibility = View.GONE
                // Only "m" picks the male image; any other value, null included, picks the female
                // one.
                if (AppPreferences.gender == "m") {
                    noFriends.setImageResource(R.drawable.empty_friends_male)
                } else {
                    noFriends.setImageResource(R.drawable.empty_friends_female)
                }
            } else {
                // This branch leaves the rate-us card as it is, so a card hidden by an earlier
                // empty list stays hidden.
                conversationsRecyclerView.visibility = View.VISIBLE
                noFriends.visibility = View.GONE
            }
        }
        friendsButton.setOnClickListener {
            try {
                findNavController().navigate(
                    R.id.action_navigation_conversations_to_friendsFragment
                )
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
        watchConnectionStatus()

        FirebaseAnalytics.getInstance(requireContext())
            .setUserProperty("chosen_country", (AppPreferences.country ?: "SA").getCountryName())
        // isNotFirstRun is compared to true because it may be null, and null counts as a first
        // run.
        if (AppPreferences.showLinkPopup && AppPreferences.isNotFirstRun == true) {
            findNavController().navigate(R.id.googleConnectFragment)
        }

        val friendsTooltip = view.findViewById<TextView>(R.id.friendsTooltip)
        val findFriendsTooltip = view.findViewById<TextView>(R.id.findFriendsTooltip)
        friendsTooltip.setOnClickListener {
            AppPreferences.showTooltips = false
            friendsTooltip.animate().alpha(0f).start()
            findFriendsTooltip.animate().alpha(0f).start()
        }
        findFriendsTooltip.setOnClickListener {
            AppPreferences.showTooltips = false
            friendsTooltip.animate().alpha(0f).start()
            findFriendsTooltip.animate().alpha(0f).start()
        }
        if (!AppPreferences.showTooltips) {
            findFriendsTooltip.visibility = View.GONE
            friendsTooltip.visibility = View.GONE
        }
    }

    private fun watchConnectionStatus() {
        title = requireView().findViewById(R.id.title)
        progress = requireView().findViewById(R.id.progress)

        Timber.tag("connected status").d(ChatService.connected.toString())
        // There are three displayed states: connected (conversations title, no spinner), device
        // online but socket down (connecting), and no network (searching).
        if (ChatService.connected) {
            title.setText(R.string.conversations)
            progress.visibility = View.GONE
        } else {
            progress.visibility = View.VISIBLE
            if (requireContext().isConnected()) {
                title.setText(R.string.connecting_line)
            } else {
                title.setText(R.string.searching_network)
            }
        }

        connectivityManager =
            requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // registerDefaultNetworkCallback needs API 24, so on older devices only socket events
        // update the title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                connectivityManager.registerDefaultNetworkCallback(networkCallback)
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
        // Socket events arrive on an io thread and are moved to the main thread because the
        // handler changes views; events other than opened and failed leave the display unchanged.
        val sub = fadFedWebSocketService.onConnectionOpened().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                when (it) {
                    is WebSocket.Event.OnConnectionOpened<*> -> {
                        title.setText(R.string.conversations)
                        progress.visibility = View.GONE
                    }
                    is WebSocket.Event.OnConnectionFailed -> {
                        progress.visibility = View.VISIBLE
                        // A failed socket connection re-checks device connectivity to choose
                        // between the connecting and searching texts.
                        if (requireContext().isConnected()) {
                            title.setText(R.string.connecting_line)
                        } else {
                            title.setText(R.string.searching_network)
                        }
                    }
                    else -> {}
                }
            }, {
                Timber.e(it)
            })
        subs.add(sub)
    }

    /**
     * Network callbacks run off the main thread, so view updates go through runOnUiThread and are
     * skipped when the fragment has no activity.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            activity?.runOnUiThread {
                // On a new network the title moves to connecting only if the socket is down, so an
                // open connection keeps its conversations title.
                if (!ChatService.connected) {
                    title.setText(R.string.connecting_line)
                    progress.visibility = View.VISIBLE
                }
            }
        }

        override fun onLost(network: Network) {
            activity?.runOnUiThread {
                // Losing the network always shows the searching state, even when
                // ChatService.connected is still true.
                title.setText(R.string.searching_network)
                progress.visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        subs.clear()
        try {
            // Unregistering throws IllegalArgumentException when the callback was never
            // registered, as on devices below API 24 or after a failed registration; that case is
            // logged at debug level.
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } catch (e: IllegalArgumentException) {
            Timber.d("Network callback already unregistered")
        } catch (e: Exception) {
            Timber.e(e)
        }
    }
}
