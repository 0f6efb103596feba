// Stand-in for br.com.liveo navigationdrawer-material, written for this project.
package br.liveo.interfaces;

public interface OnItemClickListener {

    void onItemClick(int position);
}
