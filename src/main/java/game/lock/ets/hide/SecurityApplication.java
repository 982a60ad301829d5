package game.lock.ets.hide;

import android.app.Application;

import game.lock.ets.hide.utils.SpUtil;

/**
 * Hands the app context to SpUtil before any screen reads its preferences.
 */
public class SecurityApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SpUtil.getInstance().init(this);
    }
}
