/*
 * Declares no members, so implementing it only tags a class with this type.
 */
package com.ralsatec.official.activity;

public interface SdkActivityMarker {
}
