/*
 * Subclasses the ultra ChannelApplication without adding or overriding anything.
 */
package com.torsato.channel.eldetec;

public class ChannelApplication extends com.ralsatec.channel.ultra.ChannelApplication {


}
