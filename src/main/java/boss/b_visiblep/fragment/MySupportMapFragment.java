package boss.b_visiblep.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import boss.b_visiblep.listener.TouchableWrapper;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment whose view is wrapped in a TouchableWrapper, so that map touches reach the
 * hosting MainActivity1.
 */
public class MySupportMapFragment extends SupportMapFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, parent, savedInstanceState);
        TouchableWrapper touchView = new TouchableWrapper(getActivity());
        touchView.addView(mapView);
        return touchView;
    }
}
