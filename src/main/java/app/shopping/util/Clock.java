package app.shopping.util;

import java.util.Date;

/**
 * The current time, as the service stamps what it creates.
 */
public class Clock {

    public static Date now() {
        return new Date();
    }
}
