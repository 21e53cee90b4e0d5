/*
 * Holds the stored parameters as plain fields with accessors, with no checks or derived values. A
 * record built with the default constructor starts with a null id, notification id 0, not
 * subscribed and no date until something sets them.
 */
package app.shopping.model;

import java.util.Date;

/**
 * The one parameters record: whether the user has the subscription, and the date it was
 * verified.
 */
public class AppParameters {

    private String id;
    private int notificationId;
    /**
     * False until setHasSubscription is called, so a fresh record reads as not subscribed.
     */
    private boolean subscribed;
    /**
     * Null until set; the setter keeps the Date object passed in.
     */
    private Date verificationDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public boolean isSortByCategory() {
        return subscribed;
    }

    public void setHasSubscription(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public void setSortByCategory(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public Date getSubscriptionVerificationDate() {
        return verificationDate;
    }

    public Date getSelectedDate() {
        return verificationDate;
    }

    public void setSubscriptionVerificationDate(Date verificationDate) {
        this.verificationDate = verificationDate;
    }

    public void setSelectedDate(Date verificationDate) {
        this.verificationDate = verificationDate;
    }
}
