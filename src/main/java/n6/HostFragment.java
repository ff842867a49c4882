package n6;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the views that show account data, so they can be cleared when the screen is left.
 */
public class HostFragment extends Fragment {
    public static final List<View> activeViews = new ArrayList<>();
}
