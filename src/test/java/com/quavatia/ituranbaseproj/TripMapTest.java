/*
 * Robolectric tests that drive MainActivity with the example trip from TripMapStart and check the
 * screen through its views: the marker views in the map view, the thumbnail strip, the text
 * fields, the camera position and alert dialogs. The GoogleMap used here draws markers as
 * ImageView children of the MapView, keeps its camera as plain state and shows its type as a
 * background colour, so tests read all three directly. Helpers turn views into drawable resource
 * ids and send location fixes through Robolectric's shadow LocationManager. Since the map is
 * delivered asynchronously, tests idle the main looper before asserting.
 */
package com.quavatia.ituranbaseproj;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.quavatia.ituranbaseproj.dataHolder.Tripevent;
import com.quavatia.ituranbaseproj.utils.Converter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static com.quavatia.ituranbaseproj.TripMapStart.exampleTrip;
import static com.quavatia.ituranbaseproj.TripMapStart.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test per thing the screen does, each through MainActivity launched with the example trip
 * (start 0, Speeding 1, Braking 2, no-position Turn 3, end 4), then the rules those rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TripMapTest {

    /**
     * getMapAsync hands the map over in its callback. The one-element array carries it out of the
     * anonymous class, and idling the looper runs any posted delivery before the value is read.
     */
    static GoogleMap map(MainActivity activity) {
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.Platformmap)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        ShadowLooper.idleMainLooper();
        return map[0];
    }

    /** The marker views on the stand-in map, in the order they were added. */
    static List<ImageView> markers(MainActivity activity) {
        ViewGroup mapView = activity.findViewById(R.id.Platformmap);
        List<ImageView> markers = new ArrayList<ImageView>();
        // Only ImageView children count, because the my-location Button is a child of the same map
        // view.
        for (int i = 0; i < mapView.getChildCount(); i++)
            if (mapView.getChildAt(i) instanceof ImageView) markers.add((ImageView) mapView.getChildAt(i));
        return markers;
    }

    static ImageView thumbnail(MainActivity activity, int i) {
        return (ImageView) ((ViewGroup) activity.findViewById(R.id.imgHolder)).getChildAt(i);
    }

    static int image(ImageView view) {
        // Robolectric's drawable shadow records the resource id a drawable was loaded from, so
        // tests can compare it with R.drawable values.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Positions must match to 1e-9 degrees and zoom must be exactly 15.
     */
    static void assertCameraAt(GoogleMap map, double latitude, double longitude) {
        CameraPosition camera = map.getCameraPosition();
        assertEquals(latitude, camera.target.latitude, 1e-9);
        assertEquals(longitude, camera.target.longitude, 1e-9);
        assertEquals(15, camera.zoom, 0);
    }

    @Test
    public void openTripShowsEveryEntryAndTheChosenOne() {
        MainActivity activity = launch(exampleTrip(1));
        List<ImageView> markers = markers(activity);
        // Five markers and five thumbnails: the start point, all three events including the one
        // with no position, and the end point.
        assertEquals(5, markers.size());
        assertEquals(5, ((ViewGroup) activity.findViewById(R.id.imgHolder)).getChildCount());
        assertEquals("08:12", text(activity, R.id.txtTime));
        // "Event: Speeding at 92 km/h" is shown as just "Speeding". The location is split at the
        // comma, so the city keeps its leading space.
        assertEquals("Speeding", text(activity, R.id.txtEventName));
        assertEquals("Herzl St", text(activity, R.id.txtStreet));
        assertEquals(" Tel Aviv", text(activity, R.id.txtCity));
        assertCameraAt(map(activity), 32.0853, 34.7818);
        // Only the chosen entry, index 1, gets the coloured pin from its "yellow" colour. The
        // other events show the plain pin, while thumbnails show an image per event type.
        int[] markerImages = {R.drawable.event_start, R.drawable.yellowpin, R.drawable.event_pin, R.drawable.event_pin, R.drawable.event_end};
        int[] thumbnailImages = {R.drawable.event_start, R.drawable.event_speeding, R.drawable.event_braking, R.drawable.event_turn, R.drawable.event_end};
        for (int i = 0; i < 5; i++) {
            assertEquals(markerImages[i], image(markers.get(i)));
            assertEquals(thumbnailImages[i], image(thumbnail(activity, i)));
            // Alpha marks the selection: 1 for the chosen thumbnail, 0.5 for the others.
            assertEquals(i == 1 ? 1f : 0.5f, thumbnail(activity, i).getAlpha(), 0);
        }
        // Thumbnail backgrounds follow each event's colour word.
        assertEquals(Color.YELLOW, ((ColorDrawable) thumbnail(activity, 1).getBackground()).getColor());
        assertEquals(Color.RED, ((ColorDrawable) thumbnail(activity, 2).getBackground()).getColor());
    }

    @Test
    public void tripWithNoStartOrEndPointShowsItsEvents() {
        // With no start or end point, index 0 is the first event. The strip then holds only the
        // three events, so thumbnail 2 is the Turn with no position.
        Intent intent = exampleTrip(0);
        intent.removeExtra(MainActivity.EXTRA_START_POINT);
        intent.removeExtra(MainActivity.EXTRA_END_POINT);
        MainActivity activity = launch(intent);
        assertEquals("Speeding", text(activity, R.id.txtEventName));
        assertEquals(R.drawable.event_speeding, image(thumbnail(activity, 0)));
        thumbnail(activity, 1).performClick();
        assertEquals("08:20", text(activity, R.id.txtTime));
        thumbnail(activity, 2).performClick();
        assertEquals(activity.getString(R.string.Safety),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void pickFromTheStripShowsTheEntryAndScrollsToIt() {
        MainActivity activity = launch(exampleTrip(0));
        // The chosen start marker shows its red variant; once another entry is picked it reverts
        // to the plain start image.
        assertEquals(R.drawable.event_start_red, image(markers(activity).get(0)));
        thumbnail(activity, 2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("08:20", text(activity, R.id.txtTime));
        assertEquals(" Braking, Dangerously close", text(activity, R.id.txtEventName));
        // 32.09, 34.80 is the Braking event's text position parsed to numbers.
        assertCameraAt(map(activity), 32.09, 34.80);
        assertEquals(R.drawable.event_start, image(markers(activity).get(0)));
        assertEquals(R.drawable.event_pin_red, image(markers(activity).get(2)));
        assertEquals(1f, thumbnail(activity, 2).getAlpha(), 0);
        ScrollView strip = activity.findViewById(R.id.imgScrollView);
        // The strip should scroll so the chosen thumbnail's top sits half the strip's height below
        // scrollY. For example, with top 400 and height 300, scrollY must be 250.
        assertEquals(thumbnail(activity, 2).getTop() - strip.getHeight() / 2, strip.getScrollY());
    }

    @Test
    public void pickOnTheMapShowsTheEntry() {
        MainActivity activity = launch(exampleTrip(1));
        // Marker 4 is the end point, shown with the title "Trip end" and the end point's own time
        // and address.
        markers(activity).get(4).performClick();
        assertEquals("Trip end", text(activity, R.id.txtEventName));
        assertEquals("08:40", text(activity, R.id.txtTime));
        assertEquals("Ben Gurion St", text(activity, R.id.txtStreet));
        assertEquals(" Herzliya", text(activity, R.id.txtCity));
        assertCameraAt(map(activity), 32.10, 34.85);
        assertEquals(R.drawable.event_end_red, image(markers(activity).get(4)));
        assertEquals(1f, thumbnail(activity, 4).getAlpha(), 0);
    }

    @Test
    public void entryWithNoPositionIsHiddenAndPickingItWarns() {
        MainActivity activity = launch(exampleTrip(1));
        // The Turn event has latitude "0" and an empty longitude, both read as 0. Its marker is
        // GONE rather than absent, so marker indices still line up with thumbnails.
        assertEquals(View.GONE, markers(activity).get(3).getVisibility());
        thumbnail(activity, 3).performClick();
        assertEquals(activity.getString(R.string.Safety),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Picking it only warns; the camera stays on the Speeding event chosen before.
        assertCameraAt(map(activity), 32.0853, 34.7818);
    }

    @Test
    public void eventNamesAreCleanedForDisplay() {
        ArrayList<Tripevent> events = new ArrayList<Tripevent>();
        events.add(new Tripevent("32.1", "34.8", "green", "Event: Dangerous Turn, Dangerously sharp at 40 km/h", "A St, B Town", "09:00"));
        events.add(new Tripevent("32.2", "34.9", null, null, "C St, D Town", "09:05"));
        // putExtra replaces only the events, keeping the start and end points, so index 1 is now
        // the first new event and thumbnail 2 the second.
        MainActivity activity = launch(exampleTrip(1).putExtra(MainActivity.EXTRA_EVENTS, events));
        // The "Event: " prefix, the leading word "Dangerous" and the " at 40 km/h" tail are all
        // removed from the shown name.
        assertEquals(" Turn, Dangerously sharp", text(activity, R.id.txtEventName));
        thumbnail(activity, 2).performClick();
        assertEquals("09:05", text(activity, R.id.txtTime));
        // A null name shows as empty text, and the null colour is accepted as well.
        assertEquals("", text(activity, R.id.txtEventName));
    }

    @Test
    public void mapAndSatelliteButtonsSwitchTheMapType() {
        MainActivity activity = launch(exampleTrip(1));
        View mapView = activity.findViewById(R.id.Platformmap);
        Button map = activity.findViewById(R.id.btnShowMap);
        Button satellite = activity.findViewById(R.id.btnShowSet);
        // The map type is visible only as the map view's background colour, so that colour is
        // compared.
        int normal = ((ColorDrawable) mapView.getBackground()).getColor();
        satellite.performClick();
        assertNotEquals(normal, ((ColorDrawable) mapView.getBackground()).getColor());
        assertEquals(Color.WHITE, satellite.getCurrentTextColor());
        assertEquals(Color.BLACK, map.getCurrentTextColor());
        // The pressed side of the toggle gets its _pressed drawable and white text; the other side
        // gets the plain drawable and black text.
        assertEquals(R.drawable.toggle_right_pressed, shadowOf(satellite.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.toggle_left, shadowOf(map.getBackground()).getCreatedFromResId());
        map.performClick();
        assertEquals(normal, ((ColorDrawable) mapView.getBackground()).getColor());
        assertEquals(Color.WHITE, map.getCurrentTextColor());
        assertEquals(R.drawable.toggle_left_pressed, shadowOf(map.getBackground()).getCreatedFromResId());
    }

    @Test
    public void zoomButtonsZoomAroundTheSameCentre() {
        MainActivity activity = launch(exampleTrip(1));
        GoogleMap map = map(activity);
        activity.findViewById(R.id.btnZoomIn).performClick();
        // Each press changes zoom by exactly 1 from 15, and the target stays on the Speeding
        // event.
        assertEquals(16, map.getCameraPosition().zoom, 0);
        activity.findViewById(R.id.btnZoomOut).performClick();
        activity.findViewById(R.id.btnZoomOut).performClick();
        assertEquals(14, map.getCameraPosition().zoom, 0);
        assertEquals(32.0853, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(34.7818, map.getCameraPosition().target.longitude, 1e-9);
    }

    /**
     * Sends a GPS fix, stamped with the current elapsed realtime, through the shadow
     * LocationManager to every registered listener, including the CurrentLocationProvider.
     */
    static Location fix(MainActivity activity, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        return location;
    }

    @Test
    public void ownPositionReachesTheFragmentAndTheMap() {
        MainActivity activity = launch(exampleTrip(1));
        FragmentTripMap fragment = (FragmentTripMap) activity.getFragmentManager().findFragmentById(android.R.id.content);
        fix(activity, 32.05, 34.75);
        // Once the map's location layer has placed the marker, the fix also waits in the handler.
        runTasksUntil(() -> markers(activity).size() == 6);
        // Six markers means one own-position marker was added to the five entries.
        assertEquals(6, markers(activity).size());
        // The fix also reached the fragment's Handler, which CurrentLocationProvider posts to with
        // what 0.
        assertTrue(fragment.locationChange.hasMessages(0));
        // After a second fix, the marker count must stay at six and myLoc must hold the new
        // latitude.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        fix(activity, 32.06, 34.76);
        ShadowLooper.idleMainLooper();
        assertEquals(6, markers(activity).size());
        assertEquals(32.06, fragment.myLoc.getLatitude(), 0);
    }

    /** Runs the main looper's tasks one at a time until done, or it has none left. */
    static void runTasksUntil(BooleanSupplier done) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most ten tasks run, so a condition that never holds cannot loop forever. Stepping one
        // task at a time stops the test as soon as the condition holds, before later tasks consume
        // the message.
        for (int i = 0; i < 10 && !done.getAsBoolean() && !looper.isIdle(); i++) looper.runOneTask();
    }

    @Test
    public void fixesStopOnceTheFragmentAndActivityAreGone() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, exampleTrip(1)).setup();
        MainActivity activity = controller.get();
        FragmentTripMap fragment = (FragmentTripMap) activity.getFragmentManager().findFragmentById(android.R.id.content);
        // commitNow removes the fragment synchronously, so the fix below is sent only after it is
        // gone.
        activity.getFragmentManager().beginTransaction().remove(fragment).commitNow();
        fix(activity, 32.05, 34.75);
        runTasksUntil(() -> fragment.locationChange.hasMessages(0));
        // The removed fragment's handler is expected to get no fix.
        assertFalse(fragment.locationChange.hasMessages(0));
        controller.destroy();
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // After destroy, the provider's stop() must have left no listener registered on the
        // LocationManager.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void recreatedActivityShowsTheTripAgain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, exampleTrip(1)).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // recreate builds a new MainActivity instance with the same Intent, so the trip must be
        // rebuilt from the extras.
        controller.recreate();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MainActivity activity = controller.get();
        assertEquals(5, ((ViewGroup) activity.findViewById(R.id.imgHolder)).getChildCount());
        assertEquals("Speeding", text(activity, R.id.txtEventName));
    }

    /**
     * Here the my-location control is a Button child of the map view, while markers are
     * ImageViews.
     */
    static void pressMyLocation(MainActivity activity) {
        ViewGroup mapView = activity.findViewById(R.id.Platformmap);
        for (int i = 0; i < mapView.getChildCount(); i++)
            if (mapView.getChildAt(i) instanceof Button) mapView.getChildAt(i).performClick();
    }

    /**
     * One drag gesture, 50 px left and 30 px up. At zoom 15 one pixel is 360 / (256 * 2^15), about
     * 4.3e-5 degrees, so 30 px moves the camera about 1.3e-3 degrees, well past the 1e-6 tolerance
     * below.
     */
    static void pan(View mapView) {
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 150, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 150, 120, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 150, 120, 0));
    }

    @Test
    public void myLocationButtonTogglesBetweenOwnPositionAndEntry() {
        MainActivity activity = launch(exampleTrip(1));
        GoogleMap map = map(activity);
        pressMyLocation(activity);
        // With no fix yet, the press shows the cannot-locate alert and leaves the camera on the
        // entry.
        assertEquals(activity.getString(R.string.Cany_loac_Location_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertCameraAt(map, 32.0853, 34.7818);
        fix(activity, 32.05, 34.75);
        ShadowLooper.idleMainLooper();
        // Presses alternate between own position and the chosen entry.
        pressMyLocation(activity);
        assertCameraAt(map, 32.05, 34.75);
        pressMyLocation(activity);
        assertCameraAt(map, 32.0853, 34.7818);
        pan(activity.findViewById(R.id.Platformmap));
        assertNotEquals(32.0853, map.getCameraPosition().target.latitude, 1e-6);
        // After a pan, the next press returns to the entry rather than own position.
        pressMyLocation(activity);
        assertCameraAt(map, 32.0853, 34.7818);
    }

    @Test
    public void exitImageClosesTheActivity() {
        MainActivity activity = launch(exampleTrip(1));
        activity.findViewById(R.id.btnExit).performClick();
        // isFinishing is true once finish() has been called.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eventImageIsTheFirstMatchingTypeOrThePlainOne() {
        MainActivity activity = launch(exampleTrip(1));
        // "Hard Acceleration into a Turn" gets the acceleration image, and "Idling" matches no
        // type so it falls back to the pin.
        assertEquals(R.drawable.event_acceleration, activity.getEventImage("Hard Acceleration into a Turn"));
        assertEquals(R.drawable.event_pin, activity.getEventImage("Idling"));
    }

    @Test
    public void converterGivesZeroForMissingOrBadText() {
        assertEquals(32.5, Converter.StringToDouble("32.5"), 0);
        // null and "north" both give 0, because the parse exception is caught and dropped.
        assertEquals(0, Converter.StringToDouble(null), 0);
        assertEquals(0, Converter.StringToDouble("north"), 0);
    }
}
