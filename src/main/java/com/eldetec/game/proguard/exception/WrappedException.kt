/*
 * Wraps another exception as its cause, so its message is that cause's toString.
 */
package com.eldetec.game.proguard.exception

class WrappedException(cause: Exception) : Exception(cause)
