package cn.rongcloud.rce.lib;

/**
 * 各 Task 观察者接口的共同父接口。
 */
public interface ITaskObserver {
}
