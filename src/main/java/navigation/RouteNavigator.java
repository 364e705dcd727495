package navigation;

import com.alibaba.android.arouter.launcher.ARouter;

/** Entry to the router: autowired injection and service lookup go through ARouter's single instance. */
public final class RouteNavigator {

    private RouteNavigator() {
    }

    public static ARouter getInstance() {
        return ARouter.getInstance();
    }
}
