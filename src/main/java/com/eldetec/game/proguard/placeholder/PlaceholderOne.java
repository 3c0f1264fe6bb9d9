/*
 * Empty final class that declares no fields, methods or behaviour.
 */
package com.eldetec.game.proguard.placeholder;

public final class PlaceholderOne {

}
