package com.ralsatec.listener;

/** Login result after an account switch; usable wherever an ILoginListener is expected. */
public interface ISwitchAccountListener extends ILoginListener {
}
