package com.torsato.listener;

/**
 * The same callbacks as the ralsatec pay listener, so one object serves both layers.
 */
public interface IPayListener extends com.ralsatec.listener.IPayListener {
}
