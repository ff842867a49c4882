/*
 * Shows a swipe overlay whose text depends on a RequirementType passed in through newInstance. The
 * type travels in the fragment arguments so it survives recreation. onViewCreated reads it back
 * and picks the setup strings for BIND and the usage strings for any other value. Closing is
 * reported to the parent fragment through SwipeOverlayListener, which onCreate resolves. If the
 * parent is not an OverlayHostFragment, the listener stays null and the close button does nothing.
 */
package com.lannono.sdk.internal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lannono.arocontroller.model.policy.requirements.RequirementType;
import com.lannono.sdk.R;

/**
 * Fragment for rendering the swipe overlay.
 */
public class SwipeOverlayFragment extends BaseFragment {

    private static final String ARG_REQUIREMENT_TYPE = "ARG_REQUIREMENT_TYPE";
    private TextView titleView;
    private TextView headingOneView;
    private TextView descriptionView;
    private TextView screenReaderTitleView;
    private TextView screenReaderDescriptionView;
    private SwipeOverlayListener listener;

    /**
     * Use this factory rather than the constructor, since requireArguments in onViewCreated throws
     * when the fragment has no arguments.
     */
    public static SwipeOverlayFragment newInstance(@NonNull RequirementType requirementType) {
        SwipeOverlayFragment fragment = new SwipeOverlayFragment();

        Bundle args = new Bundle();
        args.putSerializable(ARG_REQUIREMENT_TYPE, requirementType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the parent fragment is checked, not the host activity; any other parent leaves
        // listener null after handleMissingParent runs.
        Fragment parent = getParentFragment();
        if (parent instanceof OverlayHostFragment) {
            listener = ((SwipeOverlayListener) parent);
        } else {
            SdkUtils.getInstance().handleMissingParent();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_swipe_overlay, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageButton closeButton = view.findViewById(R.id.swipe_close_image);
        closeButton.setOnClickListener(view1 -> onCloseClicked(view1));
        titleView = view.findViewById(R.id.swipe_overlay_title);
        headingOneView = view.findViewById(R.id.swipe_overlay_approval);
        descriptionView = view.findViewById(R.id.swipe_overlay_approval_description);
        // The screen reader views receive the second heading and description strings, separate
        // from the visible heading and description.
        screenReaderTitleView = view.findViewById(R.id.cs_screen_reader_title);
        screenReaderDescriptionView = view.findViewById(R.id.swipe_overlay_screen_reader_description);

        RequirementType requirementType = (RequirementType) requireArguments().getSerializable(ARG_REQUIREMENT_TYPE);
        // A missing or null type also takes the usage branch, because only BIND is matched.
        if (requirementType == RequirementType.BIND) {
            titleView.setText(getString(R.string.cs_swipe_overlay_setup_title));
            headingOneView.setText(getString(R.string.cs_swipe_overlay_setup_heading_one));
            descriptionView.setText(getString(R.string.cs_swipe_overlay_setup_description));
            screenReaderTitleView.setText(getString(R.string.cs_swipe_overlay_setup_heading_two));
            screenReaderDescriptionView.setText(getString(R.string.cs_swipe_overlay_setup_description_two));
        } else {
            titleView.setText(getString(R.string.cs_swipe_overlay_usage_title));
            headingOneView.setText(getString(R.string.cs_swipe_overlay_usage_heading_one));
            descriptionView.setText(getString(R.string.cs_swipe_overlay_usage_description));
            screenReaderTitleView.setText(getString(R.string.cs_swipe_overlay_usage_heading_two));
            screenReaderDescriptionView.setText(getString(R.string.cs_swipe_overlay_usage_description_two));
        }
    }

    private void onCloseClicked(View view) {
        // Null when onCreate found no suitable parent, in which case the click is ignored.
        if (listener != null) {
            listener.onSwipeOverlayClosed();
        }
    }

    /**
     * Implemented by the parent fragment to learn when the user closed the overlay.
     */
    public interface SwipeOverlayListener {
        void onSwipeOverlayClosed();
    }
}
