/*
 * Shows a debug Google Map of stored fences and recent location history, with a sliding list panel
 * and detail cards for inspecting them. When the map is ready, observers on the fragment-scoped
 * view model redraw everything: each fence update clears the map, draws circles and polygons with
 * random colours, and then requests location history, which is drawn as accuracy circles. Shapes
 * carry their model object as a tag, so map clicks, list clicks and the activity's FAB all end in
 * the same card and camera helpers. Click streams from the adapters and the shared activity view
 * model are subscribed in onResume and cleared in onPause.
 */
package com.obvora.internal.features.debug.ui.location.geofence.map

import android.Manifest
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.LocationSource
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obvora.R
import com.obvora.databinding.DebugGeofenceActivityCardBinding
import com.obvora.databinding.DebugGeofenceActivityCardPolygonBinding
import com.obvora.databinding.DebugGeofenceActivityFragmentBinding
import com.obvora.databinding.DebugGeofenceActivityListBinding
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.data.model.location.PulsateFence
import com.obvora.internal.data.model.location.PulsateGeofence
import com.obvora.internal.data.model.location.PulsatePolygonalGeofence
import com.obvora.internal.data.room.location.models.PulsateLocationHistoryDBO
import com.obvora.internal.features.debug.PulsateDebugUtils
import com.obvora.internal.features.debug.ui.location.geofence.PulsateDebugGeofenceViewModel
import com.obvora.internal.features.location.geofence.jobs.PulsateSendGeofence
import io.reactivex.rxjava3.disposables.CompositeDisposable
import androidx.core.content.ContextCompat
import java.util.Random

class PulsateDebugMapFragment : Fragment(), OnMapReadyCallback {

    /**
     * Scoped to the activity, so its FAB click stream and map-visibility flag are shared with the
     * host; the map view model below lives only as long as this fragment.
     */
    private val mViewModel: PulsateDebugGeofenceViewModel by activityViewModels()
    private val mMapViewModel: PulsateDebugMapViewModel by viewModels()

    /**
     * Whether the list panel is slid into view; toggleGeofenceList flips it, and showCircleData
     * and showLocationData reset it when they slide the panel away.
     */
    private var mIsListVisible = false
    /**
     * Holds the adapter click subscriptions and the FAB subscription made in onResume; clear() in
     * onPause drops them so that resuming again does not stack duplicate handlers.
     */
    private val mCompositeDisposable = CompositeDisposable()

    private var mBinding: DebugGeofenceActivityFragmentBinding? = null
    private var mListBinding: DebugGeofenceActivityListBinding? = null
    private var mGeofenceBinding: DebugGeofenceActivityCardBinding? = null
    private var mPolygonBinding: DebugGeofenceActivityCardPolygonBinding? = null
    /**
     * Both adapters are created with the fragment, and again for each new view after the old one
     * is destroyed, so the recycler can be rebound to either one when the tab changes.
     */
    private var mAdapter: PulsateDebugMapListAdapter? = PulsateDebugMapListAdapter()
    private var mLocationAdapter: PulsateDebugMapLocationListAdapter? = PulsateDebugMapLocationListAdapter()

    /**
     * Child map fragment inside map_container, looked up again on each resume so an existing one
     * is reused.
     */
    private var mFragment: SupportMapFragment? = null
    private var mGoogleMap: GoogleMap? = null
    /**
     * Set by the map only while it has activated the custom location source in setupGoogleMap;
     * null otherwise, so location updates are dropped.
     */
    private var mMapLocationListener: LocationSource.OnLocationChangedListener? = null

