/*
 * Reports whether the process appears to be instrumented by a hooking toolkit. It runs four checks
 * in order and stops at the first that matches. Each check treats a lookup failure as "not found"
 * instead of throwing.
 */
package com.bratenor.sgjt.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Hook 框架检测（Xposed/LSPosed/EdXposed、Substrate、Frida）：管理器已安装、框架类已载入、
 * 调用栈里有框架的入口，或进程映射了框架的库。
 */
public final class CheckHook {

    /**
     * Package names probed through PackageManager; one installed package is enough.
     */
    private static final String[] MANAGER_PACKAGES = {"de.robv.android.xposed.installer", "org.meowcat.edxposed.manager",
            "org.lsposed.manager", "io.va.exposed", "com.saurik.substrate", "me.weishu.exp"};
    private static final String[] HOOK_CLASSES = {"de.robv.android.xposed.XposedBridge", "de.robv.android.xposed.XposedHelpers",
            "com.saurik.substrate.MS$2"};
    private static final String[] MAPPED_LIBS = {"frida", "XposedBridge.jar", "libsubstrate.so", "liblspd.so", "libriruloader.so"};

    private CheckHook() {
    }

    public static boolean isHooked(Context context) {
        return hasManager(context) || hasHookClass() || hookInStack() || hasMappedLib();
    }

    private static boolean hasManager(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String pkg : MANAGER_PACKAGES) {
            try {
                // getPackageInfo returns only for an installed package and throws
                // NameNotFoundException otherwise.
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
                // 未安装
            }
        }
        return false;
    }

    private static boolean hasHookClass() {
        for (String name : HOOK_CLASSES) {
            try {
                // initialize is false, so static initialisers do not run; a LinkageError also
                // counts as not loaded.
                Class.forName(name, false, ClassLoader.getSystemClassLoader());
                return true;
            } catch (ClassNotFoundException | LinkageError ignored) {
                // 未载入
            }
        }
        return false;
    }

    private static boolean hookInStack() {
        // A new Throwable captures the current call stack; a frame with one of these class
        // prefixes means this call passed through hook code.
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String cls = element.getClassName();
            if (cls.startsWith("de.robv.android.xposed.") || cls.startsWith("com.saurik.substrate")) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasMappedLib() {
        // /proc/self/maps lists the files mapped into this process, one mapping per line; any line
        // that contains a MAPPED_LIBS substring counts as a hit.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                for (String lib : MAPPED_LIBS) {
                    if (line.contains(lib)) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
            // 读不到映射表时不据此判断
        }
        return false;
    }
}
