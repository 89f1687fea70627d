// Stand-in for the JD pay SDK (outside pay service, not served here). author() pays nothing: it
// answers unpaid, the way the SDK answers, through the activity's onActivityResult with result
// code 1024 and a "jdpay_Result" JSON whose payStatus is a failure. Only a test's own call to
// answerNextWith(...) may set another payStatus, for the next author() call only.
package com.jdpaysdk.author;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class JDPayAuthor {
    private static final String TAG = "JDPayAuthor";
    private static final int RESULT_CODE = 1024;
    private static final int REQUEST_CODE = 1024;
    private static final String UNPAID = "JDP_PAY_FAIL";

    private static String nextAnswer;

    /** For tests only: the payStatus that the next author() call answers with. */
    public static synchronized void answerNextWith(String payStatus) {
        nextAnswer = payStatus;
    }

    private static synchronized String takeAnswer() {
        String answer = nextAnswer != null ? nextAnswer : UNPAID;
        nextAnswer = null;
        return answer;
    }

    public void author(final Activity activity, String tokenId, String deviceWidth, String appId, String key, String extra) {
        final String status = takeAnswer();
        final Intent data = new Intent();
        try {
            data.putExtra("jdpay_Result", new JSONObject().put("payStatus", status).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(activity, data);
            }
        });
    }

    private static void deliver(Activity activity, Intent data) {
        for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, REQUEST_CODE, RESULT_CODE, data);
                return;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                Log.e(TAG, "could not hand back the pay result", e);
                return;
            }
        }
    }
}
