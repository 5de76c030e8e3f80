package sa.briletor.fadfedapp.ui.photo_editor.fragment.emoji

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.databinding.FragmentMainPhotoEditEmojiBinding
import sa.briletor.fadfedapp.databinding.FragmentPhotoEditEmojiItemListBinding
import sa.briletor.fadfedapp.ui.photo_editor.PhotoEditorActivity
import sa.briletor.fadfedapp.ui.photo_editor.utils.EmojiUtils
import timber.log.Timber

/**
 * The photo editor's emoji picker: a grid of R.array.photo_editor_emoji. A tap hands the entry,
 * as written in the array, to PhotoEditorActivity.addEmoji, which places it on the image and
 * closes the panel. Must be hosted by PhotoEditorActivity; elsewhere taps do nothing.
 */
class EmojiFragment : Fragment() {

    private var _binding: FragmentMainPhotoEditEmojiBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMainPhotoEditEmojiBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val emojis = resources.getStringArray(R.array.photo_editor_emoji).toList()
        // The same font the editor draws emoji stickers with, so the grid shows what is added.
        // Without it the system emoji font is used.
        val emojiFont = try {
            Typeface.createFromAsset(requireContext().assets, EMOJI_FONT)
        } catch (e: RuntimeException) {
            Timber.e(e)
            null
        }
        binding.fragmentMainPhotoEditEmojiRv.apply {
            setHasFixedSize(true)
            layoutManager = GridLayoutManager(context, COLUMNS)
            adapter = EmojiAdapter(emojis, emojiFont) { emoji ->
                (activity as? PhotoEditorActivity)?.addEmoji(emoji)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private class EmojiAdapter(
        private val emojis: List<String>,
        private val emojiFont: Typeface?,
        private val onEmojiClick: (String) -> Unit
    ) : RecyclerView.Adapter<EmojiAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                FragmentPhotoEditEmojiItemListBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val emoji = emojis[position]
            holder.binding.fragmentPhotoEditEmojiTv.apply {
                emojiFont?.let { typeface = it }
                text = EmojiUtils.convertEmoji(emoji)
            }
            holder.binding.fragmentPhotoEditEmojiRl.setOnClickListener { onEmojiClick(emoji) }
        }

        override fun getItemCount(): Int = emojis.size

        class ViewHolder(val binding: FragmentPhotoEditEmojiItemListBinding) :
            RecyclerView.ViewHolder(binding.root)
    }

    companion object {
        private const val COLUMNS = 5
        private const val EMOJI_FONT = "fonts/emojioneandroid.ttf"
    }
}
