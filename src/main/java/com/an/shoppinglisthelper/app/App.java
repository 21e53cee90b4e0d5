/*
 * Keeps the running Application in a static field so any code can reach the attached base Context
 * through App.getContext(). ACRA crash reporting starts as soon as that base context is attached.
 */
package com.an.shoppinglisthelper.app;

import android.app.Application;
import android.content.Context;

import com.nerenaapps.purchasehelper.R;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * On a crash, ACRA shows a toast with the crash_toast_text string.
 */
@ReportsCrashes(mode = ReportingInteractionMode.TOAST, resToastText = R.string.crash_toast_text)
public class App extends Application {

    private static App instance;
    private Context attachedContext;

    private static App getInstance() {
        return instance;
    }

    /**
     * This works only after onCreate has set instance. Before that, getInstance() returns null and
     * this call throws NullPointerException.
     */
    public static Context getContext() {
        return getInstance().getAttachedContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        attachedContext = base;
        super.attachBaseContext(base);
        ACRA.init(this);
    }

    public Context getAttachedContext() {
        return attachedContext;
    }

    public void setAttachedContext(Context attachedContext) {
        this.attachedContext = attachedContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        setAttachedContext(attachedContext);
    }
}
