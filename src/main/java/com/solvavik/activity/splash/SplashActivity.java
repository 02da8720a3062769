package com.solvavik.activity.splash;

import android.os.Bundle;
import android.os.Handler;

import com.solvavik.activity.jogos.JogosActivity;
import com.solvavik.g.UpdateCheckTask;
import com.solvavik.g.UpdateListener;
import com.solvavik.general.KnActivity;
import com.solvavik.helper.SyncHelper;
import com.solvavik.models.UpdateResult;

/**
 * Launcher: checks for an update of the installed version, waits for the data sync, then opens
 * JogosActivity.
 */
public class SplashActivity extends KnActivity implements UpdateListener {

    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new UpdateCheckTask(this).execute();
    }

    /**
     * An entry for this version opens the update screen; its result comes back to
     * onActivityResult.
     */
    @Override
    public void onUpdateResult(UpdateResult result) {
        startUpdateActivity(result.getTipo() == UpdateResult.UpdateTypes.CRITICA);
    }

    @Override
    public void onUpdateError() {
        proceed();
    }

    /**
     * Opens the main screen and closes this one once SyncHelper is done, checking every 100 ms.
     */
    public void proceed() {
        // Left with back while waiting: nothing more to open.
        if (isDestroyed()) {
            return;
        }
        if (SyncHelper.getInstance().isDone()) {
            JogosActivity.start(this, null);
            finish();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    proceed();
                }
            }, 100);
        }
    }
}
