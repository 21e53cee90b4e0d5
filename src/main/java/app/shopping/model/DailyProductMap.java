package app.shopping.model;

import java.util.List;
import java.util.Map;

/**
 * The entries of a date range, by day key.
 */
public class DailyProductMap {

    private Map<String, List<DailyProductEntry>> itemsByDay;

    public Map<String, List<DailyProductEntry>> getItemsByDay() {
        return itemsByDay;
    }

    public void setItemsByDay(Map<String, List<DailyProductEntry>> itemsByDay) {
        this.itemsByDay = itemsByDay;
    }
}
