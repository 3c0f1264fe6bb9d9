package com.eldetec.game.proguard.listener;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
public interface Marker {
}
