package com.eldanex.bridge;

/**
 * Told when a node request starts and ends (the crash plugin times them).
 */
public interface IGetNode {
    void callGetNodeStart();

    void callGetNodeEnd();
}
