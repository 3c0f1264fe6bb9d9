package com.ralsatec.compat;

/** Encrypted constants of the business build; hidden, so empty here (see HeroConstants). */
public class UltraConstants {
    public static String DATA_SERVER_URL = "";
    public static String TEMP_HOST = "";
}
