package app.ui.menu;

import java.io.Serializable;

/**
 * One entry of a MenuDialog: the id that is handed back to the caller and the label shown.
 */
public class MenuItem implements Serializable {

    private final int id;
    private final String label;

    public MenuItem(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
