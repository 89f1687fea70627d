package com.velrono.data.server.upgrade;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velrono.data.ApiConfig;
import com.velrono.data.server.AbstractServerApi;
import com.velrono.data.server.upgrade.entity.UpgradeReq;
import com.velrono.data.server.upgrade.entity.UpgradeRes;
import com.zaltenex.android.hqdns.IHqHttp;

import java.util.Hashtable;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * apk升级
 * <p>
 * The code names no path for this call: the path below follows the sibling clients' paths
 * (ServerApiImpl's /release/app family on the KJ host) and is kept in this one place.
 */
public class UpgradeApiClient extends AbstractServerApi implements IUpgradeApi {

    private static final String PATH_CHECK_UPGRADE = "/release/app/checkUpgrade";

    private final Gson gson = new Gson();

    public UpgradeApiClient(IHqHttp httpClient, String appId, String version) {
        super(httpClient, appId, version);
    }

    public String getUrl(@NonNull String path) {
        return ApiConfig.KJ_BASE_URL + path;
    }

    /**
     * The request's fields are sent under their JSON names (versionName as "version"), next to the
     * common parameters; a null field is left out.
     */
    @Override
    public Observable<UpgradeRes> checkUpgrade(final UpgradeReq req) {
        return Observable.create(new Observable.OnSubscribe<UpgradeRes>() {
            @Override
            public void call(Subscriber<? super UpgradeRes> subscriber) {
                try {
                    String url = getUrl(PATH_CHECK_UPGRADE);
                    Hashtable<String, String> params = newParams();
                    JsonObject fields = gson.toJsonTree(req).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : fields.entrySet()) {
                        if (entry.getValue().isJsonPrimitive()) {
                            params.put(entry.getKey(), entry.getValue().getAsString());
                        }
                    }
                    UpgradeRes response = httpClient.get(url, params, UpgradeRes.class);
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
