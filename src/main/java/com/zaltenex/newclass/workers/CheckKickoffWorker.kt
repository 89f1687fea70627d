/*
 * Periodically asks the account service whether this login was kicked off and, if so, broadcasts a
 * kick-out intent with the server's message. schedule enqueues one unique periodic job, cancel
 * removes it by the same name, and doWork runs one check using the stored device id, user id and
 * security token.
 */
package com.zaltenex.newclass.workers

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.zaltenex.newclass.utils.DeviceInfo
import com.zaltenex.newclass.utils.UserUtils
import com.google.gson.Gson
import com.lorlanex.android.account.repo.AccountRepoProvider
import com.lorlanex.android.account.response.UserResponseRes
import com.yy.android.educommon.log.Logger
import java.util.concurrent.TimeUnit
import rx.functions.Action1

class CheckKickoffWorker(val context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {

    override fun doWork(): Result {
        Log.d("CheckKickoffWorker", "CheckKickoffWorker start")
        val deviceId = DeviceInfo.getInstance(context).deviceId
        val userSecToken = UserUtils.getUserSecToken()
        // Without a device id or security token there is nothing to check, so the run fails before
        // any network call is made.
        if (deviceId.isEmpty() || userSecToken.isEmpty()) {
            return Result.failure()
        }
        // Stays "retry" unless the server reports that this login was kicked off
        var result = Result.retry()
        // The result is read as soon as subscribe returns, so only a callback that has already run
        // by then can change it; the error handler just logs, leaving retry.
        AccountRepoProvider.getInstance()
                .accountRepo
                .getAuthSecLoginToken(UserUtils.getUserId(), deviceId, userSecToken)
                .subscribe(Action1<UserResponseRes> { response ->
                    if (response.isSuccessful) {
                        if (response.data.doKick == 1) {
                            val intent = Intent("hqqt.intent.action_KICK_OUT")
                            response.data?.let {
                                // The message info is turned into JSON with Gson, so the receiver
                                // gets it as a plain string extra.
                                intent.putExtra("kick_out_msg", Gson().toJson(it.msginfo))
                            }
                            context.sendBroadcast(intent)
                            result = Result.success()
                        }
                    }

                }, Action1<Throwable> { throwable ->
                    Logger.d(this, throwable.message)
                })
        return result
    }

    companion object {
        @JvmStatic
        fun schedule(context: Context) {
            val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            // Fifteen minutes is the shortest interval WorkManager allows for periodic work, and
            // each run also waits for a connected network.
            val request = PeriodicWorkRequest.Builder(CheckKickoffWorker::class.java, 15, TimeUnit.MINUTES)
                    .setConstraints(constraints)
                    .build()
            // KEEP leaves a job already enqueued under this name untouched, so repeated schedule
            // calls do not restart its period.
            WorkManager.getInstance(context)
                    .enqueueUniquePeriodicWork("check_kick_off_worker", ExistingPeriodicWorkPolicy.KEEP, request)
        }

        @JvmStatic
        fun cancel(context: Context) {
            WorkManager.getInstance(context)
                    .cancelUniqueWork("check_kick_off_worker")
        }
    }
}
