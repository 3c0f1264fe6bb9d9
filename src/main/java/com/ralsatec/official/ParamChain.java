package com.ralsatec.official;

/**
 * A link of a parameter chain handed from step to step unchanged (ChainHelper.passThrough).
 */
public class ParamChain {
}
