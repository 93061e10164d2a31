package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

/** Stand-in for the AMap SDK (its services need a key and the network): the map of a MapView: camera moves are told to the camera listener at once; a screenshot is the view drawn. */
public class AMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);
        void onMapScreenShot(Bitmap bitmap, int status);
    }

    public static class UiSettings {
        public void setZoomControlsEnabled(boolean b) { }
        public void setMyLocationButtonEnabled(boolean b) { }
        public void setScaleControlsEnabled(boolean b) { }
        public void setTiltGesturesEnabled(boolean b) { }
    }

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 16);
    private OnCameraChangeListener cameraListener;

    AMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() { return uiSettings; }
    public void setMyLocationEnabled(boolean b) { }
    public void setOnCameraChangeListener(OnCameraChangeListener l) { cameraListener = l; }
    /**
     * In this stub every click on the view gives the camera's target, whereas AMap gives the
     * position that was tapped.
     */
    public void setOnMapClickListener(OnMapClickListener l) { view.setOnClickListener(v -> l.onMapClick(cameraPosition.target)); }
    public CameraPosition getCameraPosition() { return cameraPosition; }

    /**
     * AMap moves the camera over time, but here the position jumps at once, and both listener
     * calls run before this returns.
     */
    public void animateCamera(CameraUpdateFactory.CameraUpdate update) {
        cameraPosition = update.position;
        if (cameraListener != null) {
            cameraListener.onCameraChange(cameraPosition);
            cameraListener.onCameraChangeFinish(cameraPosition);
        }
    }

    public Marker addMarker(MarkerOptions o) {
        return new Marker(o);
    }

    public void getMapScreenShot(OnMapScreenShotListener l) {
        Bitmap b = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        l.onMapScreenShot(b);
        l.onMapScreenShot(b, 0);
    }
}
