// Stand-in for the AMap navigation SDK's route page (see AmapNaviType; the SDK draws a map, which
// is not rebuilt): shows the destination's name and position and the app's custom view.
package com.amap.api.navi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.Poi;

public class AmapRouteActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AmapNaviPage page = AmapNaviPage.getInstance();
        Poi end = page.params.end;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView destination = new TextView(this);
        destination.setText(end.getName() + " (" + end.getCoordinate().latitude + ", " + end.getCoordinate().longitude + ")");
        layout.addView(destination);
        // Only this hook is called here; the SDK page also shows the bottom and middle views and
        // reports navigation events.
        View custom = page.callback.getCustomNaviView();
        if (custom != null) {
            layout.addView(custom);
        }
        setContentView(layout);
    }
}
