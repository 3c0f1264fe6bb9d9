/*
 * Passes a value to a Predicate and returns its boolean result unchanged.
 */
package com.eldetec.game.proguard.functional;

import java.util.function.Predicate;

public final class PredicateUtils {

  public static <T> boolean testPredicate(Predicate<? super T> predicate, T value) {
    return predicate.test(value);
  }
}
