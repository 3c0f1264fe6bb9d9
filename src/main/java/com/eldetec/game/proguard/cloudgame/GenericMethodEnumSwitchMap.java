/*
 * Maps each GenericMethodEnum ordinal to a switch case number: initSR gets 1, and every other slot
 * stays 0.
 */
package com.eldetec.game.proguard.cloudgame;

import com.eldanex.bridge.entity.GenericMethodEnum;

/**
 * 泛型代理方法各 api 对应值
 */
public abstract class GenericMethodEnumSwitchMap {

    public static final int[] $SwitchMap$com$eldanex$bridge$entity$GenericMethodEnum =
            new int[GenericMethodEnum.values().length];

    static {
        // NoSuchFieldError is swallowed so the class still loads if the enum present at run time
        // has no initSR; no slot is set then.
        try {
            $SwitchMap$com$eldanex$bridge$entity$GenericMethodEnum[GenericMethodEnum.initSR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
    }
}
