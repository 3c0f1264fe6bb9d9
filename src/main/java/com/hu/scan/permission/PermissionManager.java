/*
 * Static entry points for permission work on an Activity, Fragment or Context, each wrapped in the
 * matching PermissionSource provider. with returns a DefaultRequestHandle, builderFor returns a
 * builder from the fixed FACTORY, and anyDenied asks the source directly whether each permission
 * is held.
 */
package com.hu.scan.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.hu.scan.permission.handle.DefaultRequestHandle;
import com.hu.scan.permission.source.ActivityProvider;
import com.hu.scan.permission.source.ContextProvider;
import com.hu.scan.permission.source.FragmentProvider;
import com.hu.scan.permission.source.PermissionSource;

import java.util.List;

public class PermissionManager {

    /**
     * Set to RequestBuilderFactory, so every builderFor call returns a new prompting
     * PermissionRequest; swapping in LegacyBuilderFactory switches all of them to the check-only
     * LegacyPermissionRequest.
     */
    private static final BuilderFactory FACTORY = new RequestBuilderFactory();

    private PermissionManager() {
        // can not be instanced
    }

    public static RequestHandle with(Activity target) {
        return new DefaultRequestHandle(new ActivityProvider(target));
    }

    public static PermissionBuilder builderFor(Activity target) {
        return FACTORY.create(new ActivityProvider(target));
    }

    public static RequestHandle with(Fragment target) {
        return new DefaultRequestHandle(new FragmentProvider(target));
    }

    public static PermissionBuilder builderFor(Fragment target) {
        return FACTORY.create(new FragmentProvider(target));
    }

    public static RequestHandle with(Context target) {
        return new DefaultRequestHandle(new ContextProvider(target));
    }

    public static PermissionBuilder builderFor(Context target) {
        return FACTORY.create(new ContextProvider(target));
    }

    /**
     * Each public anyDenied overload only wraps target in its provider and delegates to one of the
     * private loops below.
     */
    public static boolean anyDenied(Activity target, List<String> permissions) {
        return anyDenied(new ActivityProvider(target), permissions);
    }

    public static boolean anyDenied(Activity target, String... permissions) {
        return anyDenied(new ActivityProvider(target), permissions);
    }

    public static boolean anyDenied(Fragment target, List<String> permissions) {
        return anyDenied(new FragmentProvider(target), permissions);
    }

    public static boolean anyDenied(Fragment target, String... permissions) {
        return anyDenied(new FragmentProvider(target), permissions);
    }

    public static boolean anyDenied(Context target, List<String> permissions) {
        return anyDenied(new ContextProvider(target), permissions);
    }

    public static boolean anyDenied(Context target, String... permissions) {
        return anyDenied(new ContextProvider(target), permissions);
    }

    /**
     * Stops at the first permission the source reports as not held; an empty list gives false, and
     * a null list throws.
     */
    private static boolean anyDenied(PermissionSource target, List<String> permissions) {
        for (String permission : permissions) {
            if (!target.hasPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same early return as the List version; calling it with no names returns false.
     */
    private static boolean anyDenied(PermissionSource target, String... permissions) {
        for (String permission : permissions) {
            if (!target.hasPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decides which PermissionBuilder implementation builderFor hands out for a given source.
     */
    public interface BuilderFactory {

        PermissionBuilder create(PermissionSource target);
    }

    public static class LegacyBuilderFactory implements BuilderFactory {

        /**
         * Java still lets the enclosing PermissionManager call this private constructor, so
         * instances can only be made from code inside PermissionManager.
         */
        private LegacyBuilderFactory() {
        }

        @Override
        public PermissionBuilder create(PermissionSource target) {
            return new LegacyPermissionRequest(target);
        }
    }

    /**
     * Used by FACTORY; each create call returns a fresh PermissionRequest bound to the given
     * source.
     */
    public static class RequestBuilderFactory implements BuilderFactory {

        private RequestBuilderFactory() {
        }

        @Override
        public PermissionBuilder create(PermissionSource target) {
            return new PermissionRequest(target);
        }
    }
}
