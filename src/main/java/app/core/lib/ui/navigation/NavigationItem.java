package app.core.lib.ui.navigation;

/**
 * One drawer entry: the id MainActivity.onItemClick acts on, its title and an icon (0 for none).
 */
public class NavigationItem {

    private final int id;
    private final String title;
    private final int iconRes;

    public NavigationItem(int id, String title, int iconRes) {
        this.id = id;
        this.title = title;
        this.iconRes = iconRes;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }
}
