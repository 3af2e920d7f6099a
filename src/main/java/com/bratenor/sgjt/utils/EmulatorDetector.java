/*
 * Guesses whether the app runs on an emulator from build properties and from the presence of known
 * device files; the first match returns true.
 */
package com.bratenor.sgjt.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * 模拟器检测：系统编译属性带模拟器标记，或存在模拟器专有的设备文件。
 */
public final class EmulatorDetector {

    /**
     * Paths whose existence alone counts as evidence; hasQemuFile checks them in order.
     */
    private static final String[] QEMU_FILES = {"/dev/socket/qemud", "/dev/qemu_pipe", "/dev/goldfish_pipe",
            "/system/lib/libc_malloc_debug_qemu.so", "/system/bin/qemu-props", "/dev/socket/genyd", "/dev/socket/baseband_genyd"};

    private EmulatorDetector() {
    }

    public static boolean isEmulator(Context context) {
        // Short-circuit OR over the Build fields, with the file check run only when none of them
        // matched. BRAND and DEVICE must both start with "generic" to count, while every other
        // test needs only one field. BOARD and BOOTLOADER are lower-cased, so their match ignores
        // case.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("emulator") || Build.FINGERPRINT.contains("vbox")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu") || Build.HARDWARE.contains("vbox86")
                || Build.PRODUCT.contains("sdk") || Build.PRODUCT.contains("emulator") || Build.PRODUCT.contains("simulator")
                || Build.BOARD.toLowerCase().contains("nox") || Build.BOOTLOADER.toLowerCase().contains("nox")
                || hasQemuFile();
    }

    private static boolean hasQemuFile() {
        for (String path : QEMU_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
