// Stand-in for br.com.liveo navigationdrawer-material, written for this project.
package br.liveo.Model;

import java.util.ArrayList;
import java.util.List;

public class HelpLiveo {

    private final List<Item> mHelp = new ArrayList<>();

    public void add(String name, int icon) {
        mHelp.add(new Item(name, icon));
    }

    public List<Item> getHelp() {
        return mHelp;
    }

    // one drawer item: its name and icon
    public static class Item {
        public final String name;
        public final int icon;

        Item(String name, int icon) {
            this.name = name;
            this.icon = icon;
        }
    }
}
