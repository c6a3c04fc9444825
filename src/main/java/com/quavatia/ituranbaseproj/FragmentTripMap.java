/*
 * Shows one trip on a Google Map, with a marker for each point and a scrollable strip of
 * thumbnails, and a text panel for the selected point. The host first calls setEvents and
 * setTripData. Then onCreateView inflates the layout and requests the map. When the map is ready,
 * onMapReady wires the listeners and the location provider and starts fixMarkers, which waits
 * until the map view has a width and then builds the markers and thumbnails once. After that, a
 * tap on a thumbnail or a marker sets _currentEvent, and updateView fills the text panel, moves
 * the camera and redraws the highlight.
 */
package com.quavatia.ituranbaseproj;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quavatia.ituranbaseproj.dataHolder.Tripevent;
import com.quavatia.ituranbaseproj.dataHolder.Tripevent_minor;
import com.quavatia.ituranbaseproj.utils.Converter;
import com.quavatia.ituranbaseproj.utils.GraphicHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Map screen for one trip. Every marker and thumbnail shares one index: 0 is the start point,
 * events follow from 1, and the end point comes last. With no start point the events begin at 0,
 * and with no end point the last event comes last. updateView relies on this layout and reads
 * entry i from _events at i-1, or at i with no start point.
 */
public class FragmentTripMap extends Fragment {

    TextView txtTime;
    TextView txtEventName;
    TextView txtStreet;
    TextView txtCity;
    /**
     * Shared index of the selected point. setEvents sets it first, and thumbnail taps and
     * trip-marker taps change it later.
     */
    int _currentEvent;
    /**
     * Keys are the trip markers currently on the map and values are their shared index. Its size
     * is the number of trip markers, so size()-1 is the end point's index, when there is one. The
     * own-position marker is never put in here.
     */
    HashMap<Marker, Integer> dataList = new HashMap<Marker, Integer>();
    MapView mMapView;

    View myView = null;

    private GoogleMap googleMap;
    /**
     * Position of the highlighted marker, set by AddMarkers(int). When centerOnMe is off, the
     * my-location button returns the camera here.
     */
    LatLng _eventLoc;
    ArrayList<Tripevent> _events = null;
    Tripevent_minor _startPoint = null;
    Tripevent_minor _endPoint = null;
    LinearLayout imgHolder;
    ScrollView imgScrollView;
    int Yellow = Color.YELLOW;
    int Red = Color.RED;
    ImageView btnExit;
    Button btnShowMap;
    Button btnShowSet;

    Button btnZoomIn;
    Button btnZoomOut;

    /**
     * centerOnMe chooses what the my-location button targets: own position when true, the selected
     * point when false.
     */
    boolean centerOnMe=false;
    /**
     * Focused is true after every programmatic move. The camera listener clears it when the user
     * moves the map, and then the next my-location press only refocuses instead of toggling
     * centerOnMe.
     */
    boolean Focused=true;
    /**
     * Set just before each programmatic camera move, so the camera listener clears it instead of
     * treating that move as a user pan.
     */
    boolean SystemMove=false;

