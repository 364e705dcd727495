/*
 * Splash presenter: starts the loader's timer and opens the main screen when it finishes, but only
 * if a view is still attached. It also starts the home config request and supplies the guidance
 * items.
 */
package app.mvp;

import com.smart.scan.homepage.flash.view.IFlashView;
import com.smart.scan.platform.ScanPlatform;

import java.util.List;

import app.splash.ModelItem;
import app.splash.SplashLoader;

public class FlashPresenter extends BasePresenter<IFlashView> {

    public final SplashLoader loader= new SplashLoader();

    private void gotoMainIfAttached() {
        if (isViewAttached()) {
            view.gotoMainActivity();
        }
    }

    public void startTimer() {
        // The method reference acts as the timer's callback, so a view detached during the
        // countdown is not navigated.
        loader.startTimer(this::gotoMainIfAttached);
    }

    public List<ModelItem> getCachedItems() {
        return ScanPlatform.getGuidanceItems();
    }

    public void loadData(){
        loader.loadHomeInfo();
    }

    public boolean isViewAttached() {
        return view != null;
    }
}
