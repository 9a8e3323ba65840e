/*
 * Runnable that performs one of three unrelated actions over three captured objects, each cast to
 * the type that action expects. Kind 0 starts a traps fetch for an account, unless its stored
 * check time is still ahead of now or its username is already pending on the AccountConverter.
 * Kind 1 hands a Fragment, a Function0 and a Function2 to ScopeHelper.launchInFragmentScope. Any
 * other kind passes a GNSS measurements event on only when the first object's b is the same
 * instance as the given Executor.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.location.GnssMeasurementsEvent;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.core.location.LocationManagerCompat;
import androidx.fragment.app.Fragment;

import com.yahoo.mobile.client.android.abu.common.utils.ScopeHelper;

import java.util.HashSet;
import java.util.concurrent.Executor;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public TaskRunnable(Object obj, int i, Object obj2, Object obj3) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // kind selects which of the captured actions runs
        switch (this.kind) {
            case 0:
                AccountConverter accountConverter = (AccountConverter) this.first;
                PhoenixAccount phoenixAccount = (PhoenixAccount) this.second;
                String userName = phoenixAccount.getUserData("username");
                String userData2 = phoenixAccount.getUserData("account_traps_check_ts");
                // An absent or empty check time never blocks the fetch; a non-numeric one throws
                // NumberFormatException from parseLong.
                if (!TextUtils.isEmpty(userData2)) {
                    long parseLong = Long.parseLong(userData2);
                    // Example: a stored 5,000 with now at 4,000 returns early; once now passes
                    // 5,000 the fetch may start.
                    if (System.currentTimeMillis() <= parseLong) {
                        return;
                    }
                }
                HashSet hashSet = accountConverter.pendingUsernames;
                if (!hashSet.contains(userName)) {
                    AnalyticsLogger.getInstance().getClass();
                    AnalyticsLogger.logEvent("phnx_trap_retrieval_account_fetch_start", null);
                    // The name is added before the task starts, so a run that follows at once
                    // skips it. A null username is allowed as a HashSet entry.
                    hashSet.add(userName);
                    TrapsTaskListener trapsTaskListener = new TrapsTaskListener(accountConverter, phoenixAccount);
                    AsyncTask<Object, Void, Void> trapsTask = new TrapsTask(trapsTaskListener);
                    Object[] objArr = new Object[3];
                    String str = phoenixAccount.account.type;
                    // TrapsTask receives context, username and account type in that order.
                    objArr[0] = (Context) this.third;
                    objArr[1] = userName;
                    objArr[2] = str;
                    trapsTask.execute(objArr);
                }
                return;
            case 1:
                ScopeHelper.launchInFragmentScope((Fragment) this.first, (Function0) this.second, (Function2) this.third);
                return;
            default:
                LocationManagerCompat.g_2 transport = (LocationManagerCompat.g_2) this.first;
                Executor executor = (Executor) this.second;
                GnssMeasurementsEvent gnssMeasurementsEvent = (GnssMeasurementsEvent) this.third;
                // Otherwise the event is dropped without any call.
                if (transport.b == executor) {
                    transport.a.onGnssMeasurementsReceived(gnssMeasurementsEvent);
                    return;
                }
                return;
        }
    }
}
