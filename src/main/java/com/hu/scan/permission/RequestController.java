/*
 * Resumes a request after a rationale: launch prompts the user, cancel only rechecks.
 */
package com.hu.scan.permission;

public interface RequestController {

    void launch();

    void cancel();
}
