/*
 * Runs the splash countdown and the home config request independently. startTimer creates a 1.5 s
 * timer that calls the callback when it finishes; cancelTimer stops the latest timer if one
 * exists. loadHomeInfo marks the static requestDone flag and, on success with data, saves the
 * config, registers detection models, and then announces the new config.
 */
package app.splash;

import android.os.CountDownTimer;

import androidx.annotation.Nullable;

import com.lib.remote.RequestCallback;
import com.lib.service_count.ICountService;
import com.smart.scan.api.ScanRequests;
import com.smart.scan.homepage.event.HomeConfigEvent;
import com.smart.scan.homepage.flash.presenter.ITimerCallBack;
import com.smart.scan.homepage.home.bean.DataModel;
import com.smart.scan.homepage.home.bean.HomeInfoEntity;

import java.util.ArrayList;

import app.home.HomeDataCache;
import appcontext.AppContextHolder;
import app.homeconfig.HomeCacheSaver;
import utils.KeyValueStore;
import service.EventBus;

public class SplashLoader {
    /**
     * Static, so the value outlives any single loader. It only changes through a successful
     * response.
     */
    public static boolean requestDone;
    public CountDownTimer countDownTimer;
    /**
     * Set during ticks once less than 500 ms remain; nothing here reads it back.
     */
    public boolean timeUp = false;

    public SplashLoader() {
    }

    public void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void startTimer(ITimerCallBack callBack) {
        // Starting again replaces the stored reference without cancelling the old timer, so
        // cancelTimer reaches only the newest one.
        countDownTimer = new CountDownTimer(1500L, 500L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division counts the whole 500 ms steps left: 1400 ms gives 2, 900 ms
                // gives 1, 450 ms gives 0.
                int remain = (int) (millisUntilFinished / 500L);
                if (remain == 0) {
                    timeUp = true;
                }
            }

            @Override
            public void onFinish() {
                callBack.timeFinish();
            }
        }.start();
    }

    public static boolean isRequestDone() {
        return requestDone;
    }

    public static void setRequestDone(boolean requestDone) {
        SplashLoader.requestDone = requestDone;
    }

    public void loadHomeInfo(){
        ScanRequests.fetchHomeInfo(new RequestCallback<HomeInfoEntity>() {
            @Override
            public void onSuccess(@Nullable HomeInfoEntity data) {
                // Set before the null check, so an empty success still counts as done.
                setRequestDone(true);
                if (data != null) {
                    // Stores the fetch time before saving, so it is written even when saveHomeInfo
                    // rejects the data as invalid.
                    KeyValueStore.putLong("key_fetch_remote_config_time", System.currentTimeMillis());
                    HomeDataCache.saveHomeInfo(data);

                    DataModel model = data.getModels();
                    // The yolo4 and yolo5 entries are read without null checks, so this relies on
                    // model.valid() covering them.
                    if (model != null && model.valid()) {
                        ICountService iCountService = ICountService.opt();
                        if (iCountService != null) {
                            ArrayList<String> names = new ArrayList<>();

                            iCountService.setUrl(model.getYolo4().getName(), model.getYolo4().getUrl());
                            iCountService.putModelFileMd5(model.getYolo4().getName(), model.getYolo4().getTf());
                            iCountService.putClassFileMd5(model.getYolo4().getName(), model.getYolo4().getTxt());
                            names.add(model.getYolo4().getName());

                            iCountService.setUrl(model.getYolo5().getName(), model.getYolo5().getUrl());
                            iCountService.putModelFileMd5(model.getYolo5().getName(), model.getYolo5().getTf());
                            iCountService.putClassFileMd5(model.getYolo5().getName(), model.getYolo5().getTxt());
                            names.add(model.getYolo5().getName());

                            // Preloading runs only after both models have a URL and both checksums
                            // registered.
                            iCountService.preLoad(AppContextHolder.getContext(), names);
                        }
                    }
                    // The event is posted last, so listeners see the config already saved by both
                    // savers.
                    HomeCacheSaver.INSTANCE.save(data, true);
                    EventBus.post(new HomeConfigEvent());
                }
            }

            @Override
            public void onFail(int code, @Nullable String error) {

            }

            @Override
            public void onCompleted() {

            }
        });
    }
}
