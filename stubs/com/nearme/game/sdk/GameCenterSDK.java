// Stand-in for the OPPO game-center SDK: billing that answers unpaid unless told otherwise.
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

public final class GameCenterSDK {
    /** The answer the next payment gets. */
    public enum Answer { UNPAID, PAID, CANCELLED, CARRIER }

    private static final GameCenterSDK INSTANCE = new GameCenterSDK();
    private static volatile boolean initialised;
    private static Answer nextAnswer = Answer.UNPAID;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private GameCenterSDK() {
    }

    /** Without an app secret the game center stays off. */
    public static void init(String appSecret, Context context) {
        initialised = appSecret != null && !appSecret.isEmpty();
    }

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the answer of the next payment only; afterwards it is UNPAID again. For tests and the example.
     */
    public static synchronized void setNextAnswer(Answer answer) {
        nextAnswer = answer == null ? Answer.UNPAID : answer;
    }

    private static synchronized Answer takeAnswer() {
        Answer answer = nextAnswer;
        nextAnswer = Answer.UNPAID;
        return answer;
    }

    /**
     * Answers on the main looper, never inside this call.
     */
    public void doSinglePay(Activity activity, final PayInfo payInfo, final SinglePayCallback callback) {
        final boolean ready = initialised;
        final Answer answer = ready ? takeAnswer() : Answer.UNPAID;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (!ready) {
                    callback.onFailure("not initialised", 1010);
                    return;
                }
                switch (answer) {
                    case PAID:
                        callback.onSuccess("paid " + payInfo);
                        break;
                    case CANCELLED:
                        callback.onFailure("cancelled", 1004);
                        break;
                    case CARRIER:
                        callback.onCallCarrierPay(payInfo, false);
                        break;
                    default:
                        callback.onFailure("unpaid", 1010);
                        break;
                }
            }
        });
    }

    /**
     * Stands in for the exit dialog the player confirmed: posts exitGame().
     */
    public void onExit(Activity activity, final GameExitCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.exitGame();
                }
            }
        });
    }
}
