/*
 * One-method contract for running a request; ApiCall and UploadHttpClient implement it.
 */
package cn.evledex.common.net;

/**
 * 执行一个请求
 */
public interface UploadRunnable {
    void execute();
}
