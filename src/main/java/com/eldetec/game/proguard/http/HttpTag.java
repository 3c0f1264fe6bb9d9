/*
 * Declares an interface that has no members at all.
 */
package com.eldetec.game.proguard.http;

public interface HttpTag {
}
