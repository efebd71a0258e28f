/*
 * Callback interface whose methods all default to no-ops, so implementers override only the ones
 * they receive.
 */
package cn.branotia.base.controller;

/**
 * 控制器完成后通知界面。列表类控制器调用complete()，直播控制器调用onComplete/onError(action)；
 * 实现者只覆盖自己用到的方法。
 */
public interface ControllerListener {

    default void complete() {
    }

    default void onComplete(String action) {
    }

    default void onError(String action) {
    }
}
