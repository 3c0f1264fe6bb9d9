/*
 * passThrough returns the same ParamChain it was given, unchanged, and never reads the context.
 */
package com.ralsatec.official.util;

import android.content.Context;

import com.ralsatec.official.ParamChain;

import java.util.Random;

public class ChainHelper {
	static {
		new Random(20131012L);
	}

	public static ParamChain passThrough(final Context context,
			final ParamChain chain) {
		return chain;
	}
}