    /**
     * Adds one clickable circle per geofence, with its radius in metres and a random fill at alpha
     * 100 out of 255. The sort changes the caller's list in place. The map must be non-null, which
     * drawGeofencesAndPolygons checks before calling.
     */
    private fun drawGeofences(geofenceList: MutableList<PulsateGeofence>) {
        // Largest geofences are drawn first
        geofenceList.sortWith { g1, g2 -> g2.radius.compareTo(g1.radius) }
        for (geofence in geofenceList) {
            val latitude = geofence.lat
            val longitude = geofence.lng
            val radius = geofence.radius.toFloat()
            val random = Random()
            val circleOption = CircleOptions()
                .center(LatLng(latitude, longitude))
                .radius(radius.toDouble())
                .fillColor(
                    Color.argb(
                        100,
                        random.nextInt(256),
                        random.nextInt(256),
                        random.nextInt(256)
                    )
                )
                .strokeColor(Color.TRANSPARENT)
                .clickable(true)
            val circle = mGoogleMap!!.addCircle(circleOption)
            // The tag lets the circle click listener tell geofence circles from location-history
            // circles.
            circle.tag = geofence
        }
    }

    private fun drawGeofencesAndPolygons(pulsateFences: List<PulsateFence>) {
        // Fences can arrive before the map exists or after the view is destroyed; both leave
        // mGoogleMap null, so nothing is drawn.
        if (mGoogleMap == null) return

        val geofenceList = ArrayList<PulsateGeofence>()
        val polygonList = ArrayList<PulsatePolygonalGeofence>()

        for (pulsateFence in pulsateFences) {
            if (pulsateFence is PulsateGeofence) {
                geofenceList.add(pulsateFence)
            } else if (pulsateFence is PulsatePolygonalGeofence) {
                polygonList.add(pulsateFence)
            }
        }

        // clear() removes every shape, including history circles, which is why history is
        // requested again only after the fences are redrawn.
        mGoogleMap!!.clear()

        drawGeofences(geofenceList)
        drawPolygons(polygonList)

        mMapViewModel.getPulsateLocationHistory()
    }

    /**
     * Draws each history point as a circle whose radius is its accuracy in metres. At 100 or less
     * the fill is opaque black; above that it is black at alpha 50. For example, accuracy 80 gives
     * a solid circle of 80 m, and 250 gives a faint one of 250 m. Only the first 20 entries reach
     * here, because onMapReady trims the list.
     */
    private fun drawLocationHistory(locationHistory: List<PulsateLocationHistoryDBO>) {
        for (history in locationHistory) {
            val lat = history.latitude
            val lng = history.longitude
            val acc = history.accuracy

            if (acc <= 100) {
                val circleOption = CircleOptions()
                    .center(LatLng(lat, lng))
                    .radius(acc.toDouble())
                    .fillColor(Color.BLACK)
                    .strokeColor(Color.TRANSPARENT)
                    .clickable(true)
                val circle = mGoogleMap!!.addCircle(circleOption)
                circle.tag = history
            } else {
                val circleOption = CircleOptions()
                    .center(LatLng(lat, lng))
                    .radius(acc.toDouble())
                    .fillColor(Color.argb(50, 0, 0, 0))
                    .strokeColor(Color.TRANSPARENT)
                    .clickable(true)
                val circle = mGoogleMap!!.addCircle(circleOption)
                circle.tag = history
            }
        }
    }

    /**
     * Adds each polygonal geofence as a clickable polygon with a random semi-transparent fill,
     * tagged with its model for showPolygonData.
     */
    private fun drawPolygons(polygonList: List<PulsatePolygonalGeofence>) {
        for (polygonal in polygonList) {
            val random = Random()
            val polygonOption = PolygonOptions()
                .fillColor(
                    Color.argb(
                        100,
                        random.nextInt(256),
                        random.nextInt(256),
                        random.nextInt(256)
                    )
                )
                .strokeColor(Color.TRANSPARENT)
                .clickable(true)
            // Path points are stored as [lng, lat]
            for (latlng in polygonal.path) {
                polygonOption.add(LatLng(latlng[1], latlng[0]))
            }
            val polygon = mGoogleMap!!.addPolygon(polygonOption)
            polygon.tag = polygonal
        }
    }

