package com.android.unity;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int launcher_mask = 2131231217;
    }
}
