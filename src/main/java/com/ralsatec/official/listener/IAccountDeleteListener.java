package com.ralsatec.official.listener;

import android.os.Bundle;

/**
 * Told when the account-deletion page finishes (CustomWebAct).
 */
public interface IAccountDeleteListener {
    void onResult(Bundle result);
}
