// Stand-in for the Facebook SDK (com.facebook): outcome listener for login and share results.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
