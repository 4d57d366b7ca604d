package com.landarix.feiji;

public final class ImeOptions {
    public static final class ImeAction {
        public static final int done = 2130903041;
        public static final int go = 2130903042;
        public static final int next = 2130903043;
        public static final int search = 2130903044;
        public static final int send = 2130903045;
    }
}
