package com.eldetec.game.proguard.callback;

import android.view.View;

/**
 * Click wrapper used by the dialogs and adapters: the click goes to onViewClick. Dialogs take it
 * through their extras and may call onViewClick directly.
 */
public abstract class OnViewClickListener implements View.OnClickListener {

    public abstract void onViewClick(View view);

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }
}
