package app.shopping.helper.ui.cells;

import android.view.ViewGroup;

/**
 * The prebuilt views of one month-grid cell: the header with the day's number and the info view
 * with the day's lists. Cells of the week-number column stay empty.
 */
public class CalendarDayCell {

    private ViewGroup headerView;
    private ViewGroup infoView;

    public ViewGroup getHeaderView() {
        return headerView;
    }

    public void setHeaderView(ViewGroup headerView) {
        this.headerView = headerView;
    }

    public ViewGroup getInfoView() {
        return infoView;
    }

    public void setInfoView(ViewGroup infoView) {
        this.infoView = infoView;
    }
}
