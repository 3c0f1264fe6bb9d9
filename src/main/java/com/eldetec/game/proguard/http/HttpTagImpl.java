/*
 * Implements HttpTag, which has no members, so this class adds nothing.
 */
package com.eldetec.game.proguard.http;

public final class HttpTagImpl implements HttpTag {
}