    /**
     * Converts density-independent pixels to real pixels for this screen. For example, 48 dp at a
     * density of 2.0 gives 96 px. It needs the fragment to be attached, because it reads the
     * activity's display metrics.
     */
    private int getRealSize(int origin)
    {
        return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                origin,
                getActivity().getResources().getDisplayMetrics()));
    }

    /**
     * Switches to the road map and restyles the two toggle buttons so the left one looks pressed.
     * It does nothing until the map is ready.
     */
    View.OnClickListener showMap = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (googleMap == null)return;
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            btnShowMap.setBackgroundResource(R.drawable.toggle_left_pressed);
            btnShowMap.setTextColor(Color.WHITE);
            btnShowSet.setBackgroundResource(R.drawable.toggle_right);
            btnShowSet.setTextColor(Color.BLACK);
        }
    };

    /**
     * Switches to satellite imagery and restyles the toggle buttons so the right one looks
     * pressed. It does nothing until the map is ready.
     */
    View.OnClickListener showSet = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (googleMap == null)return;
            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            btnShowMap.setBackgroundResource(R.drawable.toggle_left);
            btnShowMap.setTextColor(Color.BLACK);
            btnShowSet.setBackgroundResource(R.drawable.toggle_right_pressed);
            btnShowSet.setTextColor(Color.WHITE);
        }
    };

    /**
     * The tag holds the shared index that addImageToList stored, so a tapped thumbnail selects the
     * matching marker.
     */
    View.OnClickListener imageClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            _currentEvent =(Integer)v.getTag();
            updateMarker(_currentEvent);
        }
    };

    /**
     * MarkImageAsSelected runs here with a scroll, and updateView runs it again and then rebuilds
     * the markers with the new highlight.
     */
    private void updateMarker( int NewPos){
        MarkImageAsSelected(NewPos,true);
        updateView(true);
    }

    /**
     * Sets every thumbnail to the button_disable alpha, and thumbnail i to button_enable. When
     * updatePos is set, it also scrolls the strip to bring thumbnail i to the middle.
     */
    private void MarkImageAsSelected(final int i,boolean updatePos)
    {
        int childCount=imgHolder.getChildCount();
        for(int pos=0;pos<childCount;pos++)
        {
            final View child = imgHolder.getChildAt(pos);
            TypedValue outValue = new TypedValue();
            getResources().getValue(R.dimen.button_disable, outValue, true);
            child.setAlpha(outValue.getFloat());
            if (i == pos) {
                TypedValue outValue2 = new TypedValue();
                getResources().getValue(R.dimen.button_enable, outValue2, true);
                child.setAlpha(outValue2.getFloat());
                //center scroll to place
                if (updatePos)
                {
                    // The scroll is posted so that it runs after layout, when the child's top and
                    // the scroll view's height are known. For example, a child top of 600 and a
                    // height of 400 scroll to 400.
                    imgScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            imgScrollView.scrollTo(0, child.getTop() - imgScrollView.getHeight() / 2);
                        }
                    });
                }
            }
        }
    }

    /**
     * Appends one thumbnail tagged with its shared index. AddMarkers() calls it before putting the
     * matching marker into dataList, so dataList.size() equals pos at every call.
     */
    private void addImageToList(int pos,String TypeName,String Color) {
        ImageView img1 = new ImageView(getActivity());
        img1.setTag(pos);
        img1.setOnClickListener(imageClicked);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams( getRealSize(48),  getRealSize(48));
        params1.setMargins(0, getRealSize(5), 0,  getRealSize(5));
        img1.setLayoutParams(params1);
        // The start icon applies only at index 0 with a start point. Otherwise index 0 is an
        // event, and its icon comes from its type name.
        if (pos==0 && _startPoint!=null) {
            img1.setImageResource(R.drawable.event_start);
        }
        else if (pos==dataList.size() && TypeName==null) {
            img1.setImageResource(R.drawable.event_end);
        }
        else {
            MainActivity main= (MainActivity)getActivity();
            img1.setImageResource(main.getEventImage(TypeName));
        }
        // Only the exact strings "yellow" and "red" set a background colour. Any other value, or
        // null, leaves the thumbnail without one.
        if (Color!=null){
            if (Color.equals("yellow"))
                img1.setBackgroundColor(Yellow);
            if (Color.equals("red"))
                img1.setBackgroundColor(Red);
        }

        // Every thumbnail starts at the button_disable alpha. MarkImageAsSelected later raises the
        // selected one to button_enable.
        TypedValue outValue = new TypedValue();
        getResources().getValue(R.dimen.button_disable, outValue, true);
        img1.setAlpha(outValue.getFloat());
        imgHolder.addView(img1);
    }

    /**
     * Must be called before the map is ready, because AddMarkers iterates _events without a null
     * check. startEvent uses the shared index, so 0 means the start point, when there is one, not
     * the first event.
     */
    public void setEvents(ArrayList<Tripevent> events , int startEvent) {
        _events=events;
        _currentEvent=startEvent;
    }
    //pass startPoint or endPoint as null if needed
    public void setTripData( Tripevent_minor startPoint, Tripevent_minor endPoint)
    {
        _startPoint=startPoint;
        _endPoint=endPoint;
    }

    /**
     * Returns where the searchPrahse resource text first occurs in param, or -1 if it does not
     * occur. A null param also gives -1, because the exception is caught.
     */
    private int getRemoveIndex(String param)
    {
        try {
            return param.indexOf(getString(R.string.searchPrahse));
        }catch (Exception e){}
        return -1;
    }

    /**
     * Removes the two configured phrases from an event name. On a null param, or on any exception,
     * it returns param as it stands at that point.
     */
    private String clearUnwantedWords(String param)
    {
        try {
            // Every occurrence of the first phrase is removed.
            String removePhrase1 = getString(R.string.removePrahse1);
            if (param.indexOf(removePhrase1)!=-1) {
                param = param.replace(removePhrase1, "");
            }
            String removePhrase2 = getString(R.string.removePrahse2);
            if (param.indexOf(removePhrase2)!=-1) {
                // The word "Dangerously" is swapped out to a temporary token while the second
                // phrase is removed and is swapped back afterwards. That keeps the word whole if
                // the phrase appears inside it.
                String newParam = param.replace("Dangerously", "qwerty123456");
                newParam = newParam.replace(removePhrase2, "");
                newParam = newParam.replace("qwerty123456", "Dangerously");
                param = newParam;
            }
        } catch (Exception e) {}
        return param;
    }

    /**
     * Rebuilds all trip markers with the one at selectedPos drawn highlighted. Its position is
     * saved in _eventLoc for the my-location button. The thumbnails are left unchanged.
     */
    private void AddMarkers(int selectedPos){

        if (googleMap != null) {
            // Each old marker is removed from the map before the index is cleared. Clearing alone
            // would leave stale markers drawn.
            Set<Marker> markers=dataList.keySet();
            for (Marker m : markers) {
                m.remove();
            }
            dataList.clear();
            int pos = 0;
            if (_startPoint!=null) {
                double latS=_startPoint.getPoint().latitude;
                double longtS=_startPoint.getPoint().longitude;
                LatLng point = new LatLng(latS, longtS);
                BitmapDescriptor icon;
                if (selectedPos != pos)
                    icon=BitmapDescriptorFactory.fromResource(R.drawable.event_start);
                else {
                    icon=BitmapDescriptorFactory.fromResource(R.drawable.event_start_red);
                    _eventLoc=point;
                }
                MarkerOptions marker = new MarkerOptions().position(point).icon(icon);
                Marker Tmp = googleMap.addMarker(marker);
                // A point with a zero latitude or longitude still gets a hidden marker and an
                // index, so marker numbering stays in step with the thumbnails.
                if (latS==0 || longtS==0) Tmp.setVisible(false);
                dataList.put(Tmp, pos);
                // pos is advanced here, so the events start at 1 when there is a start point.
                pos ++;
            }
            double latitude = 0, longitude = 0;
            for (Tripevent tempEvent : _events) {
                latitude=  Converter.StringToDouble(tempEvent.get_latitude());
                longitude= Converter.StringToDouble(tempEvent.get_longitude());
                LatLng point = new LatLng(latitude, longitude);
                BitmapDescriptor icon;
                if (pos != selectedPos)
                    icon=BitmapDescriptorFactory.fromResource(R.drawable.event_pin);
                else {
                    _eventLoc = point;
                    String eventColor = tempEvent.get_color();
                    // A null colour is turned into an empty string, because a switch on a null
                    // String throws. Such an event gets the default pin.
                    if (eventColor == null) eventColor = "";
                    switch (eventColor) {
                        case "yellow":
                            icon = BitmapDescriptorFactory.fromResource(R.drawable.yellowpin);
                            break;
                        case "red":
                            icon = BitmapDescriptorFactory.fromResource(R.drawable.event_pin_red);
                            break;
                        default:
                            icon = BitmapDescriptorFactory.fromResource(R.drawable.event_pin);
                            break;
                    }
                }
                MarkerOptions marker = new MarkerOptions().position(point).icon(icon);
                Marker Tmp = googleMap.addMarker(marker);
                if (latitude==0 || longitude==0) Tmp.setVisible(false);
                dataList.put(Tmp, pos);
                pos ++;
            }
            // pos is not advanced after the end point, so its index is the number of markers minus
            // one.
            if (_endPoint!=null) {
                double latE=_endPoint.getPoint().latitude;
                double longtE=_endPoint.getPoint().longitude;
                LatLng point = new LatLng(latE, longtE);
                BitmapDescriptor icon;
                if (pos != selectedPos)
                    icon=BitmapDescriptorFactory.fromResource(R.drawable.event_end);
                else {
                    icon=BitmapDescriptorFactory.fromResource(R.drawable.event_end_red);
                    _eventLoc=point;
                }
                MarkerOptions marker = new MarkerOptions().position(point).icon(icon);
                Marker Tmp = googleMap.addMarker(marker);
                if (latE==0 || longtE==0) Tmp.setVisible(false);
                dataList.put(Tmp, pos);
            }

        }
    }

    /**
     * First build of the trip. It adds both the markers and the thumbnails, then selects
     * _currentEvent. fixMarkers calls it once, after the map view has a width.
     */
    private void AddMarkers() {
        if (googleMap != null) {
            Set<Marker> markers = dataList.keySet();
            for (Marker m : markers) {
                m.remove();
            }
            dataList.clear();
            int pos = 0;
            if (_startPoint != null) {
                double latS = _startPoint.getPoint().latitude;
                double longtS = _startPoint.getPoint().longitude;
                MarkerOptions marker = new MarkerOptions().position(new LatLng(latS, longtS)).icon(BitmapDescriptorFactory.fromResource(R.drawable.event_start));
                Marker Tmp = googleMap.addMarker(marker);
                if (latS == 0 || longtS == 0) Tmp.setVisible(false);
                addImageToList(pos, null, null);
                dataList.put(Tmp, pos);
                pos++;
            }
            double latitude = 0, longitude = 0;
            for (Tripevent tempEvent : _events) {
                latitude = Converter.StringToDouble(tempEvent.get_latitude());
                longitude = Converter.StringToDouble(tempEvent.get_longitude());
                MarkerOptions marker = new MarkerOptions().position(new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory.fromResource(R.drawable.event_pin));
                addImageToList(pos, tempEvent.get_event_name(), tempEvent.get_color());
                Marker Tmp = googleMap.addMarker(marker);
                if (latitude == 0 || longitude == 0) Tmp.setVisible(false);
                dataList.put(Tmp, pos);
                pos++;
            }
            if (_endPoint != null) {
                double latE = _endPoint.getPoint().latitude;
                double longtE = _endPoint.getPoint().longitude;
                MarkerOptions marker = new MarkerOptions().position(new LatLng(latE, longtE)).icon(BitmapDescriptorFactory.fromResource(R.drawable.event_end));
                addImageToList(pos, null, null);

                Marker Tmp = googleMap.addMarker(marker);
                if (latE == 0 || longtE == 0) Tmp.setVisible(false);
                dataList.put(Tmp, pos);
            }
            // Fills the text panel, centres the camera on the starting selection and rebuilds the
            // markers with that selection highlighted.
            updateView(true);
        }
    }

    private void NotifyBadPoint()
    {
        //show error message for not existing location
        String title =getString(R.string.Safety);
        String message =getString(R.string.badPoint);
        GraphicHelper.ShowPopup_alert(getActivity(),title,message,0,null,false);
    }

    /**
     * Records the tapped trip marker's index without moving the camera, and returns true to
     * consume the tap. onMapReady replaces it with a second listener, because a map keeps a single
     * marker click listener.
     */
    GoogleMap.OnMarkerClickListener changeFocus = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            Integer pos=dataList.get(marker);
            if (pos!=null) _currentEvent=pos;
            return true;
        }
    };

    /**
     * Acts like a back press by dispatching a key-down and a key-up for the back key to the
     * activity.
     */
    View.OnClickListener Exit= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    };

    /**
     * Own-position marker and the last location it was drawn at. It is kept out of dataList, so
     * tapping it selects nothing.
     */
    Marker me=null;
    Location myLoc=null;
    /**
     * Receives Location objects in msg.obj from the provider on the main thread. Messages that
     * arrive after the fragment is detached are dropped.
     */
    Handler locationChange =new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            if (getActivity()==null)return;
            Location newLoc = (Location) msg.obj;
            UpdateMyLoc(newLoc);
        }
    };

    View.OnClickListener zoomIn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (googleMap ==null) return;
            CameraPosition position=googleMap.getCameraPosition();

            // Zooms in one level about the current centre. SystemMove keeps the camera listener
            // from counting this as a user pan.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(position.target)      // Keeps the current center of the map
                    .zoom(position.zoom + 1)                   // Sets the zoom
                    .build();                   // Creates a CameraPosition from the builder
            SystemMove=true;
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    };

    View.OnClickListener zoomOut= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (googleMap ==null) return;
            CameraPosition position=googleMap.getCameraPosition();

            // Zooms out one level about the current centre. SystemMove is set for the same reason
            // as in zoomIn.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(position.target)      // Keeps the current center of the map
                    .zoom(position.zoom - 1)                   // Sets the zoom
                    .build();                   // Creates a CameraPosition from the builder
            SystemMove=true;
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    };

    /**
     * Location provider taken from MainActivity the first time the map is ready. It also serves as
     * the map's location source.
     */
    CurrentLocationProvider provider;
    /**
     * Shows the point at _currentEvent in the text panel and moves the camera to it at zoom 15. It
     * returns false after a popup, leaving the camera and markers as they were, when that point
     * has a zero latitude or longitude. dataList must already be filled, because the ranges are
     * measured by its size.
     */
    private boolean updateView( boolean animate) {
        double latitude = 0, longitude=0;
        // After the start point and before the end point, where there are such points, is an event.
        int firstEvent = _startPoint!=null ? 1 : 0;
        // Example: with a start point, three events and an end point, dataList has 5 entries, so
        // indices 1 to 3 are events, and index 2 reads _events.get(1).
        if (_currentEvent>=firstEvent && _currentEvent <dataList.size()-(_endPoint!=null ? 1 : 0)) {
            Tripevent event = _events.get(_currentEvent-firstEvent);
            latitude = Converter.StringToDouble(event.get_latitude());
            longitude =Converter.StringToDouble(event.get_longitude());
            if (latitude!=0 && longitude!=0) {
                //Time
                txtTime.setText(event.get_time());
                String tempStr = event.get_event_name();
                // The displayed name is cut at the search phrase, if present, and the configured
                // words are then removed.
                int removeIndex = getRemoveIndex(tempStr);
                if (removeIndex != -1) {
                    tempStr = tempStr.substring(0, removeIndex);
                }
                tempStr = clearUnwantedWords(tempStr);
                //Address
                String address = event.get_location();
                if (address == null) address = "";
                // An address such as "Main St, Springfield" splits into street "Main St" and city
                // " Springfield". With no comma, only the street is set and the city keeps its
                // previous text.
                String[] newAddressSplit = address.split(",");
                if (newAddressSplit.length > 1) {
                    txtStreet.setText(newAddressSplit[0]);
                    txtCity.setText(newAddressSplit[1]);
                } else {
                    txtStreet.setText(address);
                }
                //set the text on the screen
                txtEventName.setText(tempStr);//set on screen
            }
            else {
                NotifyBadPoint();
                return false;
            }
        }
        else{
            // The start and end checks run one after the other. With a start point, an end point
            // and no events, index 0 selects the start and index 1 selects the end.
            if (_currentEvent==0 && _startPoint!=null){
                //start point
                latitude = _startPoint.getPoint().latitude;
                longitude = _startPoint.getPoint().longitude;
                if (latitude!=0 && longitude!=0) {
                    //Time
                    txtTime.setText(_startPoint.getTime());
                    //EventName
                    txtEventName.setText(getString(R.string.StartPoint_oneLine));
                    //Address
                    String address = _startPoint.getLocation();
                    if (address == null) address = "";
                    String[] newAddressSplit = address.split(",");
                    if (newAddressSplit.length > 1) {
                        txtStreet.setText(newAddressSplit[0]);
                        txtCity.setText(newAddressSplit[1]);
                    } else {
                        txtStreet.setText(address);
                    }
                }
                else {
                    NotifyBadPoint();
                    return false;
                }
            }
            // With an end point, its index is dataList.size()-1, as AddMarkers(int) assigns it.
            if (_currentEvent==dataList.size()-1 && _endPoint!=null){
                //end point
                latitude = _endPoint.getPoint().latitude;
                longitude = _endPoint.getPoint().longitude;
                if (latitude!=0 && longitude!=0) {
                    txtEventName.setText(R.string.EndPoint_oneLine);
                    //Time
                    txtTime.setText(_endPoint.getTime());

                    //Address
                    String address = _endPoint.getLocation();
                    if (address == null) address = "";
                    String[] newAddressSplit = address.split(",");
                    if (newAddressSplit.length > 1) {
                        txtStreet.setText(newAddressSplit[0]);
                        txtCity.setText(newAddressSplit[1]);
                    } else {
                        txtStreet.setText(address);
                    }
                }
                else {
                    NotifyBadPoint();
                    return false;
                }
            }
        }
        //Move map
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(latitude, longitude))      // Sets the center of the map to the event
                .zoom(15)                   // Sets the zoom
                .build();                   // Creates a CameraPosition from the builder
        SystemMove=true;
        Focused=true;
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        MarkImageAsSelected(_currentEvent,animate );
        //Add markers
        AddMarkers(_currentEvent );
        return true;
    }

    OnMapReadyCallback mapReadyCallback=new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap mMap) {
            // Runs on the main thread once getMapAsync has the map. It wires every map listener,
            // then starts the delayed marker build.
            googleMap=mMap;
            if (googleMap!=null) {
                googleMap.setMyLocationEnabled(true);
                googleMap.setTrafficEnabled(false);
                googleMap.setOnMarkerClickListener(changeFocus);
                //new location provider
                if (provider==null){
                    MainActivity main = (MainActivity) getActivity();
                    provider = main.getProvider();
                }
                // The provider pushes own-location updates to locationChange, and the map also
                // takes it as its location source for the blue dot.
                provider.setReceiver(locationChange );
                googleMap.setLocationSource(provider);
                googleMap.getUiSettings().setRotateGesturesEnabled(false);//disable rotation
                googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        // The first camera change after a programmatic move only clears
                        // SystemMove. Any other change marks the view as moved by the user.
                        if (!SystemMove)Focused=false;
                        if (SystemMove) SystemMove=false;
                    }
                });
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // This listener replaces changeFocus and also moves the camera and
                        // highlight through updateMarker.
                        Integer pos =  dataList.get(marker);
                        // markers outside the trip (e.g. own position) have no index
                        if (pos == null) return false;

                        _currentEvent =pos;
                        updateMarker(_currentEvent);


                        // Returning false lets the map also apply its default handling of a marker
                        // tap.
                        return false;
                    }
                });
                googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                    @Override
                    public void onMyLocationChange(Location location) {
                        UpdateMyLoc(location);
                    }
                });
                googleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                    @Override
                    public boolean onMyLocationButtonClick() {
                        CameraPosition position=null;
                        // Example: starting with Focused true and centerOnMe false, the first
                        // press toggles to own position and the second toggles back to _eventLoc.
                        // After a user pan, a press only sets Focused and returns to whichever
                        // target was last shown.
                        if (myLoc!=null){
                            if (Focused)
                                centerOnMe=!centerOnMe;
                            else Focused=true;
                            LatLng newLoc =null ;
                            if (centerOnMe) {
                                newLoc = new LatLng(myLoc.getLatitude(), myLoc.getLongitude());
                            }
                            else{
                                // Without a selected point, own position is used even when
                                // centerOnMe is off.
                                if (_eventLoc!=null) {
                                    newLoc = _eventLoc;
                                }
                                else{
                                    newLoc = new LatLng(myLoc.getLatitude(), myLoc.getLongitude());
                                }
                            }
                            SystemMove=true;
                            Focused=true;
                            position = new CameraPosition.Builder()
                                    .target(newLoc)
                                    .zoom(15)
                                    .build();
                            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
                        } else {
                            String title = getString(R.string.Cany_loac_Location_title);
                            String message = getString(R.string.Cant_loac_Location);

                            GraphicHelper.ShowPopup_alert(getActivity(), title, message,0,null,false);
                        }

                        // Returning true keeps the map from also centring on own location.
                        return true;
                    }
                });

            }
            else{
                String title = getString(R.string.no_map_title);
                String message = getString(R.string.no_map_message);
                GraphicHelper.ShowPopup_alert(getActivity(), title, message,0,null,false);
            }

            // Starts polling for the map view to get a width before the markers are built, whether
            // or not the map was obtained.
            fixMarkers.sendEmptyMessageDelayed(0, 50);

        }
    };

    /**
     * Replaces the own-position marker with one at the new location. A null location throws before
     * anything changes, and every exception is swallowed.
     */
    private void UpdateMyLoc(Location location){
        try {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.my_pos);

            LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
            if (me != null) me.remove();
            myLoc=location;
            me = googleMap.addMarker(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromBitmap(bmp)));
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Checks every 50 ms whether the map view has a width, carrying the attempt count in msg.what.
     * Attempts 0 to 9 cover about 500 ms. The message with what 10 is ignored, so if the view
     * never lays out, no markers or thumbnails are built.
     */
    Handler fixMarkers =new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            if (getActivity()==null)return;

            if (msg.what<10) {
                if (mMapView.getWidth() > 0)
                {
                    AddMarkers();
                }
                else fixMarkers.sendEmptyMessageDelayed(msg.what + 1, 50);
            }
         }
    };

    /**
     * The framework recreates fragments through a public no-argument constructor, so trip data has
     * to be set again through the setters.
     */
    public FragmentTripMap() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // MapView needs its lifecycle forwarded by hand. The receiver is then detached from the
        // provider so that locations stop reaching this fragment.
        if (mMapView!=null)
            mMapView.onDestroy();
        if (provider!=null)
            provider.removeReceiver(locationChange);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        myView = inflater.inflate(R.layout.fragment_trip_map, container, false);
        mMapView = myView.findViewById(R.id.Platformmap);
        txtTime = myView.findViewById(R.id.txtTime);
        txtStreet= myView.findViewById(R.id.txtStreet);
        txtCity= myView.findViewById(R.id.txtCity);
        txtEventName= myView.findViewById(R.id.txtEventName);
        imgHolder= myView.findViewById(R.id.imgHolder);
        imgScrollView = myView.findViewById(R.id.imgScrollView);
        btnExit= myView.findViewById(R.id.btnExit);

        btnShowMap = myView.findViewById(R.id.btnShowMap);
        btnShowSet = myView.findViewById(R.id.btnShowSet);

        btnZoomIn = myView.findViewById(R.id.btnZoomIn);
        btnZoomOut = myView.findViewById(R.id.btnZoomOut);

        btnZoomIn.setOnClickListener(zoomIn);
        btnZoomOut.setOnClickListener(zoomOut);

        btnExit.setOnClickListener(Exit);
        // The map view gets onCreate and onResume here directly, before the map is requested.
        mMapView.onCreate(savedInstanceState);
        btnShowMap.setOnClickListener(showMap);
        btnShowSet.setOnClickListener(showSet);
        mMapView.onResume();
        try {
            // Initialising Maps before getMapAsync lets the BitmapDescriptorFactory icons used
            // later be created. A failure is only logged.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mMapView.getMapAsync(mapReadyCallback);
        return myView;
    }

}
