/*
 * Tracks the current connection kind and SIM operator bucket in two volatile static fields and
 * passes them to registered listeners. NetworkBroadcastReceiver answers connectivity broadcasts by
 * running a NetworkStateUpdater on a worker thread. That updater calls refreshNetworkState and
 * then notifyListeners on the main thread. SimStateReceiver refreshes only the operator bucket.
 * The helpers return -1 for a missing context or manager and operator buckets 0 to 3, and they
 * return INVALID when nothing is connected.
 */
package com.ximalaya.ting.android.xmutil;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ximalaya.ting.android.xmutil.app.AppHelper;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkType {

    /**
     * Copy-on-write, so notifyListeners can iterate on the main thread while the list changes on
     * another thread without a ConcurrentModificationException.
     */
    static List<NetworkListener> listeners = new CopyOnWriteArrayList();


    /**
     * -1 until the first refresh or SIM broadcast; both paths write it.
     */
    private static volatile int simOperatorType = -1;
    /**
     * Null before the first refresh and after any refresh made with a null context.
     */
    private static volatile NetworkKind currentNetworkType;

    /**
     * Maps the SIM operator code to bucket 0, 1 or 2 for three fixed code groups, 3 for an empty
     * or unlisted code, and -1 for a null manager. Example: "46002" parses to 46002 and hits the
     * first switch group, giving 0.
     */
    public static int classifySimOperator(TelephonyManager telephonyManager) {
        if (telephonyManager == null) {
            return -1;
        }
        String operator = null;
        try {
            operator = telephonyManager.getSimOperator();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty code, which is also what a throwing getSimOperator leaves, counts as unlisted
        // (3) rather than -1.
        if (TextUtils.isEmpty(operator)) {
            return 3;
        }
        Integer n = null;
        try {
            n = Integer.valueOf(Integer.parseInt(operator));
        } catch (Exception e) {
            e.printStackTrace();
            if (!"46000".equals(operator) && !"46002".equals(operator)
                    && !"46007".equals(operator) && !"46020".equals(operator)) {
                if (!"46001".equals(operator) && !"46006".equals(operator) && !"46009".equals(operator)) {
                    if (!"46003".equals(operator) && !"46005".equals(operator) && !"46011".equals(operator)) {
                        return 3;
                    } else {
                        return 2;
                    }
                } else {
                    return 1;
                }
            } else {
                return 0;
            }
        }

        switch (n) {
            case 46007:
            case 46020:
            case 46000:
            case 46002:
                return 0;
            case 46001:
            case 46006:
            case 46009:
                return 1;
            case 46005:
            case 46003:
            case 46011:
                return 2;
            default:
                return 3;
        }
    }

    public static int getSimOperatorType(Context context) {
        if (context == null) {
            return -1;
        } else {
            return classifySimOperator(SystemServiceUtil.getTelephonyManager(context));
        }
    }

    /**
     * Uses cm when given and otherwise looks one up; any failure leaves info null and the result
     * INVALID. Only the WIFI and MOBILE type names are recognised, so another connected type also
     * reports INVALID.
     */
    private static NetworkKind getActiveNetworkType(Context context, ConnectivityManager cm) {
        if (context == null) {
            return null;
        }
        NetworkInfo info = null;
        try {
            ConnectivityManager manager = cm != null ? cm : SystemServiceUtil.getConnectivityManager(context);
            info = manager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetworkKind type = NetworkKind.NETWORKTYPE_INVALID;
        if (info != null && info.isConnected()) {
            String typeName = info.getTypeName();
            if (typeName.equalsIgnoreCase("WIFI")) {
                type = NetworkKind.NETWORKTYPE_WIFI;
            } else if (typeName.equalsIgnoreCase("MOBILE")) {
                type = getNetworkType(context);
            }
        }

        return type;
    }

    /**
     * Passes the values last stored by a refresh or SIM broadcast to each listener in list order;
     * it does not query the system again.
     */
    static void notifyListeners(Context context, Intent intent) {
        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) {
            NetworkListener listener = (NetworkListener) iterator.next();
            listener.onNetworkChanged(context, intent, currentNetworkType, simOperatorType);
        }
    }


    @SuppressLint("MissingPermission")
    private static NetworkKind queryNetworkType(Context context) {
        ConnectivityManager connectivityManager = SystemServiceUtil.getConnectivityManager(context);
        NetworkKind type = getActiveNetworkType(context, connectivityManager);
        return type;

    }

    /**
     * Writes the kind before the bucket as two separate volatile writes, so a reader between them
     * can see a new kind with an old bucket.
     */
    static void refreshNetworkState(Context context) {
        currentNetworkType = queryNetworkType(context);
        simOperatorType = getSimOperatorType(context);
    }

    /**
     * Buckets raw TelephonyManager.getNetworkType() values. 0, a failed lookup and any unlisted
     * value all fall back to WAP. Never returns NETWORKTYPE_INVALID.
     */
    public static NetworkKind getNetworkType(Context context) {
        int type;
        try {
            type = SystemServiceUtil.getTelephonyManager(context).getNetworkType();
        } catch (Exception e) {
            e.printStackTrace();
            type = 0;
        }

        switch (type) {
            case 0:
                return NetworkKind.NETWORKTYPE_WAP;
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
                return NetworkKind.NETWORKTYPE_2G;
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
                return NetworkKind.NETWORKTYPE_3G;
            case 13:
            case 19:
                return NetworkKind.NETWORKTYPE_4G;
            case 20:
                return NetworkKind.NETWORKTYPE_5G;
            default:
                return NetworkKind.NETWORKTYPE_WAP;
        }
    }


    public static class NetworkBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (TextUtils.equals(ConnectivityManager.CONNECTIVITY_ACTION, intent.getAction())) {
                    // The lookups run on a worker thread rather than inside onReceive;
                    // notification returns to the main thread through NetworkStateUpdater.
                    AppHelper.runOnWorkThread(new NetworkStateUpdater(this, context, intent));
                }
            }
        }
    }

    private static volatile int receiverCount = 0;
    private static AtomicBoolean receiverRegistered = new AtomicBoolean(false);
    public static class SimStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Updates only simOperatorType and notifies no listeners; they see the new bucket on
            // the next connectivity change.
            if (Intent.ACTION_SIM_STATE_CHANGED.equals(intent.getAction())) {
                AppHelper.runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        int state = getSimOperatorType(context);
                        simOperatorType = state;
                    }
                });
            }
        }
    }

    /**
     * Each kind carries a label and an index; the index order differs from declaration order,
     * since WIFI is 5 and 4G is 6.
     */
    public enum NetworkKind {

        NETWORKTYPE_INVALID("no_network",1),
        NETWORKTYPE_WAP("wap",2),
        NETWORKTYPE_2G("2g",3),
        NETWORKTYPE_3G("3g",4),
        NETWORKTYPE_4G("4g",6),
        NETWORKTYPE_WIFI("wifi",5),
        NETWORKTYPE_5G("5g",7);

        private String name;
        private int index;
        NetworkKind(String name, int index){
            this.name = name;
            this.index = index;
        }
    }
}
