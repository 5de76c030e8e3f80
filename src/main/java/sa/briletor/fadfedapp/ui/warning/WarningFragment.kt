package sa.briletor.fadfedapp.ui.warning

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.databinding.FragmentWarningBinding

/**
 * Shown when the server sends a warning (MainActivity's "warning" broadcast). Back does nothing
 * while it shows; accept is enabled once all four rules are ticked and returns to the screen the
 * warning interrupted.
 */
class WarningFragment : Fragment() {

    private var _binding: FragmentWarningBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Hidden so the tabs are no way around the warning either.
        activity?.findViewById<BottomNavigationView>(R.id.nav_view)?.visibility = View.GONE
        _binding = FragmentWarningBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rules = listOf(binding.radio1, binding.radio2, binding.radio3, binding.radio4)
        rules.forEach { rule ->
            rule.setOnCheckedChangeListener { _, _ ->
                val allTicked = rules.all { it.isChecked }
                binding.perfect.visibility = if (allTicked) View.VISIBLE else View.INVISIBLE
                binding.accept.isEnabled = allTicked
            }
        }
        binding.accept.setOnClickListener {
            findNavController().navigateUp()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
