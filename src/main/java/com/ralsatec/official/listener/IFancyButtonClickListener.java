/*
 * Callback that takes nothing and returns nothing, for a click.
 */
package com.ralsatec.official.listener;

public interface IFancyButtonClickListener {
    void onClick();
}
