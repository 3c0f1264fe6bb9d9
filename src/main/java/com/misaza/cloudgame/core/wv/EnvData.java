/*
 * Declares an empty class with no fields or methods.
 */
package com.misaza.cloudgame.core.wv;

public class EnvData {
}
