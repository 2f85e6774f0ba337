// Stand-in for me.relex:photodraweeview (not served by Maven Central): only the tap listener
// interface, which the image viewer's pager adapter calls when a photo is tapped.
package me.relex.photodraweeview;

import android.view.View;

public interface OnViewTapListener {

    void onViewTap(View view, float x, float y);
}
