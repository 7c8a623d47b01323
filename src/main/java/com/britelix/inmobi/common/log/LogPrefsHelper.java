package com.britelix.inmobi.common.log;

// LogPrefs reads what EventLog writes through AppUtils: the same store
public class LogPrefsHelper extends AppUtils {
}
