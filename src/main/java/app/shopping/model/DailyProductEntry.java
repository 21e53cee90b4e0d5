package app.shopping.model;

import java.util.Date;

/**
 * An entry of a daily plan, stamped with the day it is shown on.
 */
public class DailyProductEntry implements Cloneable {

    protected Date date;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
