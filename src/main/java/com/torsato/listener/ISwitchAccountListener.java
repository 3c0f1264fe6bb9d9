package com.torsato.listener;

/**
 * Reports a switch of account the same way a login is reported.
 */
public interface ISwitchAccountListener extends ILoginListener {
}
