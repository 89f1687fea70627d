/*
 * Decides when the sign-in prompt appears and remembers which activities were already handled. The
 * constructor registers a listener on InteractiveService. Incoming activities go through
 * handleSignInActivity, which filters them, stores the accepted one in state and asks any attached
 * view to show it. Results mark state's id as signed on success and are passed on to the view.
 * SignInCache persists signed ids as a JSON array in the default SharedPreferences, so they stay
 * suppressed after a restart, and destroy removes the listener.
 */
package com.zaltenex.edu.module.signin.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zaltenex.edu.EduLog;
import com.zaltenex.ghost.app.AppContext;
import com.zaltenex.ghost.pattern.mvp.BasePresenter;
import com.zaltenex.interactive.InteractiveListener;
import com.zaltenex.interactive.InteractiveListenerAdapter;
import com.zaltenex.interactive.InteractiveService;
import com.zaltenex.interactive.SignInActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class SignInPresenter extends BasePresenter implements SignInContract.Presenter {

    private SignInContract.View view;
    private InteractiveService service;
    private InteractiveListener listener;

    /**
     * signIn, disable and the result callback all use this id, so it must be the activity the view
     * is currently showing.
     */
    private SignInActivity state = new SignInActivity();
    private SignInCache cache;

    public SignInPresenter(InteractiveService service) {
        this.service = service;

        listener = new InteractiveListenerAdapter() {
            @Override
            public void onSignInActivity(SignInActivity signInActivity) {
                handleSignInActivity(signInActivity);
            }

            @Override
            public void onSignInResp(long signInUid, boolean result) {
                // Only success is cached; a failure leaves the id out of the cache while the view
                // re-enables its confirm button for another try.
                if (result) {
                    cache.markSigned(state.getId());
                }
                if (view != null) {
                    view.onSignInResp(result);
                }
            }
        };

        this.service.addListener(listener);

        cache = new SignInCache(AppContext.getContext(), "KEY_SIGN_IN");
    }

    @Override
    public void attachView(SignInContract.View view) {
        EduLog.logDebug("SignInPresenter", "attachView");
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void destroy() {
        super.destroy();
        service.removeListener(listener);
    }

    @Override
    public void signIn() {
        service.signIn(state.getId());
    }

    @Override
    public void disable() {
        // Closing the prompt counts as signed, so the same activity is not offered again even
        // though no sign-in request was sent.
        cache.markSigned(state.getId());
    }

    private void handleSignInActivity(SignInActivity signInActivity) {
        EduLog.logDebug("SignInPresenter", "handleSignInActivity " + signInActivity.toString());
        if (this.cache.isSigned(signInActivity.getId())) {
            return;
        }

        long startTime = signInActivity.getStartTime();
        long endTime = signInActivity.getEndTime();
        long now = System.currentTimeMillis();
        // 时间无效
        if (startTime >= endTime) {
            return;
        }
        // 未开始
        if (now < startTime) {
            // The window is inclusive at both ends: with start 1000 and end 5000, a now of 1000 or
            // 5000 passes, while 999 or 5001 is dropped.
            return;
        }
        // 已过期
        if (now > endTime) {
            return;
        }

        // 不是新签到
        if (state.getId() == signInActivity.getId()) {
            return;
        }

        // Only an accepted activity replaces state, so a rejected one never redirects a later
        // signIn to its id.
        state = signInActivity;
        if (view != null) {
            view.show(startTime, endTime);
        }
    }

    /**
     * Keeps the signed ids as a map whose key and value are the same id; containsKey is the
     * membership test.
     */
    private static class SignInCache {
        private Context context;
        private String key;
        private Map<Long, Long> signedIds;

        public SignInCache(Context context, String key) {
            this.context = context;
            this.key = key;
            signedIds = new HashMap<>();

            load();
        }

        public boolean isSigned(long id) {
            return signedIds.containsKey(id);
        }

        public void markSigned(long id) {
            if (isSigned(id)) {
                return;
            }
            signedIds.put(id, id);
            save();
        }

        private void load() {
            try {
                // Clearing first means a bad stored entry leaves only the ids parsed before it;
                // the JSONException is printed, not rethrown.
                signedIds.clear();

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                String jsonString = preferences.getString(key, "");
                if (!TextUtils.isEmpty(jsonString)) {
                    JSONArray jsonArray = new JSONArray(jsonString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        long signedId = jsonArray.getLong(i);
                        signedIds.put(signedId, signedId);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void save() {
            // The whole set is rewritten on each save, e.g. three ids become a three-element JSON
            // array of longs.
            JSONArray jsonArray = new JSONArray();
            for (Long id : signedIds.keySet()) {
                jsonArray.put(id.longValue());
            }
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, jsonArray.toString());
            // commit writes synchronously on the calling thread, so each newly marked id costs a
            // blocking write.
            editor.commit();
        }
    }
}
