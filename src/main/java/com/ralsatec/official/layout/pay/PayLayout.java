package com.ralsatec.official.layout.pay;

/**
 * A pay page that a real-name dialog was opened from (handed in as "payLayout"); the dialog tells
 * it how the check ended (PageLayout).
 */
public interface PayLayout {
}
