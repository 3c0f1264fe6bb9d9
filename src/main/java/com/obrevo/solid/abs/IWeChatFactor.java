package com.obrevo.solid.abs;

/**
 * The WeChat mini-program controller bridge handed to the game plugin.
 */
public interface IWeChatFactor {
}
