package app.ui.menu;

import java.io.Serializable;

/**
 * One entry of a MenuDialog: the id that is handed back to the caller and the label shown.
 */
public class MenuItem2 implements Serializable {

    private final int id;
    private final String label;

    public MenuItem2(int id, String label) {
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
