// Stand-in for the QQ SDK's result listener (com.tencent.tauth, not served).
package com.tencent.tauth;

/**
 * Only onCancel here; QQ's IUiListener also declares onComplete and onError.
 */
public interface IUiListener {

	void onCancel();
}
