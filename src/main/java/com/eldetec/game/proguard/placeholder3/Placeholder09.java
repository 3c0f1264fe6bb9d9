/*
 * Empty final class; it declares no fields, methods or behavior.
 */
package com.eldetec.game.proguard.placeholder3;

public final class Placeholder09 {}
