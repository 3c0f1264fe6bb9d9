/*
 * Declares one argument-free callback, onDelete, for the automatic account deletion event.
 */
package com.ralsatec.official.listener;

/**
 * 自动删除用户
 */
public interface IAutoAccountDeleteListener {

    void onDelete();
}
