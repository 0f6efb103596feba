// Stand-in for br.com.liveo navigationdrawer-material, written for this project.
package br.liveo.interfaces;

import android.view.Menu;

public interface OnPrepareOptionsMenuLiveo {

    // visible: whether the drawer is open
    void onPrepareOptionsMenu(Menu menu, int position, boolean visible);
}