    /**
     * Copies the geofence's toString() to the clipboard and shows a toast. A null fence copies
     * nothing and shows no toast.
     */
    private fun onCopyFenceClick(pulsateFence: PulsateFence?) {
        val pulsateGeofence = pulsateFence as PulsateGeofence?
        val clipboard =
            requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (pulsateGeofence != null) {
            val clip = ClipData.newPlainText("PulsateGeofence Data", pulsateGeofence.toString())
            clipboard.setPrimaryClip(clip)
            Toast.makeText(context, "Data copied to Clipboard", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * A circular geofence gets a zoom-15 camera move and the detail card. A polygon only moves the
     * camera to its stored centre, and no card is opened.
     */
    private fun onShowFenceClick(pulsateFence: PulsateFence) {
        if (pulsateFence is PulsateGeofence) {
            val geofence = pulsateFence
            val geofenceLat = LatLng(geofence.lat, geofence.lng)
            mGoogleMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(geofenceLat, 15f))
            showCircleData(geofence)
        } else if (pulsateFence is PulsatePolygonalGeofence) {
            val polygonal = pulsateFence
            val polygonLat = LatLng(
                polygonal.polygonCenter.latitude,
                polygonal.polygonCenter.longitude
            )
            mGoogleMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(polygonLat, 15f))
        }
    }

    /**
     * Null history entries from the adapter are ignored; otherwise the camera zooms to the point
     * and the card shows its data.
     */
    private fun onShowLocationClick(pulsateLocationHistory: PulsateLocationHistoryDBO?) {
        if (pulsateLocationHistory != null) {
            val latlng = LatLng(
                pulsateLocationHistory.latitude,
                pulsateLocationHistory.longitude
            )
            mGoogleMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15f))
            showLocationData(pulsateLocationHistory)
        }
    }

    /**
     * Asks which event to send. ENTER passes 1 and EXIT passes 2 as the event argument, with the
     * current time and the fence's own coordinates, using the FORCE send method. CANCEL and
     * tapping outside do nothing.
     */
    private fun onTriggerFenceClick(pulsateFence: PulsateFence) {
        val geofence = pulsateFence as PulsateGeofence?
        AlertDialog.Builder(requireContext())
            .setTitle("Debug Geofence")
            .setMessage("What kind of Trigger Event do you want to send?")
            .setPositiveButton("ENTER") { _: DialogInterface?, _: Int ->
                PulsateSendGeofence(
                    requireContext(),
                    "",
                    geofence!!.id,
                    geofence.name,
                    1,
                    System.currentTimeMillis(),
                    geofence.lat,
                    geofence.lng,
                    PulsateConstants.SendDataMethod.FORCE
                ).tryAgain()
            }
            .setNegativeButton("CANCEL") { _: DialogInterface, _: Int -> }
            .setNeutralButton("EXIT") { _: DialogInterface?, _: Int ->
                PulsateSendGeofence(
                    requireContext(),
                    "",
                    geofence!!.id,
                    geofence.name,
                    2,
                    System.currentTimeMillis(),
                    geofence.lat,
                    geofence.lng,
                    PulsateConstants.SendDataMethod.FORCE
                ).tryAgain()
            }.setCancelable(true)
            .create().show()
    }

    /**
     * Gives each of the three bottom-navigation item views a bottom padding of 25 px. The loop
     * stops at the first id that has no view.
     */
    private fun removeTextLabel(bottomNavigationView: BottomNavigationView) {
        val menuIds = ArrayList<Int>()
        menuIds.add(R.id.bn_all)
        menuIds.add(R.id.bn_geofence)
        menuIds.add(R.id.bn_history)

        for (menuId in menuIds) {
            val bottomNavItemView = bottomNavigationView.findViewById<View>(menuId) ?: break
            if (bottomNavItemView is MenuView.ItemView) {
                bottomNavItemView.setPadding(0, 0, 0, 25)
            }
        }
    }

    /**
     * "All" and "Geofence" both use the fence adapter and differ only in the filter value (0 or 1)
     * passed to the map view model. "History" swaps in the location adapter and leaves the filter
     * unchanged.
     */
    private fun setupBottomNavigationView() {
        mListBinding!!.adglBottomNavigation.setOnNavigationItemSelectedListener { menuItem ->
            val itemId = menuItem.itemId
            if (itemId == R.id.bn_all) {
                mListBinding!!.adglRecyclerView.adapter = mAdapter
                mMapViewModel.setListFilter(0)
            } else if (itemId == R.id.bn_geofence) {
                mListBinding!!.adglRecyclerView.adapter = mAdapter
                mMapViewModel.setListFilter(1)
            } else if (itemId == R.id.bn_history) {
                mListBinding!!.adglRecyclerView.adapter = mLocationAdapter
            }
            // Returning true marks the tapped item as selected.
            true
        }
        // Set after the listener is attached, so the starting tab goes through the same adapter
        // and filter path as a tap.
        mListBinding!!.adglBottomNavigation.selectedItemId = R.id.bn_all
        removeTextLabel(mListBinding!!.adglBottomNavigation)
    }

    /**
     * The lint warning is suppressed because the fine-location permission is checked by hand
     * before the location layer is enabled.
     */
    @SuppressLint("MissingPermission")
    private fun setupGoogleMap(googleMap: GoogleMap) {
        mGoogleMap = googleMap
        mGoogleMap!!.setOnPolygonClickListener { polygon -> showPolygonData(polygon) }
        // Every circle this fragment adds is tagged with either a geofence or a history entry, so
        // anything that is not a geofence is treated as history.
        mGoogleMap!!.setOnCircleClickListener { circle ->
            val circleTag = circle.tag
            if (circleTag is PulsateGeofence) {
                showCircleData(circleTag)
            } else {
                showLocationData(circleTag as PulsateLocationHistoryDBO)
            }
        }
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Instead of the map's own provider, the map is given a source that only stores the
            // listener it hands over; onMapReady pushes the view model's last-known locations into
            // it.
            mGoogleMap!!.setLocationSource(object : LocationSource {
                override fun activate(onLocationChangedListener: LocationSource.OnLocationChangedListener) {
                    mMapLocationListener = onLocationChangedListener
                }

                override fun deactivate() {
                    mMapLocationListener = null
                }
            })
            // Without the permission this is skipped, so no my-location dot is shown.
            mGoogleMap!!.setMyLocationEnabled(true)
        }
    }

    private fun setupRecyclerView() {
        mListBinding!!.adglRecyclerView.layoutManager = LinearLayoutManager(activity)
        mListBinding!!.adglRecyclerView.adapter = mAdapter
    }

    /**
     * Close buttons only hide their cards and leave the views in the layout.
     */
    private fun setupUI() {
        mGeofenceBinding!!.geofenceCardClose.setOnClickListener {
            mGeofenceBinding!!.geofenceCardView.visibility = View.INVISIBLE
        }
        mPolygonBinding!!.polygonCardClose.setOnClickListener {
            mPolygonBinding!!.polygonCardView.visibility = View.INVISIBLE
        }

        // Hidden until after layout, because its height is 0 before then.
        mListBinding!!.adglConstraint.visibility = View.INVISIBLE
        // The posted block runs after measurement and pushes the panel down by its full height,
        // off screen. It then makes it visible, which matches mIsListVisible starting as false.
        mListBinding!!.adglConstraint.post {
            mListBinding!!.adglConstraint.translationY =
                mListBinding!!.adglConstraint.height.toFloat()
            mListBinding!!.adglConstraint.visibility = View.VISIBLE
        }
    }

    /**
     * Slides the list away if it is open, fills the shared card with the geofence fields, and
     * hides the polygon card. The copy and trigger buttons are rebound on every call so they act
     * on the geofence shown last.
     */
    private fun showCircleData(pulsateGeofence: PulsateGeofence) {
        if (mIsListVisible) {
            mIsListVisible = false
            mListBinding!!.adglConstraint.animate()
                .translationY(mListBinding!!.adglConstraint.height.toFloat()).setDuration(500).start()
        }

        mGeofenceBinding!!.geofenceCardName.text =
            String.format("Name: %s", pulsateGeofence.name)
        mGeofenceBinding!!.geofenceCardGuid.text =
            String.format("Guid: %s", pulsateGeofence.id)
        mGeofenceBinding!!.geofenceCardLat.text =
            String.format("Lat: %s", pulsateGeofence.lat)
        mGeofenceBinding!!.geofenceCardLng.text =
            String.format("Lng: %s", pulsateGeofence.lng)
        mGeofenceBinding!!.geofenceCardRadius.text =
            String.format("Radius: %s", pulsateGeofence.radius)
        mGeofenceBinding!!.geofenceCardDistance.text =
            String.format("Distance: %s", pulsateGeofence.distance)
        mGeofenceBinding!!.geofenceCardView.visibility = View.VISIBLE
        mPolygonBinding!!.polygonCardView.visibility = View.INVISIBLE

        // Tapping the card body zooms back to this geofence.
        mGeofenceBinding!!.geofenceCardView.setOnClickListener {
            val latlng = LatLng(pulsateGeofence.lat, pulsateGeofence.lng)
            mGoogleMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15f))
        }

        mGeofenceBinding!!.geofenceCardCopyBtn.setOnClickListener { onCopyFenceClick(pulsateGeofence) }
        mGeofenceBinding!!.geofenceCardTriggerBtn.setOnClickListener { onTriggerFenceClick(pulsateGeofence) }
    }

    /**
     * Reuses the geofence card for a history point: Name shows the readable time, Guid shows the
     * uid, and Radius shows the accuracy. The distance line is emptied.
     */
    private fun showLocationData(pulsateLocation: PulsateLocationHistoryDBO?) {
        if (mIsListVisible) {
            mIsListVisible = false
            mListBinding!!.adglConstraint.animate()
                .translationY(mListBinding!!.adglConstraint.height.toFloat()).setDuration(500).start()
        }

        mGeofenceBinding!!.geofenceCardName.text =
            String.format("Location Time: %s", PulsateDebugUtils.getReadableTime(pulsateLocation?.timeMillis))
        mGeofenceBinding!!.geofenceCardGuid.text =
            String.format("UUID: %s", pulsateLocation?.uid)
        mGeofenceBinding!!.geofenceCardLat.text =
            String.format("Lat: %s", pulsateLocation?.latitude)
        mGeofenceBinding!!.geofenceCardLng.text =
            String.format("Lng: %s", pulsateLocation?.longitude)
        mGeofenceBinding!!.geofenceCardRadius.text =
            String.format("Accuracy: %s", pulsateLocation?.accuracy)
        mGeofenceBinding!!.geofenceCardDistance.text = String.format("")
        mGeofenceBinding!!.geofenceCardView.visibility = View.VISIBLE
        mPolygonBinding!!.polygonCardView.visibility = View.INVISIBLE

        // Recentres on the point only when one was given.
        mGeofenceBinding!!.geofenceCardView.setOnClickListener {
            if (pulsateLocation != null) {
                val latlng = LatLng(
                    pulsateLocation.latitude,
                    pulsateLocation.longitude
                )
                mGoogleMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15f))
            }
        }
    }

    /**
     * The tag cast holds because only drawPolygons adds polygons, and each is tagged with its
     * model. Unlike the circle cards, this leaves the list panel and the geofence card as they
     * are.
     */
    private fun showPolygonData(polygon: Polygon) {
        val polygonal = polygon.tag as PulsatePolygonalGeofence

        mPolygonBinding!!.polygonCardName.text =
            String.format("Name: %s", polygonal.name)
        mPolygonBinding!!.polygonCardGuid.text =
            String.format("Guid: %s", polygonal.id)
        mPolygonBinding!!.polygonCardLocation.text = polygonal.locationToString()
        mPolygonBinding!!.polygonCardPath.text = polygonal.pathToString()
        mPolygonBinding!!.polygonCardView.visibility = View.VISIBLE
    }

    /**
     * Ignored until the map is ready. Each toggle, opening or closing, asks the view model to
     * refresh all data, then slides the panel over 500 ms between 0 and its own height.
     */
    private fun toggleGeofenceList() {
        if (mGoogleMap == null) return

        mMapViewModel.refreshAllData()

        if (!mIsListVisible) {
            mIsListVisible = true
            mListBinding!!.adglConstraint.animate()
                .translationY(0f).setDuration(500).start()
            mPolygonBinding!!.polygonCardView.visibility = View.INVISIBLE
        } else {
            mIsListVisible = false
            mListBinding!!.adglConstraint.animate()
                .translationY(mListBinding!!.adglConstraint.height.toFloat()).setDuration(500).start()
        }
    }

    /**
     * Child bindings come from the included layouts in the root binding. Adapters nulled by a
     * previous onDestroyView are rebuilt here. setupUI must run before the list is shown, and the
     * recycler gets its layout manager before the navigation listener starts swapping adapters.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = DebugGeofenceActivityFragmentBinding.inflate(
            inflater,
            container,
            false
        )
        mListBinding = mBinding!!.debugGeofenceActivityList
        mGeofenceBinding = mBinding!!.debugGeofenceActivityCard
        mPolygonBinding = mBinding!!.debugGeofenceActivityCardPolygon
        if (mAdapter == null) mAdapter = PulsateDebugMapListAdapter()
        if (mLocationAdapter == null) mLocationAdapter = PulsateDebugMapLocationListAdapter()
        setupUI()
        setupRecyclerView()
        setupBottomNavigationView()
        return mBinding!!.root
    }

    /**
     * Dropping the map makes the next onResume call getMapAsync again, and until then drawing and
     * toggling are no-ops.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mGoogleMap = null
        mAdapter = null
        mLocationAdapter = null
        mBinding = null
    }

    /**
     * Observers are tied to the view lifecycle, so they stop with the view that mGoogleMap belongs
     * to.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        setupGoogleMap(googleMap)

        mMapViewModel.getPulsateFencesLiveData().observe(viewLifecycleOwner) { pulsateFences ->
            mAdapter!!.setPulsateFences(pulsateFences)
            drawGeofencesAndPolygons(pulsateFences)
        }
        // Locations are forwarded only while the map has activated the custom location source.
        mMapViewModel.getLastKnownLocationUpdates().observe(viewLifecycleOwner) { location ->
            if (mMapLocationListener != null) mMapLocationListener!!.onLocationChanged(
                location
            )
        }
        mMapViewModel.getLocationHistory().observe(viewLifecycleOwner) { pulsateLocationHistories ->
            mLocationAdapter!!.setPulsateLocationHistory(pulsateLocationHistories)
            // Only the first 20 history entries are drawn; the list adapter gets them all.
            drawLocationHistory(pulsateLocationHistories.take(20))
        }
    }

    override fun onPause() {
        super.onPause()
        mCompositeDisposable.clear()
    }

    /**
     * Reuses a map fragment already in the child manager, for example one restored after
     * recreation, and otherwise adds a new one. The map is requested only if none is held. The
     * five click streams are then subscribed again, which relies on onPause having cleared the
     * previous set.
     */
    override fun onResume() {
        super.onResume()
        mFragment = childFragmentManager.findFragmentById(R.id.map_container) as SupportMapFragment?
        if (mFragment == null) {
            mFragment = SupportMapFragment.newInstance()
            childFragmentManager.beginTransaction()
                .replace(R.id.map_container, mFragment!!)
                .commit()
        }
        if (mGoogleMap == null) mFragment!!.getMapAsync(this)

        mCompositeDisposable.add(
            mAdapter!!.getOnCopyFenceClickSubject()
                .subscribe { pulsateFence -> onCopyFenceClick(pulsateFence) })
        mCompositeDisposable.add(
            mAdapter!!.getOnShowFenceClickSubject()
                .subscribe { pulsateFence -> onShowFenceClick(pulsateFence) })
        mCompositeDisposable.add(
            mLocationAdapter!!.getOnShowLocationClickSubject()
                .subscribe { locationHistory -> onShowLocationClick(locationHistory as PulsateLocationHistoryDBO?) })
        mCompositeDisposable.add(
            mAdapter!!.getOnTriggerFenceClickSubject()
                .subscribe { pulsateFence -> onTriggerFenceClick(pulsateFence) })
        mCompositeDisposable.add(mViewModel.getOnFabClickSubject()
            .subscribe { _ -> toggleGeofenceList() })

        // Tells the shared activity view model that the map screen is showing.
        mViewModel.setMapVisibility(true)
    }

    companion object {
        fun newInstance(): PulsateDebugMapFragment {
            return PulsateDebugMapFragment()
        }
    }
}
