/*
 * Each method forwards to ToastUtil, so every toast reaches the main thread with the application
 * context. The show, showToast, showMessage, showText and showTextRes variants give short toasts.
 * showLong, showWarning and showError give long ones.
 */
package com.brivilin.recorder;

/** Older name of the app's toasts; shows them through ToastUtil. */
public class Toaster {

    public static void show(int resId) {
        ToastUtil.show(resId);
    }

    public static void show(String text) {
        ToastUtil.show(text);
    }

    public static void showToast(int resId) {
        ToastUtil.show(resId);
    }

    public static void showMessage(int resId) {
        ToastUtil.show(resId);
    }

    public static void showMessage(String text) {
        ToastUtil.show(text);
    }

    public static void showText(String text) {
        ToastUtil.show(text);
    }

    public static void showTextRes(int resId) {
        ToastUtil.show(resId);
    }

    public static void showLong(int resId) {
        ToastUtil.showLong(resId);
    }

    public static void showLong(String text) {
        ToastUtil.showLong(text);
    }

    public static void showWarning(String text) {
        ToastUtil.showLong(text);
    }

    public static void showError(int resId) {
        ToastUtil.showError(resId);
    }
}
