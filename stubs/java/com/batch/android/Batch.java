// Stand-in for the Batch SDK's unlock service (com.batch.android.Batch.Unlock: promo codes and
// restoring unlocked features). Like a licence server's stand-in it refuses: every code is invalid
// and a restore always fails. Answers come on the main thread.
package com.batch.android;

import android.os.Handler;
import android.os.Looper;

public final class Batch {

    private Batch() {
    }

    public static final class Unlock {

        private Unlock() {
        }

        /** Redeems a code: always answered with onRedeemCodeFailed(code, INVALID_CODE, info). */
        public static void redeemCode(String code, BatchCodeListener listener) {
            CodeErrorInfo info = new CodeErrorInfo("code not accepted by the unlock stand-in");
            post(() -> listener.onRedeemCodeFailed(code, FailReason.INVALID_CODE, info));
        }

        /** Restores earlier unlocks: always answered with onRestoreFailed(UNEXPECTED_ERROR). */
        public static void restore(BatchRestoreListener listener) {
            post(() -> listener.onRestoreFailed(FailReason.UNEXPECTED_ERROR));
        }

        private static void post(Runnable answer) {
            new Handler(Looper.getMainLooper()).post(answer);
        }
    }
}
