/*
 * Receives an asynchronous result: a status code and its data.
 */
package cn.uc.gamesdk.lib.base;

public interface SdkCallback<T> {
	void callback(Integer code, T data);
}
