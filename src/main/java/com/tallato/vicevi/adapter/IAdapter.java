package com.tallato.vicevi.adapter;

import java.util.ArrayList;

/**
 * Interface definira generičke operacije za rad sa podacima adaptera
 * @param <T> tip podataka adaptera
 */

public interface IAdapter<T> {
    void setData(ArrayList<T> list);

    public void clearAdapter();

    public void refreshAdapter(ArrayList<T> items);

    void addItem(T item);

    /**
     * Takes a list position, as every implementation passes it to ArrayList.remove(int).
     */
    void removeItem(int position);
}
