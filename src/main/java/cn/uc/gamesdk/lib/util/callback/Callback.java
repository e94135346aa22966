/*
 * A single-method listener that receives one result of type T.
 */
package cn.uc.gamesdk.lib.util.callback;

public interface Callback<T> {
	void onResult(T value);
}
